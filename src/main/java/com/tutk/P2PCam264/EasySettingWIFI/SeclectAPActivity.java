/*
 * Finds and joins a device's Wi-Fi network, then confirms the camera on the local network before
 * opening the password screen. ScanSSIDThread looks at the current connection and at scan results
 * for an SSID that contains the add_filter string. If the phone is already on that network, it
 * goes straight to startLanSearch. If the network only shows up in the scan, it goes through
 * connectDeviceAP, which adds it as an open network, and ConnectionChangeReceiver then waits for
 * the link. LanSearchUIDThread connects a MyCamera to the first UID it finds and asks whether the
 * default password is still in use. goToNext, reached from that reply or from a 10-second timeout,
 * opens SeclectAP_PasswordActivity with the SSID and the password flag.
 */
package com.tutk.P2PCam264.EasySettingWIFI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appteam.WifiAdmin;

import com.tutk.AUS.Vtech.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.tutk.P2PCam264.DELUX.MultiEncryptor;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.custom.dialog.CustomAlertDialog;
import com.tutk.customized.command.CustomCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the IOTC listener for mCamera and as the click handler for both bar buttons. The
 * dialog callback and the session and frame callbacks do nothing here.
 */
public class SeclectAPActivity extends Activity implements IRegisterIOTCListener,Custom_Ok_Dialog.DialogListener ,android.view.View.OnClickListener {
    
    List<ScanResult> wifiList = new CopyOnWriteArrayList<ScanResult>();//AP的列表; the scan thread walks it while Back may clear it
    List<ScanResult> filterwifiList = new ArrayList<ScanResult>();//过滤完成的列表
    
	    /**
	     * Timer pair for the 10-second fallback to goToNext. startTimeout sets both, and
	     * stopTimeout cancels and clears both together.
	     */
	    private Timer mTimer;
	    private TimerTask mTimerTask;
    /**
     * True when the camera reports that its password is no longer the default. It stays false if
     * the reply is too short or if the timeout fires first. It is passed on as the isSettingPWD
     * extra.
     */
    private boolean isSettingPWD;
    /**
     * Read and set in goToNext and reset in startLanSearch. Both methods are synchronized on the
     * activity, so each LAN search leads to at most one password screen.
     */
    private boolean hasNextToPassword = false;

    private WifiAdmin wifiAdmin;
    private WifiManager wifiManager;
    
    static final String TAG = "SeclectAPActivity";
    /**
     * Non-null only while registered. Every place that unregisters it also sets it to null, so
     * unregisterReceiver is not called twice for the same object.
     */
    private ConnectionChangeReceiver mNetworkStateReceiver = null;
    /**
     * Name of the matched device network with quotes removed. The scan thread writes it; the join
     * thread, the receiver and goToNext read it.
     */
    private String select_device_ssid = null;
    /**
     * Counts join attempts and is never reset. The limit of 8 in connectDeviceAP therefore covers
     * every join started by this activity instance, including joins that follow a rescan.
     */
    private int addNetworkCount = 0;
    
    /**
     * Created by LanSearchUIDThread from the first LAN response and released in goToNext or
     * onDestroy. While it is non-null, the search thread creates no further camera.
     */
    private MyCamera mCamera = null;
    private LanSearchUIDThread mSearchUIDThread = null;
    private ScanSSIDThread mScanSSIDThread = null;
    
    private RelativeLayout loadingLayout;
    private TextView tip_wait;
    private ListView ls_wifi_list;
    
    ImageButton bar_left_imgbtn;
    ImageButton bar_right_imgBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    ActionBar actionBar = getActionBar();
	       actionBar.hide();//影藏ActionBar
	       WindowManager.LayoutParams params = getWindow().getAttributes();
	       params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
	       getWindow().setAttributes(params);
        
        
        setContentView(R.layout.easy_setting_wifi_selectap);
        
        bar_left_imgbtn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
        bar_left_imgbtn.setVisibility(View.VISIBLE);
        
