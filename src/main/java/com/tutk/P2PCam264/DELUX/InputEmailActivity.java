/*
 * Takes an address the user types and opens it in WebViewActivity, from either the go button or
 * the Enter key; the back button in the custom title bar closes the screen.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.WebViewActivity;

public class InputEmailActivity extends Activity{
	private ImageButton bar_left_btn,go_btn;
	private EditText inputText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_email_activity);
		ActionBar actionBar = getActionBar();
		// Shows only the custom view, so the titlebar layout replaces the standard title, and
		// bar_text and bar_left_imgbtn are found in it.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		TextView tv=(TextView) findViewById(R.id.bar_text);
		
		bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setImageResource(R.drawable.btn_back);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		go_btn = (ImageButton)findViewById(R.id.goBtn);
		go_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoWebActivity();
			}
		});
		
		inputText = (EditText)findViewById(R.id.input_address);
		inputText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Acts on key down only, so one Enter press opens the page once rather than again
				// on key up; returning true consumes the key, so the field does not handle Enter
				// itself.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					gotoWebActivity();
					handled = true;
				}
				return handled;
			}
		});
	}
	
	private void gotoWebActivity(){
		String address = inputText.getText().toString();
		if (!address.contains("http://") && !address.contains("https://")) {
			address = "http://" + address;
		}
		Intent mIntent = new Intent(InputEmailActivity.this,
				WebViewActivity.class);
		Bundle mBundle = new Bundle();
		// Every page opened here gets a title of a single space and isCustom set to true.
		mBundle.putString("url", address);
		mBundle.putString("title", " ");
		mBundle.putBoolean("isCustom", true);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
}
