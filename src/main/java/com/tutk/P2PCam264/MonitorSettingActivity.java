/*
 * Builds a settings menu screen with a custom title bar and two tappable rows. The Wi-Fi row opens
 * the app's Wi-Fi list screen, flagged as reached from the slide menu. The general row opens the
 * device's own Settings app. The back button and the activity itself are the click listeners, and
 * every navigation happens inside them.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class MonitorSettingActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		/** Full Screen**/
		WindowManager.LayoutParams layoutParams_Setting = this.getWindow().getAttributes();
		// Hides the navigation bar; the immersive flag keeps it hidden while the user interacts,
		// until they swipe it back in.
		layoutParams_Setting.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		this.getWindow().setAttributes(layoutParams_Setting);
		
		/** Title Bar**/
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);		
		mActionBar.setCustomView(R.layout.titlebar);
		// The custom action bar view is already attached to the window, so its views can be found
		// before setContentView is called.
		TextView bar_text = (TextView) findViewById(R.id.bar_text);
		bar_text.setText(getText(R.string.txtMonitorSetting));
		
		ImageButton bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setImageResource(R.drawable.btn_back);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
				
		setContentView(R.layout.monitor_setting_activity);
		
		LinearLayout ll_wifi_setting = (LinearLayout) this.findViewById(R.id.ll_wifi_setting);
		
		LinearLayout ll_general_setting = (LinearLayout) this.findViewById(R.id.ll_general_setting);
		
		ll_general_setting.setOnClickListener(this);
		ll_wifi_setting.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_wifi_setting:
			intent = new Intent(this, LocalWiFiListActivity.class);
			// The splash screen passes false under this same key, so the flag tells the Wi-Fi list
			// which of the two paths opened it.
			intent.putExtra("FromSlideMenu", true);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.ll_general_setting:
			// Opens the system Settings screen; no custom transition is applied here.
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	
}
