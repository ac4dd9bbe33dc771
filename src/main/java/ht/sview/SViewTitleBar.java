/*
 * Connects the title bar's buttons to the file, cloud and settings dialogs and to switching full
 * screen on and off. Each getter builds its dialog once, and ResizeDialog lays it out below the
 * title bar, flush with the title bar's right edge, on every request. Unlike the quick bar,
 * showDialog here only shows a dialog and never toggles it. fullWindow hides or restores both
 * bars, along with the window flags for full screen.
 */
package ht.sview;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.draritec.conference.ui.action.activity.FeedbackActivity;
import com.draritec.conference.ui.action.activity.NewSettingPictureActivity;

import seltetix.inforcenter.smartpdm.R;

import ht.sview.dialog.AboutDialog;
import ht.sview.dialog.CloudDialog;
import ht.sview.dialog.FileDialog;
import ht.sview.dialog.HelpDialog;
import ht.sview.dialog.SettingDialog;

public class SViewTitleBar extends SViewBar{
	
	FileDialog fileDialog = null;
	CloudDialog cloudDialog = null;
	SettingDialog settingDialog = null;
	AboutDialog aboutDialog = null;
	HelpDialog helpDialog;
	public SViewTitleBar(SViewActivity sviewActivity) {
		super();
		this.setSViewActivity(sviewActivity);
		this.onCreate();		
	}
	public void onCreate() {
		setViewGroup((ViewGroup)sviewActivity.findViewById(R.id.sview_activity_titlebar));
		
		innerbar.findViewById(R.id.sview_titlebar_file).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_titlebar_cloud).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_titlebar_setting).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_titlebar_fullscreen).setOnTouchListener(this);
		
		sviewActivity.findViewById(R.id.main_view_nofull).setOnTouchListener(this);
	}

	@Override
	public boolean onClickHandle(View v) {		
		// flag stays false, so main_view_nofull leaves full screen and returns false, while the
		// fullscreen button passes true to enter full screen.
		boolean flag = false;
		switch (v.getId()) {
		case R.id.main_view_nofull:
			fullWindow(flag);
			return flag;
			
		case R.id.sview_titlebar_file:
			showDialog(getFileDialog());
			break;
		case R.id.sview_titlebar_cloud:			
			showDialog(getCloudDialog());
			break;
		case R.id.sview_titlebar_setting:
			showDialog(getSettingDialog());
			break;	
		case R.id.sview_titlebar_fullscreen:	
			fullWindow(!flag);
			break;
		}
		
		return true;
	}


	public void SetTitle(String name)
	{
		TextView name_txt =(TextView)innerbar.findViewById(R.id.sview_titlebar_name);
		name_txt.setText(name);
	}
	/**
	 * Shows the dialog without toggling, so repeated taps keep it open.
	 */
	private void showDialog(SViewDialog dialog){
			dialog.Show();
	}
	
	public FileDialog getFileDialog() {
		if (fileDialog == null) {
			fileDialog = new FileDialog(getSView(), getSView());		
			fileDialog.setOutsideTouchable(true);
		}
		ResizeDialog(fileDialog, clickedView);
		return fileDialog;
	}

	public CloudDialog getCloudDialog() {
		if (cloudDialog == null) {
			cloudDialog = new CloudDialog(getSView(), getSView());
			cloudDialog.setOutsideTouchable(true);
		}
		ResizeDialog(cloudDialog, clickedView);
		return cloudDialog;
	}

	public SettingDialog getSettingDialog() {
		if (settingDialog == null) {
			settingDialog = new SettingDialog(getSView(), getSView());
			settingDialog.setOutsideTouchable(true);
		}
		ResizeDialog(settingDialog, clickedView);
		return settingDialog;
	}
	
	public void showAbout(){		
		if(aboutDialog == null){
			aboutDialog = new AboutDialog(getSView(),getSView());
		}		
		ResizeDialog(aboutDialog, clickedView);
		showDialog(aboutDialog);
	}
	public void showHelp(){
		if(helpDialog == null){
			helpDialog = new HelpDialog(getSView(),getSView());
			
		}
		ResizeDialog(helpDialog, clickedView);
		showDialog(helpDialog);
	}
	
	/**
	 * Opens feedback as a separate activity started from the viewer activity.
	 */
	public void showFeedback(){
		Intent intent = new Intent(sviewActivity,FeedbackActivity.class);
		sviewActivity.startActivity(intent);
		
		
	}
	

	/**
	 * Uses the same width rule as the quick bar's assembly dialog: full width in portrait, and in
	 * landscape a third of the screen but at least 300 dp. The height is the view height minus the
	 * title bar height.
	 */
	private void ResizeDialog(SViewDialog dialog, View ancher) {
		int[] quickbar_loc = new int[2];
		sviewActivity.getQuickBar().getViewGroup()
				.getLocationOnScreen(quickbar_loc);
		int[] titlebar_loc = new int[2];
		sviewActivity.getTitleBar().getViewGroup()
				.getLocationOnScreen(titlebar_loc);
		dialog.reMeasureSize();
		boolean isLandscape = false;
		Configuration mCfg = sviewActivity.getResources().getConfiguration();
		if (mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		DisplayMetrics dm = sviewActivity.getResources().getDisplayMetrics();
		int screenWidthPX = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		float density = dm.density;
		int width = screenWidthPX;
		if (isLandscape) {
			width = screenWidthPX / 3;
			int tmp = (int) (300 * density);
			if (width < tmp) {
				width = tmp;
			}
		}
		int height = getSView().getHeight()
				- sviewActivity.getTitleBar().getViewGroup().getHeight();
		dialog.setSize(width, height);
		// setSize must come before this line, because x reads the new width. A 1080 px title bar
		// and a 1080 px portrait dialog give x = 0, which right-aligns the dialog.
		int x = sviewActivity.getTitleBar().getViewGroup().getWidth()
				- dialog.getWidth();
		int y = titlebar_loc[1]
				+ sviewActivity.getTitleBar().getViewGroup().getHeight();
		if (ancher != null) {
			dialog.setLocation(ancher, 0, x, y, true);
		} else {
			dialog.setLocation(0, x, y, true);
		}		

	}
	
	public void fullWindow(boolean isfull){		
			View titlebar = sviewActivity.getTitleBar().getViewGroup();
			View quickbar = sviewActivity.getQuickBar().getViewGroup();
			// Entering full screen also closes the quick bar's dialogs, the command bar and this
			// bar's own dialogs, so nothing stays on screen without its bar.
			if(isfull){
				titlebar.setVisibility(View.GONE);
				quickbar.setVisibility(View.GONE);
				sviewActivity.getQuickBar().clear();
				sviewActivity.getCommandBar().hideCommandBar();
				clear();
				getSViewActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				WindowManager.LayoutParams attrs = sviewActivity.getWindow()
						.getAttributes();
				// Full screen is cleared through the window attributes, and FLAG_LAYOUT_NO_LIMITS
				// is cleared as well before the bars become visible again.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				sviewActivity.getWindow().setAttributes(attrs);
				sviewActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

				titlebar.setVisibility(View.VISIBLE);
				quickbar.setVisibility(View.VISIBLE);
			}

	}
	
	@Override
	public void clear() {
		// The getters build the file and setting dialogs and lay them out if absent, so clear
		// always creates both dialogs. Hiding the settings dialog also finishes an active
		// NewSettingPictureActivity.
		if(getFileDialog().isShow()){
			fileDialog.Hide();
		}		
		if(getSettingDialog().isShow()){
			settingDialog.Hide();
			if(NewSettingPictureActivity.newSettingPictureActivity!=null&&NewSettingPictureActivity.newSettingPictureActivity.isActive){
				NewSettingPictureActivity.newSettingPictureActivity.finish();
			}
		}		
		
	}


}
