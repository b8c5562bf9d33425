/*
 * Builds a ten-page swipeable guide: onCreate inflates one page layout per entry of a
 * background-image array, sets each page's background, hands the page views to a pager adapter,
 * and then links a dot indicator to the pager. The pager gets its adapter before the indicator is
 * attached, which the indicator library needs.
 */
package com.tutk.P2PCam264.vtech;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tutk.AUS.Vtech.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserGuaidActivity extends FragmentActivity {

	ViewPager viewPager;
	ViewPagerAdapter adapter;
	CirclePageIndicator mIndicator;
	List<View> list = new ArrayList<View>();
	/**
	 * Ten backgrounds cycling through three images; loop index i picks entry i, so this array must
	 * hold at least as many items as the loop bound of ten.
	 */
	private int[] arr_img = { R.drawable.splash_bg, R.drawable.splash_bg1, R.drawable.splash_bg2, R.drawable.splash_bg, R.drawable.splash_bg1,
	R.drawable.splash_bg2, R.drawable.splash_bg, R.drawable.splash_bg1,R.drawable.splash_bg2, R.drawable.splash_bg };

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guaid);

		LayoutInflater lf = LayoutInflater.from(this.getLayoutInflater().getContext());
		for (int i = 0; i < 10; i++) {
			View view = lf.inflate(R.layout.fragment_user_guaid, null);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.ug_rl);
			// Each page's RelativeLayout takes its background from the matching array slot, so
			// page 0 uses splash_bg, page 1 splash_bg1, page 3 splash_bg again.
			rl.setBackground(getResources().getDrawable(arr_img[i]));
			list.add(view);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPagerAdapter(list);
		viewPager.setAdapter(adapter);

		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
	}

}
