/*
 * Dialog that lets the user pick a measurement category and a specific measurement, and starts or
 * edits commands through the MeasureCommandManager singleton. initialize registers click handlers
 * on the type selector, the delete button and every option button. onClickHandle sends each option
 * id to distanceMeasure, angleMeasure or porpertyMeasure with a numeric measure code;
 * setLayoutState then presses the button whose code matches the running command. The inner
 * PopupMenu changes which option group is visible and records the chosen category in
 * measureCommandType, which its own pressed state reads. The host SView is kept in a static field,
 * so every instance shares the one set last.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SShape;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.SViewDialog;
import ht.sview.measure.MeasureCommandManager;
import ht.sview.measure.SMeasureCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量对话框
 * 
 */
public class MeasureDialog extends SViewDialog {
	/**
	 * The host view given to the constructor, which also passes it to the base dialog.
	 */
	View parent = null;
	
	ImageView typeImgV;// 测量类型按钮图片
	TextView typeTextV;// 测量类型文字

	private View deleteMeasureView;// 删除测量

	private ViewGroup measureCommandTypegGroup;// 选择测量类型:距离、角度、属性
	private ViewGroup distanceGroup;// 距离测量选项区域
	private ViewGroup angleGroup;// 角度测量选项区域
	private ViewGroup propertyGroup;// 属性测量选项区域
	TextView popTextV;
	// 当前测量指令
	private SMeasureCommand.MeasureCommandType measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_NONE;

	/**
	 * Reads the static field, so it returns the SView most recently given to any MeasureDialog,
	 * not necessarily this one's.
	 */
	public SView getSview() {
		return sview;
	}

	/**
	 * Writes the static field through the class, which replaces the host for every instance at
	 * once.
	 */
	public void setSview(SView sview) {
		MeasureDialog.sview = sview;
	}

	/**
	 * Shared by all instances; both the constructor and setSview overwrite it.
	 */
	static SView sview;

	/**
	 * 建构测量对话框
	 * 
	 * @param hwnd
	 * @param sview
	 *            宿主SView控件
	 */
	public MeasureDialog(View hwnd, SView sview) {
		super(hwnd, R.layout.sview_dialog_newmeasure);
		this.parent = hwnd;
		MeasureDialog.sview = sview;
		// initialize looks up children in this.dialog, so it must run after the super call has
		// built the layout.
		initialize();
	}

	/**
	 * Option buttons are looked up inside their own group, so each id must exist within that
	 * group's layout; every registered view then has its clicks handled by onClickHandle.
	 */
	protected void initialize() {
		typeImgV = (ImageView) this.dialog.findViewById(R.id.id_typePic);
		typeTextV = (TextView) this.dialog.findViewById(R.id.id_typeText);
		deleteMeasureView = this.dialog.findViewById(R.id.id_delet_measure);
		addClickHandle(deleteMeasureView);
		measureCommandTypegGroup = (ViewGroup) this.dialog
				.findViewById(R.id.id_measuretype);
		addClickHandle(measureCommandTypegGroup);

		distanceGroup = (ViewGroup) this.dialog
				.findViewById(R.id.id_distance);
		angleGroup = (ViewGroup) this.dialog.findViewById(R.id.id_angle);
		propertyGroup = (ViewGroup) this.dialog.findViewById(R.id.id_property);

		// 容器内的按钮点击事件
		addClickHandle(distanceGroup.findViewById(R.id.id_ppDis));
		addClickHandle(distanceGroup.findViewById(R.id.id_plDis));
		addClickHandle(distanceGroup.findViewById(R.id.id_psDis));
		addClickHandle(distanceGroup.findViewById(R.id.id_llDis));
		addClickHandle(distanceGroup.findViewById(R.id.id_lsDis));
		addClickHandle(distanceGroup.findViewById(R.id.id_ssDis));

		addClickHandle(angleGroup.findViewById(R.id.id_llAngle));
		addClickHandle(angleGroup.findViewById(R.id.id_lsAngle));
		addClickHandle(angleGroup.findViewById(R.id.id_ssAngle));
		
		addClickHandle(propertyGroup.findViewById(R.id.id_coordinate));
		addClickHandle(propertyGroup.findViewById(R.id.id_length));
		addClickHandle(propertyGroup.findViewById(R.id.id_circle));
		addClickHandle(propertyGroup.findViewById(R.id.id_arc));
		addClickHandle(propertyGroup.findViewById(R.id.id_hole));
		addClickHandle(propertyGroup.findViewById(R.id.id_model));
	}

