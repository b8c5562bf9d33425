/*
 * Shows a single-choice list of labels from a string-array resource, marks the row whose index
 * arrived in the "sens" extra with a check image, and returns the tapped row's index in a "sens"
 * extra with RESULT_OK. The inner adapter reads the activity's label array and selected index
 * directly, so both are set before the adapter is attached. Leaving through the bar button or Back
 * finishes without setResult, so the caller receives RESULT_CANCELED. The time zone layout is
 * reused, with its unused views hidden.
 */
package com.tutk.Kalay.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class SensitivityActivity extends Activity{

	private ImageButton bar_left_btn;
	private TextView tv_msg;
	private TextView tvTimeZone;
	private ListView list;
	private String mSensLst[];
	/**
	 * Index of the checked row; it is 0 when the extra is missing, and an index outside the array
	 * checks no row.
	 */
	private int		mSelect = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getActionBar();
		ab.hide();
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Hides the navigation bar; the immersive flag keeps it hidden until the user swipes in
		// from the edge.
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		getWindow().setAttributes(params);
		
		setContentView(R.layout.time_zone_settings);

		TextView tv = (TextView)findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txtSens));
		
		bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();	
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		mSelect =  getIntent().getIntExtra( "sens" , 0 );
		
		// Loaded before setAdapter because getCount and getView read this array.
		mSensLst = getResources().getStringArray(R.array.motion_detection_ignore);
		
		list = (ListView)findViewById(R.id.lvTimeZone);
		NicnameAdapter adapter = new NicnameAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent();
				// The returned value is the row's array index; for example, tapping the third row
				// returns 2.
				intent.putExtra( "sens", position );
		        setResult(Activity.RESULT_OK, intent);
		        finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		tvTimeZone = (TextView)findViewById(R.id.tvTimeZone);
		tvTimeZone.setVisibility(View.GONE);
		
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_msg.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bRet = true;
    	
   		switch (keyCode) { 
   		case KeyEvent.KEYCODE_BACK:   			
   			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            // Back finishes here and reports the key as not handled; every other key goes to the
            // default handling.
            bRet = false;	            
   			break;
   		default:
   			bRet = super.onKeyDown(keyCode, event);
   			break;
		}
   		
		return bRet;
	}
	
	public class NicnameAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public NicnameAdapter(Context context) {
				
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mSensLst.length;
		}

		@Override
		public Object getItem(int position) {

			return mSensLst[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; the click handler works from the position alone.
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView ==  null) {
				convertView = mInflater.inflate(R.layout.item_settings_wifi, null);
				holder = new ViewHolder();
				holder.Nickname = (TextView)convertView.findViewById(R.id.txtName);
				holder.imgCheck =  (ImageView)convertView.findViewById(R.id.imgRight);
				holder.split = (ImageView)convertView.findViewById(R.id.split);
				convertView.setTag(holder);
			}
			
			else {				
				holder = (ViewHolder) convertView.getTag();
			}			
			
			if( null != holder )
			{
				holder.Nickname.setText(mSensLst[position]);
				// Visibility is set in both branches because a recycled row may still show the
				// check from an earlier position.
				if( position == mSelect )
				{
					holder.imgCheck.setVisibility(View.VISIBLE);
				}
				else {
					holder.imgCheck.setVisibility(View.GONE);
				}
				
				// The last row's divider runs full width and the others are indented by
				// split_margin; both branches reset the margins because rows are recycled.
				if( position == getCount()-1 )
				{
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.split.getLayoutParams();
					lp.setMargins(0, 0, 0, 0);
					holder.split.setLayoutParams(lp);
				}
				else {
					 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.split.getLayoutParams();
					 lp.setMargins((int)getResources().getDimension(R.dimen.split_margin), 0, 0, 0);
					 holder.split.setLayoutParams(lp);
				}
			}
			
			return convertView;
		}

		public class ViewHolder {
			public TextView Nickname;
			public ImageView imgCheck;
			public ImageView split;
		}
	}
}
