/*
 * Shows a conference video screen in which the user can share their own camera channel or view the
 * synchronized video channels. onCreate shows a spinner and starts a thread that polls
 * CommonFactory until both the user helper and the user's own UserBean are available. It then
 * posts message 1 to userHandler, which runs on the main thread, builds the views, registers
 * videoHandler with videoCommon and starts the local camera view. From then on, videoHandler and
 * the button clicks add or remove VideoSyncView children of syncVideoList, and MapSyncVideo keeps
 * a channel-keyed record of those children.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import com.infowarelabsdk.conference.domain.UserBean;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.util.LocalVideoView;
import ht.sview.util.VideoSyncView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NewVideoActivity extends Activity implements View.OnClickListener{
	

	/**
	 * Set to this activity in onCreate and used as the inflater context for every VideoSyncView.
	 */
	private Context context ;
	//有多少路视频参会
	protected static Map<Integer,Integer> videoMsgList = new HashMap<Integer, Integer>(); //channaelID   userID
	//通用类
	private CommonFactory commonFactory = CommonFactory.getInstance();
	//视频的通用类
	private VideoCommonImpl videoCommon;
	//用户的通用类
	private UserCommonImpl userCommon;
	//同步视频的LinearLayout控件
	private LinearLayout syncVideoList;
	/**
	 * Inflated in initView but not attached to a layout here; its only other use is forwarding
	 * orientation changes.
	 */
	private VideoSyncView myselfVideo;
	private LocalVideoView localVideoView;
	/**
	 * Maps channel id to the VideoSyncView currently added to syncVideoList. Entries are added
	 * alongside addSyncVideo and dropped by cancelSyncVideo.
	 */
	private Map<Integer,VideoSyncView> MapSyncVideo = new HashMap<Integer, VideoSyncView>();
	//预览的状态
	public static boolean isPreview = false;
	ProgressDialog proDig;
	/**
	 * Filled by the polling thread before message 1 is sent, so the click handlers and initView
	 * can read it without a null check.
	 */
	UserBean userBean;
	View closeV;
	private UserBean UserSelf; //用户信息
	private Button openShare_btn ,cameraGather_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_inconf_video);
		closeV = findViewById(R.id.id_close_button);
		closeV.setOnClickListener(this);
		this.context = this;
		proDig = new ProgressDialog(this);
		proDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		proDig.setCancelable(true);  
		proDig.setMessage(getResources().getString(R.string.wait));
		proDig.show();
		// The loop exits only once both userCommon and its self UserBean are non-null, and it
		// sends message 1 at that point. userHandler was created on the main thread, so the view
		// work runs there.
		new Thread(){
			@Override
			public void run() {
				while(true){
					videoCommon = (VideoCommonImpl) commonFactory.getVideoCommon();
					userCommon = (UserCommonImpl) commonFactory.getUserCommon();
					if(userCommon != null){
						userBean = userCommon.getSelf();
						if(userBean != null){
							userHandler.sendEmptyMessage(1);
							break;
						}
					}
				}
			};
		}.start();
	}
	
	Handler userHandler = new Handler(){
		public void handleMessage(Message msg){
			// Every message closes the spinner, whichever case follows.
			proDig.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(NewVideoActivity.this, "获取用户失败", 0).show();
				break;
			case 1:
				// initView must run first because initVideoHandler, through addSyncVideo, uses
				// localVideoView and syncVideoList.
				initView();
				initVideoHandler();
				localVideoView.changeStatus(true);
				break;
			default:
				break;
			}
		};
	};
	
	private void initView() {
		openShare_btn = (Button) findViewById(R.id.open_share);
		openShare_btn.setOnClickListener(this);
		if(userBean.getRole() == 1){
			openShare_btn.setText("共享我的视频");
		}else{
			openShare_btn.setText("查看主持人视频");
		}

		syncVideoList = (LinearLayout) findViewById(R.id.videoList);
		localVideoView = (LocalVideoView) findViewById(R.id.cameraGather);
		myselfVideo = (VideoSyncView) LayoutInflater.from(context).inflate(R.layout.video_view, null);
	}
	//共享还是取消共享我的视频的标志
	boolean syncVideoing = false;
	/**
	 * Starts at -99 and is set to the shared channel key for role 1 or to -100 otherwise. onStop
	 * closes sharing only when the value is above 0.
	 */
	int syncVideoChannelId = -99;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_close_button: {
			finish();
			break;
		}
		case R.id.open_share: {
			// For role 1, the device map is copied, and every channel whose user id matches the
			// own uid toggles sharing. Example: with map {7→42}, uid 42 and syncVideoing false,
			// openMyVideo runs, then setSyncVedio(7, true), the flag becomes true and
			// syncVideoChannelId becomes 7.
			if(userBean.getRole() == 1){
				Map<Integer,Integer> videoDevideMap = new HashMap<Integer, Integer>(videoCommon.getDeviceMap());
				Set<Integer> channelSet = videoDevideMap.keySet();
				Iterator<Integer> channelIt = channelSet.iterator();
				while(channelIt.hasNext()){
					Integer key = channelIt.next();
					if(userBean.getUid() == videoDevideMap.get(key)){
						if(syncVideoing){
							videoCommon.closeMyVideo();
							videoCommon.setSyncVedio(key, false);
							localVideoView.setShareing(false);
							userBean.setShareVideo(false);
							syncVideoing = false;
						}else{
							videoCommon.openMyVideo();
							videoCommon.setSyncVedio(key, true);
							localVideoView.setShareing(true);
							userBean.setShareVideo(true);
							syncVideoing = true;
						}
						syncVideoChannelId = key;
					}
				}
			}else{
				syncVideoChannelId = -100;
				// The list is rebuilt only when the count differs from the SDK sync map. For
				// example, 2 views against 3 synced channels clears the list and re-adds all 3.
				if(MapSyncVideo.size() != videoCommon.getSyncMap().size()){
					syncVideoList.removeAllViews();
					MapSyncVideo.clear();
					Map<Integer,Integer> list = new HashMap<Integer, Integer>(videoCommon.getSyncMap());
					Set<Integer> channel = list.keySet();
					Iterator<Integer> DIt = channel.iterator();
					while(DIt.hasNext()){
						Integer channelId = DIt.next();
						VideoSyncView syncVideo = initVideoView(channelId,list.get(channelId),localVideoView,itemOnClick);
						MapSyncVideo.put(channelId,syncVideo);
						addSyncVideo(syncVideo);
					}
				}
			}
		}
		default:
			break;
		}
	}

	private View.OnClickListener cancelOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelSyncVideo((Integer)v.getTag());
		}
	};
	
	protected void onStop() {
		super.onStop();
		// For role 1, sharing is undone when a channel was recorded, and the activity then
		// finishes whenever it stops.
		if(userBean != null && userBean.getRole() == 1){
			if(syncVideoChannelId > 0){
				videoCommon.closeMyVideo();
				videoCommon.setSyncVedio(syncVideoChannelId, false);
				localVideoView.setShareing(false);
				userBean.setShareVideo(false);
			}
			this.finish();
		}
	};
	
	/**
	 * Installed as the delete listener of every VideoSyncView, with the channel id read from the
	 * view's tag. Role 1 stops its own sharing on that channel, while others only remove the view.
	 */
	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			syncVideoing = false;
			if(userBean.getRole() == 1){
				videoCommon.closeMyVideo();
				videoCommon.setSyncVedio((Integer) v.getTag(), syncVideoing);
				localVideoView.setShareing(syncVideoing);
				userBean.setShareVideo(syncVideoing);
			}else{
				cancelSyncVideo((Integer)v.getTag());
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both views exist only after the user load has finished, so earlier orientation changes
		// are ignored.
		if(localVideoView != null && myselfVideo != null){
			localVideoView.changeOrietation(newConfig);
			myselfVideo.changeOrietation(newConfig);
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.i("SDK", "onDestroy");
		if(videoCommon != null){
			// Clears the handler so videoCommon stops posting to this activity after it is
			// destroyed.
			videoCommon.setHandler(null);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	 
	/**
	 * 初始化视频的Handler
	 */
	private void initVideoHandler(){
		// Seeds the list from the static channel-to-user map before live messages start arriving.
		Set<Integer> videoSet = videoMsgList.keySet();
		Iterator<Integer> videoIt = videoSet.iterator();
		while (videoIt.hasNext()) {
			Integer channelId = videoIt.next();
			VideoSyncView syncVideo = initVideoView(channelId,videoMsgList.get(channelId),localVideoView,itemOnClick);
			MapSyncVideo.put(channelId, syncVideo);
			addSyncVideo(syncVideo);
		}
		Handler videoHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 5001: {
					// Here arg2 is the channel and arg1 the user. The containsKey check keeps a
					// channel from being added twice.
					if(!MapSyncVideo.containsKey(msg.arg2)){
						VideoSyncView syncVideo = initVideoView(msg.arg2,msg.arg1,localVideoView,itemOnClick);
						MapSyncVideo.put(msg.arg2, syncVideo);
						addSyncVideo(syncVideo);
					}
					break;
				}
				case 5002: { //移除
					cancelSyncVideo(msg.arg1);
					break;
				}
				case 5003: {
					// The obj field carries a Boolean. True restarts the camera view as well as
					// marking it shared.
					if((Boolean)msg.obj){
						localVideoView.changeStatus(true);
						localVideoView.setShareing(true);
					}else{
						localVideoView.setShareing(false);
					}
					break;
				}
				case 4004: {
					// Here arg1 is the channel, and the first two ints of obj are passed to that
					// channel's view.
					int[] param = (int[])msg.obj;
					int channelID_size = msg.arg1;
					MapSyncVideo.get(channelID_size).resetSize(param[0], param[1], channelID_size);
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Registered only after seeding, so messages arrive once the initial views are in place.
		videoCommon.setHandler(videoHandler);
	}
	
	/**
	 * 初始化一个syncVideo
	 * @param channelId
	 * @param userId
	 * @param localVideo
	 * @param itemOnClick
	 * @return
	 */
	private VideoSyncView initVideoView(int channelId,int userId,LocalVideoView localVideo,View.OnClickListener itemOnClick){
		// Inflated with no parent so that addSyncVideo can attach it. Each view gets its channel,
		// its user, the shared camera view and the delete listener.
		VideoSyncView syncVideo = (VideoSyncView)LayoutInflater.from(context).inflate(R.layout.video_view,null);
		syncVideo.setUserID(userId);
		syncVideo.setVideoSize(1);
		syncVideo.setChannelId(channelId);
		syncVideo.setCameraVideo(localVideo);
		syncVideo.setDeleteOnClick(itemOnClick);
		return syncVideo;
	}
	
	/**
	 * 将视频参数添加到Layout中
	 * @param syncVideo
	 */
	private void addSyncVideo(VideoSyncView syncVideo){
		// When the view belongs to the own user, the local preview is switched on as well.
		if(userCommon.getOwnID() == syncVideo.getUserID()){
			localVideoView.setOpenPreview(true, -3);
			Log.i("SDKDemo", "同步自己");
		}
		if(syncVideo.getParent() != null){
			// A View can have only one parent, so it is detached first; addView would otherwise
			// throw IllegalStateException.
			ViewGroup vp = (ViewGroup)syncVideo.getParent();
			vp.removeView(syncVideo);
		}
		// Opens the channel's stream and then appends the view after the current children.
		videoCommon.openVideo(syncVideo.getChannelId());
		localVideoView.setOpenPreview(true, -3);
		syncVideoList.addView(syncVideo, syncVideoList.getChildCount());
		syncVideoList.invalidate();
	}
	
	/**
	 * 从Layout中移除指定通道的同步视频
	 * @param channelId
	 */
	private void cancelSyncVideo(int channelId){
		// The values are scanned to detach every view whose channel matches. The key is removed
		// after the loop so the map is not changed while it is being iterated.
		Collection<VideoSyncView> list = MapSyncVideo.values();
		Iterator<VideoSyncView> videoIt = list.iterator();
		while (videoIt.hasNext()) {
			VideoSyncView syncVideo =  videoIt.next();
			if(channelId == syncVideo.getChannelId()){
				if (syncVideo.getParent() != null){
					ViewGroup vp = (ViewGroup)syncVideo.getParent();
					vp.removeView(syncVideo);
				}
			}
		}
		MapSyncVideo.remove(channelId);
	}
}
