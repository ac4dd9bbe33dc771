/*
 * Connects the quick bar's buttons to the 3D view. A touch on a button reaches onClickHandle,
 * which either toggles one of several dialogs or resets the view. Each getter builds its dialog
 * only once, hides sibling dialogs that would overlap it, and then re-measures and re-anchors it
 * next to clickedView on every request. The joint-view button works at any time, but the other
 * buttons do nothing while the view holds no model. The in-conf and joint-view dialogs are also
 * published through static fields of SApplication.
 */
package ht.sview;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.views.Selector;
import ht.sview.dialog.AssemblyDialog;
import ht.sview.dialog.DisplayDialog;
import ht.sview.dialog.InConfDialog;
import ht.sview.dialog.JointviewDialog;
import ht.sview.dialog.PerspectiveDialog;
import ht.sview.macros.MacrosRecorder;

public class SViewQuickBar extends SViewBar {
	PerspectiveDialog perspectiveDialog = null;
	AssemblyDialog assemblyDialog = null;
	DisplayDialog displayDialog = null;
	InConfDialog inConfDialog = null;
	JointviewDialog jointviewDialog = null;
	public SViewQuickBar(SViewActivity sviewActivity) {
		super();
		this.setSViewActivity(sviewActivity);
		this.onCreate();
	}

