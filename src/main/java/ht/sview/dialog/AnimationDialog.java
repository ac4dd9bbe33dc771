/*
 * Controls playback of the model's animation through play, pause and stop calls on the SView, and
 * records each action with MacrosRecorder. While playing, a daemon Timer fires every 500 ms and
 * posts a message to aniHandler. The handler reads the position and playing state back from the
 * SView and updates the seek bar and the play/pause icon. Showing the dialog reapplies the chosen
 * speed and starts playing. Hiding it stops playback, restores the view and the macro data, and
 * shows the command bar again.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.macros.MacrosRecorder;
import ht.sview.widget.ArrayWheelAdapter;
import ht.sview.widget.OnWheelChangedListener;
import ht.sview.widget.WheelView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 动画对话框
 */
public class AnimationDialog extends SViewDialog {

	private SView sview;
	boolean oldConRotateFlag = false;
	
    /**
     * Speed choices shown in the wheel; the selected entry is parsed as a float, so index 3 gives
     * 2.0f.
     */
    final String[] unitsValues = new String[] {"0.5", "1.0", "1.5", "2.0", "4.0", "8.0"};	
	private WheelView speedview;
	
	ImageView playButton, playCameraButton;
	private View playView;
	private SeekBar posBar;
	
	/**
	 * Last playing state polled from the SView; the icon is swapped only when a new poll differs
	 * from this.
	 */
	private boolean isPlaing = false;
	private boolean loop = false;
	private int position = 0;
	
	private Timer aniTimer;
	private AniTimerTask aniTask;
	
