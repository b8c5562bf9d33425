/*
 * Keeps the cameras in two static lists shared by every subclass instance and connects each.
 * onCreate fills them from the database only while they are empty, then registers this instance as
 * a listener on each camera; onDestroy unregisters it. Session and channel callbacks arrive on
 * camera threads, set DeviceInfo.Online for the camera's index and post onCameraStateChanged to
 * the main thread for subclasses to refresh their views.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import general.DatabaseManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's cameras: CameraList and, at the same index, DeviceList. When both are empty it
 * loads the saved cameras and connects each; it keeps DeviceInfo.Online from the cameras' states.
 */
public class InitCamActivity extends Activity implements IRegisterIOTCListener {

    /**
     * Static, so the lists outlive any one activity; copy-on-write lets camera threads read them
     * while the main thread adds. Index i of CameraList must match index i of DeviceList, so
     * entries are added to both together.
     */
    public static List<MyCamera> CameraList = new CopyOnWriteArrayList<MyCamera>();
    public static List<DeviceInfo> DeviceList = new CopyOnWriteArrayList<DeviceInfo>();

    /**
     * The time zones the app offers, and for each the index sent to a camera.
     */
    public static final String[] defTimeZoneList = {
            "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:30", "GMT-09:00", "GMT-08:00",
            "GMT-07:00", "GMT-06:00", "GMT-05:00", "GMT-04:00", "GMT-03:30", "GMT-03:00",
            "GMT-02:00", "GMT-01:00", "GMT+00:00", "GMT+01:00", "GMT+02:00", "GMT+03:00",
            "GMT+03:30", "GMT+04:00", "GMT+04:30", "GMT+05:00", "GMT+05:30", "GMT+05:45",
            "GMT+06:00", "GMT+06:30", "GMT+07:00", "GMT+08:00", "GMT+09:00", "GMT+09:30",
            "GMT+10:00", "GMT+11:00", "GMT+12:00", "GMT+13:00", "GMT+14:00"
    };
    /**
     * Parallel to defTimeZoneList: the entry at the same index belongs to that zone, e.g.
     * "GMT+08:00" at index 27 pairs with "27".
     */
    public static final String[] defTimeZoneIndexList = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
            "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
            "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only while the lists are empty are saved cameras loaded, so a second activity instance
        // does not add and connect each camera again.
        if (CameraList.isEmpty()) {
            for (MyCamera camera : DatabaseManager.loadDevices(this))
                addCamera(camera);
        }
        // Each new instance must register itself to hear state changes of cameras created earlier.
        for (MyCamera camera : CameraList)
            camera.registerIOTCListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (MyCamera camera : CameraList)
            camera.unregisterIOTCListener(this);
    }

    /**
     * Lists the camera with its DeviceInfo and connects it.
     */
    protected void addCamera(MyCamera camera) {
        // DeviceInfo is added before the camera, so once a callback finds the camera in CameraList
        // its DeviceInfo at that index already exists.
        DeviceList.add(new DeviceInfo(camera.getUUID(), camera.getUID()));
        CameraList.add(camera);
        connectCamera(camera);
    }

    protected void connectCamera(MyCamera camera) {
        // Registering before connecting lets this instance hear the state changes that this
        // connection causes.
        camera.registerIOTCListener(this);
        camera.connect(camera.getUID());
        camera.start(0, camera.getAccount(), camera.getPassword());
    }

    /**
     * Called on the main thread when a camera's state changed.
     */
    protected void onCameraStateChanged() {
    }

    private void setOnline(Camera camera, boolean online) {
        // The camera is looked up in the list on each callback; one that is no longer listed is
        // ignored.
        int index = CameraList.indexOf(camera);
        if (index < 0)
            return;
        DeviceList.get(index).Online = online;
        // Online is written here on the camera's thread, but onCameraStateChanged may touch views,
        // so it is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCameraStateChanged();
            }
        });
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // A session that is not connected marks the camera offline; a connected session changes
        // nothing, because only a connected channel marks the camera online.
        if (resultCode != Camera.CONNECTION_STATE_CONNECTED)
            setOnline(camera, false);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        setOnline(camera, resultCode == Camera.CONNECTION_STATE_CONNECTED);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
                                              byte[] pFrmInfoBuf, boolean isIframe, int codecId) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
                                 int frameCount, int incompleteFrameCount) {
    }
}
