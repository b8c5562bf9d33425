/*
 * Shows a two-row manual menu whose title comes from the vc931 string. Either row opens
 * ShowManualActivity carrying the URL field as the "url" extra, sliding in from the left. The
 * title-bar back button and the hardware back key finish the screen sliding right, and the window
 * keeps the navigation bar hidden in immersive mode.
 */
package com.tutk.P2PCam264.vtech;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class Users931ManualActivity extends Activity implements View.OnClickListener {

	private ImageButton bar_left_btn;
	private String URL = "http://manuals.example/wireless-monitoring/app/vc931/guides/interactive/en";
	private LinearLayout ll1;
	private LinearLayout ll2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		getWindow().setAttributes(attrs);

		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		TextView bar_text = (TextView) findViewById(R.id.bar_text);
		bar_text.setText(getText(R.string.vc931));
		bar_left_btn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setImageResource(R.drawable.btn_back);

		// The content layout is set after the action-bar setup; the two rows it contains are
		// looked up only once it is in place.
		setContentView(R.layout.vtech_user_manual_type931_activity);

		bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// Handles back by finishing with the slide-right animation; the key is not passed on
			// to the superclass.
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, ShowManualActivity.class);

		// Each case writes the same URL under "url"; for any other id the viewer still starts, but
		// without that extra.
		switch (view.getId()) {
		case R.id.ll1:
			intent.putExtra("url", URL);
			break;
		case R.id.ll2:
			intent.putExtra("url", URL);
			break;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
