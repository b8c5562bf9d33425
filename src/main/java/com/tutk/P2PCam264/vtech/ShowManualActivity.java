/*
 * Shows the web page named by the "url" extra in a WebView under a custom title bar with a back
 * button. Links followed from that page open in the same WebView instead of being handed to
 * another app. The back button and the back key both finish the screen with the slide-right
 * animation. onClick maps row ids to UserManualActivity and UserGuaidActivity and slides those
 * screens in from the right.
 */
package com.tutk.P2PCam264.vtech;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class ShowManualActivity extends Activity implements View.OnClickListener {
    private ImageButton bar_left_btn;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(param);
        ActionBar bar = getActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.titlebar);
        // The title text and back button live in the action bar's custom view, so they can be
        // found before setContentView loads the WebView layout.
        TextView title = (TextView) findViewById(R.id.bar_text);
        title.setText(getText(R.string.help));
        bar_left_btn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
        bar_left_btn.setVisibility(View.VISIBLE);
        bar_left_btn.setImageResource(R.drawable.btn_back);
        setContentView(R.layout.vtech_show_manual_activity);
        // AppManualActivity and UserFaqActivity set this value under the key "url" when they start
        // this screen.
        String url = getIntent().getStringExtra("url");
        bar_left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // The WebView comes from the content layout, so this lookup must follow setContentView.
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep navigation inside this WebView
                view.loadUrl(url);
                // Returning true tells the WebView that this code has handled the request.
                // Combined with the loadUrl call above, the new page opens in place.
                return true;
            }


        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is skipped, so this screen always closes rather than
        // stepping back through the WebView's page history.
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
        // Row ll2 leads to UserManualActivity and row ll1 to UserGuaidActivity. Both use the
        // forward slide-left animation.
        switch (v.getId()) {
            case R.id.ll2:
                Intent it = new Intent(ShowManualActivity.this,
                        UserManualActivity.class);
                startActivity(it);
                overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.ll1:
                Intent it2 = new Intent(ShowManualActivity.this,
                        UserGuaidActivity.class);
                startActivity(it2);
                overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }
}
