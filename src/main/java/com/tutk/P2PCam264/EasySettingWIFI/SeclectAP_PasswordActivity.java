/*
 * Pairs a camera with the home Wi-Fi network in two connection stages, driven by a LAN search
 * thread, camera callbacks and a main-thread Handler. After the user's name and password pass
 * validation, a background thread searches the LAN, adopts the first UID it finds and connects
 * with default credentials (stage 1). In stage 1 it requests device info, optionally sets a new
 * password, then sends the router SSID and password. Once the device accepts them, the phone
 * rejoins the router and a connectivity receiver restarts the search, which reconnects with the
 * user's password (stage 2) to push time, name and defaults. A 180-second timer fails the flow if
 * the device does not confirm in time.
 */
package com.tutk.P2PCam264.EasySettingWIFI;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import appteam.WifiAdmin;

import com.tutk.AUS.Vtech.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.tutk.P2PCam264.DELUX.InitCamActivity;
import com.tutk.P2PCam264.DELUX.MultiEncryptor;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.vtech.VtechIoCtrl;
import com.tutk.custom.dialog.CustomAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

/**
 * The activity is both the click listener and the IOTC listener, so camera callbacks such as
 * receiveChannelInfo and receiveIOCtrlData run off the UI thread and hand work to the handler
 * field.
 */
public class SeclectAP_PasswordActivity extends Activity implements View.OnClickListener, IRegisterIOTCListener{
	
	private static final String TAG = "SeclectAP_Password";
	
	private RelativeLayout mTouchLayout;
	
	private EditText 	device_name;
	private EditText 	et_password_edit;
	private EditText 	et_password_confirm;
	private ImageButton bar_left_imgbtn;
	private TextView 	tv_mesg;
	private Button 		btn_add;
	
	private RelativeLayout	loadingLayout;
	private ProgressBar		loadingProgressBar;
	
	private ImageButton bar_right_imgBtn;
	
	private ConnectionChangeReceiver	mNetworkStateReceiver;
	
	private WifiAdmin 	wifiAdmin;
	private TextView 	tv_wifi_ssid;
	private TextView	txt_not_connect_wifi;
	private SharedPreferences 	sharedPreferences;
	/**
	 * Router SSID and password are read from the "wifi_connection_info" preferences in onCreate
	 * and sent to the device in stage 1; the receiver strips quotes from wifi_ssid before
	 * comparing it.
	 */
	private String 		wifi_ssid = "";
	private String 		wifi_password = "";
	private String 		device_wifi_ssid = "";
	private String 		dev_type = "";
	/**
	 * 0 before any connection, 1 while connected through the device's own access point, 2 while
	 * connected again through the router; receiveChannelInfo branches on it.
	 */
	private int			connectStage = 0;
	private final int	HANDLE_CODE_TIMEOUT = 180;
	/**
	 * Starts as RESULT_OK and becomes 2 when the found UID already exists in
	 * MultiViewActivity.CameraList; addDeviceOK returns it to the caller.
	 */
	private int			RESULT_CODE_ADD = RESULT_OK;

	/**
	 * Result code set when the user acknowledges the timeout dialog.
	 */
	public static final int		ADD_DEVICE_FAILED = 0xea;
	/**
	 * ADD_TYPE_1 shows a confirm field and sets a new device password; ADD_TYPE_2 keeps the typed
	 * password as it is.
	 */
	public static final int		ADD_TYPE_1 = 1;
	public static final int		ADD_TYPE_2 = 2;
	
	private MyCamera	camera = null;
	/**
	 * Set once the add flow starts; TimeoutThread only posts the timeout message while this is
	 * true.
	 */
	private boolean isAdding = false;
	
	/**
	 * True only for ADD_TYPE_1; controls both the confirm-field check in onClick and whether stage
	 * 1 sends the set-password request.
	 */
	private boolean		needSetPassword = false;
	private boolean		isSettingPWD = false;
	private	TimeoutThread				timeoutThread = null;
	private LanSearchUIDThread			lanSearchUIDThread = null;
	/**
	 * Null until the first LAN search result; once set, later search results must match it to
	 * start stage 2.
	 */
	private String		deviceUID = null;
	/**
	 * Two counts: one from the 817 device-info reply and one from the 819 password reply, or from
	 * receiveChannelInfo itself when no password is set. Stage 1 blocks on it before sending the
	 * Wi-Fi settings.
	 */
	private final CountDownLatch ioctrlDownLatch = new CountDownLatch(2);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().hide();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		getWindow().setAttributes(lp);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Missing keys give empty strings, so the router SSID shown and later sent may be empty.
		sharedPreferences = getSharedPreferences("wifi_connection_info", MODE_PRIVATE);
		wifi_ssid = sharedPreferences.getString("ssid", "");
		wifi_password = sharedPreferences.getString("password", "");
		
