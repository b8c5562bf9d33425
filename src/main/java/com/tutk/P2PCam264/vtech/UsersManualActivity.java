/*
 * Offers a choice between two manual menus under a custom title bar: the first row opens
 * Users921ManualActivity and the second Users931ManualActivity, each with a slide-left transition.
 * The title-bar back button and the hardware back key finish this screen with a slide-right
 * transition, and the window hides the navigation bar in immersive mode.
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

public class UsersManualActivity extends Activity implements View.OnClickListener {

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
		bar_text.setText(getText(R.string.help_1));
		bar_left_btn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setImageResource(R.drawable.btn_back);

		// The content layout holds ll1 and ll2, so they are looked up only after it is set.
		setContentView(R.layout.vtech_user_manual_type_activity);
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
			// Back finishes the screen with the slide-right animation without handing the key to
			// the superclass.
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Each row starts its own activity, unlike the per-model screens that always launch the
		// viewer; an unmatched id starts nothing.
		switch (view.getId()) {
		case R.id.ll1:

			intent = new Intent(this, Users921ManualActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.ll2:
			intent = new Intent(this, Users931ManualActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
