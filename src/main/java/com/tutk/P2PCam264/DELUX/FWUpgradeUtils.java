/*
 * Asks a firmware server whether one camera has a newer version and acts on the answer.
 * startCheckFW sends an asynchronous GET, but only after setAllowUpgrade(true). isNeedUpdate
 * stores the server's version and URL on the matching camera and compares versions. A camera that
 * needs an update gets isNeedUpGrade set, then either opens FWUpgradeActivity or, if that screen
 * is already on top, notifies the static observers so it redraws. The static getString and
 * getVersion helpers turn raw bytes and packed integers into text.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tutk.P2PCam264.MyCamera;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FWUpgradeUtils {
    private final String TAG = FWUpgradeUtils.class.getSimpleName();
    /**
     * Default base address; a "fw.upgrade.url" system property overrides it when a request is
     * built.
     */
    public static final String FWUpgradeURL = "https://ota.example/ota/GET/i/vtech";
    private final String PRODUCT = "Vtech";

    /**
     * False until setAllowUpgrade(true), so a new instance makes no requests.
     */
    private boolean allowUpgrade;

    // the network callback thread walks the list while screens add and remove themselves
    private static List<FWUpgradeInfoObserver> mObserverList = new CopyOnWriteArrayList<>();

    public interface FWUpgradeInfoObserver {
        void FWUpgradeChange();
    }

    /**
     * Weak, so a pending request does not keep the starting screen alive; once that screen is
     * collected, results are still stored on cameras but no screen is opened.
     */
    private WeakReference<Context> mReference;

    public FWUpgradeUtils(Context context) {
        mReference = new WeakReference<Context>(context);
    }

    public void setAllowUpgrade(boolean allow) {
        allowUpgrade = allow;
    }


    /**
     * Synchronized so two callers cannot both pass the contains check and add the same observer
     * twice; null is rejected and duplicates are ignored.
     */
    public synchronized static void addObserver(FWUpgradeInfoObserver o){
        if (o == null)
            throw new NullPointerException();
        if (!mObserverList.contains(o))
            mObserverList.add(o);
    }

    /**
     * The copy-on-write list makes this single remove atomic, and removing an absent observer does
     * nothing.
     */
    public static void removeObserver(FWUpgradeInfoObserver observer){
        mObserverList.remove(observer);
    }

    private void notifyObservers(){
        // Iterates a snapshot taken when the loop starts, so observers added or removed during the
        // loop do not disturb it.
        for (FWUpgradeInfoObserver observer : mObserverList) {
            observer.FWUpgradeChange();
        }
    }

    public void startCheckFW(String mode, String nowVersion, String uid) {
        if (allowUpgrade){
            // The URL is base + "/" + PRODUCT + "/" + mode; enqueue returns at once, and the
            // callbacks run on an OkHttp worker thread.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(System.getProperty("fw.upgrade.url", FWUpgradeURL) + "/" + PRODUCT + "/" + mode)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request is only logged; no camera flag changes and no observer is
                    // told.
                    Log.i(TAG, "startCheckFW onFailure");
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String result = response.body().string();
                    Log.i(TAG, "startCheckFW onResponse " + result);
                    if (result != null) {
                        boolean isNeedUpdate = isNeedUpdate(result, nowVersion, uid);
                        // Only the first camera whose UID equals uid takes the outcome; the break
                        // below ends the search.
                        for (MyCamera camera : InitCamActivity.CameraList) {
                            if (uid.equals(camera.getUID())){
                                // The flag is written even when false, so a later check that finds
                                // the camera current clears it.
                                camera.isNeedUpGrade = isNeedUpdate;
                                Log.i(TAG, "startCheckFW needUpdate " + isNeedUpdate);
                                // held here, so the starting screen is not collected while in use
                                Context context = mReference.get();
                                if (isNeedUpdate && context != null){
                                    String topActivity = getTopActivity();
                                    // When the upgrade screen already leads the task, it is not
                                    // opened again; the visible screen is told to rebind instead,
                                    // and that rebind is what makes its rows send the request.
                                    if (!topActivity.equals(FWUpgradeActivity.class.getName())) {
                                        // The stored context must be an Activity, since it is cast
                                        // to one to start the screen; the bundle added carries no
                                        // extras.
                                        Intent intent = new Intent(context, FWUpgradeActivity.class);
                                        Bundle bundle = new Bundle();
                                        intent.putExtras(bundle);
                                        ((Activity) context).startActivity(intent);
                                    } else {
                                        notifyObservers();
                                    }
                                }
                                break;
                            }
                        }

                    }
                }
            });
        }
    }

    private String getTopActivity() {
        // Takes the top activity of the most recent running task and returns its class name, which
        // startCheckFW compares with FWUpgradeActivity.
        ActivityManager manager = (ActivityManager) mReference.get().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName();
    }

    private boolean isNeedUpdate(String result, String nowVersion, String uid) {
        JSONObject myJsonObject = null;
        boolean needUpdate = false;
        if (!TextUtils.isEmpty(result)){
            try {
                myJsonObject = new JSONObject(result);
                JSONObject productModel = myJsonObject.getJSONObject("productmodel");
                String version = productModel.getString("version");
                String url = productModel.getString("url");
                for (MyCamera camera : InitCamActivity.CameraList) {
                    if (camera.getUID().equals(uid)){
                        if (camera.DWONLOAD_URL == null){
                            camera.DWONLOAD_URL = url;
                        }

                        if (camera.DWONLOAD_VERSION == null){
                            camera.DWONLOAD_VERSION = version;
                        }
                        break;
                    }
                }
                Log.i(TAG, "parse version:" + version + ", url:" + url + ", nowVersion:" + nowVersion);
                String[] arrNow = nowVersion.split("\\.");
                String[] arrServer = version.split("\\.");
                if (arrNow != null && arrServer != null && arrNow.length == 4 && arrServer.length == 4){
                    int nowV1 = Integer.parseInt(arrNow[0]);
                    int nowV2 = Integer.parseInt(arrNow[1]);
                    int nowV3 = Integer.parseInt(arrNow[2]);
                    int nowV4 = Integer.parseInt(arrNow[3]);

                    int serverV1 = Integer.parseInt(arrServer[0]);
                    int serverV2 = Integer.parseInt(arrServer[1]);
                    int serverV3 = Integer.parseInt(arrServer[2]);
                    int serverV4 = Integer.parseInt(arrServer[3]);

                    if (serverV1 > nowV1)
                        return true;
                    else if (serverV1 == nowV1){
                        if (serverV2 > nowV2)
                            return true;
                        else if (serverV2 == nowV2){
                            if (serverV3 > nowV3)
                                return true;
                            else if (serverV3 == nowV3){
                                if (serverV4 > nowV4)
                                    return true;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return needUpdate;
        }
        return needUpdate;
    }

    /**
     * Builds a string from bytes up to the first zero byte or the end, casting each byte to a
     * char, so only ASCII bytes map to themselves; {'A','B',0,'C'} gives "AB".
     */
    public static String getString(byte[] StringBytes) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < StringBytes.length; i++) {
            if (StringBytes[i] == 0)
                break;
            sBuilder.append((char) StringBytes[i]);
        }
        return sBuilder.toString();
    }

    public static String getVersion(long VersionValue){

        byte bytVer[] = new byte[8];
        StringBuffer sb = new StringBuffer();

        bytVer[3] = (byte)(VersionValue & 0xff);
        bytVer[2] = (byte)((VersionValue>>>8) & 0xff);
        bytVer[1] = (byte)((VersionValue>>>16) & 0xff);
        bytVer[0] = (byte)((VersionValue>>>24) & 0xff);

        sb.append(bytVer[0]&0xFF);
        sb.append('.');
        sb.append(bytVer[1]&0xFF);
        sb.append('.');
        sb.append(bytVer[2]&0xFF);
        sb.append('.');
        sb.append(bytVer[3]&0xFF);

        return sb.toString();
    }

    public static String getVersion(int VersionValue){

        byte bytVer[] = new byte[4];
        StringBuffer sb = new StringBuffer();

        bytVer[3] = (byte)(VersionValue & 0xff);
        bytVer[2] = (byte)((VersionValue>>>8) & 0xff);
        bytVer[1] = (byte)((VersionValue>>>16) & 0xff);
        bytVer[0] = (byte)((VersionValue>>>24) & 0xff);

        sb.append(bytVer[0]&0xFF);
        sb.append('.');
        sb.append(bytVer[1]&0xFF);
        sb.append('.');
        sb.append(bytVer[2]&0xFF);
        sb.append('.');
        sb.append(bytVer[3]&0xFF);

        return sb.toString();
    }

}
