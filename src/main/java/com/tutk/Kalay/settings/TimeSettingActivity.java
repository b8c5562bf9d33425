/*
 * Shows one camera's time zone and daylight saving flag, both passed in as extras, and lets the
 * user change them. The camera and device are looked up by UID and UUID in the lists held by
 * MultiViewActivity, and the activity registers as the camera's IOTC listener. Flipping the switch
 * sends a set-daylight request on channel 0 and shows a progress dialog; receiveIOCtrlData reads
 * the reply and, on failure, flips the flag and switch back. Tapping the time zone row opens
 * TimeZoneActivity for a result, which is shown and saved. Leaving by the bar button or Back
 * returns the current flag and zone with RESULT_OK and unregisters the listener.
 */
package com.tutk.Kalay.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.AUS.Vtech.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.vtech.VtechIoCtrl;

import general.DatabaseManager;

public class TimeSettingActivity extends Activity implements IRegisterIOTCListener{
	
	/**
	 * Request code for TimeZoneActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_TIME_ZONE = 0;
    private DeviceInfo device;
	private MyCamera camera;
	private String strTimeZone;
	private SharedPreferences sp;
	private String devUID;
	private String devUUID;
	private TextView tvTimeZone;
	private RelativeLayout rlTimeZone;
	private ProgressDialog dialog;
	
	private Switch swDaylightSaving;
	/**
	 * 0 means off and any other value means on; the switch is checked when the value is not 0.
	 */
	private int isDaylightOpen = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getActionBar();
		ab.hide();
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		getWindow().setAttributes(params);
        
		Intent intent = getIntent();
		devUUID = intent.getStringExtra("dev_uuid");
		devUID = intent.getStringExtra("dev_uid");
		strTimeZone = intent.getStringExtra("time_zone");
		isDaylightOpen = intent.getIntExtra("daylight_saving", 0);
		
		Log.i("Daylight", "EditDeviceActivity --> TimeSettingActivity   : " +isDaylightOpen);
       
        // Shown when a request is sent and dismissed by the reply handler.
        dialog = new ProgressDialog(this);
		dialog.setMessage(getText(R.string.tips_waiting));
		
        setContentView(R.layout.time_setting);
        
    	// A camera matches only if both UID and UUID are equal. If none matches, camera stays null
    	// and the daylight switch goes back and shows the error toast.
    	for (MyCamera cam : MultiViewActivity.CameraList) {
			if (devUID.equals(cam.getUID())
				&& devUUID.equals(cam.getUUID())
			) {
				camera = cam;
				// Registering lets receiveIOCtrlData get this camera's replies; the bar button
				// undoes it before finishing.
				camera.registerIOTCListener(this);
			} 			
		} 
    	
    	// Uses the same match rule as the camera loop; the last matching device is kept.
    	for (DeviceInfo dev : MultiViewActivity.DeviceList) {
			if (devUID.equals(dev.UID)
				&& devUUID.equals(dev.UUID)
			) {
				device = dev;
			} 			
		} 
    	
