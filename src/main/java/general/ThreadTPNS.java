package general;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Registers this phone with the push service for one camera: its uid, name, the kind of
 * registration and the notification interval stored under the uid in prefs "Interval". The
 * service's address is the system property push.url, PUSH_URL by default.
 */
public class ThreadTPNS implements Runnable {

    private static final String TAG = "ThreadTPNS";
    public static final String PUSH_URL = "https://push.example/tpns/register";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context mContext;
    private final String mUID;
    private final String mName;
    private final int mKind;

    public ThreadTPNS(Context context, String uid, String name, int kind) {
        mContext = context.getApplicationContext();
        mUID = uid;
        mName = name;
        mKind = kind;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("phone", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            body.put("uid", mUID);
            body.put("name", mName);
            body.put("kind", mKind);
            body.put("interval", mContext.getSharedPreferences("Interval", Context.MODE_PRIVATE).getInt(mUID, 0));
            Request request = new Request.Builder()
                    .url(System.getProperty("push.url", PUSH_URL))
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                Log.i(TAG, "push registration " + mUID + ": " + response.code());
            }
        } catch (Exception e) {
            Log.i(TAG, "push registration failed: " + e);
        }
    }
}