	@SuppressLint("HandlerLeak")
	final Handler aniHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				// SeekBar clamps this to the 0..100 range set in initialize.
				position = (int)sview.aviGetPosition();
				if(sview.aviIsPlaing()!=isPlaing) {
					isPlaing = sview.aviIsPlaing();
					
					if(isPlaing) {
						playButton.setImageResource(R.drawable.button_anipause);
					}else{
						playButton.setImageResource(R.drawable.button_aniplay);
					}
				}
				posBar.setProgress(position);
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	public AnimationDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_animation);
		Log.Info("AnimationDialog");

		this.sview = sview;
		
		initialize();
	}
	
	class AniTimerTask extends TimerTask{
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			aniHandler.sendMessage(message);
		}
	}	
	
	///暂停动画
	public void pause() {
		sview.aviPause();
		MacrosRecorder.createAnimationMacro(sview, "Pause");
	}
	///播放
	public void play() {
		SViewParameters parameters = sview.getConfigure().getParameters();
		boolean isUseCamera = parameters.getUseCameraWhenPlayAnimate();
		Log.i("play",String.format("isUserCamera:%b", isUseCamera));
		
		sview.aviPlay();
		sview.aviPlayCamera(isUseCamera);
		// Only one poll timer exists at a time, so a repeated play does not add a second one.
		if(aniTimer==null) {
			aniTimer = new Timer(true);
			aniTask = new AniTimerTask();
			
			// First poll after 500 ms, then every 500 ms until stop cancels it.
			aniTimer.schedule(aniTask, 500, 500);
		}
		
		MacrosRecorder.createAnimationMacro(sview, "Play");
		MacrosRecorder.animationPlayCamera(sview, isUseCamera);
	}
	///停止动画
	public void stop() {
		position = 0;
		isPlaing = false;
		sview.aviStop();
		playButton.setImageResource(R.drawable.button_aniplay);
		posBar.setProgress(position);
		
		// A cancelled Timer cannot be rescheduled, so the field is cleared and the next play
		// builds a new one.
		if(aniTimer!=null) {
			aniTask.cancel();
			aniTimer.cancel();
			aniTimer = null;
		}
		
		MacrosRecorder.createAnimationMacro(sview, "Stop");
	}
	
	protected void initialize() {		
		//设置复位事件
		addClickHandle(dialog.findViewById(R.id.sview_anidialog_reset));
		
		playView = dialog.findViewById(R.id.sview_anidialog_play);
		playButton = (ImageView) dialog.findViewById(R.id.sview_anidialog_playbutton);
		//设置播放事件
		addClickHandle(playView);
		//设置循环
		addClickHandle(dialog.findViewById(R.id.sview_anidialog_loop));
		
		//设置滚动条
		posBar = (SeekBar) dialog.findViewById(R.id.sview_anidialog_position);
		posBar.setMax(100);
		posBar.setProgress(0);
		posBar.setOnTouchListener(posTouched);
		
		initializeSpeedControl();
		setLayoutState();
	}
	
	View.OnTouchListener posTouched = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			
			// Returning false leaves the touch to the SeekBar's own handling; nothing is sent to
			// the SView from here.
			return false;
		}	
	};
	
	private void initializeSpeedControl() {
		//动画速度
		speedview = (WheelView) dialog.findViewById(R.id.sview_anidialog_speed);
        ArrayWheelAdapter<String> unitsAdapter = new ArrayWheelAdapter<String>(getContext(), unitsValues);
        unitsAdapter.setItemResource(R.layout.sview_dialog_animation_speed_item);
        unitsAdapter.setItemTextResource(R.id.sview_animation_dialog_speedvalue);
        unitsAdapter.setEmptyItemResource(R.layout.sview_dialog_animation_speed_item);
        speedview.setViewAdapter(unitsAdapter);
        //当速度切换时
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Remembered so that reset can reapply the same speed the next time the dialog is
            	// shown.
            	animatinSpeedItemIndex = newValue;
                String value = unitsValues[newValue];
                //设置动画速度
                Log.i("speed", "new value"+value+"  "+newValue);
                float speed = Float.valueOf(value);
                sview.aviPlaySpeed(speed);//修改动画的播放速度
                
                MacrosRecorder.animationPlaySpeed(sview, speed);
            }
        };        
        // Attached before setCurrentItem, so any change raised by selecting the saved index
        // reaches the SView and the macro.
        speedview.addChangingListener(wheelListener);
        speedview.setCurrentItem(animatinSpeedItemIndex);		
	}
	
	/**
	 * Defaults to index 1, the "1.0" speed.
	 */
	int animatinSpeedItemIndex = 1;

	/**
	 * 点击事件处理
	 */
	@Override
	protected void onClickHandle(View view) {
		switch (view.getId()) {
		case R.id.sview_anidialog_reset:  //停止播放
			stop();
			break;
			
		case R.id.sview_anidialog_play:  //播放或暂停
			// Decides from the SView's own state, not isPlaing, which can lag by up to one poll.
			if(sview.aviIsPlaing()) pause();
			else play();
			break;
			
		case R.id.sview_anidialog_loop:  //循环播放
	        // Reads the SView's current mode and flips it, so the local flag is taken from the
	        // SView rather than toggled on its own.
	        loop = !sview.aviGetSwitchLoopMode();
	        sview.aviSwitchLoopMode(loop);
	        
	        MacrosRecorder.animationLoop(sview, loop);
			break;
		}

		super.onClickHandle(view);
	}

	@Override
	protected void onHide() {
		// Stopping first cancels the poll timer before the view is restored.
		stop();
		sview.restoreView();
		//显示命令条
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
		//还原宏数据
		MacrosRecorder.restoreMacro(sview);
	}

    @Override
    protected void onShow() {
		//重新开始动画
		reset();
		play();
    }
	
    
	/**
	 * 重新设置速度
	 */
	private void reset() {
		if(speedview!=null) {
			speedview.setCurrentItem(animatinSpeedItemIndex);
		}
	}

	@Override
	protected void setLayoutState() {
		//循环播放
        dialog.findViewById(R.id.sview_anidialog_loop).setPressed(loop);
        posBar.setProgress(position);
	}

}
