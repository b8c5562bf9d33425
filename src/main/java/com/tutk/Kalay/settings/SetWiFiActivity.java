/*
 * Shows a Wi-Fi tips text in the time zone layout, hiding its list, message and image views so
 * only the title bar and the tips remain. The activity registers itself as the password dialog's
 * listener, and leaving by the bar button or Back finishes without a result.
 */
package com.tutk.Kalay.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.DELUX.Custom_Pwd_Dialog;
import com.tutk.P2PCam264.Util;

public class SetWiFiActivity extends Activity implements Custom_Pwd_Dialog.PwdDialogListener{

	private ImageButton bar_left_btn;
	
	private TextView tv_msg;
	
	private ListView list;
	
	private ImageView setwifi_image;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getActionBar();
		ab.hide();
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		getWindow().setAttributes(params);
		
		setContentView(R.layout.time_zone_settings);

		TextView tv = (TextView)findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txtWiFiSetting));
		
		bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();	
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		// Registration goes through a static setter on the dialog class, not through a dialog
		// instance.
		Custom_Pwd_Dialog.SetDialogListener(this);
		
		TextView tvTimeZone = (TextView)findViewById(R.id.tvTimeZone);
		// setTextSize(float) reads its argument as scaled pixels, so the value from px2sp is
		// applied as sp.
		tvTimeZone.setTextSize(Util.px2sp(this, 18.0F));
		tvTimeZone.setTextColor(getResources().getColor(R.color.black));
		tvTimeZone.setVisibility(View.VISIBLE);
		tvTimeZone.setText(getString(R.string.wifi_tips));
		
		list = (ListView)findViewById(R.id.lvTimeZone);
		list.setVisibility(View.GONE);
		
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_msg.setVisibility(View.GONE);
		
		setwifi_image = (ImageView) findViewById(R.id.setwifi_image);
		setwifi_image.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bRet = true;
    	
   		switch (keyCode) { 
   		case KeyEvent.KEYCODE_BACK:   			
   			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            // Back finishes here and returns false, so the key is reported as not handled.
            bRet = false;	            
   			break;
   		default:
   			bRet = super.onKeyDown(keyCode, event);
   			break;
		}
   		
		return bRet;
	}

	/**
	 * Required by the listener interface; the body is empty, so the password argument has no
	 * effect here.
	 */
	@Override
	public void ok (String password) {
	}
}
