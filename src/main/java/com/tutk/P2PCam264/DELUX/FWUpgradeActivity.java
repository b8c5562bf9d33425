/*
 * Lists every camera with its firmware upgrade state and sends the upgrade request to cameras
 * flagged as needing one. On create it registers as an observer of the firmware check and as an
 * IOTC listener on every camera, and it undoes both on destroy. When the check reports a change
 * from its network thread, the list is redrawn on the UI thread. Each bind of a flagged row sends
 * the request at most once through mUpgradeSent. The back key is held back, so the screen closes
 * through the upgrade button with RESULT_OK.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.vtech.VtechIoCtrl;

import java.util.HashSet;
import java.util.Set;

public class FWUpgradeActivity extends Activity implements View.OnClickListener, IRegisterIOTCListener, FWUpgradeUtils.FWUpgradeInfoObserver {
	private final String TAG = FWUpgradeActivity.class.getSimpleName();

	private Button btn_upgrade;

	private RecyclerView recyclerview;
	private RecyclerViewAdapter mAdapter;
	// cameras already sent the upgrade request; a row is bound again on every list change
	private final Set<MyCamera> mUpgradeSent = new HashSet<>();

	/**
	 * Created on the thread that builds the activity, so messages posted from the listener
	 * callbacks below are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");

			int result = msg.what;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any row is bound, so a check that finishes while the screen opens
		// still triggers a redraw; onDestroy removes it because the static observer list would
		// otherwise keep this activity.
		FWUpgradeUtils.addObserver(this);
		setContentView(R.layout.activity_firmware_upgrade);
		TextView tv=(TextView) findViewById(R.id.bar_text);
		tv.setText(getText(R.string.txt_upgrade));

		initView();
		initData();
	}

	private void initView(){
		btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
		btn_upgrade.setOnClickListener(this);

		mAdapter = new RecyclerViewAdapter();
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		recyclerview.setAdapter(mAdapter);
	}

	private void initData(){
		// Every camera in the shared list gets this activity as a listener; onDestroy walks the
		// same list to unregister.
		for (MyCamera mCamera : InitCamActivity.CameraList) {
			mCamera.registerIOTCListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (MyCamera mCamera : InitCamActivity.CameraList) {
			mCamera.unregisterIOTCListener(this);
		}
		FWUpgradeUtils.removeObserver(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_upgrade:
				// This button is the way out of the screen, and it reports RESULT_OK to the
				// caller.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
								 int frameRate, int onlineNm, int frameCount,
								 int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		Bundle bundle = new Bundle();
		// Assumes every reporting camera is a MyCamera; any other Camera type would throw a
		// ClassCastException here.
		String strDID = ((MyCamera)camera).getUUID();
		bundle.putString("requestDevice", strDID);

		Message msg = mHandler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		Bundle bundle = new Bundle();
		String strDID = ((MyCamera)camera).getUUID();
		bundle.putString("requestDevice", strDID);
		bundle.putInt("sessionChannel", avChannel);

		Message msg = mHandler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isIframe, int codecId) {
	}

	@Override
	public void FWUpgradeChange() {
		// FWUpgradeChange is called from the network callback thread, and the adapter must be
		// notified on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

		@Override
		public RecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(FWUpgradeActivity.this).inflate(R.layout.item_upgrade, viewGroup, false);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerViewAdapter.MyViewHolder myViewHolder, int position) {
			// The position indexes both CameraList and DeviceList, so the two lists must be
			// parallel, and DeviceList must be at least as long as CameraList, which sets the item
			// count.
			MyCamera mCamera = InitCamActivity.CameraList.get(position);
			DeviceInfo deviceInfo = InitCamActivity.DeviceList.get(position);
			myViewHolder.tv_name.setText(mCamera.getName());
			// A flagged camera gets the upgrade request on channel 0, carrying the version and URL
			// that the firmware check stored on it. mUpgradeSent.add returns false for a camera
			// already in the set, so rebinding the row after a redraw or scroll does not resend
			// it.
			if (mCamera.isNeedUpGrade) {
				// once per camera
				if (mUpgradeSent.add(mCamera))
					mCamera.sendIOCtrl(0, VtechIoCtrl.IOTYPE_VTECH_UPGRADE_REQ, VtechIoCtrl.SMsgAVIoctrlUpgradeReq.parseContent(0, mCamera.DWONLOAD_VERSION.getBytes(), mCamera.DWONLOAD_URL.getBytes()));
				// Flagged rows show the upgrading text in normal colors; the else branch shows
				// complete when the camera is online and disconnected otherwise, both greyed.
				myViewHolder.tv_state.setText(getResources().getString(R.string.txt_upgrading));
				myViewHolder.tv_state.setTextColor(getResources().getColor(R.color.text_color));
				myViewHolder.tv_name.setTextColor(getResources().getColor(R.color.black));
			} else {
				if (deviceInfo.Online) {
					myViewHolder.tv_state.setText(getResources().getString(R.string.txt_complete));
					myViewHolder.tv_state.setTextColor(getResources().getColor(R.color.bg_gray));
					myViewHolder.tv_name.setTextColor(getResources().getColor(R.color.bg_gray));
				} else {
					myViewHolder.tv_state.setText(getResources().getString(R.string.connstus_disconnect));
					myViewHolder.tv_state.setTextColor(getResources().getColor(R.color.bg_gray));
					myViewHolder.tv_name.setTextColor(getResources().getColor(R.color.bg_gray));
				}
			}
		}

		@Override
		public int getItemCount() {
			return InitCamActivity.CameraList.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			private RelativeLayout layout_upgrade;
			private TextView tv_name;
			private TextView tv_state;

			public MyViewHolder(View itemView) {
				super(itemView);
				layout_upgrade = (RelativeLayout) itemView.findViewById(R.id.layout_upgrade);
				tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				tv_state = (TextView) itemView.findViewById(R.id.tv_state);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without reaching super.onKeyDown, so the default back handling there
		// does not run; every other key goes to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
