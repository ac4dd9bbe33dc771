/*
 * Runs the phone conference screen: a ViewFlipper whose first child is the ConfVideoView page, a
 * spinner dialog that stays up until that view posts to progressHan, and listeners for call state,
 * connectivity changes and the conference-leave broadcast. onCreate sets these up in order: the
 * dialog, the telephony listener, the views, the height observer and the leave receiver. onDestroy
 * undoes the registrations. Screen sizes and the bottom area height go into public static fields,
 * so they outlive this instance and other classes can read them.
 */
package com.draritec.conference.ui.action.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.util.PhoneStateUtil;

public class Conference4PhoneActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private ViewFlipper viewFlipper;
	private BroadcastReceiver receiver;
	private ConfVideoView videoView;
	/**
	 * Starts true, so the first report without Wi-Fi shows the notice. It then stays false until
	 * Wi-Fi connects again, so repeated non-Wi-Fi reports show no more dialogs.
	 */
	private boolean isConnWifi = true;
	private TelephonyManager tpm;
	private BroadcastReceiver confLeaveReceiver;
	private PhoneStateUtil phoneStateUtil;

	public static final int CONF_CTRL = 1;
	public static final int VIDEO_ADDLIST = 2;
	public static final int VIDEO_PREVIEW = 3;
	public static final int MORE_ABOUT = 5;
	public static final int ATTENDER_CHAT = 6;
	public static final int ATTENDER_INVITE = 7;

	public static boolean isShowMenu = false;
	public static int position = 1;
	public static boolean isShareImageOpen = false;
	public static int lWidth = 0;
	public static int lHeight = 0;
	public static int pWidth = 0;
	public static int pHeight = 0;
	public static int bottomHeight = 0;
	public static int footHeight = 0;
	public static int topHeight = 0;

	/**
	 * Shown in onCreate and dismissed only when progressHan receives a message.
	 */
	ProgressDialog hssLoading;

	/**
	 * Index of the ViewFlipper child to switch to. onCheckedChanged only ever sets 0; other
	 * buttons keep the previous value.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_phone);

		// Close hides the add-list panel, shows the conference panel again and moves the video
		// view back to conference control.
		findViewById(R.id.id_close_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.conf_phone).setVisibility(
								View.VISIBLE);
						findViewById(R.id.conf_video_addlist).setVisibility(
								View.GONE);
						videoView.changeToConfctrl();
					}
				});

		hssLoading = new ProgressDialog(Conference4PhoneActivity.this);
		hssLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		hssLoading.setMessage(getResources().getString(R.string.wait));
		hssLoading.setCancelable(true);
		// Shown before initView, because the ConfVideoView built there gets progressHan and may
		// post to it.
		hssLoading.show();

		initTelephoneListener();
		initView();
		initObserver(findViewById(R.id.conf_4phone_ll));
		/**
		 * 监听会议结束
		 */
		registerReceiver(confLeaveReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		}, new IntentFilter("self.android.intent.action.confLeave"));

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, including Back, so the activity does not close from the keyboard; it
		// finishes on the conference-leave broadcast.
		return true;
	}

	// 初始化来电拨出等影响视频音频的状态
	private void initTelephoneListener() {
		// Guard so the call-state listener is registered only once per instance.
		if (tpm == null) {
			tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The listener is kept in phoneStateUtil so onDestroy can pass the same object with
			// LISTEN_NONE.
			tpm.listen(phoneStateUtil = new PhoneStateUtil(), PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void initView() {
		viewFlipper = (ViewFlipper) findViewById(R.id.conf_4phone_viewflipper);
		radioGroup = (RadioGroup) findViewById(R.id.conf_4phone_radioGroup);
		// 实例化view类
		videoView = new ConfVideoView(
				Conference4PhoneActivity.this,
				progressHan);
		viewFlipper.addView(videoView.getNewView());
		radioGroup.setOnCheckedChangeListener(this);
		initWifiReiceiver();
		initDisplay();
	}

	private void initWifiReiceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				checkNetType();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is a sticky broadcast, so checkNetType typically runs right after
		// registration as well as on each later change.
		registerReceiver(receiver, filter);
	}

	public void checkSyncVideo() {
		videoView.checkSyncVideo();
	}
	public void changeSelfRole() {
		changeVideoView();
	}

	public ConfVideoView getVideoView() {
		return videoView;
	}

	/**
	 * 修改用户自身角色
	 */
	private void changeVideoView() {
		videoView.changeSelfRole();
	}

	private void checkNetType() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// wifi info
		if (NetworkInfo.State.CONNECTED == conMan.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState()) {
			isConnWifi = true;
		} else {
			if (isConnWifi) {
				showWifiDialog();
			}
			isConnWifi = false;
		}

	}

	private void showWifiDialog() {
		new AlertDialog.Builder(Conference4PhoneActivity.this)
				.setTitle(R.string.wifiNoticeTitle)
				.setMessage(R.string.wifiNoticeMessage)
				.setNegativeButton(R.string.network_seeting,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						})
				.setPositiveButton(R.string.know,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	private void initDisplay() {
		// lWidth takes the display height, which is the landscape width when started in portrait:
		// a 1080x1920 portrait screen gives lWidth 1920 and pWidth 1080.
		lWidth = getWindowManager().getDefaultDisplay().getHeight();
		pWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected void onRestart() {
		isShareImageOpen = false;
		videoView.initHandler();
		videoView.checkVideo();
		super.onRestart();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
        case R.id.radio_button_video:
        	
        	index = 0;
        	break;
        default:
        	break;
        }
		changeChildView(index);
	}

	/**
	 * Any message, whatever its what, ends loading: the video view runs byHantao and the spinner
	 * is dismissed.
	 */
	Handler progressHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			videoView.byHantao();
			hssLoading.dismiss();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		videoView.checkLocalVideo();
	}

	private void changeChildView(int index) {
		// -1 means no target; switching to the child already shown does nothing.
		if (index != -1) {
			int currentIndex = viewFlipper.getDisplayedChild();
			if (index != currentIndex) {
				// Leaving child 0, the video page, stops the local video first.
				if (index != 0) {
					videoView.stopLocalVideo();
				}

				// Records the bottom layout height at switch time, in addition to the pre-draw
				// observer.
				footHeight = findViewById(R.id.conf_4phone_ll).getHeight();

				viewFlipper.setDisplayedChild(index);
			}
		}
	}

	public ViewFlipper getViewFlipper() {
		return viewFlipper;
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public void changeToPreview(int userId) {
		videoView.changeToPreview(userId);
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate and stops call-state callbacks before
		// super.onDestroy.
		unregisterReceiver(receiver);
		unregisterReceiver(confLeaveReceiver);
		if (tpm != null) {
			tpm.listen(phoneStateUtil, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	// 布局绘制前记录底部区域高度
	private void initObserver(final View view) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (view.getHeight() != 0) {
					if (Conference4PhoneActivity.footHeight != view.getHeight()) {
						Conference4PhoneActivity.footHeight = view.getHeight();
					}
				}
				return true;
			}
		});
	}
}
