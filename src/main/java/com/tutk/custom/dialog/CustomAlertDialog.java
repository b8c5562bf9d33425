/*
 * Shows a full-screen modal message dialog built from one of three layouts, chosen by the
 * constructor used. The three are two buttons, one button, or a remind variant that falls back to
 * one button when no right-button text is given. The short constructors apply the
 * CustomedDialogFullScreen style and delegate to the themed ones. onClick routes button clicks by
 * view id to whichever listeners were registered through the setters. Every variant turns off
 * back-key and outside-touch cancelling, so the dialog closes only through dismiss(), either the
 * single-button default or listener code. show() first checks the weakly held context and skips
 * display if that context is gone or is a finishing Activity.
 */
package com.tutk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

import java.lang.ref.WeakReference;

public class CustomAlertDialog extends Dialog implements View.OnClickListener{
	private TextView txt_title;
	private TextView txt_content;
	private Button btn_left;
	private Button btn_right;
	private Button btn_single;
	private TextView txt_tips;
	private ImageButton imgBtn_remind;
	
	private OnDialogClickLister clickLister;
	private OnDialogRemindClickLister remindClickLister;
	private OnDialogSingleClickLister singleClickLister;
	/**
	 * Handed to the remind listener callbacks. It starts true and is overwritten by the remind
	 * constructor.
	 */
	private boolean isRemind = true;
	/**
	 * Held weakly so an open dialog does not keep its context alive. isActive reads it on every
	 * show().
	 */
	private WeakReference<Context> mReference;
	
	public CustomAlertDialog(Context context, String title, String content, String btnLeft, String btnRight) {  
        this (context, R.style.CustomedDialogFullScreen, title, content, btnLeft, btnRight);
    }  
	public CustomAlertDialog(Context context, String title, String content, String btnSingle) {  
        this (context, R.style.CustomedDialogFullScreen, title, content, btnSingle); 
    } 
	public CustomAlertDialog(Context context, String title, String content, String tips, String btnLeft, String btnRight, boolean isRemind) {  
        this (context, R.style.CustomedDialogFullScreen, title, content, tips, btnLeft, btnRight, isRemind);
    }  
	
