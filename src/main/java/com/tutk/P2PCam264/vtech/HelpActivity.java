/*
 * Presents the help menu and sends each of its four rows to a web page. Three rows open
 * WebViewActivity with a title and a URL in a Bundle, and the fourth hands its URL to whatever app
 * handles ACTION_VIEW. The class also publishes static lists, type codes and URLs that
 * HelpLevenlActivity reads to build its lists and choose its targets. onCreate writes the
 * localized English label into level3, so that array holds a value only after this activity has
 * been created.
 */
package com.tutk.P2PCam264.vtech;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.WebViewActivity;

public class HelpActivity extends Activity implements View.OnClickListener {
    private ImageButton bar_left_btn;

    /**
     * HelpLevenlActivity uses level2_1 as the row list for type1 and level2_2 as the row list for
     * type2. Each list has one row.
     */
    public static final String[] level2_1 = {"VM9900"};
    public static final String[] level2_2 = {"VM9900"};

    /**
     * This array starts with a null element and is the row list for type1_1. onCreate fills its
     * single slot.
     */
    public static final String[] level3 = new String[1];

    private LinearLayout ll2,ll3,ll4,ll5;
    /**
     * These values must stay distinct, because all three are case labels in HelpLevenlActivity's
     * switch statements.
     */
    public static final int type1_1 = 4;
    public static final int type1 = 1;
    public static final int type2 = 2;

    /**
     * These constants are passed as the "url" extra. HelpLevenlActivity also reuses APP_MAUAL and
     * FAQS for its rows.
     */
    public static final String APP_MAUAL="https://ip-camera.vtech.com/mobile/appmanual";
    public static final String FAQS="https://ip-camera.vtech.com/mobile/faq";
    public static final String CONTACT_US="https://ip-camera.vtech.com/contact-us";
    public static final String CHECK_UPDATES="https://ip-camera.vtech.com/viewer/update";
    public static final String OTA_FIRMWARE="https://kota.kalayservice.com/ota/GET/i/";


        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden, so the back button comes from the content layout.
        // setContentView must therefore run before the findViewById calls below.
        ActionBar ab = getActionBar();
        ab.hide();
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().setAttributes(param);
        setContentView(R.layout.vtech_help_activity);
        String temp_english=getText(R.string.English).toString();
        String temp_french=getText(R.string.French).toString();
        // The label is read from resources on each create, so level3 follows the current locale.
        level3[0] = temp_english;
        bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
        bar_left_btn.setVisibility(View.VISIBLE);
        bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll5 = (LinearLayout) findViewById(R.id.ll5);

        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // Rows ll2 to ll4 differ only in their title and URL, and the bundle keys match what
        // WebViewActivity is given elsewhere. Row ll5 leaves the app's own screens. Any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.ll2:
                Intent it5 = new Intent(HelpActivity.this,WebViewActivity.class);
                Bundle b5 = new Bundle();
                b5.putString("title", getString(R.string.help_2));
                b5.putString("url", APP_MAUAL);
                it5.putExtras(b5);
                startActivity(it5);
                overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.ll3:
                Intent it6 = new Intent(HelpActivity.this,WebViewActivity.class);
                Bundle b6 = new Bundle();
                b6.putString("title", getString(R.string.help_3));
                b6.putString("url", FAQS);
                it6.putExtras(b6);
                startActivity(it6);
                overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.ll4:
                Intent it7 = new Intent(HelpActivity.this,WebViewActivity.class);
                Bundle b7= new Bundle();
                b7.putString("url", CONTACT_US);
                b7.putString("title", getString(R.string.help_4));
                it7.putExtras(b7);
                startActivity(it7);
                overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.ll5:
                // An implicit VIEW intent lets the system pick the app that opens the update page.
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Uri uri = Uri.parse(CHECK_UPDATES);
                Intent it8= new Intent();
                it8.setAction(Intent.ACTION_VIEW);
                it8.setData(uri);
                startActivity(it8);
                overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }
}