	public void onCreate() {
		setViewGroup((ViewGroup) sviewActivity.findViewById(R.id.sview_activity_quickbar));	
		
		sviewActivity.findViewById(R.id.sview_modelbar_home).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_modelbar_perspective).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_modelbar_setproperties).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_modelbar_views).setOnTouchListener(this);
		sviewActivity.findViewById(R.id.sview_joint_view).setOnTouchListener(this);
	}

	@Override
	public boolean onClickHandle(View v) {		
		// While an in-conf dialog exists, the joint-view button toggles that dialog instead of the
		// joint-view one.
		if(v.getId()==R.id.sview_joint_view){			
			if (inConfDialog != null) {
				showInConfDialog();
			}else {
				showDialog(getJointviewDialog());
			}
			
		}else{
			if(getSView().getModel()!=null){
			switch (v.getId()) {
			case R.id.sview_modelbar_home:
				// A playing animation is stopped and recorded as a "Stop" macro before the view is
				// reset, so the macro recorder captures the stop.
				if(getSView().aviIsPlaing())
				{
					getSView().aviStop();
					MacrosRecorder.createAnimationMacro(getSView(), "Stop");
				}
				onHome();
				MacrosRecorder.restoreMacro(getSView());
				break;
			case R.id.sview_modelbar_perspective:
				showDialog(getPerspectiveDialog());
				break;
			case R.id.sview_modelbar_setproperties:
				showDialog(getDisplayDialog());
				break;
			case R.id.sview_modelbar_views:
				showDialog(getAssemblyDialog());			
				break;
			}
		}
		}
		return true;
	}
	
	/**
	 * Toggles the dialog, so a second tap on the same button hides what the first tap showed.
	 */
	public void showDialog(SViewDialog dialog) {
		if (dialog.isShow()) {
			dialog.Hide();
		} else
			dialog.Show();
	}

	public PerspectiveDialog getPerspectiveDialog() {		
		// Closes the display and in-conf dialogs so the perspective dialog does not appear on top
		// of them.
		if(displayDialog!=null&&displayDialog.isShow()) displayDialog.Hide();
		if(inConfDialog!=null&&inConfDialog.isShow()) inConfDialog.Hide();
		if (perspectiveDialog == null) {
			perspectiveDialog = new PerspectiveDialog(getSView(), getSView());			
		}
		perspectiveDialog.setOutsideTouchable(true);
		perspectiveDialog.reMeasureSize();
		// setDropDown reads getWidth and getHeight, so reMeasureSize must run first. For a 300 by
		// 240 dialog, the offsets are -315 and -80: the dialog sits left of the button and is
		// raised by a third of its height.
		perspectiveDialog.setDropDown(clickedView,-perspectiveDialog.getWidth()-15,-perspectiveDialog.getHeight()/3,true);
		return perspectiveDialog;
	}

	/**
	 * Restores the view, clears the command bar and the selection, and then fires a select event
	 * so listeners see the empty selection.
	 */
	private void onHome() {
		getSView().restoreView();
		sviewActivity.getCommandBar().clear();
		Selector selector = getSView().getSelector();
		selector.clear();
		selector.fireSelectEvent();
		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
	}

	public AssemblyDialog getAssemblyDialog() {
		if(displayDialog!=null&&displayDialog.isShow()) displayDialog.Hide();
		 if(inConfDialog!=null&&inConfDialog.isShow()) inConfDialog.Hide();

		if (assemblyDialog == null) {
			assemblyDialog = new AssemblyDialog(getSView(), getSView());
		}
		ResizeAssemblyDialog(clickedView);
		return assemblyDialog;
	}

	
	public DisplayDialog getDisplayDialog() {
		if (displayDialog == null) {
			displayDialog = new DisplayDialog(getSView(), getSView());
			
		}
		// Only the in-conf dialog is hidden here; an open perspective or assembly dialog stays
		// visible.
		if(inConfDialog!=null&&inConfDialog.isShow()) inConfDialog.Hide();
		
		displayDialog.reMeasureSize();
		
		displayDialog.setDropDown(clickedView,-displayDialog.getWidth()-15,-displayDialog.getHeight()/3,true);
		return displayDialog;
	}
 
	
	/**
	 * In portrait the width is the full screen width. In landscape it is a third of the screen
	 * width, but never less than 300 dp: 1920 px at density 2 gives 640, while 1280 px gives 600.
	 * The height is the view height minus the title bar, and the top edge sits just under the
	 * title bar.
	 */
	void ResizeAssemblyDialog(View ancher) {
		int[] titlebar_loc = new int[2];
		getSViewActivity().getTitleBar().getViewGroup().getLocationOnScreen(titlebar_loc);		
		assemblyDialog.reMeasureSize();
		boolean isLandscape = false;
		Configuration mCfg = getSViewActivity().getResources().getConfiguration();
		if (mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		DisplayMetrics dm = getSViewActivity().getResources()
				.getDisplayMetrics();
		int screenWidthPX = dm.widthPixels;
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
				- getSViewActivity().getTitleBar().getViewGroup().getHeight();
		assemblyDialog.setSize(width, height);
		int x = (int) (5f * density);
		int y = titlebar_loc[1]
				+ getSViewActivity().getTitleBar().getViewGroup().getHeight();
		if (ancher != null) {
			assemblyDialog.setLocation(ancher, 0, x, y, true);
		} else {
			assemblyDialog.setLocation(0, x, y, true);
		}
	}

	public void showInConfDialog() {
		showDialog(getInConfDialog());
	}
	public InConfDialog getInConfDialog(){
		if(inConfDialog==null){
			inConfDialog = new InConfDialog(getSView(),getSView(),this.getSViewActivity().getCommonImpl());
		}
		inConfDialog.reMeasureSize();
		Rect frame = new Rect();   
		
		sview.getDrawingRect(frame);	  
		// The visible display frame overwrites the drawing rect, and its top is used as the
		// status-bar offset.
		sview.getWindowVisibleDisplayFrame(frame);
		int sTitleH=frame.top;
		SViewActivity activity = this.getSViewActivity();
		int toastH = SViewActivity.toastcontent.getLayoutParams().height;
		// Phones pin the dialog 40 px from the left, while pads centre it horizontally. On both,
		// it sits below the status bar, the title bar and the toast content.
		if(!isPad()){
			inConfDialog.setLocation(Gravity.TOP|Gravity.LEFT,40,sTitleH+getSViewActivity().getTitleBar().getViewGroup().getHeight() +toastH, true);
		}else{
			inConfDialog.setLocation(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, sTitleH+getSViewActivity().getTitleBar().getViewGroup().getHeight() +toastH, true);
		}
		SApplication.inConfDiaglog = inConfDialog;
		return inConfDialog;
	}
	
	public static double screenInches;
	/**
	 * Computes the diagonal in inches from pixel counts and dpi per axis: 1080 by 1920 at 400 dpi
	 * gives sqrt(2.7² + 4.8²) ≈ 5.5, which is not a pad. The result is also stored in
	 * screenInches.
	 */
	public boolean isPad() {
		Display display = getSViewActivity().getWindowManager().getDefaultDisplay();
		int widths = display.getWidth();
		int heights = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);
		if(screenInches >= 6.0){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Only drops the cached reference, without hiding the dialog, so the next request builds a new
	 * one.
	 */
	public void closeInConfDialog(){
		inConfDialog = null;
	}
	
	public JointviewDialog getJointviewDialog() {
		if(displayDialog!=null&&displayDialog.isShow()) displayDialog.Hide();
		if (jointviewDialog == null) {
			jointviewDialog = new JointviewDialog(getSView(), getSView(),getSViewActivity().getCommonImpl());
			
		}
		jointviewDialog.reMeasureSize();
		jointviewDialog.setDropDown(clickedView,-jointviewDialog.getWidth()-15,-jointviewDialog.getHeight()/3,true);
		jointviewDialog.setOutsideTouchable(true);
		SApplication.jointDiaglog = jointviewDialog;
		return jointviewDialog;
	}
	/**
	 * Only the display and assembly dialogs are closed; onSizeChanged relies on this to close them
	 * when the size changes.
	 */
	@Override
	public void clear() {
		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		if (assemblyDialog != null && assemblyDialog.isShow()) {
			assemblyDialog.Hide();
		}
	}

	@Override
	public void onSizeChanged() {
		clear();
	}

}
