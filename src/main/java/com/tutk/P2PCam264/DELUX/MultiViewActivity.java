/*
 * The main screen lists every camera with its connection state from DeviceList and refreshes when
 * InitCamActivity reports a change. The add button runs the wizard; its result either saves and
 * connects a new camera or, for a UID already listed, stores the new password and reconnects that
 * camera.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.EasySettingWIFI.InstructionsActivity;
import com.tutk.P2PCam264.MyCamera;

import general.DatabaseManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The main screen: the app's cameras with their connection state. The title bar's add button
 * starts the add-camera wizard and keeps the camera it returns.
 */
public class MultiViewActivity extends InitCamActivity {

    /**
     * Matches the wizard's result in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_DEVICE = 0;
    /** The wizard's result for a camera that is already listed. */
    private static final int RESULT_DEVICE_LISTED = 2;

    /**
     * Computed once when the class loads, so a later change of the system language is not seen
     * while the process lives.
     */
    public static boolean isENLanguage = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage());

    private CameraAdapter mAdapter;

    /**
     * The default time zone in the form defTimeZoneList holds, such as "GMT+08:00".
     */
    public static String getCurrentTimeZone() {
        // getRawOffset leaves out daylight saving; e.g. -12600000 ms gives -210 minutes, formatted
        // as "GMT-03:30" (210 / 60 = 3, 210 % 60 = 30).
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        return String.format(Locale.US, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.multi_view_activity);

        TextView title = (TextView) findViewById(R.id.bar_text);
        title.setText(R.string.app_name);
        ImageButton btnAdd = (ImageButton) findViewById(R.id.bar_right_imgBtn);
        btnAdd.setImageResource(R.drawable.btn_add_camera);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MultiViewActivity.this, InstructionsActivity.class), REQUEST_CODE_ADD_DEVICE);
            }
        });

        mAdapter = new CameraAdapter();
        ((ListView) findViewById(R.id.lvCamera)).setAdapter(mAdapter);
    }

    @Override
    protected void onCameraStateChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from another request, or one without data, leaves the list unchanged.
        if (requestCode != REQUEST_CODE_ADD_DEVICE || data == null)
            return;
        String uid = data.getStringExtra("dev_uid");
        String password = data.getStringExtra("view_pwd");
        // RESULT_OK means a new camera: it is saved first, then added to both lists and connected.
        if (resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("dev_nickname");
            String account = data.getStringExtra("view_acc");
            // addDevice replaces any saved row with the same UID.
            DatabaseManager.addDevice(this, name, uid, account, password, data.getStringExtra("dev_type"));
            addCamera(new MyCamera(name, uid, account, password));
        } else if (resultCode == RESULT_DEVICE_LISTED) {
            // Every listed camera with that UID gets the password saved and set, then is
            // disconnected and connected again so the new login is used.
            for (MyCamera camera : CameraList) {
                if (camera.getUID().equals(uid)) {
                    DatabaseManager.updatePassword(this, uid, password);
                    camera.setPassword(password);
                    camera.disconnect();
                    connectCamera(camera);
                }
            }
        }
        // Redraws the list after either branch, since rows or their state may have changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads CameraList and DeviceList at the same position, relying on the two lists staying
     * index-aligned.
     */
    private class CameraAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CameraList.size();
        }

        @Override
        public Object getItem(int position) {
            return CameraList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both texts are set on every call, so no row keeps an old
            // name or state.
            if (convertView == null)
                convertView = LayoutInflater.from(MultiViewActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(CameraList.get(position).getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                    DeviceList.get(position).Online ? R.string.connstus_connected : R.string.connstus_disconnect);
            return convertView;
        }
    }
}
