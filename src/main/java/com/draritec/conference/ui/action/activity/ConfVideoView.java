/*
 * Builds the phone conference video screen: a local camera view, a remote video view and a
 * horizontal strip of channel thumbnails (videoViews), switched between conference control
 * (position 1), add list (position 2) and share preview (position 3) through the static
 * Conference4PhoneActivity.position. Remote frames arrive on a per-channel SurfaceHandler thread,
 * are re-posted to videoHandler as message 4100, and receiveData wraps them in a VideoBean for
 * remoteView. videoHandler also takes close-local, resize, sync-add, sync-remove and local-surface
 * messages from videoCommon. getNewView must run first, because it inflates view and creates
 * videoHandler, which most other methods use. The strip keeps the local channel at index 0, the -2
 * "sync video" add item last, and remote channels in between.
 */
package com.draritec.conference.ui.action.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draritec.conference.ui.adapter.VideoShareAdapter;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import com.infowarelabsdk.conference.domain.UserBean;
import com.infowarelabsdk.conference.domain.VideoBean;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.util.LocalVideoView;
import ht.sview.util.VideoSyncView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Acts as the click and long-click listener for the share, delete, stop and camera-switch buttons
 * and for the two video surfaces.
 */
public class ConfVideoView extends Conf4PhoneView implements View.OnClickListener, View.OnLongClickListener {
	private Logger log = Logger.getLogger(getClass());
	private ListView videoShareList;
	View closeV;
	private VideoShareAdapter adapter;
	private RemoteVideoView remoteView;// 远程视频显示和预览显示
	private LocalVideoView localView;// 本地视频显示和预览显示
	private TextView tvTitle;
	private LinearLayout videoViews;
	private Button btnShareVideo;
	private HorizontalScrollView scrollVideoView;

	private View view;
	/**
	 * Channel whose thumbnail is highlighted and whose video is shown; changeVideoState updates it
	 * for every channel except the -2 add item.
	 */
	private int currentChannelId = VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID;

	private Handler videoHandler;
	/**
	 * Static, so it is shared by every instance; while it is 0 the next size change in
	 * initObserver runs the one-time layout setup, and releaseRrc sets it back to 0.
	 */
	private static int index = 0;
	private UserBean user;
	private int height;
	private int width;
	/**
	 * -3 marks "no channel"; initPreview replaces it with the previewed user's first channel id.
	 */
	private int previewChannelId = -3;
	private FrameLayout flBottom;
	private Button btnChangeCamera;
	/**
	 * Set from Camera.getNumberOfCameras in getNewView; the camera-switch button is only ever
	 * shown when this is exactly 2.
	 */
	private int cameraNum = 1;
	private boolean isLocalOn = true;
	private ImageButton ibStopVideo;
	/**
	 * Message what code handled by videoHandler, posted through stopLocalVideo.
	 */
	private static final int CLOSE_LOCAL_VIDEO = 0; // 消息，关闭本地视频时使用
	private TextView userName;
	/**
	 * Bottom bar height recorded in initObserver, restored as the user name's bottom margin when
	 * changeOrietation returns to portrait.
	 */
	private int nameMarginBottom;
	private FrameLayout flVideo;
	private boolean isDeleteMode = false;
	private UserCommonImpl userCommon;