		ImageButton imgbtnLeft = (ImageButton)findViewById(R.id.bar_left_imgbtn);
		imgbtnLeft.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent();				
				Bundle bundle = new Bundle();
				// The keys match the extras read in onCreate, and the result is set before finish
				// so it reaches the caller.
				bundle.putInt("daylight_saving", isDaylightOpen);
				bundle.putString("time_zone", strTimeZone);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);

				if (camera != null) {
					camera.unregisterIOTCListener(TimeSettingActivity.this);
				}
				
				finish();	
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});		
		
		swDaylightSaving = (Switch)findViewById(R.id.sw_daylight);
		rlTimeZone = (RelativeLayout)findViewById(R.id.rl_timezone);
		tvTimeZone = (TextView)findViewById(R.id.tvTimeZone);

		tvTimeZone.setText(strTimeZone);
		swDaylightSaving.setChecked( isDaylightOpen == 0 ? false : true );
		
		swDaylightSaving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A switch that already shows the current flag is a revert below, not a change.
				if( isChecked == (isDaylightOpen != 0) )
					return;
				// Sends only while channel 0 is connected. Otherwise the switch goes back to the
				// current flag.
				if( null != camera && camera.isChannelConnected(0))
				{	
					if( dialog != null )
						dialog.show();
					
					// The payload is built from 0 and the wanted state, 1 for on and 0 for off.
					camera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_SET_DAYLIGHTSAVINGTIME_REQ, 
							VtechIoCtrl.SMsgAVIoctrlSetDayLightTimeReq.parseContent(0, isChecked ? 1 : 0));
					// Updated as soon as the request is sent; a refusing reply reverts it.
					isDaylightOpen = isChecked ? 1 : 0;
					Log.i("Daylight", "isChecked: " +isChecked +"   isDaylight: " + isDaylightOpen );
				}
				else {
					buttonView.setChecked(!isChecked);
					Toast.makeText(TimeSettingActivity.this, "error", Toast.LENGTH_LONG).show();	
				}
			}
		});
		
		rlTimeZone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimeSettingActivity.this, TimeZoneActivity.class);
				intent.putExtra("dev_uuid", devUUID);
				intent.putExtra("dev_uid", devUID);
				// Passes the zone as currently displayed, which may differ from the incoming extra
				// after an earlier pick.
				intent.putExtra("time_zone", tvTimeZone.getText().toString().trim());
				intent.putExtra("daylight_saving", isDaylightOpen);
				startActivityForResult(intent, REQUEST_CODE_TIME_ZONE);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	switch (requestCode) {
    	case REQUEST_CODE_TIME_ZONE:
    		if (resultCode == Activity.RESULT_OK) {
    			// data is read only on RESULT_OK, and the zone is saved under the UID alone, not
    			// the UUID.
    			strTimeZone = data.getStringExtra("time_zone");
    			tvTimeZone.setText(strTimeZone);
    			DatabaseManager.saveTimeZone(TimeSettingActivity.this, devUID, strTimeZone);
    		} 
    		break;
    	}
    }

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
	{		
		switch (avIOCtrlMsgType) 
		{
			case VtechIoCtrl.IOTYPE_VTECH_SET_DAYLIGHTSAVINGTIME_RESP:
				// The result is the little-endian int in bytes 4 to 7 of the reply; for example,
				// bytes 00 00 00 00 give 0, success, and 01 00 00 00 give 1, a failure.
				byte[] bResult = new byte[4];
				System.arraycopy(data, 4, bResult, 0, 4);
				int result = Packet.byteArrayToInt_Little(bResult);
				if( result == 0 )
				{
					// The dialog and toast are touched through runOnUiThread, so this works
					// whichever thread delivers the callback.
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(TimeSettingActivity.this, (TimeSettingActivity.this.getText(R.string.setsuccess)),
							Toast.LENGTH_SHORT).show();
						}
					});					
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Undoes the flag set when the request was sent. For example, with
							// flag 0 and the switch turned on, the flag becomes 1 on send; a
							// failure sets it back to 0 and unchecks the switch, and the listener
							// then returns early because the switch matches the flag.
							isDaylightOpen = isDaylightOpen == 0 ? 1 : 0;
							swDaylightSaving.setChecked(isDaylightOpen != 0);
							Toast.makeText(TimeSettingActivity.this, getText(R.string.vtech_failed), Toast.LENGTH_LONG).show();
						}
					});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The Back key leaves the way the bar's back button does, with the result and unregistered.
	 */
	@Override
	public void onBackPressed() {
		findViewById(R.id.bar_left_imgbtn).performClick();
	}
	
	/**
	 * The remaining callbacks are required by IRegisterIOTCListener and do nothing here.
	 */
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNum, int frameCount,
			int incompleteFrameCount) {

	}
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
			boolean isIframe, int codecId) {
	}
}
