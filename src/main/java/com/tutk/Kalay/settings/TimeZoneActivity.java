/*
 * Lets the user pick one time zone from InitCamActivity.defTimeZoneList in a full-screen list.
 * onCreate looks up the zone passed in and keeps its index in mSelect, and TimeZoneAdapter shows a
 * check mark on that row alone. A tapped row hands its zone back to the caller and closes the
 * screen; the title bar's back button closes it without a result.
 */
package com.tutk.Kalay.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.DELUX.InitCamActivity;

import java.util.Arrays;

/**
 * Picker for the time zones in InitCamActivity.defTimeZoneList. The "time_zone" extra is checked,
 * and a tapped row returns its zone as "time_zone" with RESULT_OK.
 */
public class TimeZoneActivity extends Activity {

	/**
	 * Index of the zone passed in, or -1 when the extra is missing or not in the list, in which
	 * case no row is checked.
	 */
	private int mSelect;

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

		TextView tv = (TextView) findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txtTimeZone));

		ImageButton bar_left_btn = (ImageButton) findViewById(R.id.bar_left_imgbtn);
		bar_left_btn.setVisibility(View.VISIBLE);
		bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult is called here, so the caller receives RESULT_CANCELED and no zone.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		mSelect = Arrays.asList(InitCamActivity.defTimeZoneList).indexOf(getIntent().getStringExtra("time_zone"));

		ListView list = (ListView) findViewById(R.id.lvTimeZone);
		list.setAdapter(new TimeZoneAdapter(this));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes defTimeZoneList directly because the adapter shows that array
				// in order, one row per entry.
				intent.putExtra("time_zone", InitCamActivity.defTimeZoneList[position]);
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		findViewById(R.id.tvTimeZone).setVisibility(View.GONE);
		findViewById(R.id.tv_msg).setVisibility(View.GONE);
	}

	private class TimeZoneAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		TimeZoneAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return InitCamActivity.defTimeZoneList.length;
		}

		@Override
		public Object getItem(int position) {
			return InitCamActivity.defTimeZoneList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the check mark's visibility is set on every call and not only
			// for the selected row; otherwise a reused row could keep an old mark.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.item_settings_wifi, parent, false);
			((TextView) convertView.findViewById(R.id.txtName)).setText(InitCamActivity.defTimeZoneList[position]);
			ImageView imgCheck = (ImageView) convertView.findViewById(R.id.imgRight);
			imgCheck.setVisibility(position == mSelect ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
