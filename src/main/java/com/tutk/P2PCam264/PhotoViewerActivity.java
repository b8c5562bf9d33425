/*
 * Shows snapshot images full screen, one at a time, from a list of file paths passed in the
 * starting intent. A horizontal fling steps to the next or previous image and wraps at both ends.
 * A single tap slides the title and tool bars in or out. The date and time labels are cut out of
 * fixed character positions in the file name. Deleting asks for confirmation; the dialog reports
 * back through ok(), which removes the file, drops it from the list and shows a neighbouring image
 * or closes the screen. mPosition, mFileName, IMAGE_FILES and nFiles are shared state that each
 * change must keep in step.
 */
package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appteam.FileShare;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.DELUX.Custom_OkCancle_Dialog;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends Activity  implements GestureDetector.OnGestureListener, View.OnTouchListener , Custom_OkCancle_Dialog.OkCancelDialogListener
{
	/**
	 * A fling counts only if the finger travels more than 20 px horizontally. With a velocity
	 * threshold of 0, any nonzero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 20;
	private static final int FLING_MIN_VELOCITY = 0;
	
	private ImageView iv, imgBG;
	private GestureDetector mGestureDetector;
	
	/**
	 * Path of the image on screen. It starts from the "filename" extra and is then re-read from
	 * IMAGE_FILES on every fling or delete.
	 */
	private String mFileName = "";
	
	private ImageButton bar_left_btn;
	private ImageButton btnShare, btnRemove;
	private RelativeLayout layoutTitle, layoutToolBar;	
	/**
	 * True while the title and tool bars are visible; onSingleTapUp flips it on each tap.
	 */
	private boolean isShowBar = true;
	
	private TextView tvDate, tvTime;
	
	private List<String> IMAGE_FILES;
	private int mPosition = 0;
	/**
	 * Cached size of IMAGE_FILES, used for the wrap-around bounds; it must be refreshed after any
	 * removal, as ok() does.
	 */
	private int nFiles = 0;
	private Bitmap bm;
	public static final int DELETE = 0;
	public static final int SHARE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/** Full Screen**/
		WindowManager.LayoutParams layoutParams_Setting = this.getWindow().getAttributes();
		layoutParams_Setting.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		this.getWindow().setAttributes(layoutParams_Setting);

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// The intent must carry "filename", "files" and "pos"; IMAGE_FILES.size() below runs
		// straight on the "files" list.
		mFileName = extras.getString("filename");
		IMAGE_FILES = extras.getStringArrayList("files");
		mPosition = extras.getInt("pos");		
		nFiles = IMAGE_FILES.size();
		
		/** Title Bar**/
		ActionBar mActionBar = getActionBar();
		// The action bar stays hidden; the layout's own layoutTitleBar supplies the back button
		// and labels.
		mActionBar.hide();
		mActionBar.setCustomView(R.layout.titlebar);
		
		System.gc();
		
		setContentView(R.layout.photoviewactivity);
		
		layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitleBar);
		layoutToolBar = (RelativeLayout) findViewById(R.id.layoutToolBar);
		
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTime = (TextView) findViewById(R.id.tvTime);
		iv = (ImageView) findViewById(R.id.imgPhoto);
		imgBG = (ImageView) findViewById(R.id.imgBG);
		
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnRemove = (ImageButton) findViewById(R.id.btnRemove);
		
		btnShare.setVisibility(View.GONE);
		
		// load the original bitmap
		bm = BitmapFactory.decodeFile(mFileName);
		iv.setImageBitmap(bm);
		
		// This activity is the gesture listener; onTouch feeds the ImageView's touch events into
		// the detector.
		mGestureDetector = new GestureDetector(this);
		iv.setOnTouchListener(this);
		
		bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setImageResource(R.drawable.btn_back);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		// Calls the private setTitle(String) overload, which fills the date and time labels rather
		// than the window title.
		setTitle(mFileName);
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			// Debounce flag: after one share, further taps are ignored for 1000 ms, until the
			// posted runnable clears it on the main thread.
			boolean block = false;
			@Override
			public void onClick(View v) {
				if(!block){
					block = true;
					ArrayList<String> files = new ArrayList<String>();
					files.add(mFileName);
					FileShare.sendFiles(PhotoViewerActivity.this, "", "",
	                        "", files, "image/*", getText(R.string.txt_share_title).toString());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							block = false;
						}
					}, 1000);
				}
			}
		});
		
		btnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The answer comes back through ok() or cancel() on the listener last registered
				// with SetDialogListener, which onResume sets to this activity.
				Custom_OkCancle_Dialog dlg = new Custom_OkCancle_Dialog(PhotoViewerActivity.this,
						getText(R.string.dlgAreYouSureToDeleteThisSnapshot).toString());
				dlg.setCanceledOnTouchOutside(false);
				dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				dlg.show();
			}
		});
	}
	
	private void setTitle(String file)
	{
		// Keeps only the last path segment, so the character positions below index into the bare
		// file name.
		String[] temp = file.split("/");
		file = temp[temp.length - 1];
		
		String date = "";
		// English order takes characters 8-9, then 10-11, then 4-7; the other order is 4-7, 8-9,
		// 10-11.
		if(MultiViewActivity.isENLanguage)
			date = file.substring(8, 10) + "/" + file.substring(10, 12) + "/" + file.substring(4, 8);		
		else
			date = file.substring(4, 8) + "/" + file.substring(8, 10) + "/" + file.substring(10, 12);		
			
		int hour = Integer.parseInt(file.substring(13, 15));
		String timestamp = "";
		// Converts to a 12-hour clock: 12 stays 12 with the pm text, 14 becomes 2 pm, and 0 stays
		// 0 with the am text.
		if(hour >= 12) {
			timestamp = getString(R.string.txt_pm);
			if(hour > 12) hour -= 12;
		}	
		else 
			timestamp = getString(R.string.txt_am);
		
		// The hour is not zero-padded and no space comes before the am/pm text; hour 9 with
		// minutes "05" gives "9:05" followed by the am string.
		String time = hour + ":" + file.substring(15, 17) + timestamp;
		
		tvDate.setText(date);
		tvTime.setText(time);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog listener is a static setter, so it is re-registered on each resume to point
		// back at this screen.
		Custom_OkCancle_Dialog.SetDialogListener(PhotoViewerActivity.this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/**
		 * Call GestureDetector
		 */
		mGestureDetector.onTouchEvent(event);
		
		// Returning true claims the touch stream; the view then keeps receiving the move and up
		// events the detector needs to recognise taps and flings.
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {		
		// Hiding slides both bars out and fades the background, turning it black once the fade
		// ends. Showing restores the bars and sets the white background at once while fading in.
		if(isShowBar)
		{
			isShowBar = false;
			layoutTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.topbar_slide_hide));
			layoutToolBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_hide));	
			layoutTitle.setVisibility(View.GONE);
			layoutToolBar.setVisibility(View.GONE);
			
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					imgBG.setBackgroundColor(Color.BLACK);
				}
			});
			imgBG.startAnimation(animation);
		} else
		{
			isShowBar = true;
			layoutTitle.setVisibility(View.VISIBLE);
			layoutToolBar.setVisibility(View.VISIBLE);
			layoutTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.topbar_slide_show));
			layoutToolBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_show));
			imgBG.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
			imgBG.setBackgroundColor(getResources().getColor(R.color.item_white));
		}
		
		// The return value is ignored, because onTouch always returns true.
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {		
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward swipe (start x more than 20 px right of end x) moves forward, wrapping from
		// the last image to index 0; with 3 files, position 2 goes to 0.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (mPosition == nFiles - 1) {
				mPosition = 0;
				mFileName = IMAGE_FILES.get(mPosition);
				bm = BitmapFactory.decodeFile(mFileName);
				iv.setImageBitmap(bm);
				setTitle(mFileName);
			} else {
				mPosition += 1;
				mFileName = IMAGE_FILES.get(mPosition);
				bm = BitmapFactory.decodeFile(mFileName);
				iv.setImageBitmap(bm);
				setTitle(mFileName);
			}
			
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			
			if ( mPosition == 0) {
				mPosition = nFiles - 1;
				mFileName = IMAGE_FILES.get(mPosition);
				bm = BitmapFactory.decodeFile(mFileName);
				iv.setImageBitmap(bm);
				setTitle(mFileName);
			} else {
				mPosition -= 1;
				mFileName = IMAGE_FILES.get(mPosition);
				bm = BitmapFactory.decodeFile(mFileName);
				iv.setImageBitmap(bm);
				setTitle(mFileName);
			}
			
		}
		
		return false;
	}
	
	/**
	 * Listen "Back" key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the viewer with the same slide-right animation as the title bar's back
		// button.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void ok() {
		// Deletes the file from storage first, then removes the same index from the in-memory
		// list.
		File file = new File(mFileName);
        file.delete();
        
        // After removal the same index points at the image that followed. With 4 files, deleting
        // index 1 leaves 3 and index 1 now shows the former index 2.
        int delPosition = mPosition;
        IMAGE_FILES.remove(delPosition);
        nFiles = IMAGE_FILES.size();
        
        if( nFiles > 0)
		{
			// Deleting the last entry pushes the index past the end, so it wraps to 0; with 4
			// files, deleting index 3 leaves 3 and 3 > 2 selects 0.
			if ( mPosition > nFiles - 1) {
				mPosition = 0;
				mFileName = IMAGE_FILES.get(mPosition);
				bm = BitmapFactory.decodeFile(mFileName);
				iv.setImageBitmap(bm);
				setTitle(mFileName);
			} else {				
				mFileName = IMAGE_FILES.get(mPosition);
				bm = BitmapFactory.decodeFile(mFileName);
				iv.setImageBitmap(bm);
				setTitle(mFileName);
			}
		} else{
			// No images are left, so the viewer closes.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
    
}
