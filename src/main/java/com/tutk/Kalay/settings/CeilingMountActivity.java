/*
 * A settings screen that switches a camera's video rotation between normal and flipped. onCreate
 * finds the camera and device records in the shared lists of MultiViewActivity by matching both
 * UID and UUID. Flipping the switch changes the mode right away and sends a set-video-mode
 * request. When the camera's reply reports a failure, the old mode and switch state are restored.
 * The back button returns the current mode to the caller under "rotate_mode", and the listener
 * registered in onCreate is removed in onDestroy.
 */
package com.tutk.Kalay.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import com.tutk.AUS.Vtech.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

public class CeilingMountActivity extends Activity implements IRegisterIOTCListener {

    public MyCamera mCamera;
    public DeviceInfo mDevice;
    public String devUID;
    public String devUUID;
    public ProgressDialog dialog;
    public Switch sw_reverse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getActionBar();
        ab.hide();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Immersive together with hide-navigation keeps the navigation bar hidden until the user
        // swipes it back.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(lp);


        setContentView(R.layout.ceiling_mount);

        devUID = getIntent().getStringExtra("dev_uid");
        devUUID = getIntent().getStringExtra("dev_uuid");

        // The caller's mode sets the switch's starting state; without the extra, the mode is
        // normal (0).
        mRotateMode = getIntent().getIntExtra("rotate_mode", ROTATEMODE_NORMAL);

        // The loop does not stop at a match, so the last matching camera is kept, and this
        // activity is registered on each matching one. With no match, mCamera stays null and every
        // toggle is rejected with the offline toast.
        for (MyCamera camera : MultiViewActivity.CameraList) {
            if (devUUID.equals(camera.getUUID()) && devUID.equals(camera.getUID())) {
                mCamera = camera;
                mCamera.registerIOTCListener(this);
            }
        }

        // mDevice supplies the channel index that goes into the request payload.
        for (DeviceInfo dev : MultiViewActivity.DeviceList) {
            if (devUUID.equals(dev.UUID) && devUID.equals(dev.UID)) {
                mDevice = dev;
            }
        }

        dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.tips_waiting));

        ImageButton btnLeft = (ImageButton) findViewById(R.id.bar_left_imgbtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // This is the mode after any toggles not rolled back; for example, one accepted
                // toggle from normal returns 1.
                intent.putExtra("rotate_mode", mRotateMode);
                setResult(Activity.RESULT_OK, intent);
                finish();
                CeilingMountActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        sw_reverse = (Switch) findViewById(R.id.sw_reverse);
        // The switch is on for any mode other than normal.
        if (mRotateMode == ROTATEMODE_NORMAL)
            sw_reverse.setChecked(false);
        else
            sw_reverse.setChecked(true);

        sw_reverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A switch that already shows the current mode is the revert below, not a change.
                if (isChecked == (mRotateMode != ROTATEMODE_NORMAL))
                    return;
                // A request is only sent when AV channel 0 is connected.
                if(mCamera != null && mCamera.isChannelConnected(0)) {
                    dialog.show();
                    // The mode changes before the camera answers: 0 becomes 1 and 1 becomes 0.
                    // Modes 2 and 3 are left as they are.
                    switch (mRotateMode) {
                        case ROTATEMODE_NORMAL:
                            mRotateMode = ROTATEMODE_FLIP;
                            break;
                        case ROTATEMODE_FLIP:
                            mRotateMode = ROTATEMODE_NORMAL;
                            break;
                    }
                    // The payload holds the device's channel index and the new mode narrowed to a
                    // byte. It goes out on AV channel 0 with message type 880.
                    mCamera.sendIOCtrl(0, 880,
                            AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(mDevice.ChannelIndex, (byte)mRotateMode));
                }
                else {
                    // nothing was sent, so the switch goes back to the current mode
                    buttonView.setChecked(!isChecked);
                    Toast.makeText(CeilingMountActivity.this,"camera is offline", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Only modes 0 and 1 are switched by this screen.
     */
    private final int ROTATEMODE_NORMAL = 0;
    private final int ROTATEMODE_FLIP = 1;
    private final int ROTATEMODE_MIRROR = 2;
    private final int ROTATEMODE_FLIPANDMIRROR = 3;

    public int mRotateMode = ROTATEMODE_NORMAL;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            // Without this, the camera would keep calling back into the finished activity.
            mCamera.unregisterIOTCListener(this);
        }
    }

    /**
     * Frame, session and channel callbacks do nothing here; only IO-control replies are used.
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
            byte[] pFrmInfoBuf, boolean isIframe, int codecId) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, final int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Only message type 881 is handled; any other type is ignored.
        switch (avIOCtrlMsgType){
            case 881:
                // The byte at index 4 is the result. Zero is a success, and any other value rolls
                // the change back.
                int result = data[4];
                dialog.dismiss();
                if (result == 0)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CeilingMountActivity.this,
                                    getText(R.string.vtech_successfully).toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // revert to the previous mode when the camera rejects the change; the
                            // switch is a view, so it changes on the UI thread
                            switch (mRotateMode) {
                                case ROTATEMODE_NORMAL:
                                    mRotateMode = ROTATEMODE_FLIP;
                                    // Rolling back from 0 to 1 and then calling setChecked(true)
                                    // fires the switch listener with isChecked true. That now
                                    // matches the mode, so no second request is sent.
                                    sw_reverse.setChecked(true);
                                    break;
                                case ROTATEMODE_FLIP:
                                    mRotateMode = ROTATEMODE_NORMAL;
                                    sw_reverse.setChecked(false);
                                    break;
                            }
                            Toast.makeText(CeilingMountActivity.this,
                                    getText(R.string.vtech_failed).toString(), Toast.LENGTH_LONG).show();
                        }
                    });

                }
                break;
        }
    }
}
