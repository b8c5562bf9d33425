/*
 * Shows a centered progress dialog with a text message, in a horizontal or vertical layout
 * depending on which themed constructor runs. The two short constructors apply the
 * CustomProgressDialog style and turn off cancel-on-outside-touch. setMessage changes the text
 * after creation.
 */
package com.tutk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class CustomProgressDialog extends Dialog{
	private TextView tv_msg;
	public CustomProgressDialog(Context context, String msg) {  
        this (context, msg, R.style.CustomProgressDialog, false);
    }  
	/**
	 * Delegates to the five-argument constructor, which always loads the vertical layout.
	 */
	public CustomProgressDialog(Context context, String msg, boolean boolVertical) {
		this (context, msg, R.style.CustomProgressDialog, false, boolVertical);
	}
	/**
	 * The window's gravity attribute is set to centre the dialog. The message is set only if the
	 * layout contains tv_msg.
	 */
	public CustomProgressDialog(Context context, String msg, int theme, boolean canceledOnTouchOutside) {  
        super(context, theme);
        setContentView(R.layout.lib_dialog_progress);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        if (null != tv_msg){
        	tv_msg.setText(msg);
        }
    }
	public CustomProgressDialog(Context context, String msg, int theme, boolean canceledOnTouchOutside, boolean boolVertical) {  
        super(context, theme);
        setContentView(R.layout.lib_dialog_progress_vertical);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        if (null != tv_msg){
        	tv_msg.setText(msg);
        }
    }
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
    }  
    
    /**
     * Does nothing if the layout had no tv_msg. A null msg is passed on to setText, which shows it
     * as empty text.
     */
    public void setMessage(String msg){
    	if (null != tv_msg){
    		tv_msg.setText(msg);
    	}
    }
}
