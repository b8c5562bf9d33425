/*
 * Lists nearby Wi-Fi networks, asks for a password for the chosen one, joins it, and opens
 * MultiViewActivity once the phone reports a connection to that network. While the activity is
 * resumed, a background ScanSSIDThread rescans repeatedly and fills m_wifiList, which
 * WifiListAdapter draws. Picking a row stops the scan and opens Custom_Dialog_Edit, prefilled from
 * a saved SSID-to-password map. Confirming starts a worker that tries to add the network up to
 * five times. ConnectionChangeReceiver, registered at start or on confirm, stores the password and
 * leaves when the connected SSID matches. mSSID, mPassword and map are shared by the dialog
 * callbacks, the worker thread and the receiver.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import appteam.WifiAdmin;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.custom.dialog.CustomAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalWiFiListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final String TAG = "LocalWiFiListActivity";
    private WifiAdmin wifiAdmin;
    /**
     * onItemClick indexes this list by the clicked row's position, so rows and entries must stay
     * aligned; both change together in the scan loop's UI callback.
     */
    public List<ScanResult> m_wifiList = new ArrayList<ScanResult>();
    private ImageButton imgBtnLeft;// 左上角的返回Button
    private ImageButton imgBtnRefresh;// 刷新当前wifi列表
    private ImageView imgBtnLoading;// loading 
    private ListView listWifi;
    private WifiListAdapter adapter;
    private ScanSSIDThread scanSSIDThread;
    private ConnectionChangeReceiver mNetworkStateReceiver;
    private Custom_Dialog_Edit editDialog;
    private RelativeLayout rl_progress_loading;
    /**
     * The chosen SSID with quotes removed; the receiver compares the connected SSID against it,
     * and it is the key stored into map.
     */
    private String mSSID = null;
    /**
     * Holds the saved password when the dialog opens, then the typed one on confirm; it goes into
     * map only after the connection is confirmed.
     */
    private String mPassword = null;
    /**
     * Read from the launching intent. It decides whether the back button shows, whether the
     * receiver is registered at start, and where the success prompt's second button leads.
     */
    private boolean isFromSlideMenu = false;
    /**
     * Saved networks keyed by SSID, loaded from and written back to SharedPreferences as a JSON
     * array; a key can appear only once.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    SharedPreferences sp = null;
    private CustomAlertDialog dialog;
    /**
     * SSID connected when the screen opened; the receiver shows no prompt when the phone
     * reconnects to it.
     */
    private String oriSSID = null;
    /**
     * Set once a password is confirmed; from then on the receiver no longer prompts for
     * connections to other networks.
     */
    private boolean mUncheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getActionBar();
        actionBar.hide();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // SYSTEM_UI_FLAG_IMMERSIVE keeps the hidden navigation bar hidden while the user touches
        // the screen, until they swipe it back from the edge.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(params);
        setContentView(R.layout.local_wifi_list);

        imgBtnLeft = (ImageButton) findViewById(R.id.bar_left_imgbtn);
        imgBtnLeft.setOnClickListener(this);

        imgBtnRefresh = (ImageButton) findViewById(R.id.bar_right_imgBtn);
        imgBtnRefresh.setOnClickListener(this);

        listWifi = (ListView) findViewById(R.id.listWifi);
        imgBtnLoading = (ImageView) findViewById(R.id.imgbtn_refresh_loading);
        rl_progress_loading = (RelativeLayout) findViewById(R.id.rl_progress_loading);

        isFromSlideMenu = getIntent().getExtras().getBoolean("FromSlideMenu");
        if (isFromSlideMenu) {
            imgBtnLeft.setVisibility(View.VISIBLE);
        } else {
            // Registered at start only for a normal launch, so any connectivity change while the
            // screen is open can trigger the prompt; the slide-menu entry registers it only on
            // confirm.
            if (mNetworkStateReceiver == null) {
                mNetworkStateReceiver = new ConnectionChangeReceiver();
                IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(mNetworkStateReceiver, mFilter);
            }
        }
        wifiAdmin = new WifiAdmin(LocalWiFiListActivity.this);
        // Read before any scan or join, so it records the network the phone was on when the screen
        // opened.
        oriSSID = wifiAdmin.getSSID();
        // Loads saved passwords before the list can be clicked, so onItemClick can prefill the
        // dialog.
        getWifiConf();
        adapter = new WifiListAdapter(LocalWiFiListActivity.this);
        listWifi.setAdapter(adapter);
        listWifi.setOnItemClickListener(this);
    }

    /**
     * Rebuilds map from the stored conf string, an array of objects with ssid and password keys.
     * On first use the default empty string is not valid JSON, so the JSONArray constructor throws
     * and map stays empty. An entry missing a key also throws, leaving only the entries read
     * before it. A repeated SSID keeps the later password.
     */
    private void getWifiConf() {
        sp = getSharedPreferences("wifi_connection_info", Context.MODE_PRIVATE);
        String jsonWifiConf = sp.getString("conf", "");
        Log.i(TAG, "getWifiConf jsonWifiConf.length:" + jsonWifiConf.length());
        map.clear();
        try {
            JSONArray array = new JSONArray(jsonWifiConf);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String ssid = object.getString("ssid");
                String pwd = object.getString("password");
                map.put(ssid, pwd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every map entry in the array format getWifiConf reads, plus the last mSSID and
     * mPassword under their own keys. It needs sp, which getWifiConf sets in onCreate. apply
     * stores asynchronously.
     */
    private void saveWifiConf() {
        JSONArray array = new JSONArray();
        try {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                JSONObject object = new JSONObject();
                object.put("ssid", entry.getKey());
                object.put("password", entry.getValue());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "saveWifiConf count:" + array.length());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ssid", mSSID);
        editor.putString("password", mPassword);
        editor.putString("conf", array.toString()).apply();
    }

    /**
     * Stops the old loop before starting a new one, so the field always holds the newest loop. The
     * old thread only has its flag cleared: it finishes its current sleep and no longer updates
     * the list.
     */
    private void refresh() {
        if (scanSSIDThread != null) {
            scanSSIDThread.stopThread();
            scanSSIDThread = null;
        }
        scanSSIDThread = new ScanSSIDThread(LocalWiFiListActivity.this);
        scanSSIDThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Scanning runs only between onResume and onPause, and every resume starts a fresh loop.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        if (scanSSIDThread != null) {
            scanSSIDThread.stopThread();
            scanSSIDThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // The receiver is null if it was never registered, or if it already unregistered itself
        // after a successful join.
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left_imgbtn:
                finish();
                break;
            case R.id.bar_right_imgBtn:
                refresh();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ScanResult scanResult = m_wifiList.get(position);
        // Quotes are removed so the name matches map keys and the receiver's quote-stripped
        // connected SSID.
        mSSID = scanResult.SSID.replace("\"", "");
        String capabilities = scanResult.capabilities.trim();
        Log.i(TAG, "SSID:" + mSSID + ", capabilities:" + capabilities);
        // A capability string that is empty or only [ESS] lists no security, so no dialog opens
        // for such networks, only a toast.
        if (capabilities != null
                && (capabilities.equals("") || capabilities.equals("[ESS]"))) {
            Toast.makeText(this, getText(R.string.tips_wifi_non_password).toString(), Toast.LENGTH_LONG).show();
        } else {
            if (map.containsKey(mSSID)) {
                mPassword = map.get(mSSID);
            } else {
                mPassword = null;
            }
            Log.i(TAG, "wifiConf has password:" + (mPassword != null));
            // Scanning pauses while the dialog is up, so the list cannot be replaced under it;
            // cancel or a failed join restarts it through refresh.
            if (scanSSIDThread != null) {
                scanSSIDThread.stopThread();
            }
            editDialog = new Custom_Dialog_Edit(LocalWiFiListActivity.this,
                    mSSID, mPassword, getText(R.string.cancel).toString(),
                    getText(R.string.txt_connect).toString());
            editDialog
                    .setOnDialogListener(new Custom_Dialog_Edit.On_button_click_listener() {

                        @Override
                        public void ok(final String password) {
                            // An empty password keeps the dialog open with a hint, because the
                            // dialog's Connect does not dismiss by itself.
                            if (TextUtils.isEmpty(password)) {
                                Toast.makeText(LocalWiFiListActivity.this, getText(R.string.tips_wifi_non_password).toString(), Toast.LENGTH_LONG).show();
                            } else {
                                editDialog.dismiss();

                                // Back and refresh stay disabled behind the progress overlay until
                                // the join fails below or the receiver leaves the screen.
                                imgBtnRefresh.setEnabled(false);
                                imgBtnLeft.setEnabled(false);
                                rl_progress_loading
                                        .setVisibility(View.VISIBLE);

                                mPassword = password;
                                mUncheck = true;
                                // Registers the receiver here when it is not already registered:
                                // after a slide-menu launch, or after it unregistered itself.
                                if (mNetworkStateReceiver == null) {

                                    mNetworkStateReceiver = new ConnectionChangeReceiver();
                                    IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                                    registerReceiver(mNetworkStateReceiver, mFilter);
                                }
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Hides the keyboard left over from the password field; the
                                // overlay's window token is used because the dialog has already
                                // been dismissed.
                                imm.hideSoftInputFromWindow(rl_progress_loading.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        String type = wifiAdmin.getEncType(mSSID);// 获取加密类型
                                        boolean Wpa = false;
                                        boolean Wpa2 = false;
                                        boolean WpaPsk = false;
                                        boolean Tkip = false;
                                        boolean Wpa2Psk = false;
                                        boolean AES = false;
                                        boolean wep = false;
                                        // Mapping from the reported encryption text: WEP gives
                                        // TYPE_WEP, any WPA/TKIP/CCMP token gives TYPE_WPA, other
                                        // text gives TYPE_NO_PASSWORD, and no text keeps TYPE_WPA.
                                        int encType = WifiAdmin.TYPE_WPA;

                                        // Example: a type text of [WPA2-PSK-CCMP] sets Wpa2Psk and
                                        // AES and gives TYPE_WPA.
                                        if (!TextUtils.isEmpty(type)) {
                                            WpaPsk = type.contains("WPA-PSK");
                                            Wpa2Psk = type.contains("WPA2-PSK");
                                            Wpa = type.contains("WPA-EAP");
                                            Wpa2 = type.contains("WPA2-EAP");
                                            Tkip = type.contains("TKIP");
                                            AES = type.contains("CCMP");
                                            wep = type.contains("WEP");

                                            // WEP is checked first, so a text that also contains a
                                            // WPA token still gives TYPE_WEP.
                                            if (wep) {
                                                encType = WifiAdmin.TYPE_WEP;
                                            } else if (Wpa || Wpa2 || WpaPsk || Wpa2Psk || Tkip || AES) {
                                                encType = WifiAdmin.TYPE_WPA;
                                            } else {
                                                encType = WifiAdmin.TYPE_NO_PASSWORD;
                                            }
                                        }
                                        wifiAdmin.openWifi();
                                        int addNetworkCount = 0;
                                        boolean mIsRunning = true, result = false;
                                        // At most five attempts, each with a freshly built
                                        // configuration, stopping at the first success; mIsRunning
                                        // stays true, so only the count and the result end the
                                        // loop.
                                        while (addNetworkCount < 5 && mIsRunning) {
                                            addNetworkCount++;
                                            WifiConfiguration wifiConfig = wifiAdmin.CreateWifiInfo(mSSID, password, encType);
                                            result = wifiAdmin.addNetwork(wifiConfig, true);
                                            Log.i(TAG, "addNetwork result:" + result + ", encType:" + encType);
                                            if (result)
                                                break;
                                        }
                                        Log.i(TAG, "addNetWork " + " result: " + result);

                                        // Success needs no UI work here, because the receiver
                                        // reacts to the connection broadcast and leaves the
                                        // screen. On failure the controls return, a toast shows
                                        // and scanning restarts.
                                        if (!result) {
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    imgBtnRefresh.setEnabled(true);
                                                    imgBtnLeft.setEnabled(true);
                                                    rl_progress_loading.setVisibility(View.GONE);
                                                    Toast.makeText(LocalWiFiListActivity.this, getText(R.string.txt_connect_wifi_failed), Toast.LENGTH_LONG).show();
                                                    refresh();
                                                }
                                            });
                                        }

                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void cancel() {
                            // Restarts the scan loop that was stopped when the dialog opened; the
                            // controls are re-enabled and the overlay hidden as well.
                            imgBtnRefresh.setEnabled(true);
                            imgBtnLeft.setEnabled(true);
                            rl_progress_loading.setVisibility(View.GONE);
                            refresh();
                        }
                    });
            editDialog.show();
        }

    }

    /*
     * Reacts to connectivity changes: joining the selected wifi saves it and moves on
     * */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Quotes are removed so the name compares with mSSID, which was stripped the same way.
            String wifi_ssid = wifiAdmin.getSSID();
            if (wifi_ssid.contains("\"")) {
                wifi_ssid = wifi_ssid.replaceAll("\"", "");
            }
            Log.i(TAG, "ConnectionChangeReceiver-onReceive SSID:" + wifi_ssid + ", wifi_ssid:" + mSSID);
            Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;// 当然，这边可以更精确的确定状态
                if (isConnected) {
                    // A connection to the chosen network, compared case-insensitively, confirms
                    // the password. It is saved, the receiver unregisters so later broadcasts are
                    // ignored, and the app moves on. Before any pick mSSID is null and this test
                    // is false.
                    if (wifi_ssid.equalsIgnoreCase(mSSID)) {
                        map.put(mSSID, mPassword);
                        saveWifiConf();
                        Log.i(TAG, "ConnectionChangeReceiver-onReceive unregisterReceiver");
                        if (mNetworkStateReceiver != null) {
                            unregisterReceiver(mNetworkStateReceiver);
                            mNetworkStateReceiver = null;
                        }
                        nextToMainActivity();
                    } else if (!mUncheck && !wifi_ssid.equals(oriSSID) && !(wifi_ssid.contains("VTECH_"))) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (editDialog != null) {
                            editDialog.dismiss();
                            editDialog = null;
                        }
                        dialog = new CustomAlertDialog(LocalWiFiListActivity.this, null, getString(R.string.tips_conn_succ), getString(R.string.txt_back), getString(R.string.cancel));
                        // The txt_back button only closes the prompt and stays on the list. The
                        // second button leaves: to the main screen for a normal launch, or back to
                        // the caller for a slide-menu launch.
                        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickLister() {

                            @Override
                            public void okClick(final DialogInterface dlg) {
                                dlg.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogInterface dlg) {
                                dlg.dismiss();
                                if (!isFromSlideMenu) {
                                    nextToMainActivity();
                                } else {
                                    finish();
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Scan loop of about 5.5 s per cycle: start a scan, wait 500 ms, copy the results, refresh the
     * list, then wait 5000 ms. It is handed the activity as a weak reference, but run() holds it
     * for the whole loop.
     */
    private static class ScanSSIDThread extends Thread {
        private WeakReference<Context> reference;
        /**
         * volatile, so the false written by stopThread on the UI thread is seen by this loop's
         * checks.
         */
        private volatile boolean mScanRunning = true;

        public ScanSSIDThread(Context context) {
            reference = new WeakReference<Context>(context);
        }

        public void stopThread() {
            mScanRunning = false;
        }

        @Override
        public void run() {
            super.run();
            final LocalWiFiListActivity activity = (LocalWiFiListActivity) reference
                    .get();

            int i = 0;

            while (mScanRunning) {
                // Each cycle starts by showing the loading indicator, unless the activity is
                // finishing; the result callback hides it again.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!activity.isFinishing())
                            activity.imgBtnLoading.setVisibility(View.VISIBLE);
                    }
                });
                activity.wifiAdmin.openWifi();
                activity.wifiAdmin.startScan();
                try {
                    // The 500 ms pause gives the scan time before its results are read.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final List<ScanResult> results = activity.wifiAdmin.getWifiList();
                Log.i(activity.TAG, "getScanResults wifiList.size:" + results.size());

                i++;

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The list the adapter reads changes only here, on the UI thread, and
                        // together with the notify; a stopped loop does not replace it.
                        if (!activity.isFinishing() && mScanRunning) {
                            activity.m_wifiList.clear();
                            activity.m_wifiList.addAll(results);
                            activity.adapter.notifyDataSetChanged();// 刷新列表
                            activity.imgBtnLoading.setVisibility(View.GONE);
                        }
                    }
                });
                try {
                    // Interrupts are only logged. The loop ends only when mScanRunning is seen
                    // false after this sleep, so a stop can take up to 5000 ms to take effect.
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads m_wifiList directly. The scan thread hands its results to the UI thread, which
     * replaces the contents and notifies.
     */
    private class WifiListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public WifiListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows m_wifiList at the moment the ListView asks, so it changes only
            // after the scan callback notifies.
            return m_wifiList != null ? m_wifiList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return m_wifiList.size() > 0 ? m_wifiList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when there is none to reuse; the holder stored in the tag
            // avoids looking up the TextView again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.custom_wifi_item, null);
                viewHolder.tv_wifi = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (m_wifiList.size() > 0) {
                ScanResult scanResult = m_wifiList.get(position);
                // Shows the SSID as reported, without the quote stripping that onItemClick
                // applies.
                viewHolder.tv_wifi.setText(scanResult.SSID);
            } else {
                convertView = null;
            }
            return convertView;
        }
    }

    public static final class ViewHolder {
        public TextView tv_wifi;
    }

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, an instance of MultiViewActivity already on top of the stack
     * is reused rather than stacked; this screen then finishes.
     */
    private void nextToMainActivity() {
        Intent mainIntent = new Intent(this, MultiViewActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }
}