        bar_right_imgBtn = (ImageButton)findViewById(R.id.bar_right_imgBtn);
        bar_right_imgBtn.setVisibility(View.VISIBLE);
        
        bar_left_imgbtn.setOnClickListener(this);
        bar_right_imgBtn.setOnClickListener(this);
        tip_wait = (TextView)findViewById(R.id.tip_wait);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        ls_wifi_list = (ListView)findViewById(R.id.ls_wifi_list);
        ls_wifi_list.setVisibility(View.GONE);
        
        wifiAdmin = new WifiAdmin(this);
        wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);//获取系统的WIFI服务
        
        scanSSID();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // The scan and the receiver stop as soon as this screen is no longer visible, which also
        // happens when the password screen opens on top of it. The camera, the LAN search and the
        // timer are left for onDestroy.
        if(mScanSSIDThread != null){
            mScanSSIDThread.stopThread();
            mScanSSIDThread = null;
        }
        
        if(mNetworkStateReceiver != null){
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (mCamera != null){
            mCamera.unregisterIOTCListener(this);
    		mCamera.disconnect();
    		mCamera = null;
        }
        
        // stopLanSearch and stopTimeout do nothing when nothing is running, so calling them here
        // is unconditional.
        stopLanSearch();
        
        stopTimeout();

        // a failed join may have started a scan or registered the receiver after onStop
        if(mScanSSIDThread != null){
            mScanSSIDThread.stopThread();
            mScanSSIDThread = null;
        }
        if(mNetworkStateReceiver != null){
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }
    
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // When the channel reports connected and channel 0 is connected, sends the
        // default-password check as 1857. The reply arrives as 1858 in receiveIOCtrlData.
        if(resultCode == Camera.CONNECTION_STATE_CONNECTED){
            if(camera != null){
                if(camera.isChannelConnected(0)){
                    camera.sendIOCtrl(0, 1857, CustomCommand.SMsgAVIoctrlCheckPwd2isDefaultReq.parseContent());
                }
            }
        }
    }
    
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Any non-null reply of 8 bytes or more is read as a little-endian int at offset 4. For
        // example, bytes 01 00 00 00 there give 1, so isSettingPWD becomes true. A shorter reply
        // still moves on with the flag unchanged. A null payload is ignored, and the timeout takes
        // over.
        if(avIOCtrlMsgType == 1858){
            if(data != null){
                // 0->使用缺省密码，非0->未使用缺省密码
                if(data.length >= 8){
                    int ret_val = Packet.byteArrayToInt_Little(data, 4);
                    this.isSettingPWD = ret_val != 0;
                }
                goToNext();
            }
        }
    }
    
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        
    }
    
    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        
    }
    
    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isIframe,int codecId) {
        
    }
    
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,int frameRate, int onlineNm, int frameCount,int incompleteFrameCount) {
        
    }
    
    @Override
    public void click(int type) {
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    { 
        super.onActivityResult(requestCode, resultCode, data);
        // Same pass-through as in InstructionsActivity: RESULT_OK and 2 copy the extras, and ADD_DEVICE_FAILED
        // has none. Any other code keeps this screen open.
        if (requestCode == 0) { 
            switch (resultCode) 
            {
                case Activity.RESULT_OK:
                    Bundle bundleResult = data.getExtras();
                    Intent intentResult = new Intent();
                    intentResult.putExtras(bundleResult);
                    setResult(Activity.RESULT_OK,intentResult);
                    finish();
                    break;
                case 2:
                    Bundle bundle2 = data.getExtras();
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle2);
                    setResult(2,intent2);
                    finish();
                    break;
                case SeclectAP_PasswordActivity.ADD_DEVICE_FAILED:
                    
                    setResult(SeclectAP_PasswordActivity.ADD_DEVICE_FAILED);
                    finish();
                    break;
            } 
        } 
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bar_left_imgbtn:
                // Back clears both lists before finishing, the same way the hardware back key does
                // in onKeyDown.
                wifiList.clear();
                filterwifiList.clear();
                finish();
                break;
            case R.id.bar_right_imgBtn:
                Log.i(TAG, "refresh");
                // Refresh starts a new scan loop from its first pass, so the count toward the
                // Wi-Fi restart on pass 5 begins again at 1.
                scanSSID();
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            wifiList.clear();
            filterwifiList.clear();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Tells any running scan thread to stop and starts a new one. The old thread checks its flag
     * only at the top of its loop, so it can still finish the pass it is in.
     */
    private void scanSSID(){
        if(mScanSSIDThread != null){
            mScanSSIDThread.stopThread();
            mScanSSIDThread = null;
        }
        
        mScanSSIDThread = new ScanSSIDThread();
        mScanSSIDThread.start();
    }
    
    private void connectDeviceAP(){
        // The receiver is registered before the join begins, so a connection that completes during
        // the join is still caught.
        if(mNetworkStateReceiver == null){
            mNetworkStateReceiver = new ConnectionChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkStateReceiver, filter);
            Log.i(TAG, "registerReceiver");
        }
        // Callers run on the scan thread, so the spinner is shown through the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        new Thread(){
            @Override
            public void run() {
                super.run();
                boolean addNetworkSucc = false;
                // Each pass switches Wi-Fi on and adds the SSID as a network with no password. A
                // true result from addNetwork ends the loop; ConnectionChangeReceiver, not this
                // thread, decides when the link is actually up.
                while(addNetworkCount < 8){
                    wifiAdmin.openWifi();
                    WifiConfiguration wifiConfiguration = wifiAdmin.CreateWifiInfo(select_device_ssid, "", WifiAdmin.TYPE_NO_PASSWORD);
                    if(wifiConfiguration != null){
                        if(wifiAdmin.addNetwork(wifiConfiguration,true)){
                            addNetworkSucc = true;
                            Log.i(TAG, "connectDeviceAP "+ select_device_ssid+" successfully");
                            break;
                        }
                        else{
                            Log.i(TAG, "connectDeviceAP failed");
                        }
                    }
                    else{
                        Log.i(TAG, "wifiConfiguration == null");
                    }
                    addNetworkCount = addNetworkCount + 1;
                    // 第2、4次失败后重新扫描
                    if(addNetworkCount == 2 || addNetworkCount == 4){
                        // Returning hands over to a new scan, which may call connectDeviceAP again
                        // and continue from the same count. For example, failures 1 and 2 lead to
                        // a rescan, failures 3 and 4 lead to another, and after failures 5 to 8
                        // the loop ends and the dialog is shown. If the count is already 8, a
                        // later call skips the loop and shows the dialog at once.
                        scanSSID();
                        return;
                    }
                }
                if(!addNetworkSucc){
                    // No dialog is built once the activity is finishing.
                    if(isFinishing()){
                        return;
                    }
                    Log.i(TAG, "addNetwork failed");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingLayout.isShown())
                                loadingLayout.setVisibility(View.GONE);
                            CustomAlertDialog dialog = new CustomAlertDialog(SeclectAPActivity.this, null, getString(R.string.tips_wifi_change_fail), getString(R.string.ok));
                            dialog.setOnDialogSingleClickListener(new CustomAlertDialog.OnDialogSingleClickLister() {
                                @Override
                                public void okClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }
        }.start();
    }
    
    /**
     * Runs on the main thread for each connectivity broadcast and compares the live Wi-Fi SSID
     * with select_device_ssid. getSSID normally returns the name wrapped in quotes, which is why
     * contains is used instead of equals.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifiService = (WifiManager)getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiService.getConnectionInfo();
            
            Log.i(TAG,"onReceive action:"+intent.getAction()+", "+select_device_ssid+", "+wifiInfo.getSSID());
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = null;
            if(info != null){
                state = info.getState();
                Log.i(TAG,"onReceive state:"+state);
            }
            
            // Needs the broadcast's network state to be CONNECTED. Any other state, or a different
            // SSID, leaves the receiver registered to wait for the next broadcast.
            if(state == NetworkInfo.State.CONNECTED && wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().contains(select_device_ssid)){
                if(!isFinishing()){
                    tip_wait.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                // Unregisters itself after the first match, so a later reconnect broadcast does
                // not start the LAN search again.
                if(mNetworkStateReceiver != null){
                    unregisterReceiver(mNetworkStateReceiver);
                    mNetworkStateReceiver = null;
                }
                Log.i(TAG, "onReceive goToNext");
                startLanSearch();
                
            }
        }
    }
    
    /**
     * Clears the goToNext guard and arms the timeout before replacing any earlier search thread,
     * so each call gets a new 10-second window and one new handoff. Being synchronized, it cannot
     * reset the guard while goToNext holds the lock.
     */
    private synchronized void startLanSearch(){
        hasNextToPassword = false;
        startTimeout();
        
        stopLanSearch();
        
        mSearchUIDThread = new LanSearchUIDThread();
        mSearchUIDThread.start();
    }
    
    private void stopLanSearch(){
        if(mSearchUIDThread != null){
            mSearchUIDThread.stopThread();
            mSearchUIDThread = null;
        }
    }
    
    private void startTimeout(){
        stopTimeout();
        
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				Log.i(TAG,"===startTimeout=== ");
				goToNext();
			}
		};
        // Fires once, after 10 000 ms, on the Timer's own thread. goToNext then opens the password
        // screen with isSettingPWD unchanged, which means false unless a reply has already set it.
        mTimer.schedule(mTimerTask, 10 * 1000);
    }
    
    private void stopTimeout(){
        // Cancels both objects and sets both to null, so a second call does nothing.
        if(mTimer != null && mTimerTask != null){
            mTimerTask.cancel();
    		mTimer.cancel();
    		mTimer = null;
    		mTimerTask = null;
        }
    }
    
    /**
     * Reached from the password reply or the timeout, whichever comes first. Stopping the timer
     * and the search here keeps the other path from firing afterwards. It runs on a timer or IOTC
     * thread, so the camera teardown and the screen change are posted to the UI thread. A null
     * SSID is sent as the string "NULL". Synchronized with the flag, so a reply and the timeout
     * that come together open the next screen once.
     */
    private synchronized void goToNext(){
        if(hasNextToPassword)
            return;
        hasNextToPassword = true;
        stopTimeout();
        
        stopLanSearch();
        
        if(!isFinishing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Disconnecting here on the UI thread ends the session that LanSearchUIDThread
                    // opened. onDestroy repeats the same check in case this runnable never ran.
                    if(mCamera != null){
                        mCamera.unregisterIOTCListener(SeclectAPActivity.this);
                        mCamera.disconnect();
                        mCamera = null;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Quotes are removed again as a guard. For example, "cam_ap" with quotes
                    // becomes cam_ap.
                    bundle.putString("device_wifi_ssid", select_device_ssid != null ? select_device_ssid.replace("\"", "") : "NULL");
                    bundle.putBoolean("isSettingPWD", isSettingPWD);
                    intent.putExtras(bundle);
                    intent.setClass(SeclectAPActivity.this, SeclectAP_PasswordActivity.class);
                    startActivityForResult(intent, 0);
                }
            });
        }
    }
    
    /**
     * Calls Camera.SearchLAN every 500 ms until stopThread is called, which goToNext and onDestroy
     * do. The first response is used to build and connect mCamera, once; later rounds wait for
     * its reply.
     */
    class LanSearchUIDThread extends Thread{
        private volatile boolean mIsRunning = true;
        
        private void stopThread(){
            mIsRunning = false;
        }
        
        @Override
        public void run() {
            super.run();
            while(mIsRunning){
                st_LanSearchInfo[] arrResp = Camera.SearchLAN();
                Log.i(TAG,"LanSearchUIDThread st_LanSearchInfo:"+(arrResp == null ? "NULL" : arrResp.length));
                // mCamera is checked after the blocking search returns, so a stop issued during
                // the search skips camera creation. Only entry 0 is used, because the loop breaks
                // after the first entry.
                if(mIsRunning && mCamera == null){
                    if(arrResp != null && arrResp.length > 0){
                        for(int i = 0; i < arrResp.length; ++i){
                            st_LanSearchInfo resp = arrResp[i];
                            Log.i(TAG, "LanSearchUIDThread UID:"+new String(resp.UID).trim());
                            // trim removes leading and trailing characters up to and including
                            // space, NUL bytes among them, that are left after the UID bytes are
                            // decoded with the default charset.
                            String deviceUID = new String(resp.UID).trim();
                            mCamera = new MyCamera("", deviceUID, "admin", MultiEncryptor.decode("29C9C5F525C4711E9D5582D11020B1A1"));
                            mCamera.registerIOTCListener(SeclectAPActivity.this);
                            mCamera.connect(deviceUID);
                            // start opens channel 0 with the same credentials. Once that channel
                            // connects, receiveChannelInfo sends the password check.
                            mCamera.start(0, "admin", MultiEncryptor.decode("29C9C5F525C4711E9D5582D11020B1A1"));
                            break;
                        }
                    }
                }
                // The thread waits between rounds and keeps polling after a camera exists; it only
                // skips creating another one.
                SystemClock.sleep(500);
            }
        }
    }
    
    /**
     * Each pass first checks the current connection and then a new scan. stopThread ends the loop
     * at its next check, and a match in the scan stops it from inside.
     */
    private class ScanSSIDThread extends Thread{
        private volatile boolean mScanRunning = true;
        public void stopThread(){
            mScanRunning = false;
        }
        
        @Override
        public void run() {
            super.run();
            
            // Pass counter that starts at 1 and rises only after a pass with no match. On the
            // fifth pass Wi-Fi is switched off and on, with a 500 ms pause after each change,
            // before the scan.
            int reScanTimes = 1;
            while(mScanRunning){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()){
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Already joined to a device network: the join step is skipped and the LAN search
                // starts directly.
                if(wifiInfo != null && wifiInfo.getSSID() != null
                        && wifiInfo.getSSID().contains(getResources().getString(R.string.add_filter))){
                    select_device_ssid = wifiInfo.getSSID().replace("\"", "");
                    startLanSearch();
                    break;
                }
                
                // 第5次扫描前重启WIFI
                if(reScanTimes == 5){
                    wifiManager.setWifiEnabled(false);
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    wifiManager.setWifiEnabled(true);
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // startScan returns at once, so the results read after the 1 s wait may still come
                // from an earlier scan.
                wifiManager.startScan();// 开始扫描
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                wifiList.clear();
                wifiList.addAll(wifiManager.getScanResults());
                
                Log.i(TAG,"getScanResults wifiList.size:"+wifiList.size());
                for (ScanResult scanResult : wifiList) {
                    Log.i(TAG,"getScanResults ssid:"+scanResult.SSID);
                    // Takes the first scan result whose SSID contains add_filter. It hands that
                    // network to connectDeviceAP and ends this loop.
                    if(scanResult.SSID.contains(getResources().getString(R.string.add_filter))){
                        Log.i(TAG,"contains SSID:"+scanResult.SSID);
                        select_device_ssid = scanResult.SSID.replace("\"", "");
                        connectDeviceAP();
                        mScanRunning = false;
                        break;
                    }
                }
                // A pass with no match waits 3 s, hides the spinner, then waits 0.5 s more. With
                // the 1 s scan wait, each failed pass takes about 4.5 s, and the next pass shows
                // the spinner again.
                if(mScanRunning){
                    reScanTimes = reScanTimes + 1;
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()){
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
