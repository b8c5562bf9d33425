/*
 * Shows the instruction step that comes before choosing a network. The screen hides the action bar
 * and navigation, reads an optional dev_type extra, and fills three images and two texts for that
 * type. Next opens SeclectAPActivity for a result under request code 0. onActivityResult passes
 * that child's result back to whichever activity started this one and finishes this screen for the
 * three result codes it knows. The bar's back button finishes without setting a result, so the
 * caller receives RESULT_CANCELED.
 */
package com.tutk.P2PCam264.EasySettingWIFI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class InstructionsActivity extends Activity implements View.OnClickListener {
    
    /**
     * Image slots for the three steps. setupView replaces their drawables only for the two
     * dev_type values it checks; any other value keeps the layout's own images.
     */
    ImageView iv_inst_1;
    ImageView iv_inst_2;
    ImageView iv_inst_3;
    Button Next_Button;
    
    ImageButton bar_left_btn;
    
    /**
     * Null when the launching intent has no extras or no dev_type key. setupView then keeps the
     * layout defaults, because equals called on a constant string returns false for null.
     */
    private String dev_type;
    private TextView text_inst_1;
    private TextView text_inst_3;
    
    static final String TAG = "NOWAPActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
	    ActionBar actionBar = getActionBar();
	       actionBar.hide();//影藏ActionBar
	       // Hidden navigation with the immersive flag keeps the navigation bar away until the
	       // user swipes from the screen edge. The flags go on the window attributes before the
	       // layout is inflated.
	       WindowManager.LayoutParams params = getWindow().getAttributes();
	       params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
	       getWindow().setAttributes(params);

        setContentView(R.layout.easy_wifi_device_instr);
        
        bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
        bar_left_btn.setVisibility(View.VISIBLE);
        bar_left_btn.setOnClickListener(new Button.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                InstructionsActivity.this.finish();
                // Called after finish, so this slide animation replaces the default closing
                // transition.
                InstructionsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.dev_type = bundle.getString("dev_type");
        }//接收相关的值
        
        // Runs after dev_type is read, because setupView chooses its resources from it.
        setupView();
    }
    
    /**
     * 初始化布局
     */
    private void setupView() {
        iv_inst_1 = (ImageView)findViewById(R.id.iv_inst_1);
        iv_inst_2 = (ImageView)findViewById(R.id.iv_inst_2);
        iv_inst_3 = (ImageView)findViewById(R.id.iv_inst_3);
        Next_Button = (Button)findViewById(R.id.Next_Button);
        text_inst_1 = (TextView)findViewById(R.id.text_inst_1);
        text_inst_3 = (TextView)findViewById(R.id.text_inst_3);
        
        Next_Button.setOnClickListener(this);
        // The first type sets both texts: text 1 from a styled string resource and text 3 parsed
        // as HTML. The second type keeps text 1 from the layout and replaces only text 3.
        if ("VC921".equals(this.dev_type)) {
            iv_inst_1.setImageResource(R.drawable.add_vc921_1);
            iv_inst_2.setImageResource(R.drawable.add_vc921_2);
            iv_inst_3.setImageResource(R.drawable.add_vc921_3);
            text_inst_1.setText(this.getText(R.string.wless_921_inst1));
            text_inst_3.setText(Html.fromHtml(this.getString(R.string.wless_921_inst3)));
        }
        else if ("VC931".equals(this.dev_type)) {
            iv_inst_1.setImageResource(R.drawable.add_vc931_1);
            iv_inst_2.setImageResource(R.drawable.add_vc931_2);
            iv_inst_3.setImageResource(R.drawable.add_vc931_3);
            text_inst_3.setText(Html.fromHtml(this.getString(R.string.wless_inst3)));
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        
        switch(v.getId()){
            case R.id.Next_Button://进入到添加AP
                // The bundle is empty, so dev_type is not passed on. Request code 0 is the value
                // onActivityResult checks.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                
                intent.putExtras(bundle);
                
                intent.setClass(this, SeclectAPActivity.class);
                
                startActivityForResult(intent, 0);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            Log.i("WWWW", "走了onresult方法"+resultCode);
            // Passes results from SeclectAPActivity up the chain. RESULT_OK and 2 copy the child's
            // extras into a new intent, and ADD_DEVICE_FAILED carries no data. Any other code, such as
            // RESULT_CANCELED after back, leaves this screen open.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Bundle bundleResult = data.getExtras();
                    Intent intentResult = new Intent();
                    intentResult.putExtras(bundleResult);
                    setResult(Activity.RESULT_OK, intentResult);
                    finish();
                    break;
                case 2:
                    Bundle bundle2 = data.getExtras();
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle2);
                    setResult(2, intent2);
                    finish();
                    break;
                // Passing this code on, instead of letting the screen close as a cancel, lets the
                // first caller tell a failed add apart from the user backing out.
                case SeclectAP_PasswordActivity.ADD_DEVICE_FAILED:
                    
                    setResult(SeclectAP_PasswordActivity.ADD_DEVICE_FAILED);
                    finish();
                    break;
            }
        }
    }
}
