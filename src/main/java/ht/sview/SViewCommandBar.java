/*
 * Connects the command-bar buttons to the model tools. Each button registers this bar as its touch
 * listener, and onClickHandle picks an action by view id: it opens one of several lazily created
 * SViewDialog pop-ups, starts the save flow, or toggles the bar. Opening a dialog stores it in
 * curDialog and collapses the bar, and collapsing clears measurement state unless a macro is being
 * recorded. Saving goes through a chooser whose listener takes a snapshot, overwrites the current
 * .svl file, or asks the user to confirm a numbered copy in a fixed folder named by getSaveAsName.
 */
package ht.sview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.sview.dialog.AnimationDialog;
import ht.sview.dialog.ExplosiveDialog;
import ht.sview.dialog.GestureNoteDialog;
import ht.sview.dialog.MeasureDialog;
import ht.sview.dialog.SectionDialog;
import ht.sview.dialog.ShareDialog;
import ht.sview.dialog.VoiceNoteDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.note.GestureView;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SViewCommandBar extends SViewBar {
	/**
	 * Last dialog opened through showDialog. It stays set after the pop-up is dismissed, so
	 * callers use getCurDialog to learn whether it is still on screen.
	 */
	private SViewDialog curDialog = null;
	private View commandButton = null;

	private ViewGroup Bin = null;
	private ListView binlistview = null;
	public SViewCommandBar(SViewActivity activity) {
		// The activity must be stored before onCreate runs, because every view lookup there reads
		// sviewActivity.
		setSViewActivity(activity);
		onCreate();
	}

	public void onCreate() {
		setViewGroup((ViewGroup) sviewActivity
				.findViewById(R.id.sview_activity_commandbar));
		
		innerbar.findViewById(R.id.sview_notedialog_voicenote)
				.setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_measuredialog_pnttopnt)
				.setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_section).setOnTouchListener(
				this);
		innerbar.findViewById(R.id.sview_modelbar_explosive)
				.setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_measure).setOnTouchListener(this);
		innerbar
				.findViewById(R.id.sview_modelbar_ani)
				.setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_displaydialog_training).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_displaydialog_allmodelcolor).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_modelbar_share).setOnTouchListener(this);
		innerbar.findViewById(R.id.sview_displaydialog_savefile).setOnTouchListener(this);
		// Looked up from the activity rather than from innerbar; in onClickHandle this button
		// toggles the bar.
		commandButton = sviewActivity.findViewById(R.id.sview_quick_command);
		commandButton.setOnTouchListener(this);
		Bin = (ViewGroup)sviewActivity.findViewById(R.id.sview_activity_Bin);
		binlistview = (ListView) Bin.findViewById(R.id.sview_activity_Binlist);
		
	}

	/**
	 * Picks the action by view id and returns true on every path. When no model is loaded nothing
	 * runs, not even the quick-command toggle. Every dialog case goes through showDialog, which
	 * also collapses the bar.
	 */
	public boolean onClickHandle(View view) {
		if (getSView().getModel() == null) 
			return true;
		switch (view.getId()) {
		case R.id.sview_notedialog_voicenote:
			showDialog(getVoiceNoteView(null));
			break;
		case R.id.sview_measuredialog_pnttopnt:
			showDialog(getGesturNoteView(null));
			break;
		case R.id.sview_modelbar_section:
			showDialog(getSectionDialog());
			break;
		case R.id.sview_modelbar_explosive:
			showDialog(getExplosiveDialog());
			break;
		case R.id.sview_modelbar_measure:
			showDialog(getMeasureDialog());
			break;
		case R.id.sview_modelbar_ani:
			showDialog(getAnimationDialog());
			break;
		case R.id.sview_displaydialog_training:
			// Only asks the activity to check for a task file; the bar and any dialog are left
			// unchanged.
			sviewActivity.isTaskfileExist();
			
			break;
		case R.id.sview_modelbar_share:
			showDialog(getCameraDialog());
			break;
		case R.id.sview_displaydialog_savefile:
			saveModel();

			break;
		case R.id.sview_quick_command:
			// Opening the bar first hides any dialog still on screen. Closing it goes through
			// hideCommandBar, which may also clear measurements.
			if (innerbar.getVisibility() == View.GONE) {
				if (getCurDialog() == null)
					showCommandBar();
				else {
					clear();
					showCommandBar();
				}
			} else {
				hideCommandBar();
			}
			break;

		}

		return true;

	}

	/**
	 * A visible dialog is shown again so its size and position are recomputed for the new layout;
	 * a dismissed dialog is left alone.
	 */
	public void onSizeChanged() {
		if (getCurDialog() != null)
			showDialog(curDialog);
	}

	public void clear() {
		if (getCurDialog() != null)
			curDialog.Hide();
	}

	/**
	 * Discards all measurements and ends the active measure command, then posts message 500 to the
	 * shared UI handler.
	 */
	public void clearData(){
		MeasureManager manager = getSView().getMeasureManager();
		manager.clear();
		MeasureCommandManager.GetCommand().closeCurrentCommand();
		ht.svbase.util.UIHelper.mHandler.sendEmptyMessage(500);

	}
	public void showCommandBar() {
		commandButton.setPressed(true);
		innerbar.setVisibility(View.VISIBLE);
	}

	public void hideCommandBar() {
		commandButton.setPressed(false);
		innerbar.setVisibility(View.GONE);
		// Measurements survive a collapse only while a macro is recording. Otherwise every hide
		// wipes them, including the hide inside showDialog.
		if (!getSView().getMacrosManager().isRecord()) {
			clearData();
		}
	}


	public SViewDialog getCurDialog() {
		return curDialog == null ? null : curDialog.isShow() ? curDialog
				: null;
	}

	/**
	 * The size is measured first because Show copies the stored width and height into the pop-up.
	 * The anchor is null, so no button is marked pressed even though isSetAnchorState is true. The
	 * dialog is placed against its own parent view with gravity 81 and no offset.
	 */
	private void showDialog(SViewDialog dialog) {
		dialog.reMeasureSize();
		dialog.setLocation(null, 81, 0, 0, true);
		dialog.Show();
		curDialog = dialog;
		hideCommandBar();
	}


	private GestureNoteDialog gDialog;

	/**
	 * One GestureNoteDialog is reused. Each call attaches a gesture overlay, sized to the model
	 * view, to main_view_content. A null gview gets a fresh GestureView; an existing one has its
	 * overlay re-initialised before it is added.
	 */
	public GestureNoteDialog getGesturNoteView(GestureView gview) {
		if (gDialog == null) {
			gDialog = new GestureNoteDialog(getSView(), getSView());
		}

		if (gview == null) {
			gview = new GestureView();
		} else {
			gview.getOverlayView().init();
		}

		ViewGroup group = ((ViewGroup) sviewActivity
				.findViewById(R.id.main_view_content));
		group.addView(gview.getOverlayView(), getSView().getWidth(), getSView()
				.getHeight());

		gview.setParent(group);

		gDialog.setGestureView(gview);

		return gDialog;
	}

	private VoiceNoteDialog vDialog;

	/**
	 * The modelView argument is unused. initialize runs on every call, not only when the dialog is
	 * created.
	 */
	public VoiceNoteDialog getVoiceNoteView(SModelView modelView) {

		if (vDialog == null) {
			vDialog = new VoiceNoteDialog(getSView(), getSView());

		}
		vDialog.initialize();
		return vDialog;
	}

	SectionDialog sectionDialog = null;

	/**
	 * Created on first request; the same instance is returned every time after that.
	 */
	public SectionDialog getSectionDialog() {
		if (sectionDialog == null) {
			sectionDialog = new SectionDialog(getSView(), getSView());
		}
		return sectionDialog;
	}

	ExplosiveDialog explosiveDialog = null;

	public ExplosiveDialog getExplosiveDialog() {
		if (explosiveDialog == null) {
			explosiveDialog = new ExplosiveDialog(getSView(), getSView());
		}
		return explosiveDialog;
	}
	
	MeasureDialog measuresDialog = null;
	
	public MeasureDialog getMeasureDialog() {
		if (measuresDialog == null) {
			measuresDialog = new MeasureDialog(getSView(), getSView());
		}
		return measuresDialog;
	}
	
	AnimationDialog animationDialog = null;

	public AnimationDialog getAnimationDialog() {
		if (animationDialog == null) {
			animationDialog = new AnimationDialog(getSView(), getSView());
		}
		return animationDialog;
	}
	ShareDialog cameraDialog = null;

	public ShareDialog getCameraDialog() {
		if (cameraDialog == null) {
			cameraDialog = new ShareDialog(getSView(), getSView());
		}
		// Must be set before the first Show, because SViewDialog reads isOutTouch only when it
		// first creates its PopupWindow.
		cameraDialog.setOutsideTouchable(true);
		return cameraDialog;
	}


	public void setAllModelColor() {
		Map<String, SModel> models = getSView().getModelMap();
		Set<String> set = models.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = new StringBuilder().append(it.next()).toString();
			SModel model = models.get(key);
			
			model.getID();

		}
	}

	 AlertDialog saveDialog;
	 
	/**
	 * The chooser is built once and reused. The item order fixes the which index in
	 * MyOnclickListener: 0 is the snapshot, 1 overwrites the file, 2 saves a copy.
	 */
	public void saveModel() {
		if (saveDialog == null) {

			String[] items = {"保存快照","保存模型","另存模型"};
			AlertDialog.Builder builder = new AlertDialog.Builder(
					sviewActivity).setTitle("保存").setItems(items,
							new MyOnclickListener());
			saveDialog = builder.create();
		}
		saveDialog.show();
	}
	
	public class MyOnclickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == 0){
				// The shared snapshot parameters are set to scale 1 and PNG before every snapShot,
				// overriding any earlier values.
				getSView().getConfigure().getParameters().SnapShotScale = (float) 1;
				getSView().getConfigure().getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;
				getSView().snapShot();
				Toast.makeText(sviewActivity, sviewActivity.getResources().getString(R.string.imagessave), Toast.LENGTH_SHORT).show();
			}else if (which == 1) {
				String filePath = getSView().getModelFile();
				// Overwriting is allowed only for .svl paths, compared case-insensitively, so
				// "A.SVL" passes. Any other format gets a warning toast and nothing is written.
				if(!filePath.toLowerCase().endsWith(".svl")){
					Toast.makeText(sviewActivity, "只能保存svl格式的模型", Toast.LENGTH_LONG).show();
				}else{
					getSView().saveFile(filePath);
					Toast.makeText(sviewActivity, "保存成功", Toast.LENGTH_LONG).show();
				}
				
			}else if (which == 2) {
				String filePath = getSView().getModelFile();
				if(!filePath.toLowerCase().endsWith(".svl")){
					Toast.makeText(sviewActivity, "只能保存svl格式的模型", Toast.LENGTH_LONG).show();
				}else{
					currentModelName=getSView().getModelFile();
					// Keeps only the file name, so "/x/y/part.svl" becomes "part.svl". Nothing is
					// written here; the copy is saved only when SaveAsListener receives the
					// confirm button.
					currentModelName=currentModelName.substring(currentModelName.lastIndexOf("/")+1);
					saveAsName=getSaveAsName(currentModelName);
					AlertDialog.Builder builder =new AlertDialog.Builder(sviewActivity).setMessage("确定要保存'"+saveAsName+"'吗？").setNegativeButton("取消", new SaveAsListener()).setPositiveButton("确定", new SaveAsListener());
					saveAsDialog=builder.create();
					saveAsDialog.show();
				}
				
			}
			
		}
	}
	
	public class SaveAsListener implements 	DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, so cancel
			// dismisses and confirm writes the copy.
			if(which==-2){
				saveAsDialog.dismiss();
			}else if(which==-1){
				getSView().saveFile(savedFolder+"/"+saveAsName);
				// The copy becomes the current model file, so a later overwrite through option 1
				// targets the copy. The preview, broadcast and window title then follow the new
				// name.
				getSView().setModelFile(savedFolder+"/"+saveAsName);
				getSView().savePreview(null);
				sviewActivity.sendBroadcast(new Intent("self.android.intent.action.localFile"));
				String title="SView - "+saveAsName;
				SApplication.getCurrent().getSViewActivity().getTitleBar().SetTitle(title);
				Toast.makeText(sviewActivity, "另存成功", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	/**
	 * Fixed external-storage folder that receives save-as copies; getSaveAsName creates it when it
	 * is missing.
	 */
	String savedFolder = Environment.getExternalStorageDirectory()+"/hoteamsoft/SView/sample/My Models";
	String currentModelName;
	AlertDialog saveAsDialog;
	String saveAsName="";
	/**
	 * Scratch counter used only by getSaveAsName, which resets it to 0 before returning.
	 */
	int count=0;
	/**
	 * currName must contain a dot, which the callers' .svl check guarantees. Example: for
	 * "part.svl" with "part.svl" and "part_1.svl" in the folder, the loop counts 2, "part_2.svl"
	 * is free, and that name is returned.
	 */
	public String getSaveAsName(String currName){
		String preName=currName.substring(0, currName.lastIndexOf("."));
		File existFile = new File(savedFolder);
		if (!existFile.exists())
			existFile.mkdirs();
		File[] files=existFile.listFiles();
		if (files == null)
			files = new File[0];
		for(File temp : files){
			if(temp.getName().endsWith(".svl")){
				// The match is a substring test, so "mypart.svl" also counts toward "part". The
				// count is only a starting guess that the loop below corrects.
				if(temp.getName().indexOf(preName)>-1){
					count++;
				}
			}
		}
		String newName=currName.substring(0, currName.lastIndexOf("."))+"_"+count+"."+currName.substring(currName.lastIndexOf(".")+1);
		// Raises the suffix until no file with the name exists, so the returned name was free at
		// the moment it was checked.
		while(new File(existFile, newName).exists()){
			count++;
			newName=preName+"_"+count+"."+currName.substring(currName.lastIndexOf(".")+1);
		}
		count=0;
		return newName;
	}
	
}