	/**
	 * Saves the SView configuration each time the dialog is hidden.
	 */
	@Override
	protected void onHide() {
		sview.getConfigure().save();
	}

	/**
	 * Sets the pressed state of every option button from the running command. mType stays 0 when
	 * no command is active, so the buttons coded 1–6 and 100–105 are all unpressed. These codes
	 * must match the ones passed in onClickHandle: for example, a running command of type 103
	 * presses id_circle, not id_arc, which uses 102.
	 */
	@Override
	protected void setLayoutState() {
		if (getSview() != null) {
			MeasureCommandManager measureCmmandManager = MeasureCommandManager.GetCommand();
			int mType = 0;

			SMeasureCommand msCmd = measureCmmandManager.getCurrentCommand();
			if (msCmd != null) {
				Measure m = msCmd.getMeasure();
				mType = m.getMeasureType();
			}

			distanceGroup.findViewById(R.id.id_ppDis).setPressed(
					mType == 1);
			distanceGroup.findViewById(R.id.id_plDis).setPressed(
					mType == 2);
			distanceGroup.findViewById(R.id.id_psDis).setPressed(
					mType == 3);
			distanceGroup.findViewById(R.id.id_llDis).setPressed(
					mType == 4);
			distanceGroup.findViewById(R.id.id_lsDis).setPressed(
					mType == 5);
			distanceGroup.findViewById(R.id.id_ssDis).setPressed(
					mType == 6);
			
			angleGroup.findViewById(R.id.id_llAngle).setPressed(
					mType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE);
			angleGroup.findViewById(R.id.id_lsAngle).setPressed(
					mType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE);
			angleGroup.findViewById(R.id.id_ssAngle).setPressed(
					mType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE);
			propertyGroup.findViewById(R.id.id_coordinate).setPressed(
					mType == 100);
			propertyGroup.findViewById(R.id.id_length).setPressed(
					mType == 101);
			propertyGroup.findViewById(R.id.id_circle).setPressed(
					mType == 103);
			propertyGroup.findViewById(R.id.id_arc).setPressed(
					mType == 102);
			propertyGroup.findViewById(R.id.id_hole).setPressed(
					mType == 104);
			propertyGroup.findViewById(R.id.id_model).setPressed(
					mType == 105);

		}
	}

	/**
	 * Each option button posts an empty message to UIHelper.mHandler and then starts or edits a
	 * command with its code. setLayoutState runs after every click, including the popup toggle and
	 * delete, so pressed states follow the command left running.
	 */
	@Override
	protected void onClickHandle(View view) {
		switch (view.getId())// 根据id区分
		{
			case R.id.id_measuretype://浮出弹出菜单测量模式选择弹出菜单
				onShowPopupMenu();break;
			case R.id.id_ppDis:
				UIHelper.mHandler.sendEmptyMessage(1);
				distanceMeasure(1);
				break;
			case R.id.id_plDis:
				UIHelper.mHandler.sendEmptyMessage(7);
				distanceMeasure(2);
				break;
			case R.id.id_psDis:
				UIHelper.mHandler.sendEmptyMessage(7);
				distanceMeasure(3);
				break;
			case R.id.id_llDis:
				UIHelper.mHandler.sendEmptyMessage(2);
				distanceMeasure(4);
				break;
			case R.id.id_lsDis:
				UIHelper.mHandler.sendEmptyMessage(8);
				distanceMeasure(5);
				break;
			case R.id.id_ssDis:
				UIHelper.mHandler.sendEmptyMessage(3);
				distanceMeasure(6);
				break;
			case R.id.id_llAngle:
				UIHelper.mHandler.sendEmptyMessage(2);
				angleMeasure(Measure.MEASURE_TYPE_LINE_LINE_ANGLE);
				break;
			case R.id.id_lsAngle:
				UIHelper.mHandler.sendEmptyMessage(8);
				angleMeasure(Measure.MEASURE_TYPE_LINE_FACE_ANGLE);
				break;
			case R.id.id_ssAngle:
				UIHelper.mHandler.sendEmptyMessage(9);
				angleMeasure(Measure.MEASURE_TYPE_FACE_FACE_ANGLE);
				break;
			case R.id.id_coordinate:
				UIHelper.mHandler.sendEmptyMessage(7);
				porpertyMeasure(100);
				break;
			case R.id.id_length:
				UIHelper.mHandler.sendEmptyMessage(8);
				porpertyMeasure(101);
				break;
			case R.id.id_circle:
				UIHelper.mHandler.sendEmptyMessage(9);
				porpertyMeasure(103);
				break;
			case R.id.id_arc:
				UIHelper.mHandler.sendEmptyMessage(10);
				porpertyMeasure(102);
				break;
			case R.id.id_hole:
				porpertyMeasure(104);
				break;
			case R.id.id_model:
				UIHelper.mHandler.sendEmptyMessage(12);
				porpertyMeasure(105);
				break;

			case R.id.id_delet_measure:
				onDeleteMeasure();
				break;
		}
		setLayoutState();
	}