		setContentView(R.layout.easy_setting_wifi_selectap_password_2);
		
		// Without extras, isSettingPWD stays false and the screen goes straight to ADD_TYPE_1.
		Bundle bund = getIntent().getExtras();
		if(bund!=null)
		{
			device_wifi_ssid = bund.getString("device_wifi_ssid");
			isSettingPWD = bund.getBoolean("isSettingPWD");
			dev_type = bund.getString("dev_type");
		}
		if(isSettingPWD)
			showResetDialog();
		else
			setupView(ADD_TYPE_1);
	}
	
	/**
	 * Asks whether to reset the password: the positive button keeps it (ADD_TYPE_2), the other
	 * button opens showSureDialog for a second confirmation.
	 */
	private void showResetDialog()
	{
		CustomAlertDialog dialog = new CustomAlertDialog(this, null, getText(R.string.text_add_step_6_tips_4).toString(), getString(R.string.txt_reset), getString(R.string.txt_enter));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickLister() {
			
			@Override
			public void okClick(DialogInterface dialog) {
				dialog.dismiss();
				setupView(ADD_TYPE_2);
			}
			
			@Override
			public void cancelClick(DialogInterface dialog) {
				dialog.dismiss();
				showSureDialog();
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows a tip; only when it is dismissed does the add flow start: inputs lock, the loading
	 * views appear and both worker threads start.
	 */
	private void addDeviceDialog()
	{
		Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(this,  getResources().getString(R.string.text_add_step_6_tips_1), getResources().getString(R.string.ok));
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.setting_dailog_animstyle);
		dlg.show();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadingProgressBar.setVisibility(View.VISIBLE);
				tv_mesg.setVisibility(View.VISIBLE);
				bar_right_imgBtn.setEnabled(false);
				btn_add.setEnabled(false);
				device_name.setEnabled(false);
				et_password_edit.setEnabled(false);
				// Any earlier timer or search thread is stopped first so that only one of each
				// runs.
				if(timeoutThread != null)
				{
					timeoutThread.stopThread();
					timeoutThread = null;
				}
				timeoutThread = new TimeoutThread();
				timeoutThread.start();
				// Clearing the UID makes the new search adopt the first device it finds and enter
				// stage 1.
				deviceUID = null;
				isAdding = true;
				if(lanSearchUIDThread != null)
				{
					lanSearchUIDThread.stopThread();
					lanSearchUIDThread = null;
				}
				lanSearchUIDThread = new LanSearchUIDThread();
				lanSearchUIDThread.start();
				hideSoftKeyBoard();
			}
		});
	}
	
	/**
	 * Second confirmation: the positive button chooses a new password (ADD_TYPE_1), the other
	 * button keeps it (ADD_TYPE_2).
	 */
	private void showSureDialog()
	{
		CustomAlertDialog dialog = new CustomAlertDialog(this, null, getText(R.string.text_add_step_6_tips_5).toString(), getString(R.string.cancel), getString(R.string.txt_reset));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickLister() {
			
			@Override
			public void okClick(DialogInterface dialog) {
				dialog.dismiss();
				setupView(ADD_TYPE_1);
			}
			
			@Override
			public void cancelClick(DialogInterface dialog) {
				dialog.dismiss();
				setupView(ADD_TYPE_2);
			}
		});

		dialog.show();
	}
	
	/**
	 * Binds views for either mode; it must run before onClick or hideSoftKeyBoard, which use the
	 * fields set here.
	 */
	private void setupView(int add_type)
	{
		if(add_type == ADD_TYPE_1)
		{
			// Only ADD_TYPE_1 swaps layouts; ADD_TYPE_2 keeps the layout set in onCreate, which
			// holds the show-password checkbox.
			setContentView(R.layout.easy_setting_wifi_selectap_password);
			et_password_confirm = (EditText)findViewById(R.id.et_confirm_password);
		}
		else 
		{
			CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					{
						// 如果选中显示密码
						et_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}
					else 
					{
						et_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					
					// 设置光标
					if(et_password_edit.getText().length()>0)
						et_password_edit.setSelection(et_password_edit.getText().length());
				}
			});
		}
		bar_left_imgbtn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
		bar_left_imgbtn.setVisibility(View.VISIBLE);
		bar_right_imgBtn = (ImageButton) findViewById(R.id.bar_right_imgBtn);
		bar_right_imgBtn.setVisibility(View.INVISIBLE);
		bar_left_imgbtn.setOnClickListener(this);
		bar_right_imgBtn.setOnClickListener(this);
		
		// needSetPassword is set here, after the layout choice, from the same add_type.
		needSetPassword = (add_type == ADD_TYPE_1);
	
		loadingLayout = (RelativeLayout)findViewById(R.id.loadingLayout);
		loadingProgressBar = (ProgressBar) findViewById(R.id.LodingProgressBar);
		
		txt_not_connect_wifi = (TextView) findViewById(R.id.txt_not_connect_wifi);
		
		tv_wifi_ssid = (TextView) findViewById(R.id.et_wifi_ssid);
		tv_wifi_ssid.setText(wifi_ssid);
		
		device_name = (EditText) findViewById(R.id.device_name);
		device_name.setText(device_wifi_ssid);
		
		et_password_edit = (EditText) findViewById(R.id.edt_camera_password);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		
		mTouchLayout = (RelativeLayout) findViewById(R.id.touch_layout);
		mTouchLayout.setOnClickListener(this);
		
		tv_mesg = (TextView) findViewById(R.id.tv_mesg);
		tv_mesg.setVisibility(View.GONE);
		
		// wifiAdmin is used later by the reconnect thread and by ConnectionChangeReceiver.
		wifiAdmin = new WifiAdmin(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Draining the latch wakes a camera callback thread still blocked in await in
		// receiveChannelInfo.
		while(ioctrlDownLatch.getCount()>0)
			ioctrlDownLatch.countDown();
		if(timeoutThread != null)
		{
			timeoutThread.stopThread();
			timeoutThread = null;
		}
		if(lanSearchUIDThread != null)
		{
			lanSearchUIDThread.stopThread();
			lanSearchUIDThread = null;
		}
		if(mNetworkStateReceiver != null)
		{
			unregisterReceiver(mNetworkStateReceiver);
			mNetworkStateReceiver = null;
		}
		// Disconnecting and unregistering stops further callbacks into the finishing activity.
		if(camera != null)
		{
			camera.disconnect();
			camera.unregisterIOTCListener(this);
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bar_left_imgbtn:
			this.finish();
			break;
		case R.id.touch_layout:
			hideSoftKeyBoard();
			break;
		case R.id.bar_right_imgBtn:
		case R.id.btn_add:
			int number = 0;
			int capital_letter = 0;
			int lowercase_letter = 0;
			// Counts capitals, lowercase letters and digits. Any other character zeroes number and
			// ends the loop, which also stops as soon as both a capital and a digit have been
			// seen.
			for (int i = 0; i < et_password_edit.getText().toString().length(); i++) {
				String temp = String.valueOf(et_password_edit.getText().toString().charAt(i));
				if (temp.matches("[A-Z]")) {
					capital_letter++;
				} else if (temp.matches("[a-zA-Z]")) {
					lowercase_letter++;
				} else if (temp.matches("[0-9]")) {
					number++;
				} else {
					// Zeroing number makes the later rules check reject the password.
					number = 0;// Special character
					break;
				}
				
				if (capital_letter > 0 && number > 0) {// inclues capital_letter and number
					break;
				}
			}

			// Order: name present, confirm matches (ADD_TYPE_1 only), password present, then
			// length and character rules.
			if(device_name.getText().toString().length() < 1)
			{// device name is null
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(this, getString(R.string.device_name_isnull), getResources().getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						bar_left_imgbtn.setEnabled(true);
					}
				});
			}
			else if(needSetPassword && !et_password_edit.getText().toString().equals(et_password_confirm.getText().toString()))
			{
				// Reached only in ADD_TYPE_1, where et_password_confirm was bound; in ADD_TYPE_2
				// it stays null but is never read here.
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(this, getString(R.string.tips_pwd_confirm_not_match), getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						bar_left_imgbtn.setEnabled(true);
					}
				});
			}
			else if(et_password_edit.getText().toString().length() < 1)
			{// device password is null
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(this, getString(R.string.device_password_isnull), getResources().getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						bar_left_imgbtn.setEnabled(true);
					}
				});
			}
			// Validatecode is right length,Letter and special character rules
			else if (et_password_edit.getText().toString().length() < 8 || et_password_edit.getText().toString().length() > 12||number == 0 || capital_letter == 0) {
				
				// Example: "Abcdefg1" has length 8 with capital=1 and number=1, so it passes.
				// "abcdefg1" has capital=0 and is rejected, and "Abc_defg1" hits '_' before any
				// digit, so number=0 and it is rejected.
				Custom_Ok_Dialog dlg = new Custom_Ok_Dialog(this,  getResources().getString(R.string.tips_make_sure_rules), getResources().getString(R.string.ok));
				dlg.setCanceledOnTouchOutside(false);
				Window window = dlg.getWindow();
				window.setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						bar_left_imgbtn.setEnabled(true);
					}
				});
			}
			else
			{
				// All checks passed; the flow continues only after this tip is dismissed.
				addDeviceDialog();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reached from the 1830 reply in stage 2; returns the camera details to the caller and closes
	 * the screen.
	 */
	private void addDeviceOK()
	{
		Log.i(TAG, "addDeviceOK");
		if(!isFinishing())
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					Toast.makeText(SeclectAP_PasswordActivity.this, R.string.m_8, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					Bundle bund = new Bundle();
					bund.putString("dev_nickname",device_name.getText().toString());
					bund.putString("dev_uid",deviceUID);
					// The account is fixed to "admin", matching the one used for both connections.
					bund.putString("view_acc","admin");
					bund.putString("view_pwd",et_password_edit.getText().toString());
					bund.putString("dev_type",dev_type);
					intent.putExtras(bund);
					// RESULT_CODE_ADD is 2 instead of RESULT_OK when the UID was already in the
					// camera list.
					SeclectAP_PasswordActivity.this.setResult(RESULT_CODE_ADD, intent);
					SeclectAP_PasswordActivity.this.finish();
					SeclectAP_PasswordActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				
			});
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isIframe, int codecId) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	/**
	 * Every result code is also posted to the handler with the code as msg.what, and each
	 * stage-specific step runs only after CONNECTION_STATE_CONNECTED.
	 */
	@Override
	public void receiveChannelInfo(Camera mCamera, int avChannel,
			int resultCode) {
		handler.sendEmptyMessage(resultCode);
		
		if(connectStage == 1 && resultCode == Camera.CONNECTION_STATE_CONNECTED && camera != null)
		{
			// IOTYPE_USER_IPCAM_DEVINFO_REQ
			camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			// Without a password change no 819 reply is expected, so the latch is counted down
			// here to keep the total at two.
			if(needSetPassword)
				// IOTYPE_USER_IPCAM_SETPASSWORD_REQ
				camera.sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(camera.getPassword(), et_password_edit.getText().toString()));
			else
				ioctrlDownLatch.countDown();
			try {
				// Blocks this callback thread until the device-info and password steps finish, or
				// until onDestroy drains the latch.
				ioctrlDownLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "end ioctrlDownLatch await wifi_ssid = " + wifi_ssid);
			// The Wi-Fi settings go out only after the device model is known and any password
			// change is accepted; a 835 or 845 reply follows in the handler.
			try {
				// send the router's SSID and password to the device
				camera.sendIOCtrl(0, 834
						,AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(wifi_ssid.getBytes("utf-8"),wifi_password.getBytes("utf-8"),(byte) 0x00,(byte) 0x00));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(connectStage == 2 && resultCode == Camera.CONNECTION_STATE_CONNECTED && camera != null)
		{
			// Stage 2: the device has joined the router and accepted the user's password, so
			// settings can be pushed to it.
			Log.i(TAG, "setDeviceTime dev_type:"+dev_type);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					if(!isFinishing())
						tv_mesg.setText(String.format(getString(R.string.step_4), device_name.getText().toString()));
				}
			});
			// Time, name and default status are sent in this order; the 1830 reply later completes
			// the add.
			sendDevTimeCamera();
			camera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_PUSH_DEVICENAME_REQ, VtechIoCtrl.SMsgAVIoctrlPushDeviceNameReq.parseContent(0, device_name.getText().toString()));// send device name
			// dev_type comes from the launching intent or from the 817 reply; the default-status
			// request is sent only while it is still null.
			if(camera != null && dev_type==null)
			{// sendIOCtrl IOTYPE_USER_IPCAM_SETDEFAULT_STATEARG
				Log.i(TAG, "dev_type == null, sendIOCtrl default");
				camera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_SET_DEFAULTSSTATUS_REQ, VtechIoCtrl.SMsgAVIoctrlSetDefaultStatusReq.parseContent(0, -1, 0, 0, 0, 1, 2, 0, 0, 0,0));
				if("VM980".equals(dev_type) || "VM990".equals(dev_type) || "VM9800".equals(dev_type) || "VM9900".equals(dev_type) || "VC980".equals(dev_type) || "VC990".equals(dev_type)){// use to dev_type 980,990,9800,9900
					camera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_SET_DEFAULTSSTATUS_REQ, VtechIoCtrl.SMsgAVIoctrlSetDefaultStatusReq.parseContent(0, -1, 0, 0, 0, 1, 0, 0, 0, 1,0));
				}else{
					camera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_SET_DEFAULTSSTATUS_REQ, VtechIoCtrl.SMsgAVIoctrlSetDefaultStatusReq.parseContent(0, -1, 0, 0, 0, 1, 2, 0, 0, 0,0));
				}
			}
		}
	}

	
	
	/**
	 * Runs on the main thread, so it can touch views and call registerReceiver. It handles the
	 * timeout, IO-control replies posted by receiveIOCtrlData, and channel result codes, which
	 * fall to default unless they match a case.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			// Null for the timeout and channel-state messages, which carry no bundle; only the
			// reply cases read it.
			byte[] data = msg.getData().getByteArray("data");
			byte[] bytModel;
			switch (msg.what) {
			case HANDLE_CODE_TIMEOUT:
				Log.i(TAG,"Timeout");
				// The dialog appears only while the progress bar is still visible, so the timeout
				// is acted on once.
				if(loadingProgressBar.isShown())
				{
					loadingProgressBar.setVisibility(View.GONE);
					tv_mesg.setVisibility(View.GONE);
					CustomAlertDialog mDialog = new CustomAlertDialog(SeclectAP_PasswordActivity.this, null, getString(R.string.tips_connect_timeout_retry), getString(R.string.ok));
					mDialog.setOnDialogSingleClickListener(new CustomAlertDialog.OnDialogSingleClickLister() {
						@Override
						public void okClick(DialogInterface dialog) {
							dialog.dismiss();
							// The caller receives ADD_DEVICE_FAILED (0xea) with no result data.
							setResult(ADD_DEVICE_FAILED);
							SeclectAP_PasswordActivity.this.finish();
						}
					});
					mDialog.show();
				}
				break;
			case 817:// IOTYPE_USER_IPCAM_DEVINFO_RESP
				// The model name is the first 16 bytes of the reply, cut at the first zero byte by
				// getString.
				bytModel = new byte[16];
				System.arraycopy(data, 0, bytModel, 0, bytModel.length);
				dev_type = getString(bytModel);
				Log.i(TAG,"IOTYPE_USER_IPCAM_DEVINFO_RESP dev_type:"+dev_type);
				ioctrlDownLatch.countDown();
				break;
			case 819:// IOTYPE_USER_IPCAM_SETPASSWORD_RESP
				// The little-endian int at offset 0 must be 0 to count the latch down; any other
				// value leaves stage 1 waiting until the timeout or onDestroy.
				int resultCode = Packet.byteArrayToInt_Little(data, 0);
				if(resultCode == 0){
					Log.i(TAG,"IOTYPE_USER_IPCAM_SETPASSWORD_RESP");
					ioctrlDownLatch.countDown();
				}
				break;
			case 835:
			case 845:{
				// device accepted the Wi-Fi settings: switch the phone back to the router
				if(data[0] == 0)
				{
					// data[0] of 0 means the device accepted the Wi-Fi settings; any other value
					// is ignored here.
					tv_mesg.setText(R.string.step_2);
					if(camera != null)
					{
						camera.disconnect();
						camera.unregisterIOTCListener(SeclectAP_PasswordActivity.this);
						camera = null;
					}
					// The receiver is registered only once; it calls back when connectivity
					// changes after the phone switches networks.
					if(mNetworkStateReceiver == null)
					{
						mNetworkStateReceiver = new ConnectionChangeReceiver();
						IntentFilter filter = new IntentFilter(
								ConnectivityManager.CONNECTIVITY_ACTION);
						registerReceiver(mNetworkStateReceiver,
								filter);
					}
					// Tries up to 5 times to add and join the router network, stopping at the
					// first success; the work runs off the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							int addNetworkCount =0;
							boolean mIsRunning =true;
							while(addNetworkCount < 5 && mIsRunning == true)
							{
								addNetworkCount++;
								
								// Maps the scan security text to a type: "WEP" gives WEP; WPA,
								// WPA2, TKIP or CCMP give WPA; any other non-empty text gives no
								// password; empty or null keeps the WPA default.
								String type = wifiAdmin.getEncType(wifi_ssid);
								int encType = WifiAdmin.TYPE_WPA;
							    if(!TextUtils.isEmpty(type)){
									boolean WpaPsk=type.contains("WPA-PSK");//WPA
									boolean Wpa2Psk=type.contains("WPA2-PSK");//WPA2
									boolean Wpa=type.contains("WPA-EAP");
									boolean Wpa2=type.contains("WPA2-EAP");
									boolean Tkip =type.contains("TKIP");
									boolean AES =type.contains("CCMP");
									if(type.contains("WEP")){// WEP
										encType = WifiAdmin.TYPE_WEP;
									}else if(Wpa || Wpa2|| WpaPsk || Wpa2Psk||Tkip || AES){// WPA OR WPA2
										encType = WifiAdmin.TYPE_WPA;
									}else{// NONE
										encType = WifiAdmin.TYPE_NO_PASSWORD;
									}
							    }
							    // The same SSID and password sent to the device are used for the
							    // phone's own connection.
							    WifiConfiguration config = wifiAdmin.CreateWifiInfo(wifi_ssid, wifi_password, encType);
								boolean result = wifiAdmin.addNetwork(config,true);
								Log.i(TAG, "addNetwork result:"+result+", encType:"+encType);
								if(result)
								{
									mIsRunning = false;
									break;
								}
							}
						}
					}).start();
				}
			}
				break;
			// The 1830 reply arrives in stage 2 after the device-time and tips requests.
			case 1830:
				addDeviceOK();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Builds a string with one char per byte, with no charset decoding, and stops at the first
	 * zero byte or the array end; for example, bytes 'V','M',0,… give "VM".
	 */
	private static String getString(final byte[] data) {
        final StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0)
                break;
            sBuilder.append((char) data[i]);
        }
        return sBuilder.toString();
     }
	/**
	 * Moves every IO-control reply to the main thread, with its type as msg.what and its payload
	 * under the key "data".
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		Bundle bund = new Bundle();
		bund.putInt("sessionChannel", avChannel);
		bund.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bund);
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Uses mTouchLayout's window token, so setupView must have run first.
	 */
	private void hideSoftKeyBoard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏输入法
		imm.hideSoftInputFromWindow(mTouchLayout.getWindowToken(), 0);
	}
	
	/**
	 * Waits up to 180000 ms (3 minutes) on a private monitor; stopThread wakes it early by
	 * notifying that monitor.
	 */
	class TimeoutThread extends Thread
	{
		private Object mWaitObject = new Object();
		
		public void stopThread()
		{
			synchronized (mWaitObject) {
				mWaitObject.notify();
			}
		}
		
		@Override
		public void run() {
			super.run();
			try {
				synchronized (mWaitObject) {
					// Any way out of the wait, whether timeout or notify, reaches the check below.
					mWaitObject.wait(180000);
				}
				// The handler shows the timeout dialog only if the progress bar is still visible.
				if(isAdding && !isFinishing())
					handler.sendMessage(handler.obtainMessage(HANDLE_CODE_TIMEOUT));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Registered after the device accepts the Wi-Fi settings; it waits for the phone to be
	 * connected to the router SSID.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The quotes from getSSID are removed from both names so a plain SSID compare works.
			String mssid = wifiAdmin.getSSID();
			if(mssid.contains("\"")){
				mssid = mssid.replaceAll("\"", "");
			}
			if(wifi_ssid.contains("\"")){
				wifi_ssid = wifi_ssid.replaceAll("\"", "");
			}
			
			Log.i(TAG, "ConnectionChangeReceiver-onReceive SSID:" + mssid + ", wifi_ssid:" + wifi_ssid);
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				boolean isConnected = state == NetworkInfo.State.CONNECTED;
				// The SSIDs are compared ignoring case, and the check needs a CONNECTED state;
				// other broadcasts are ignored and the receiver stays registered.
				if (isConnected && mssid.equalsIgnoreCase(wifi_ssid)) {
					if(mNetworkStateReceiver != null)
					{
						unregisterReceiver(mNetworkStateReceiver);
						mNetworkStateReceiver = null;
					}
					Log.i(TAG, "ConnectionChangeReceiver-onReceive unregisterReceiver");
					tv_mesg.setText(R.string.step_3);
					if(lanSearchUIDThread != null)
					{
						lanSearchUIDThread.stopThread();
						lanSearchUIDThread = null;
					}
					// deviceUID is already set, so this search can only match the same UID and
					// enter stage 2.
					lanSearchUIDThread = new LanSearchUIDThread();
					lanSearchUIDThread.start();
				}
			}
		}
	}
	
	/**
	 * Sends the phone's current time and zone to the device, then a tips request (1829). It needs
	 * camera to be non-null and connected.
	 */
	private void sendDevTimeCamera()
	{
		TimeZone tz = TimeZone.getDefault();
		int rawOffset = tz.getRawOffset();
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
	    // Epoch seconds truncated to int.
	    int utcSeconds =(int)(cal.getTimeInMillis()/1000);
		int weekDay = 0;//wday reflect the days since Sunday (0-6)
		int index = -1;
		if(d!=null)
		{
			cal.setTime(d);
			// Calendar numbers Sunday as 1, so subtracting 1 gives the 0–6 days-since-Sunday range
			// the comment above describes.
			weekDay = cal.get(Calendar.DAY_OF_WEEK)-1;
		}
		// Finds the current zone's position in defTimeZoneList and parses the parallel
		// defTimeZoneIndexList entry; index stays -1 when no entry matches.
		for(int a = 0; a< InitCamActivity.defTimeZoneList.length; a++)
		{
			if(MultiViewActivity.getCurrentTimeZone().equals(InitCamActivity.defTimeZoneList[a]))
			{
				index = Integer.parseInt(InitCamActivity.defTimeZoneIndexList[a], 10);
				break;
			}
		}
		Log.i(TAG, "currentTimeZone: "+MultiViewActivity.getCurrentTimeZone()+", index:"+index);
		// The offset is in minutes. For example, a raw offset of -18,000,000 ms gives -300; during
		// daylight time, adding 3,600,000 ms of DST savings gives -240.
		if(tz.inDaylightTime(new Date(System.currentTimeMillis())))
		{
			camera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_SETDEVICETIME_REQ, VtechIoCtrl.SMsgAVIoctrlSetDeviceTimeReq.parseContent(utcSeconds, (tz.getDSTSavings()+rawOffset)/1000/60, index,(byte)weekDay));
			Log.i(TAG, "717  first: "+utcSeconds+"  second: "+(tz.getDSTSavings()+rawOffset)/1000/60+"  third: "+index+"  fourth: "+ weekDay);
		}
		else
			camera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_SETDEVICETIME_REQ, VtechIoCtrl.SMsgAVIoctrlSetDeviceTimeReq.parseContent(utcSeconds, rawOffset/1000/60, index,(byte)weekDay));
		Log.i(TAG, "IOTYPE_VTECH_NOTIFY_DEV_PLAYVOICE_REQ");
		// The tips request is always sent, after the time request.
		camera.sendIOCtrl(0, 1829, VtechIoCtrl.SMsgAVIoctrlPlayAudioTipsReq.parseContent());// Tips
	}

	/**
	 * Polls Camera.SearchLAN every 3 seconds until stopThread is called or a match leads to a
	 * connection. Which branch it takes depends on whether deviceUID is already set.
	 */
	class LanSearchUIDThread extends Thread
	{
		private volatile boolean mIsRunning = true;
		
		private void stopThread()
		{
			mIsRunning = false;
		}
		
		@Override
		public void run() {
			super.run();
			while(mIsRunning)
			{
				// The result may be null or empty; the loop then sleeps and searches again.
				st_LanSearchInfo[] arrResp = Camera.SearchLAN();
				Log.i(TAG, "LanSearchUIDThread st_LanSearchInfo:"+(arrResp==null?"NULL":arrResp.length));
				if(arrResp!=null && arrResp.length>0)
				{
					for(st_LanSearchInfo resp : arrResp)
					{
						Log.i(TAG, "LanSearchUIDThread UID:"+new String(resp.UID).trim());
						// Stage 1: the first UID seen is adopted, even when several devices
						// answer.
						if(deviceUID == null)
						{// first connect device
							deviceUID = new String(resp.UID).trim();
							boolean isRepeat = false;
							// A UID already in the camera list is still set up, but it marks the
							// result with code 2.
							for(MyCamera camera: MultiViewActivity.CameraList)
							{
								if(camera.getUID().equals(deviceUID))
								{
									Log.i(TAG, "device is repeat");
									isRepeat = true;
									break;
								}
							}
							if(isRepeat)
							{
								RESULT_CODE_ADD = 2;
							}
							// connectStage is set before connect so that receiveChannelInfo takes
							// the stage-1 branch when the channel comes up.
							connectStage = 1;
							Log.i(TAG, "first time connect device when App connect deviceAP");
							if(camera != null)
							{
								camera.disconnect();
								camera.unregisterIOTCListener(SeclectAP_PasswordActivity.this);
								camera = null;
							}
							// Stage 1 connects with the default credentials produced by
							// MultiEncryptor.decode, because the user's password may not be set on
							// the device yet.
							camera = new MyCamera(device_wifi_ssid, deviceUID, "admin", MultiEncryptor.decode("29C9C5F525C4711E9D5582D11020B1A1"));
							camera.registerIOTCListener(SeclectAP_PasswordActivity.this);
							camera.connect(deviceUID);
							camera.start(0, "admin", MultiEncryptor.decode("29C9C5F525C4711E9D5582D11020B1A1"));
							mIsRunning = false;
							break;
						}
						else if(deviceUID.equalsIgnoreCase(new String(resp.UID).trim()))
						{
							// Stage 2: the same UID was found again after the phone rejoined the
							// router.
							Log.i(TAG, "second time connect device when App connect network");
							if(camera != null)
							{
								Log.i(TAG, "disconnect");
								camera.disconnect();
								camera.unregisterIOTCListener(SeclectAP_PasswordActivity.this);
								camera = null;
							}
							try {
								// Waits 3 seconds after dropping the old connection before
								// reconnecting; mIsRunning is checked afterwards in case onDestroy
								// stopped the thread.
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// the screen may have been left while waiting
							if(!mIsRunning)
								break;
							// From here the user's typed password is used, since stage 1 set it
							// when needSetPassword was true.
							connectStage = 2;
							camera = new MyCamera(device_wifi_ssid, deviceUID, "admin", et_password_edit.getText().toString());
							camera.registerIOTCListener(SeclectAP_PasswordActivity.this);
							camera.connect(deviceUID);
							camera.start(0, "admin", et_password_edit.getText().toString());
							mIsRunning = false;
							break;
						}
					}
				}
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Returns true only when the top activity of the most recent task has the given class name; a
	 * null context or empty name gives false.
	 */
	public static boolean isForeground(Context context,String className){
	    boolean bInfo = false;
	    if(context==null||TextUtils.isEmpty(className)){
	        return false;
	    }
	    ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> list=am.getRunningTasks(1);
	    if(list!=null&&list.size()>0){
	        ComponentName cpn=list.get(0).topActivity;
	        if(className.equals(cpn.getClassName())){
	            bInfo = true;
	        }
	    }
	    return bInfo;
	}
}