	private VideoCommonImpl videoCommon;
	private Map<Integer, VideoSyncView> MapSyncVideo = new HashMap<Integer, VideoSyncView>();
	int syncVideoChannelId = -99;
	/**
	 * Counts checkSyncVideo calls; only the first call tries to jump to a sync video.
	 */
	int count = 0;
	/**
	 * Given to VideoShareAdapter in changeToAddlist; each message carries a frame as a byte array,
	 * passed to receiveData on the looper of the thread that built this object.
	 */
	Handler videoDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			byte[] bitBuffer = (byte[]) msg.obj;
			receiveData(bitBuffer);
		};
	};

	/**
	 * The handler passed in here is the one changeSelfRole notifies with message 1 once the local
	 * user is known.
	 */
	public ConfVideoView(Conference4PhoneActivity activity, Handler handler) {
		super(activity);
		this.handler = handler;
		userCommon = (UserCommonImpl) commonFactory.getUserCommon();
		videoCommon = (VideoCommonImpl) commonFactory.getVideoCommon();
	}

	@Override
	@SuppressLint("NewApi")
	public View getNewView() {
		// initView must come first, because checkVideo in initVideo reads videoViews and view.
		initView();
		cameraNum = Camera.getNumberOfCameras();
		initVideo();
		// Added after checkVideo's remote thumbnails; addVideoView still places it at index 0.
		addVideoView(userCommon.getOwnID(), VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID);
		initObserver(view.findViewById(R.id.fl));
		return view;
	}

	private void initVideo() {
		checkVideo();
		initVideoHandler();
	}

	private void initView() {
		view = LayoutInflater.from(activity).inflate(R.layout.conference_videoview_phone, null);
		closeV = view.findViewById(R.id.id_close_button);
		// Closing drops the preview channel, returns to control mode so the state is consistent,
		// and then finishes the activity.
		closeV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeVideoChannel(previewChannelId);
				remoteView.changeStatus(previewChannelId, false);
				changeToConfctrl();
				activity.finish();
			}

		});
		flVideo = (FrameLayout) view.findViewById(R.id.fl);
		localView = (LocalVideoView) view.findViewById(R.id.localVideo);
		remoteView = (RemoteVideoView) view.findViewById(R.id.remoteVideo);
		tvTitle = (TextView) view.findViewById(R.id.tvVideoTitle);
		videoViews = (LinearLayout) view.findViewById(R.id.llVideoView);
		flBottom = (FrameLayout) view.findViewById(R.id.flBottom);
		userName = (TextView) view.findViewById(R.id.tvUserName);
		btnShareVideo = (Button) view.findViewById(R.id.btnShareVideo);
		btnChangeCamera = (Button) view.findViewById(R.id.btnChangeCamera);
		ibStopVideo = (ImageButton) view.findViewById(R.id.ibStopVideo);
		scrollVideoView = (HorizontalScrollView) view.findViewById(R.id.scrollVideoView);
		btnChangeCamera.setOnClickListener(this);
		btnShareVideo.setOnClickListener(this);
		ibStopVideo.setOnClickListener(this);
		localView.setOnClickListener(this);
		remoteView.setOnClickListener(this);
		videoViews.setOnLongClickListener(this);
		localView.setOnLongClickListener(this);
	}

	/**
	 * Forces the local view to a fixed 480 by 270 pixel size.
	 */
	private void setParams(FrameLayout.LayoutParams params) {
		params.width = 480;
		params.height = 270;
		localView.setLayoutParams(params);
	}

	/**
	 * Host only: shows or hides the delete icon on the thumbnails. The loop stops one short of the
	 * child count so the trailing add item is skipped; for example, with [local, A, B, add] it
	 * visits indexes 0 to 2.
	 */
	protected void changeVideoView(boolean isDelete) {
		if (userCommon.isHost()) {
			log.info("isHost = " + userCommon.isHost());
			int num = videoViews.getChildCount() - 1;

			for (int i = 0; i < num; i++) {
				View view = videoViews.getChildAt(i);
				if ((Integer) view.getTag() != -2) { // 不包含同步视频
					if (isDelete) {
						view.findViewById(R.id.ivDelete).setVisibility(View.VISIBLE);
						isDeleteMode = false;
					} else {
						view.findViewById(R.id.ivDelete).setVisibility(View.GONE);
						isDeleteMode = true;
					}
				}
			}
		}

	}

	/**
	 * Pre-draw runs before every frame, so the early return on an unchanged height keeps the work
	 * to real size changes; width and height saved here are used by receiveData and the remote
	 * preview.
	 */
	private void initObserver(final View view) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (view.getHeight() != 0) {
					if (height == view.getHeight()) {
						return true;
					}
					log.info("onPreDraw width = " + view.getWidth() + " height = " + view.getHeight());

					width = view.getWidth();
					height = view.getHeight();

					if (index == 0) {
						activity.getViewFlipper().setDisplayedChild(2);
						int titleHeight = tvTitle.getHeight();
						int bottomHeight = flBottom.getHeight();

						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.findViewById(R.id.tvNovideo).getLayoutParams();
						// Centers the no-video text in the space between title and bottom bar; for
						// example, a height of 1000, title 80, bottom 120 and dimension 90 gives a
						// top margin of (1000-80-120+90)/2 = 445.
						int margin = (view.getHeight() - titleHeight - bottomHeight + context.getResources().getDimensionPixelSize(
								R.dimen.height_7_80))
								/ 2;
						log.info("title height = " + titleHeight + " bottom height = " + bottomHeight);
						params.setMargins(0, margin, 0, 0);
						params.gravity = Gravity.CENTER_HORIZONTAL;
						view.findViewById(R.id.tvNovideo).setLayoutParams(params);
						remoteView.initSize(view.getHeight(), titleHeight, bottomHeight);

						FrameLayout.LayoutParams userNameParams = (FrameLayout.LayoutParams) userName.getLayoutParams();
						userNameParams.bottomMargin = bottomHeight;
						nameMarginBottom = bottomHeight;
						userName.setLayoutParams(userNameParams);
						index++;
					}
				}

				// Returning true lets the frame draw.
				return true;
			}
		});

	}

	/**
	 * Fetches the commons if missing and starts the self-role poll. It then clears the thumbnails
	 * and adds one per sync map entry other than the local channel, using the map value as the
	 * user id.
	 */
	public void checkVideo() {
		if (userCommon == null) {
			userCommon = (UserCommonImpl) commonFactory.getUserCommon();
		}
		if (videoCommon == null) {
			videoCommon = (VideoCommonImpl) commonFactory.getVideoCommon();
		}
		changeSelfRole();
		Map<Integer, Integer> videoMap = videoCommon.getSyncMap();
		if (videoViews.getChildCount() != 0) {
			removeVideoViews();
		}
		if (!videoMap.isEmpty()) {
			for (Integer channelID : videoMap.keySet()) {
				if (channelID != VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) {
					addVideoView(videoMap.get(channelID), channelID);
				}
			}

		}
	}

	/**
	 * removeViews takes a start and a count. For a host with 5 children the count is 3, removing
	 * indexes 1 to 3 and keeping local at 0 and the add item at 4. For a non-host the count is 4,
	 * which also removes the last item.
	 */
	private void removeVideoViews() {
		int start = 1;
		int end = videoViews.getChildCount() - 1;
		if (userCommon.getSelf().getRole() == 1) { // 主持人
			end--;
		}
		videoViews.removeViews(start, end);
	}

	/**
	 * The view's tag holds its channel id. Local shows the camera, -2 opens the add list, and any
	 * other value starts receiving that remote channel. The previously highlighted item is
	 * switched off first when the channel changes.
	 */
	protected void changeVideoState(View v) {
		if (v == null) {
			return;
		}
		int channelID = (Integer) v.getTag();
		log.info("channelID = " + channelID);
		if (currentChannelId != channelID) {
			setCurrentVideoItemOff();
		}
		if (channelID == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) { // 本地视频
			if (remoteView.getVisibility() == View.VISIBLE) {
				remoteView.setVisibility(View.GONE);
				remoteView.changeStatus(currentChannelId, false);
			}
			// The code expands the local view with (-1, -1) and collapses it with (1, 1);
			// stopVideo detects the collapsed state by a height of 1.
			localView.setParams(-1, -1);
			if (cameraNum == 2) {
				btnChangeCamera.setVisibility(View.VISIBLE);
			}
			if (Conference4PhoneActivity.position == 3) { // 预览
				if (user.isShareVideo()) {
					btnShareVideo.setBackgroundResource(R.drawable.button_stopsharing);
				} else {
					btnShareVideo.setBackgroundResource(R.drawable.button_sharevideo);
				}
			}
			localView.changeStatus(true);
			userName.setText(R.string.me);
			v.findViewById(R.id.ivVideoItem).setBackgroundColor(activity.getResources().getColor(R.color.video_item));
			localView.setVisibility(View.VISIBLE);
		} else if (channelID == -2) {
			changeToAddlist();
			Log.d("hoteamsoft", "同步视频列表");
		} else {
			// Work is only redone when switching channel or when the remote view is hidden. Each
			// such selection opens the channel and starts a new HandlerThread whose SurfaceHandler
			// forwards that channel's frames.
			if (currentChannelId != channelID || remoteView.getVisibility() == View.GONE) { // 接收视频
				btnChangeCamera.setVisibility(View.GONE);
				remoteView.invalidate();
				if (Conference4PhoneActivity.position == 1) {
					remoteView.setPortrait();
				} else if (Conference4PhoneActivity.position == 3) { // 预览视频

					remoteView.setPreview(height);
				}

				remoteView.changeStatus(channelID, true);

				if (!localView.isShareing()) {
					localView.changeStatus(false);
				}
				// The device map links a channel to its owner's user id, used for the name
				// caption.
				if (videoCommon.getDeviceMap().containsKey(channelID)) {
					int userId = (Integer) videoCommon.getDeviceMap().get(channelID);
					v.findViewById(R.id.ivVideoItem).setBackgroundColor(activity.getResources().getColor(R.color.video_item));
					localView.setParams(1, 1);
					userName.setText(userCommon.getUser(userId).getUsername());
				}
				videoCommon.openVideo(channelID);
				HandlerThread surfaceThread = new HandlerThread("SurfaceHandler");
				surfaceThread.start();
				videoCommon.addSurfaceHanlder(surfaceThread, new SurfaceHandler(surfaceThread.getLooper()), channelID);
			}
		}
		// The add item is not stored, so after returning from the add list the last real video is
		// still the current one.
		if (channelID != -2) {
			currentChannelId = channelID;
		}
	}

	/**
	 * Assumes the local thumbnail sits at index 0; for a remote channel it also stops and hides
	 * the remote view.
	 */
	private void setCurrentVideoItemOff() {
		if (currentChannelId == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) {
			videoViews.getChildAt(0).findViewById(R.id.ivVideoItem).setBackgroundColor(0);
		} else {
			View view = findViewFromVideoViews(currentChannelId);
			remoteView.changeStatus(currentChannelId, false);
			remoteView.setVisibility(View.GONE);
			if (view != null) {
				view.findViewById(R.id.ivVideoItem).setBackgroundColor(0);
			} else {
				log.info("currentChannelId is not exist!!");
			}
		}
	}

	/**
	 * Runs on the surface thread's looper and re-posts each frame to videoHandler as a new 4100
	 * message, so drawing happens on videoHandler's thread rather than the surface thread.
	 */
	class SurfaceHandler extends Handler {
		public SurfaceHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(android.os.Message msg) {
			byte[] bitBuffer = (byte[]) msg.obj;
			Message msgData = new Message();
			msgData.what = 4100;
			msgData.obj = bitBuffer;
			videoHandler.sendMessage(msgData);
		};
	}

	/**
	 * Landscape hides the title, strip, radio group and bottom bar and gives the footer zero
	 * height; portrait restores them according to the current mode. The layout params are written
	 * back for both cases, so any other orientation value reapplies them unchanged.
	 */
	public void changeOrietation(Configuration config) {
		log.info("changeOrietaton config=" + config.orientation);
		View footTiew = activity.findViewById(R.id.conf_4phone_ll);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) footTiew.getLayoutParams();
		FrameLayout.LayoutParams userNameParams = (FrameLayout.LayoutParams) userName.getLayoutParams();
		FrameLayout.LayoutParams stopParams = (FrameLayout.LayoutParams) ibStopVideo.getLayoutParams();
		RelativeLayout.LayoutParams flParams = (RelativeLayout.LayoutParams) flBottom.getLayoutParams();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			log.info("ORIENTATION_LANDSCAPE");
			tvTitle.setVisibility(View.GONE);
			scrollVideoView.setVisibility(View.GONE);
			activity.getRadioGroup().setVisibility(View.GONE);
			localView.setPortrait(false);
			localView.setCameraLandscape();
			btnShareVideo.setVisibility(View.GONE);
			closeV.setVisibility(View.VISIBLE);
			flBottom.setVisibility(View.GONE);
			videoViews.setVisibility(View.GONE);
			// Zero height collapses the activity's footer bar so the video can use the full
			// screen.
			params.height = 0;
			flParams.setMargins(0, 0, 0, 0);
			userNameParams.bottomMargin = 0;
			stopParams.topMargin = 0;
			if (remoteView.getVisibility() == View.VISIBLE) {
				remoteView.setLandscape();
			}
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			log.info("ORIENTATION_PORTRAIT");
			tvTitle.setVisibility(View.VISIBLE);
			activity.getRadioGroup().setVisibility(View.VISIBLE);
			localView.setPortrait(true);
			localView.setCameraPortrait();

			params.height = activity.getResources().getDimensionPixelSize(R.dimen.height_7_80);
			int marginVertivcal = activity.getResources().getDimensionPixelSize(R.dimen.height_2_80);
			flParams.setMargins(0, marginVertivcal, 0, 0);
			log.info("marginVertivcal = " + marginVertivcal);
			if (remoteView.getVisibility() == View.VISIBLE) {
				if (Conference4PhoneActivity.position == 1) { // 会话
					remoteView.setPortrait();
				} else if (Conference4PhoneActivity.position == 3) { // 预览
					remoteView.setPreview(height);
				}

			}

			// In preview the share button comes back and close is hidden; in control mode the
			// thumbnail strip is shown instead.
			if (Conference4PhoneActivity.position == 3) { // 预览视频
				btnShareVideo.setVisibility(View.VISIBLE);
				closeV.setVisibility(View.GONE);
			} else if (Conference4PhoneActivity.position == 1) {
				scrollVideoView.setVisibility(View.VISIBLE);
				videoViews.setVisibility(View.VISIBLE);
			}
			userNameParams.bottomMargin = nameMarginBottom;
			stopParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_7_80);
			flBottom.setVisibility(View.VISIBLE);
		}
		flBottom.setLayoutParams(flParams);
		footTiew.setLayoutParams(params);
		userName.setLayoutParams(userNameParams);
		ibStopVideo.setLayoutParams(stopParams);
		log.info("scrollVideoView visibility = " + scrollVideoView.getVisibility());
		log.info("flBottom margint top = " + flBottom.getTop() + " bottom = " + flBottom.getBottom());
	}

	public void resetSize(int width, int height) {
		remoteView.resetSize(width, height);

	}

	/**
	 * Tags each frame with the container size last measured in initObserver before handing it to
	 * remoteView.
	 */
	public void receiveData(byte[] data) {
		VideoBean videoBean = new VideoBean();
		videoBean.setVideoData(data);
		videoBean.setWidth(width);
		videoBean.setHeight(height);
		remoteView.setVideoBean(videoBean);
	}

	UserBean selfBean = null;
	Handler handler;

	/**
	 * A background thread polls getSelf until it returns a user, stores it in selfBean and then
	 * sends message 1 to the activity handler, which is expected to lead to byHantao.
	 */
	public void changeSelfRole() {
		new Thread() {
			public void run() {
				while (true) {
					selfBean = userCommon.getSelf();
					if (selfBean != null) {
						break;
					}
				}
				handler.sendEmptyMessage(1);
			};
		}.start();

	}

	/**
	 * Returns early until selfBean is known. A non-host loses long-press on the remote view and
	 * gets the add item moved to the end. A host gets long-press and, when needed, the local item,
	 * the add item and the microphone turned on. The last-child check stops repeated calls from
	 * adding a second add item.
	 */
	public void byHantao() {
		if (userCommon == null || selfBean == null) {
			return;
		}

		if (!userCommon.isHost()) {
			View view = videoViews.getChildAt(videoViews.getChildCount() - 1);
			if (view != null) {
				if ((Integer) view.getTag() == -2) { // 同步视频
					videoViews.removeView(view);
				}
			}
			if (Conference4PhoneActivity.position != 1) {
				changeToConfctrl();
			}
			// For the -2 channel the user id argument is not used by addVideoView.
			addVideoView(videoViews.getChildCount(), -2);
			remoteView.setOnLongClickListener(null);
		} else {
			remoteView.setOnLongClickListener(this);
			if (videoViews.getChildCount() == 0) {
				addVideoView(selfBean.getUid(), VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID);
				addVideoView(0, -2);
				((AudioCommonImpl) commonFactory.getAudioCommon()).setMICWork(true);

			} else {
				if ((Integer) videoViews.getChildAt(videoViews.getChildCount() - 1).getTag() != -2) {
					addVideoView(0, -2);
					((AudioCommonImpl) commonFactory.getAudioCommon()).setMICWork(true);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShareVideo:
			// Toggles sharing for the previewed user set by initPreview, then returns to control
			// mode.
			if (user.isShareVideo()) {
				removeVideoChannel(previewChannelId);
			} else {
				startShare(user);
			}
			remoteView.changeStatus(previewChannelId, false);
			changeToConfctrl();
			break;
		case R.id.ivDelete:
			// The delete icon's tag was set to its channel id in addVideoView.
			removeVideoChannel((Integer) v.getTag());
			break;
		case R.id.ibStopVideo:
			stopVideo();
			ibStopVideo.setVisibility(View.GONE);
			break;
		case R.id.localVideo:
		case R.id.remoteVideo:
		case R.id.ivVideoItem:
		case R.id.llConfVideo:
			ibStopVideo.setVisibility(View.GONE);
			break;
		case R.id.btnChangeCamera: // 切换本地摄像头
			// Falls through into default, which only breaks.
			localView.changeCameraFacing();
		default:
			break;
		}
	}

	/**
	 * For local video the camera is kept running while it is shared, but the view is still
	 * collapsed. For remote video the channel is stopped and hidden. The no-video text is shown
	 * only when the local view is collapsed.
	 */
	private void stopVideo() {
		if (currentChannelId == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) {
			if (!localView.isShareing()) {
				localView.destroyCamera();
			}
			localView.setParams(1, 1);
		} else {
			remoteView.changeStatus(currentChannelId, false);
			remoteView.setVisibility(View.GONE);
		}
		userName.setText("");
		if (localView.getHeight() == 1) {
			view.findViewById(R.id.tvNovideo).setVisibility(View.VISIBLE);
		}
		View item = findViewFromVideoViews(currentChannelId);
		if (item != null) {
			item.findViewById(R.id.ivVideoItem).setBackgroundColor(0);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press; ids not listed return false so other handling
		// can run.
		boolean isIntercept = true;
		switch (v.getId()) {

		case R.id.llVideoView:
			changeVideoView(true);
			break;
		case R.id.localVideo:
		case R.id.remoteVideo:
			if (remoteView.getVisibility() == View.VISIBLE || localView.getVisibility() == View.VISIBLE) {
				ibStopVideo.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.fl:
			break;
		default:
			isIntercept = false;
			break;
		}

		return isIntercept;
	}

	private void initVideoHandler() {
		// Created on the thread that calls initVideoHandler, normally the UI thread through
		// getNewView, so every message case may touch views.
		videoHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CLOSE_LOCAL_VIDEO: // 处理关闭本地视频消息
					if (!localView.isShareing()) {
						localView.destroyCamera();
						localView.setParams(1, 1);
						if ((currentChannelId == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) && localView.isSmall) {
							view.findViewById(R.id.tvNovideo).setVisibility(View.VISIBLE);
							userName.setText("");
							log.info("userName540 = " + userName.getText());
						}
						videoViews.getChildAt(0).findViewById(R.id.ivVideoItem).setBackgroundColor(0);
						btnChangeCamera.setVisibility(View.GONE);
					}
					break;
				case 4004:// 远程校正显示大小
					int[] param = (int[]) msg.obj;

					// param holds width and height; frames larger than 352 by 288 pixels recolor
					// the flipper background unless it shows child 0.
					if (param[0] * param[1] > 352 * 288 && param[0] > 0) {
						if (activity.getViewFlipper().getDisplayedChild() != 0) {
							activity.getViewFlipper().setBackgroundColor(activity.getResources().getColor(
									R.color.bg));
						}
					}
					resetSize(param[0], param[1]);
					remoteView.setVisibility(View.VISIBLE);
					break;
				case 4100: // 接收视频数据&绘制
					byte[] data = (byte[]) msg.obj;
					receiveData(data);
					Log.d("hoteamsoft", "接收视频数据");
					break;
				case 5001:// 开始发送同步视频
					// arg1 is the user id and arg2 the channel id; an existing thumbnail for the
					// channel prevents a duplicate.
					View view = findViewFromVideoViews(msg.arg2);
					if (view == null) {
						log.info("add video channelID = " + msg.arg2);
						addVideoView(msg.arg1, msg.arg2);
					}

					break;
				case 5002:// 关闭同步视频
					log.info("remove channelId = " + msg.arg1);
					removeVideoChannel(msg.arg1);
					break;
				case 5003: // 本地SURFCE显示
					// obj is a Boolean: true opens the local surface, false closes it.
					boolean isOpen = (Boolean) msg.obj;
					if (isOpen) {
						openLocalVideo();
					} else {
						closeLocalVideo();
					}
					break;
				default:
					break;
				}
			}
		};
		videoCommon.setHandler(videoHandler); // 通知VIDEOCommon 更新videoHandler

	}

	/**
	 * The close message is handled later on videoHandler, after setShareing(false) below, so its
	 * not-sharing check passes and the camera is destroyed.
	 */
	protected void closeLocalVideo() {
		log.info("close localVideo");
		stopLocalVideo();
		localView.setShareing(false);
	}

	public void closeLocalCamera() {
		localView.destroyCamera();
	}

	public boolean getLocalCamera() {
		return localView.getCamera();
	}

	/**
	 * Starts the camera only if it is not already on, and marks the local video as shared.
	 */
	protected void openLocalVideo() {
		if (!localView.getCamera()) {
			localView.changeStatus(true);
		}
		if (cameraNum == 2) {
			btnChangeCamera.setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.tvNovideo).setVisibility(View.GONE);
		userName.setText(activity.getResources().getString(R.string.me));
		log.info("userName584 = " + userName.getText());
		localView.setParams(-1, -1);
		localView.setShareing(true);
	}

	/**
	 * Inflates one thumbnail and tags its root, image and delete icon with the channel id. Local
	 * goes to index 0 only if index 0 is not already local. The add item goes last. Remote items
	 * are inserted just before the last child, so the add item stays at the end.
	 */
	public void addVideoView(int userId, final int channelID) {
		View view = LayoutInflater.from(activity).inflate(R.layout.conference_video_item, null);
		log.info("userId = " + userId);
		if (userCommon.getSelf() != null && userId == userCommon.getSelf().getUid()) {
			log.info("is me.........");
		}
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		ImageView image = (ImageView) view.findViewById(R.id.ivVideoItem);
		view.setTag(channelID);
		if (channelID == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) {

			if (videoViews.getChildCount() == 0) {
				tvName.setText(R.string.me);
				videoViews.addView(view, 0);
			} else {
				if ((Integer) videoViews.getChildAt(0).getTag() != VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) {
					tvName.setText(R.string.me);
					videoViews.addView(view, 0);
				}

			}
			VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID = channelID;
			// Listeners are attached to whatever sits at index 0, so a discarded duplicate local
			// item does not leave the existing one without handlers.
			view = videoViews.getChildAt(0);
		} else if (channelID == -2) {
			if (videoViews.getChildCount() != 0) { // 不是空的话 添加padding
				view.setPadding(0, 0, 15, 0);
			}
			((ImageView) view.findViewById(R.id.ivVideoItem)).setImageResource(R.drawable.button_add_photo);

			tvName.setText(activity.getString(R.string.syncvideo));
			videoViews.addView(view, videoViews.getChildCount());
		}

		else {
			// The user's own id never gets a remote thumbnail.
			if (userId == userCommon.getOwnID()) {
				return;
			}
			UserBean user = userCommon.getUser(userId);
			tvName.setText(user.getUsername());
			if (videoViews.getChildCount() == 0) {
				videoViews.addView(view);
			} else {
				if (userCommon.getSelf().getRole() == 1) { // 主持人第0位是本地视频
					// For a host with [local, A, add], adding B inserts at index 2, giving [local,
					// A, B, add].
					videoViews.addView(view, videoViews.getChildCount() - 1);
				} else {// 普通用户
					// A non-host removes the last child, appends the new item, then re-appends the
					// removed one to keep it last.
					View tongbuVideo = videoViews.getChildAt(videoViews.getChildCount() - 1);
					videoViews.removeViewAt(videoViews.getChildCount() - 1);
					videoViews.addView(view, videoViews.getChildCount());
					videoViews.addView(tongbuVideo, videoViews.getChildCount());
				}
			}
		}

		image.setTag(channelID);
		ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
		ivDelete.setTag(channelID);
		ivDelete.setOnClickListener(this);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log.info("onClick channelID = " + channelID);
				ConfVideoView.this.view.findViewById(R.id.tvNovideo).setVisibility(View.GONE);
				changeVideoView(false);
				ConfVideoView.this.changeVideoState(v);
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				changeVideoView(true);
				return true;
			}
		});
		videoViews.invalidate();
	}

	/**
	 * Linear search by tag; returns the first match or null when no thumbnail has that channel.
	 */
	protected View findViewFromVideoViews(int channelID) {
		int videoNum = videoViews.getChildCount();
		log.info("childCount = " + videoNum);
		for (int i = 0; i < videoNum; i++) {
			log.info("currentChannelId = " + currentChannelId + " channelID = " + channelID);
			log.info(" i = " + i + " channeiId = " + (Integer) videoViews.getChildAt(i).getTag());
			if ((Integer) videoViews.getChildAt(i).getTag() == channelID) {
				log.info("i=" + i);
				return videoViews.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The add item can never be removed. Local removal stops the camera and the self share on
	 * self's first channel. Remote removal stops receiving, lets a host stop the sync share, drops
	 * the thumbnail unless its tag is 5004 and reselects index 0.
	 */
	protected void removeVideoChannel(int channelID) {
		if (channelID == -2) {
			return;
		}
		if (channelID == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) { // 本地视频

			log.info("delete local video");
			localView.destroyCamera();
			videoViews.getChildAt(0).findViewById(R.id.ivDelete).setVisibility(View.GONE);
			stopShare(userCommon.getSelf(), (Integer) userCommon.getSelf().getChannelIds().get(0));
			localView.setParams(1, 1);
			userName.setText("");
			this.view.findViewById(R.id.tvNovideo).setVisibility(View.VISIBLE);

		} else { // 远程视频

			videoViews.getChildCount();
			if (currentChannelId == channelID || previewChannelId == channelID) {
				remoteView.changeStatus(channelID, false);
			}
			remoteView.setGetVideoData(false);
			// Also resets the user field used by the share button and deleteVideo to the local
			// user.
			user = userCommon.getSelf();
			if (userCommon.getSelf().getRole() == 1) {
				UserBean user = null;
				// The sync map may lack the channel, leaving user null, which stopShare ignores.
				if (videoCommon.getSyncMap().get(channelID) != null) {
					int userID = videoCommon.getSyncMap().get(channelID);
					user = userCommon.getUser(userID);
				}
				stopShare(user, channelID);
			}
			if (currentChannelId == channelID) {
				userName.setText("");
				log.info("userName716 = " + userName.getText());
			}
			View view = findViewFromVideoViews(channelID);
			if (view != null) {
				if ((Integer) view.getTag() != 5004) {
					videoViews.removeView(view);
				}
			}
			remoteView.invalidate();
			log.info("vibility = " + remoteView.getVisibility());
			changeVideoState(videoViews.getChildAt(0));
			this.view.findViewById(R.id.tvNovideo).setVisibility(View.GONE);
		}
	}

	public void initHandler() { // 更新VideoCommon中的handler
		videoCommon.setHandler(videoHandler);
	}

	/**
	 * On the first call it selects the second thumbnail when sync videos exist and it is a real
	 * channel. On later calls it restores the local preview if the camera was destroyed. In every
	 * other case the local view is collapsed.
	 */
	public void checkSyncVideo() {
		count++;
		if (count == 1) {
			Map<Integer, Integer> map = videoCommon.getSyncMap();
			if (!map.isEmpty() && videoViews.getChildCount() > 1) {
				View view = videoViews.getChildAt(1);
				log.info("videoViews count = " + videoViews.getChildCount());
				if ((Integer) view.getTag() != -2) {
					changeToCurrentSyncVideo(view, map);
					return;
				}
			}
		} else {
			if (LocalVideoView.isDestroyed && localView.isPreview()) {
				localView.setParams(-1, -1);
				localView.changeStatus(true);
				localView.setVisibility(View.VISIBLE);
				return;
			}
		}
		localView.setParams(1, 1);
		log.info("checksync   current = " + currentChannelId);
	}

	private void changeToCurrentSyncVideo(View view, Map<Integer, Integer> map) {
		view.findViewById(R.id.ivVideoItem).setBackgroundColor(activity.getResources().getColor(R.color.video_item));
		changeVideoState(view);
		this.view.findViewById(R.id.tvNovideo).setVisibility(View.GONE);
		scrollVideoView.scrollTo(view.getWidth(), 0);
		// changeVideoState has just set currentChannelId to this view's tag, so the lookup gets
		// that channel's sync user.
		int userId = map.get(currentChannelId);
		userName.setText(userCommon.getUser(userId).getUsername());
		log.info("userName786= " + userName.getText());
	}

	/**
	 * Resetting the static index makes the next initObserver size change redo the one-time layout.
	 */
	public void releaseRrc() {
		localView.setShareing(false);
		localView.setInitVideo(true);
		index = 0;
	}

	public void destroyCamera() {
		localView.destroyCamera();
	}

	/**
	 * Sharing self only flags the local view. Another user's channel is opened only if they are in
	 * the user list, else the remote view is hidden. The sync map then records previewChannelId
	 * against the user id.
	 */
	protected void startShare(UserBean user) {
		log.info("start share name = " + user.getUsername());
		if (user.getUid() == userCommon.getOwnID()) {
			localView.setShareing(true);
		} else {
			if (isUserOnline(user)) {
				videoCommon.openVideo(previewChannelId);
				remoteView.changeStatus(previewChannelId, true);
			} else {
				remoteView.setVisibility(View.GONE);
			}
		}
		user.setShareVideo(true);
		videoCommon.getSyncMap().put(previewChannelId, user.getUid());
		videoCommon.setSyncVedio(previewChannelId, true);
		userCommon.onChangeVideoState(user.getUid(), true);
		btnShareVideo.setBackgroundResource(R.drawable.button_stopsharing);
	}

	/**
	 * Scans the whole user list by uid; an empty list gives false.
	 */
	public boolean isUserOnline(UserBean user) {
		List<UserBean> users = ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).getUserArrayList();
		boolean isOnline = false;
		for (UserBean userBean : users) {
			if (user.getUid() == userBean.getUid()) {
				isOnline = true;
			}
		}
		return isOnline;
	}

	/**
	 * Does nothing for a null or non-sharing user; otherwise it undoes startShare and removes
	 * channelID from the sync map.
	 */
	protected void stopShare(UserBean user, int channelID) {
		if (user != null && user.isShareVideo()) {
			log.info("stop share name = " + user.getUsername());
			if (user.getUid() == userCommon.getOwnID()) {
				log.info("closeMyvideo");
				localView.setShareing(false);
				videoCommon.closeMyVideo();
			} else {
				videoCommon.closeVideo(channelID);
				remoteView.changeStatus(previewChannelId, false);
			}
			videoCommon.setSyncVedio(channelID, false);
			user.setShareVideo(false);
			userCommon.onChangeVideoState(user.getUid(), false);
			videoCommon.getSyncMap().remove(channelID);
			userName.setText("");
		}
	}

	/**
	 * Uses the user's first channel id, or -3 when they have none. Self is previewed on the local
	 * view, anyone else on the remote view sized to the last measured container.
	 */
	private void initPreview(int userId) {
		user = userCommon.getUser(userId);
		if (!user.getChannelIds().isEmpty()) {
			previewChannelId = (Integer) user.getChannelIds().get(0);
		} else {
			previewChannelId = -3;
		}
		if (userId == userCommon.getOwnID()) {
			remoteView.setVisibility(View.GONE);
			localView.setParams(-1, -1);
			localView.changeStatus(true);
		} else {
			localView.setParams(1, 1);
			remoteView.setVisibility(View.VISIBLE);
			remoteView.setParams(width, height);
			remoteView.changeStatus(previewChannelId, true);
			btnChangeCamera.setVisibility(View.GONE);
		}

		userName.setText(user.getUsername());
		if (user.isShareVideo()) {
			btnShareVideo.setBackgroundResource(R.drawable.button_stopsharing);
		} else {
			btnShareVideo.setBackgroundResource(R.drawable.button_sharevideo);
		}
	}

	/**
	 * Hides the footer, add list and strip, then marks preview mode (3) after initPreview, so
	 * initPreview still sees the previous position.
	 */
	public void changeToPreview(final int userId) {
		activity.findViewById(R.id.conf_4phone_ll).setVisibility(View.GONE);
		activity.findViewById(R.id.conf_video_addlist).setVisibility(View.GONE);
		scrollVideoView.setVisibility(View.GONE);
		tvTitle.setText(activity.getResources().getString(R.string.sharePre));
		flVideo.setVisibility(View.VISIBLE);

		activity.findViewById(R.id.conf_phone).setVisibility(View.VISIBLE);
		btnShareVideo.setVisibility(View.VISIBLE);
		closeV.setVisibility(View.GONE);
		initPreview(userId);
		remoteView.setPreview(height);
		Conference4PhoneActivity.position = 3;
	}

	/**
	 * Returns to control mode (1). If the current channel is local and hidden the no-video text
	 * shows; otherwise the current thumbnail is reselected, which skips unhighlighting because the
	 * channel is unchanged.
	 */
	public void changeToConfctrl() {
		activity.findViewById(R.id.conf_phone).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.conf_4phone_ll).setVisibility(View.GONE);
		scrollVideoView.setVisibility(View.VISIBLE);
		btnShareVideo.setVisibility(View.GONE);
		closeV.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.conf_video_addlist).setVisibility(View.GONE);
		remoteView.setPortrait();
		if (currentChannelId == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID && localView.getVisibility() == View.GONE) {
			view.findViewById(R.id.tvNovideo).setVisibility(View.VISIBLE);
		} else {
			changeVideoState(findViewFromVideoViews(currentChannelId));
			view.findViewById(R.id.tvNovideo).setVisibility(View.GONE);
		}
		tvTitle.setText(activity.getString(R.string.videoTitle));
		Conference4PhoneActivity.position = 1;
		videoViews.setVisibility(View.VISIBLE);
		videoViews.invalidate();
	}

	/**
	 * Builds a new adapter on every entry, fed by videoDataHandler, and marks add-list mode (2).
	 */
	public void changeToAddlist() {
		activity.findViewById(R.id.conf_phone).setVisibility(View.GONE);
		activity.findViewById(R.id.conf_video_addlist).setVisibility(View.VISIBLE);
		adapter = new VideoShareAdapter(activity, videoDataHandler, videoCommon);
		videoShareList = (ListView) activity.findViewById(R.id.lvShareVideo);
		videoShareList.setAdapter(adapter);
		Conference4PhoneActivity.position = 2;
	}

	/**
	 * Requires user to have been set by initPreview or removeVideoChannel; only a remote preview
	 * is stopped.
	 */
	public void deleteVideo() {
		if (user.getUid() != userCommon.getOwnID()) {
			remoteView.changeStatus(previewChannelId, false);
		}
	}

	/**
	 * Removes a remote thumbnail by channel; the local item is always kept.
	 */
	private void removeByChannelID(int channelID) {
		if (channelID != VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) {
			View view = findViewFromVideoViews(channelID);
			if (view != null) {
				videoViews.removeView(view);
			}
		}
	}

	/**
	 * Restarts the local view when it is in preview, then re-highlights the current thumbnail.
	 */
	public void checkLocalVideo() {
		if (localView.isPreview()) {
			view.findViewById(R.id.tvNovideo).setVisibility(View.GONE);
			localView.reStartLocalView();
		}
		resetVideoItemColor();
	}

	private void resetVideoItemColor() {
		log.info("reset current = " + currentChannelId);
		// Highlights the current thumbnail unless it is the local one and the local view is not in
		// preview.
		if (currentChannelId != VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID || localView.isPreview()) {
			if (currentChannelId == VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID) {
				localView.setParams(-1, -1);
			}
			View view = findViewFromVideoViews(currentChannelId);
			if (view != null) {
				view.findViewById(R.id.ivVideoItem).setBackgroundColor(activity.getResources().getColor(R.color.video_item));
			}
		}
	}

	/**
	 * Closing is asynchronous; the camera work runs when videoHandler processes CLOSE_LOCAL_VIDEO.
	 */
	public void stopLocalVideo() {
		videoHandler.sendEmptyMessage(CLOSE_LOCAL_VIDEO);
	}

	/**
	 * Refreshes each thumbnail caption from the sync map user; thumbnails whose channel is not in
	 * the map keep their text. The main caption changes only for the current channel.
	 */
	public void updateUserInfo() { // 更新视频列表中的用户名字
		LinkedList list = (LinkedList) userCommon.getUserArrayList().clone();
		int childSize = videoViews.getChildCount();
		for (int i = 0; i < childSize; i++) {
			int channelId = (Integer) videoViews.getChildAt(i).getTag();
			TextView currentUserName = (TextView) videoViews.getChildAt(i).findViewById(R.id.tvName);
			if (videoCommon.getSyncMap().containsKey(channelId)) {
				int userId = videoCommon.getSyncMap().get(channelId);
				currentUserName.setText(userCommon.getUser(userId).getUsername() + "");
				if (currentChannelId == channelId) {
					userName.setText(userCommon.getUser(userId).getUsername() + "");
				}
			}
		}
	}
}