	/**
	 * 删除已选的测量工具
	 */
	private void onDeleteMeasure() {
		Selector selec = sview.getSelector();
		List<SShape> shapes = selec.getShapes();
		List<SShape> measures = new ArrayList<SShape>();

		if (shapes == null || shapes.size() <= 0)
			return;

		MeasureManager measureManager = this.getSview()
				.getMeasureManager();

		// Measures are copied to a separate list first, so nothing is removed from the selector
		// while the loop walks the list it returned.
		for (SShape shape : shapes) {
			if (shape instanceof Measure) {
				measures.add(shape);
			}
		}

		for (SShape m : measures) {
			Measure measure = (Measure) m;
			selec.removeShape(m);
			measureManager.remove(measure);
		}

	}

	/**
	 * 测距
	 * @param disType
	 */
	private void distanceMeasure(int disType) {
		MeasureCommandManager measureCMD = MeasureCommandManager.GetCommand();
		SMeasureCommand mCMD;

		if (sview != null) {
			mCMD = measureCMD.getCurrentCommand();

			if (mCMD != null) {
				int mType = mCMD.getMeasure().getMeasureType();

				Log.Err("当前的测量指令：" + mType);

				if (mType != disType)// 当前测量指令:测距
				{
					measureCMD.closeCurrentCommand();
					measureCMD.excuateCmmand(sview,
							SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE,
							disType);
				} else {
					measureCMD.executeEditCommand(sview);
					UIHelper.mHandler
							.sendEmptyMessage(500);
				}
			} else {
				measureCMD.excuateCmmand(sview,
						SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE, disType);
			}
		}
	}

	/**
	 * 测角
	 * @param angType
	 */
	private void angleMeasure(int angType) {
		MeasureCommandManager measureCMD = MeasureCommandManager.GetCommand();
		SMeasureCommand mCMD;

		if (sview != null) {
			mCMD = measureCMD.getCurrentCommand();

			if (mCMD != null) {
				int mType = mCMD.getMeasure().getMeasureType();

				Log.Err("当前的测量指令：" + mType);

				if (mType != angType)// 当前测量指令:测角
				{
					measureCMD.closeCurrentCommand();
					measureCMD.excuateCmmand(sview,
							SMeasureCommand.MeasureCommandType.MEASURE_ANGLE,
							angType);
				} else {
					measureCMD.executeEditCommand(sview);
					UIHelper.mHandler
							.sendEmptyMessage(500);
				}
			} else {
				measureCMD.excuateCmmand(sview,
						SMeasureCommand.MeasureCommandType.MEASURE_ANGLE, angType);
			}
		}
	}

	/**
	 * 属性测量
	 * @param propType
	 */
	private void porpertyMeasure(int propType) {
		MeasureCommandManager measureCMD = MeasureCommandManager.GetCommand();
		SMeasureCommand mCMD;

		if (sview != null) {
			mCMD = measureCMD.getCurrentCommand();

			if (mCMD != null) {
				int mType = mCMD.getMeasure().getMeasureType();

				Log.Err("当前的测量指令：" + mType);

				if (mType != propType) // 当前测量指令:属性
				{
					measureCMD.closeCurrentCommand();
					measureCMD.excuateCmmand(sview,
							SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY,
							propType);
				} else {
					measureCMD.executeEditCommand(sview);
					UIHelper.mHandler
							.sendEmptyMessage(500);
				}
			} else {
				measureCMD.excuateCmmand(sview,
						SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY,
						propType);
			}
		}
	}

	/**
	 * Created on first use by getPopupMenu and reused after that.
	 */
	public PopupMenu popupMenu;