	/**
	 * Two-button layout. A null title hides the title view. A null content or button text leaves
	 * the layout's own text in place, and a button given null text gets no click listener, so
	 * tapping it does nothing.
	 */
	public CustomAlertDialog(Context context, int theme, String title, String content, String btnLeft, String btnRight) {  
        super(context, theme);
        mReference = new WeakReference<Context>(context);
        setContentView(R.layout.lib_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        if (null != title && null != txt_title){
        	txt_title.setVisibility(View.VISIBLE);
        	txt_title.setText(title);
        } else{
        	txt_title.setVisibility(View.GONE);
        }
        if (null != content && null != txt_content){
        	txt_content.setText(content);
        }
        if (null != btnLeft && null != btn_left){
        	btn_left.setText(btnLeft);
        	btn_left.setOnClickListener(this);
        }
        if (null != btnRight && null != btn_right){
        	btn_right.setText(btnRight);
        	btn_right.setOnClickListener(this);
        }
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }  
	
	/**
	 * Single-button layout. Unlike the two-button constructor, this one attaches the click
	 * listener even when btnSingle is null, so lib_dialog_single must contain btn_single.
	 */
	public CustomAlertDialog(Context context, int theme, String title, String content, String btnSingle) {  
        super(context, theme);
        mReference = new WeakReference<Context>(context);
        setContentView(R.layout.lib_dialog_single);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        btn_single = (Button) findViewById(R.id.btn_single);
        if (null != title && null != txt_title){
        	txt_title.setVisibility(View.VISIBLE);
        	txt_title.setText(title);
        } else{
        	txt_title.setVisibility(View.GONE);
        }
        if (null != content && null != txt_content){
        	txt_content.setText(content);
        }
        if (null != btnSingle && null != btn_single){
        	btn_single.setText(btnSingle);
        }
        btn_single.setOnClickListener(this);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }  
	
	/**
	 * Remind layout, where btnRight decides the button row. If it is null, single_layout stays and
	 * btn_single is labelled with btnLeft. Otherwise single_layout is hidden, btn_layout is shown,
	 * and the left and right buttons are wired. For example, passing "OK" for btnLeft and null for
	 * btnRight gives one OK button whose click goes to single_Click.
	 */
	public CustomAlertDialog(Context context, int theme, String title, String content, String tips, String btnLeft, String btnRight, boolean isRemind) {  
        super(context, theme);
        mReference = new WeakReference<Context>(context);
        setContentView(R.layout.lib_dialog_remind);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_tips = (TextView) findViewById(R.id.txt_tips);
        btn_single = (Button) findViewById(R.id.btn_single);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        if (null != title && null != txt_title){
        	txt_title.setVisibility(View.VISIBLE);
        	txt_title.setText(title);
        } else{
        	txt_title.setVisibility(View.GONE);
        }
        if (null != content && null != txt_content){
        	txt_content.setText(content);
        }
        if (null != tips && null != txt_tips){
        	txt_tips.setText(tips);
        }
        if (null == btnRight){
        	btn_single.setText(btnLeft);
        	btn_single.setOnClickListener(this);
        } else {
        	LinearLayout single_layout = (LinearLayout) findViewById(R.id.single_layout);
        	single_layout.setVisibility(View.GONE);
        	LinearLayout btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        	btn_layout.setVisibility(View.VISIBLE);
        	if (null != btnLeft && null != btn_left){
        		btn_left.setText(btnLeft);
        		btn_left.setOnClickListener(this);
        	}
        	if (null != btn_right){
        		btn_right.setText(btnRight);
        		btn_right.setOnClickListener(this);
        	}
        }
        this.isRemind = isRemind;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }  
	
    @Override  
    public void onClick(final View v) {  
    	switch (v.getId()){
    	case R.id.btn_left:
    		cancel_Click(this);
    		break;
    	case R.id.btn_right:
    		ok_Click(this);
    		break;
    	case R.id.btn_single:
    		single_Click(this);
    		break;
    	}
    }
    
    /**
     * A null message is ignored, so the current text stays instead of being cleared.
     */
    public void setMessage(String message){
    	if (null != message && null != txt_content){
    		txt_content.setText(message);
    	}
    }
    
    /**
     * With no single-click listener, the dialog dismisses itself. Once a listener is set,
     * dismissing is left to it.
     */
    private void single_Click(DialogInterface dialog){
    	if (null != singleClickLister){
    		singleClickLister.okClick(dialog);
    	} else{
    		dialog.dismiss();
    	}
    }
    
    /**
     * If both listener kinds are set, both are called, the plain one first. Neither path
     * dismisses, so the callback must call dialog.dismiss() to close this non-cancelable dialog.
     */
    private void cancel_Click(DialogInterface dialog){
    	if (null != clickLister) {
    		clickLister.cancelClick(dialog);
    	}
    	if (null != remindClickLister){
    		remindClickLister.cancelClick(dialog, isRemind);
    	}
    }
    
    /**
     * Same order as cancel_Click: the plain listener, then the remind listener with isRemind as it
     * stands at click time.
     */
    private void ok_Click(DialogInterface dialog){
    	if (null != clickLister) {
    		clickLister.okClick(dialog);
    	}
    	if (null != remindClickLister){
    		remindClickLister.okClick(dialog, isRemind);
    	}
    }
    
    private void remind_Click(DialogInterface dialog){
    	if (null != imgBtn_remind){
	    	if (isRemind){
	    		isRemind = false;
	    		imgBtn_remind.setBackgroundResource(R.drawable.checkbox_selected_logo);
	    	}
	    	else{
	    		isRemind = true;
	    		imgBtn_remind.setBackgroundResource(R.drawable.checkbox_logo);
	    	}
    	}
    }
    
    public interface OnDialogSingleClickLister{  
        public void okClick(DialogInterface dialog);  
    }  
    public void setOnDialogSingleClickListener(OnDialogSingleClickLister clickListener){
    	singleClickLister = clickListener;
    }
    public interface OnDialogClickLister{  
        public void okClick(DialogInterface dialog);
        public void cancelClick(DialogInterface dialog);  
    }  
    public void setOnDialogClickListener(OnDialogClickLister clickListener){
    	clickLister = clickListener;
    }
    /**
     * Both callbacks receive the isRemind value current at click time, along with which button was
     * pressed.
     */
    public interface OnDialogRemindClickLister{
    	public void okClick(DialogInterface dialog, boolean isRemind);
    	public void cancelClick(DialogInterface dialog, boolean isRemind);
    }
    public void setOnDialogRemindClickListener(OnDialogRemindClickLister clickListener){
    	remindClickLister = clickListener;
    }
	@Override
	public void show() {
		if (isActive()){
			super.show();
		}
	}
	/**
	 * Worked cases: a collected context gives false, and an Activity whose isFinishing() is true
	 * gives false. Any other live context, including a non-Activity one, gives true.
	 */
	private boolean isActive(){
		Context activityContext	= mReference.get();
		if (activityContext != null){
			if ((activityContext instanceof Activity)){
				if (((Activity)activityContext).isFinishing()){
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
