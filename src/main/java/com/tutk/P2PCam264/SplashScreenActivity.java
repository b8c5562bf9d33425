/*
 * Runs the launch screen that decides whether to open the Wi-Fi list or the main multi-view
 * screen. With no stored SSID it opens the Wi-Fi list after 500 ms. Otherwise ProgressThread fills
 * the round progress bar, then checks connectivity: a usable connection opens the main screen. A
 * failed check runs one more pass automatically and then shows a dialog offering a retry or the
 * Wi-Fi list. The two navigation methods guard against running twice, and onDestroy cancels the
 * pending runnable and the progress pass.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.AUS.Vtech.R;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.custom.dialog.CustomAlertDialog;
import com.tutk.custom.dialog.RoundProgressBar;

import general.AppStatusManager;

import java.lang.ref.WeakReference;

public class SplashScreenActivity extends SherlockActivity {
	
	private final String TAG = "SplashScreenActivity";

	private ProgressThread progressThread;
	private CustomAlertDialog dialog;
	private RoundProgressBar progress;
	private boolean isFirstLaunch = true;
	/**
	 * Counts finished progress passes. Values below 2 trigger an automatic retry, so the dialog
	 * appears after the second failed pass; the dialog's cancel action resets it to 0.
	 */
	private int mCheckCount = 0;
	/**
	 * Set on the first call of each navigation method so later calls from the timer or the worker
	 * thread return early.
	 */
	private boolean hasNextToWiFi = false;
	private boolean hasNextToMain = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStatusManager.getInstance().setAppStatus(1);
		super.onCreate(savedInstanceState);
		
		/** Full Screen**/
		WindowManager.LayoutParams layoutParams_Setting = this.getWindow().getAttributes();
		layoutParams_Setting.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
		this.getWindow().setAttributes(layoutParams_Setting);

		setContentView(R.layout.splash);
		progress = (RoundProgressBar) findViewById(R.id.roundProgressBar);

		if ( isFirstLaunch )
		{
			// Stores this process id under "pid" and kills a different process id found there from
			// an earlier launch.
			SharedPreferences settings = getSharedPreferences("ProcessList", MODE_PRIVATE);
			// kill the previously recorded process, unless it is this one, and remember the
			// current one
			if(settings != null)
			{
				int pid = settings.getInt("pid", 0);
				if (pid != android.os.Process.myPid())
					android.os.Process.killProcess(pid);
	
				pid = android.os.Process.myPid();
	
				// apply() writes the preference in the background without blocking onCreate.
				settings.edit().putInt("pid", pid).apply();
			}
		}
		
		SharedPreferences wifiInfo = getSharedPreferences("wifi_connection_info", MODE_PRIVATE);
		String tempSSID = wifiInfo.getString("ssid", null);
		
		// A missing or empty SSID is treated as no stored connection, so the progress check is
		// skipped entirely.
		if ( tempSSID == null || tempSSID.length() == 0 )
		{
			// Posted on mHandler so that onDestroy can remove it if the screen closes within the
			// 500 ms.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run() {
					nextToLocalWiFiListActivity();
				}
			}, 500);
		}
		else
		{
			updateProgress();
		}
	}

	private void updateProgress() {
		// stopThread only clears a flag; the old thread leaves its loop at the next check, after
		// at most one 150 ms sleep, and is not joined.
		if( progressThread != null )
		{
			progressThread.stopThread();
			progressThread = null;
		}

		progressThread = new ProgressThread(SplashScreenActivity.this);
		progressThread.start();
	}

	private static class ProgressThread extends Thread {

		/**
		 * volatile so that a stop written from another thread is seen by the worker's loop and its
		 * later checks.
		 */
		private volatile boolean mRunning = true;		
		/**
		 * Holds the activity without keeping it reachable; run() dereferences it once at the
		 * start.
		 */
		private WeakReference reference;

		public ProgressThread(Activity mActivity) {
			reference = new WeakReference(mActivity);
		}

		public void stopThread()
		{
			mRunning = false;
		}

		@Override
		public void run() {
			super.run();

			final SplashScreenActivity activity = (SplashScreenActivity) reference
					.get();
			// 100 steps of 150 ms fill the bar from 1 to 100 over about 15 seconds.
			for (int i = 0; mRunning && i < 100; i++)
			{
				activity.progress.setProgress(i + 1);
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Incremented even when the pass was stopped early; the mRunning checks that follow
			// then return before any connectivity check or navigation.
			activity.mCheckCount++;

			if ( !mRunning )
				return;
			
			if( !activity.isWiFiConnected())
			{
				if ( !mRunning )
					return;
				
				if ( activity.mCheckCount < 2 )
				{
					// Runs on this worker thread and starts a fresh ProgressThread while this one
					// returns. On the second failed pass mCheckCount reaches 2 and the dialog
					// branch runs instead.
					activity.updateProgress();
				} else
				{
					// The dialog is built and shown on the UI thread.
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							// Dismisses any earlier dialog so that only one is ever shown.
							if ( activity.dialog != null )
							{
								activity.dialog.dismiss();
								activity.dialog = null;
							}

							activity.dialog = new CustomAlertDialog(activity, null, activity.getString(R.string.connstus_connection_failed),
									activity.getString(R.string.txt_retry), activity.getString(R.string.configure_WiFi));

							activity.dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickLister()
							{
								
								@Override
								public void okClick(DialogInterface dialog) {
									// okClick goes straight to the Wi-Fi list screen.
									dialog.dismiss();
									activity.nextToLocalWiFiListActivity();
								}
								
								@Override
								public void cancelClick(DialogInterface dialog) {
									dialog.dismiss();
									// Resetting to 0 grants two more passes before the dialog can
									// reappear.
									activity.mCheckCount = 0;
									activity.updateProgress();
								}
							});

							activity.dialog.show();
						}
					});
				}
			} else
			{
				if ( !mRunning )
					return;
				
				activity.nextToMainActivity();
			}
		}
	}
	
	/**
	 * Leaving the screen before the check ends stops the pass and the pending move to the list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if( progressThread != null )
			progressThread.stopThread();
	}

	/**
	 * synchronized together with the flag, because both the UI-thread timer and the worker thread
	 * can call this; only the first call navigates.
	 */
	private synchronized void nextToLocalWiFiListActivity() {
		if ( hasNextToWiFi )
			return;
		
		hasNextToWiFi = true;
		Intent intent = new Intent(this, LocalWiFiListActivity.class);
		// The Wi-Fi list receives the launch flag and is told it was not opened from the slide
		// menu; the flag is cleared afterwards.
		intent.putExtra("isFirstLaunch", isFirstLaunch);
		intent.putExtra("FromSlideMenu", false);

		this.startActivity(intent);
		isFirstLaunch = false;
		finish();
		overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}
	
	private synchronized void nextToMainActivity() {
		if ( hasNextToMain )
			return;
		
		hasNextToMain = true;
		Intent intent = new Intent(this, MultiViewActivity.class);
		this.startActivity(intent);
		isFirstLaunch = false;
		finish();
		overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}

	private boolean isWiFiConnected()
	{
		boolean ret = false;
		
		ConnectivityManager conman = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = conman.getActiveNetworkInfo();
		
		// Requires an active network that is both connected and available before the Wi-Fi details
		// are examined.
		if ( info != null && info.isConnected() && info.isAvailable() )
		{
			// The Wi-Fi details are read even when the active network is not Wi-Fi. Any active
			// connection therefore counts unless the current Wi-Fi SSID contains the prefix.
			WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			
			// being connected to the camera's own access point does not count
			if ( wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().contains("VTECH_")  )
				ret = false;
			else
				ret = true;
		}
		
		return ret;
	}
	
	

	/**
	 * An empty static nested handler, used only for postDelayed and removeCallbacksAndMessages;
	 * being static, it holds no implicit reference to the activity.
	 */
	private static class MyHandler extends Handler
	{
		
		public MyHandler()
		{
			super();
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and delayed runnables run on the UI thread.
	 */
	private MyHandler mHandler = new MyHandler();
}
