/*
 * Checks a remote JSON file for a newer app version and, when the server version is higher, asks
 * the application object to show a notification dialog. startCheckApp stores the current version,
 * sets a static busy flag and submits a task to the pool. That task builds an OkHttp request and
 * enqueues it, so the request runs asynchronously. On failure the callback clears the flag and
 * sends a message to the handler, which calls startCheckApp again with the stored version, so each
 * failure starts another check. On a response, isNeedUpdate parses the body into the static
 * version, URL and description fields that the dialog call then reads; being static, these and the
 * busy flag are shared by every instance.
 */
package com.tutk.P2PCam264.DELUX;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tutk.P2PCam264.ThreadPoolProxy;

import general.MyApplication;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpgradeUtils {

    private static final String TAG = "AppUpgradeUtils";
    /**
     * Default address of the version file; a value in the system property "app.version.url" takes
     * its place.
     */
    private static final String URL = "https://cdn.example/pmgt/firmware/fw-pmgt/fw-tablet/VC931/android_version.json";
    /**
     * Static values written by startCheckApp and isNeedUpdate on different threads and read back
     * in onResponse right after parsing.
     */
    private static String nowVersion;
    private static String newVersion;
    private static String downLoadUrl;
    private static String description;
    /**
     * Static guard across all instances so that at most one check is started until a callback
     * clears it.
     */
    private static boolean isChecking = false;

    /**
     * Built without an explicit Looper, so it is bound to the looper of the thread that constructs
     * the instance, and handleMessage runs there; any message, whatever its what value, restarts
     * the check with the last stored version.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startCheckApp(nowVersion);
        }
    };
    private ThreadPoolProxy mThreadPoolProxy = new ThreadPoolProxy(1, 1, 10000);

    public void startCheckApp(String _nowVersion) {

        // Stored before the busy test, so a call made while a check is running still replaces the
        // version that the running check will compare against when its response is parsed.
        nowVersion = _nowVersion;

        Log.i(TAG, " ===startCheckApp=== ");

        if (isChecking) {
            return;
        }

        // Set before the task is submitted, so overlapping calls return at the test above instead
        // of adding a second request.
        isChecking = true;

        if (mThreadPoolProxy != null) {

            mThreadPoolProxy.submit(new Runnable() {
                @Override
                public void run() {

                    // A new client is built for each check, with connect, read and write timeouts
                    // of 10000 ms each.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
                    builder.readTimeout(10000, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(10000, TimeUnit.MILLISECONDS);


                    Request request = new Request.Builder()
                            .url(System.getProperty("app.version.url", URL))
                            .build();

                    Call call = builder.build().newCall(request);

                    // The pool task only enqueues the call; both callbacks below run later on
                    // OkHttp's own background threads.
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i(TAG, " ===startCheckApp onFailure=== ");

                            // Cleared before the retry message, because otherwise the
                            // startCheckApp call made from the handler would return at the busy
                            // test.
                            isChecking = false;

                            // retry the check
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.i(TAG, " ===startCheckApp onResponse=== ");

                            // Cleared before the body is read, so an IOException from string() or
                            // a parse problem cannot leave the flag set.
                            isChecking = false;

                            ResponseBody responseBody = response.body();

                            // The HTTP status is not checked; whatever body arrives is read fully
                            // into memory and passed to the parser.
                            String jsonString = responseBody.string();
                            boolean needUpdate = isNeedUpdate(jsonString);

                            if (needUpdate) {
                                // The three values come from the isNeedUpdate call just above,
                                // which set the static fields before returning true.
                                getMyApplication().showNotificationDialog(newVersion, description, downLoadUrl);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Reaches the running Application object through the platform's ActivityThread class, calling
     * currentActivityThread() and then getApplication() by reflection; any of the four reflective
     * exceptions is printed and gives null.
     */
    @SuppressWarnings("rawtypes")
    private MyApplication getMyApplication() {
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(null);
            Method getApplication = clazz.getMethod("getApplication");
            return (MyApplication) getApplication.invoke(currentActivityThread);
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        } catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
        } catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }

        return null;
    }

    /**
     * Expects an object with a "Root" member holding "Version", "Url" and a description per
     * language; a missing key throws JSONException, which is caught and gives false, although
     * fields assigned before the missing key keep their new values.
     */
    private boolean isNeedUpdate(String jsonString) {

        Log.i("jsonString", "parse jsonString:" + jsonString);

        // parse json
        boolean res = false;

        // A null or empty body skips parsing entirely and returns false.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject myJsonObject = new JSONObject(jsonString);
                JSONObject root = myJsonObject.getJSONObject("Root");
                newVersion = root.getString("Version");
                downLoadUrl = root.getString("Url");

                // Java language code of the default locale, for example "fr" for a French locale.
                String language = Locale.getDefault().getLanguage();

                // Spanish locales use the key suffix "_sp"; every other language falls through to
                // English.
                if (language.contains("fr")) {
                    description = root.getString("Description_fr");
                } else if (language.contains("es")) {
                    description = root.getString("Description_sp");
                } else {
                    description = root.getString("Description_en");
                }

                Log.i(TAG, "parse newVersion:" + newVersion + ", nowVersion:" + nowVersion);
                Log.i(TAG, "parse url:" + downLoadUrl);

                // Both strings are split on a literal dot. They are compared only when each has
                // exactly four parts; otherwise the result is false. A part that is not an int
                // throws NumberFormatException, which is caught and also gives false.
                String[] arrNow = nowVersion.split("\\.");
                String[] arrServer = newVersion.split("\\.");


                if ((arrNow != null && arrServer != null && arrNow.length == 4 && arrServer.length == 4)) {

                    int nowV1 = Integer.parseInt(arrNow[0]);
                    int nowV2 = Integer.parseInt(arrNow[1]);
                    int nowV3 = Integer.parseInt(arrNow[2]);
                    int nowV4 = Integer.parseInt(arrNow[3]);

                    int serverV1 = Integer.parseInt(arrServer[0]);
                    int serverV2 = Integer.parseInt(arrServer[1]);
                    int serverV3 = Integer.parseInt(arrServer[2]);
                    int serverV4 = Integer.parseInt(arrServer[3]);


                    if (serverV1 > nowV1) {
                        res = true;
                    } else if (serverV1 == nowV1) {
                        if (serverV2 > nowV2) {
                            res = true;
                        } else if (serverV2 == nowV2) {
                            if (serverV3 > nowV3) {
                                res = true;
                            } else if (serverV3 == nowV3) {
                                if (serverV4 > nowV4) {
                                    res = true;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            }
        }

        return res;
    }

}
