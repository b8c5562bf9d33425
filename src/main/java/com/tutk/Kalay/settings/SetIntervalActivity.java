/*
 * Shows the interval labels from a string-array resource as a single-choice list, checking the row
 * whose index arrived in the "interval" extra. A tap stores that index in the private "Interval"
 * preferences under the device UID, queues a ThreadTPNS task on the shared ThreadPoolManager pool,
 * shows a success toast, and returns the index in an "interval" extra with RESULT_OK. The toast
 * appears once the task is queued, before it has run. Leaving by the bar button or Back sets no
 * result. The inner adapter reads the activity's array and selected index.
 */
package com.tutk.Kalay.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.tutk.AUS.Vtech.R;

import general.ThreadPoolManager;
import general.ThreadTPNS;

public class SetIntervalActivity extends Activity{

	private ImageButton bar_left_btn;
	private TextView tvTimeZone;
	private ListView list;
	private String mIntervalLst[];
	/**
	 * Index of the checked row, defaulting to 0; a tap stores and returns an index on this same
	 * scale.
	 */
	private int		mSelect = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getActionBar();
		ab.hide();
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		getWindow().setAttributes(params);
		
		setContentView(R.layout.time_zone_settings);

		TextView tv = (TextView)findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txtNotiInterval));
		
		bar_left_btn = (ImageButton)findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();	
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
		// INVISIBLE keeps the message view's space in the layout, unlike GONE.
		tv_msg.setVisibility(View.INVISIBLE);
		
		// These are final so the click listener can capture them; the UID is also the preference
		// key.
		final String devUID =  getIntent().getStringExtra("dev_uid");
		final String devNickName =  getIntent().getStringExtra("dev_name");
		mSelect =  getIntent().getIntExtra( "interval" , 0 );
		
		// Must be loaded before setAdapter, since getCount reads its length.
		mIntervalLst = getResources().getStringArray(R.array.event_interval);
		
		list = (ListView)findViewById(R.id.lvTimeZone);
		NicnameAdapter adapter = new NicnameAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				SharedPreferences settings = getSharedPreferences("Interval", MODE_PRIVATE);				
				// commit writes synchronously on the UI thread, keyed by UID so each device keeps
				// its own index; for example, tapping the first row stores 0 for that UID.
				settings.edit().putInt(devUID, position).commit();
				
				// The task receives this activity, the UID, the nickname and 2, and its run method
				// executes on a pool thread rather than here.
				ThreadTPNS pushRegistration = new ThreadTPNS(SetIntervalActivity.this, devUID, devNickName, 2);
				ThreadPoolManager.getInstance().execute(pushRegistration);
				
				Toast.makeText(SetIntervalActivity.this, SetIntervalActivity.this.getText(R.string.setsuccess),
				 		Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				// The caller gets the same position that was just stored.
				intent.putExtra( "interval", position );
		        setResult(Activity.RESULT_OK, intent);
		        finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		tvTimeZone = (TextView)findViewById(R.id.tvTimeZone);
		tvTimeZone.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bRet = true;
    	
   		switch (keyCode) { 
   		case KeyEvent.KEYCODE_BACK:   			
   			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            // Back finishes here and reports the key as not handled; all other keys use the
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
			return mIntervalLst.length;
		}

		@Override
		public Object getItem(int position) {

			return mIntervalLst[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; selection relies on the position.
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
				holder.Nickname.setText(mIntervalLst[position]);
				// Both branches set visibility because rows are recycled and may carry an earlier
				// row's check.
				if( position == mSelect )
				{
					holder.imgCheck.setVisibility(View.VISIBLE);
				}
				else {
					holder.imgCheck.setVisibility(View.GONE);
				}
				
				// The last row's divider spans the full width and other rows indent it by
				// split_margin; margins are reset each time for the same recycling reason.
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
