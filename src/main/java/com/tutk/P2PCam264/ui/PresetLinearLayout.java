/*
 * A LinearLayout that reports each setVisibility call to one optional listener, after the view
 * itself has applied the new value.
 */
package com.tutk.P2PCam264.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PresetLinearLayout extends LinearLayout {
	private OnVisibilityListener mVisibilityListener;

	public PresetLinearLayout(Context context) {
		super(context);
	}

	public PresetLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PresetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PresetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setOnVisibilityListener(OnVisibilityListener listener) {
		mVisibilityListener = listener;
	}

	/**
	 * The listener fires on every call, even when the value is unchanged, and only for calls made
	 * on this view.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (mVisibilityListener != null) {
			mVisibilityListener.onVisibility(visibility);
		}
	}

	public interface OnVisibilityListener {
		void onVisibility(int visibility);
	}
}
