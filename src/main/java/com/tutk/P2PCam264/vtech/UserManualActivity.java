/*
 * Shows a help screen of eight tappable rows under a custom title bar with a back button. Tapping
 * any row opens ShowManualActivity with a "url" extra, while the title-bar back button and the
 * hardware back key both close the screen with a slide-right animation. The window hides the
 * navigation bar in immersive mode, and the title-bar views are wired before setContentView
 * because they sit in the action bar rather than the content layout.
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

public class UserManualActivity extends Activity implements View.OnClickListener {

	/**
	 * Address handed to the viewer as the "url" extra.
	 */
	private String URL = "http://manuals.example/wireless-monitoring/app/vc931/guides/interactive/en";
	private ImageButton bar_left_btn;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private LinearLayout ll4;
	private LinearLayout ll5;
	private LinearLayout ll6;
	private LinearLayout ll7;
	private LinearLayout ll8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Immersive together with hide-navigation keeps the navigation bar hidden until the user
		// swipes in from the screen edge.
		attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		getWindow().setAttributes(attrs);

		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		// Found through the window, which already holds the custom action-bar view, so this lookup
		// works before the content layout is set.
		TextView bar_text = (TextView) findViewById(R.id.bar_text);
		bar_text.setText(getText(R.string.help));
		bar_left_btn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setImageResource(R.drawable.btn_back);

		setContentView(R.layout.vtech_user_manual_activity);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// These rows live in the content layout, so they can only be found after setContentView
		// above.
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		ll5 = (LinearLayout) findViewById(R.id.ll5);
		ll6 = (LinearLayout) findViewById(R.id.ll6);
		ll7 = (LinearLayout) findViewById(R.id.ll7);
		ll8 = (LinearLayout) findViewById(R.id.ll8);

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		ll6.setOnClickListener(this);
		ll7.setOnClickListener(this);
		ll8.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			// The back key finishes the screen here with the slide-right transition, and the
			// superclass handling is not called for it.
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		 Intent intent = new Intent(UserManualActivity.this, ShowManualActivity.class);
		 // Set before the switch, so a view id matching no case still sends the URL; each case
		 // then writes the same key again with the same value.
		 intent.putExtra("url", URL);
		 
		switch (view.getId()) {
		case R.id.ll1:
			intent.putExtra("url", URL);
			break;
		case R.id.ll2:
			intent.putExtra("url", URL);
			break;
		case R.id.ll3:
			intent.putExtra("url", URL);
			break;
		case R.id.ll4:
			intent.putExtra("url", URL);
			break;
		case R.id.ll5:
			intent.putExtra("url", URL);
			break;
		case R.id.ll6:
			intent.putExtra("url", URL);
			break;
		case R.id.ll7:
			intent.putExtra("url", URL);
			break;
		case R.id.ll8:
			intent.putExtra("url", URL);
			break;
		default:
			break;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
