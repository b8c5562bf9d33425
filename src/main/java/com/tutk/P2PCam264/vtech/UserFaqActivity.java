/*
 * Shows a single FAQ row that opens a fixed FAQ page in ShowManualActivity. onCreate hides the
 * navigation bar and sets up the custom title bar and its back button. It then loads the content
 * layout and registers the row with onClick. Leaving through the back button or the back key
 * finishes the screen with the slide-right animation.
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

public class UserFaqActivity extends Activity implements View.OnClickListener {
    private ImageButton bar_left_btn;
    private LinearLayout ll1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(param);
        // The action bar's custom view holds the title and back button, so these lookups work
        // before setContentView. The row lookup below must wait until after it.
        ActionBar bar = getActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.bar_text);
        title.setText(getText(R.string.help));
        bar_left_btn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
        bar_left_btn.setVisibility(View.VISIBLE);
        bar_left_btn.setImageResource(R.drawable.btn_back);
        setContentView(R.layout.vtech_user_faq_activity);
        bar_left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for the back key, so only this finish-and-animate path
        // handles back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the id check, so a view other than ll1 still starts
        // ShowManualActivity, just without the "url" extra.
        Intent it = new Intent(UserFaqActivity.this, ShowManualActivity.class);
        switch (v.getId()) {
            case R.id.ll1:
                it.putExtra("url", "http://vtechphones.com/wireless-monitoring/app/vc931/faq");
                break;

            default:
                break;
        }
        startActivity(it);
        // This forward navigation uses the slide-right pair, the same animation these screens use
        // when closing.
        overridePendingTransition(
                R.anim.push_right_in, R.anim.push_right_out);

    }
}
