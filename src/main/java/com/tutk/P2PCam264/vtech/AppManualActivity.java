/*
 * Shows a screen with two manual rows and opens the manual page in ShowManualActivity when either
 * row is tapped. onCreate hides the navigation bar and installs a custom title bar with a back
 * button. It then loads the content layout and routes both rows to onClick. The back button and
 * the back key both finish the screen with the slide-right animation, while opening the manual
 * slides left.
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

public class AppManualActivity extends Activity implements View.OnClickListener {
    private ImageButton bar_left_btn;
    private LinearLayout ll1, ll2;

    private String URL = "http://vtechphones.com/wireless-monitoring/app/vc931/guides/user/en";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        // Hides the navigation bar in immersive mode.
        param.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(param);
        // The title text and back button are looked up before setContentView because they sit in
        // the action bar's custom view, not in the content layout.
        ActionBar bar = getActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.bar_text);
        title.setText(getText(R.string.help_2));
        bar_left_btn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
        bar_left_btn.setVisibility(View.VISIBLE);
        bar_left_btn.setImageResource(R.drawable.btn_back);
        setContentView(R.layout.vtech_user_manual_type_activity);
        bar_left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // The two rows exist only after setContentView, so these lookups must come after it.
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
                overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
                // super.onKeyDown is skipped for the back key, so the default back handling does
                // not run and finish with the custom animation is the only exit path.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Both rows put the same URL under "url", the key ShowManualActivity reads. Any other view
        // id starts ShowManualActivity without that extra.
        Intent it = new Intent(AppManualActivity.this,
                ShowManualActivity.class);
        switch (v.getId()) {
            case R.id.ll1:
                it.putExtra("url", URL);
                break;
            case R.id.ll2:
                it.putExtra("url", URL);
                break;

            default:
                break;

        }
        startActivity(it);
        overridePendingTransition(
                R.anim.push_left_in, R.anim.push_left_out);
    }
}
