/*
 * Shows a full-screen dialog with one message and one button; a click reports a request code to
 * one listener shared by every instance, then closes the dialog.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class Custom_Single_Ok_Dialog extends Dialog {

	private Context mContext;
	/**
	 * Static, so the last listener registered receives clicks from every dialog, including dialogs
	 * built before it was registered, and it stays held until replaced.
	 */
	private static DialogListener dialogListener;
	
	
	/**
	 * Clicks from dialogs built with this constructor report the fixed code -1992 rather than a
	 * caller-chosen value.
	 */
	public Custom_Single_Ok_Dialog(Context context, String contentText, String buttonText) {
		super(context, R.style.CustomedDialogFullScreen);
		mContext=context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ok_dialog, null);
		setContentView(R.layout.ok_dialog);
		// Sizes the window to fill the screen in both directions, together with the full-screen
		// style passed to super.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		TextView tvText=(TextView) findViewById(R.id.tvText);
		Button btnSingle=(Button) findViewById(R.id.btnSingle);
		tvText.setText(contentText);
		btnSingle.setText(buttonText);
		
		
		btnSingle.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; with none registered, a click only dismisses the
				// dialog.
				if (dialogListener != null) 
					dialogListener.click(-1992);
				Custom_Single_Ok_Dialog.this.dismiss();
			}
		});

	}
	

	/**
	 * Same as the other constructor, but a click reports the given request, so one shared listener
	 * can tell dialogs apart.
	 */
	public Custom_Single_Ok_Dialog(Context context, String contentText, String buttonText, final int request) {
		super(context, R.style.CustomedDialogFullScreen);
		mContext=context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ok_dialog, null);
		setContentView(view);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		TextView tvText=(TextView) findViewById(R.id.tvText);
		Button btnSingle=(Button) findViewById(R.id.btnSingle);
		tvText.setText(contentText);
		btnSingle.setText(buttonText);
		
		btnSingle.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogListener != null) 
					dialogListener.click(request);
				Custom_Single_Ok_Dialog.this.dismiss();
			}
		});

	}



	/**
	 * Replaces any earlier listener; passing null turns click reporting off for all dialogs.
	 */
	public static void registDialogListener(DialogListener l){
		dialogListener = l;
	}
	public interface DialogListener{
		public void click(int request);
	}
}
