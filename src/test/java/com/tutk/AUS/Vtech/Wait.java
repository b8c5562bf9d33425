package com.tutk.AUS.Vtech;

import android.os.Looper;
import android.widget.ListView;

import com.tutk.IOTC.Camera;
import com.tutk.P2PCam264.DELUX.InitCamActivity;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import general.DatabaseManager;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: waiting on the app's threads, and a main screen with saved cameras. */
final class Wait {

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    static void until(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached in " + seconds + " s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(Callable<Boolean> condition) throws Exception {
        until(20, condition);
    }

    static void resetCameras() {
        InitCamActivity.CameraList.clear();
        InitCamActivity.DeviceList.clear();
        Camera.clearLan();
    }

    /** The main screen as the app starts it, with these cameras saved; waits until all are online. */
    static MultiViewActivity mainScreen(String... uids) throws Exception {
        for (String uid : uids)
            DatabaseManager.addDevice(RuntimeEnvironment.getApplication(), "Cam " + uid, uid, "admin", "Secret12", null);
        MultiViewActivity main = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (DeviceInfo device : InitCamActivity.DeviceList)
                    if (!device.Online)
                        return false;
                return true;
            }
        });
        return main;
    }

    static void clickRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