	/**
	 * Toggles the category popup: hides it if it is shown, otherwise shows it. The SView's context
	 * is cast to Activity, so it must be one, and nothing happens once that activity is finishing.
	 */
	public void onShowPopupMenu() {
		if (!((Activity) getSview().getContext()).isFinishing()) {
			popupMenu = getPopupMenu();
			if(popupMenu.isShow()){
				popupMenu.Hide();
			}else{
				popupMenu.Show();
			}
		}
	}

	/**
	 * Builds the popup once, then on every call re-measures it and places it just above the type
	 * selector. The y position is the selector's top on screen minus the popup height: for
	 * example, a selector at y=900 and a popup 300 pixels high give y=600.
	 */
	private PopupMenu getPopupMenu() {
		if (popupMenu == null)
			popupMenu = new PopupMenu(sview,sview);
		popupMenu.setOutsideTouchable(true);
		popupMenu.reMeasureSize();
		
		int[] location = new int[2];
		measureCommandTypegGroup.getLocationOnScreen(location);
		popupMenu.setLocation(0, location[0],location[1]-popupMenu.getHeight(), true);
		
		return popupMenu;
	}

	/**
	 * Category chooser shown above the type selector; as an inner class it writes straight to the
	 * outer dialog's label, option groups and measureCommandType.
	 */
	public class PopupMenu extends SViewDialog {
		View popDistance, popAngle, popProperty;

		public PopupMenu(View hwnd,SView sview) {
			
			super(hwnd, R.layout.sview_measure_pop);
			initialize();
		}


		/**
		 * The entries share the ids id_distance, id_angle and id_property with the outer groups,
		 * but they are looked up in this popup's own layout.
		 */
		protected void initialize() {
			popDistance = dialog.findViewById(R.id.id_distance);
			popAngle = dialog.findViewById(R.id.id_angle);
			popProperty = dialog.findViewById(R.id.id_property);

			addClickHandle(dialog.findViewById(R.id.id_distance));
			addClickHandle(dialog.findViewById(R.id.id_angle));
			addClickHandle(dialog.findViewById(R.id.id_property));
		}

		/**
		 * Presses the entry for the last chosen category; while measureCommandType is still
		 * MEASURE_NONE, none of the three is pressed.
		 */
		@Override
		protected void setLayoutState() {
			popDistance
					.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE);
			popAngle.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_ANGLE);
			popProperty
					.setPressed(measureCommandType == SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY);
		}

		/**
		 * Choosing a category relabels the type text, shows that category's option group and hides
		 * the other two, records the category and posts message 500. It then closes any running
		 * command, so a command of the old category does not keep running behind the new buttons.
		 * Afterwards the popup updates its pressed state and hides itself, also for unmatched ids.
		 */
		@Override
		protected void onClickHandle(View view) {
			switch (view.getId()) {
				case R.id.id_distance:
					typeTextV.setText(ResUtil.getStringId( 
							MeasureDialog.this.getSview().getContext(),
							"measure_distance"));
					distanceGroup.setVisibility(View.VISIBLE);
					propertyGroup.setVisibility(View.GONE);
					angleGroup.setVisibility(View.GONE);
					measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_DISTANCE;
					UIHelper.mHandler
							.sendEmptyMessage(500);
					MeasureCommandManager.GetCommand().closeCurrentCommand();
	
					break;
				case R.id.id_angle:
					typeTextV.setText(ResUtil.getStringId( 
									MeasureDialog.this.getSview().getContext(),
									"measure_angle"));
					angleGroup.setVisibility(View.VISIBLE);
					propertyGroup.setVisibility(View.GONE);
					distanceGroup.setVisibility(View.GONE);
					measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_ANGLE;
					UIHelper.mHandler
							.sendEmptyMessage(500);
					MeasureCommandManager.GetCommand().closeCurrentCommand();
	
					break;
				case R.id.id_property:
					typeTextV.setText(ResUtil.getStringId( 
									MeasureDialog.this.getSview().getContext(),
									"measure_porperty"));
					propertyGroup.setVisibility(View.VISIBLE);
					distanceGroup.setVisibility(View.GONE);
					angleGroup.setVisibility(View.GONE);
					measureCommandType = SMeasureCommand.MeasureCommandType.MEASURE_PROPERTY;
					UIHelper.mHandler
							.sendEmptyMessage(500);
					MeasureCommandManager.GetCommand().closeCurrentCommand();
	
					break;
				default:
					break;
			}
			setLayoutState();
			Hide();
		}
	}
}
