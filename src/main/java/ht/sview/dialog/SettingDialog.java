/*
 * Lets the user edit the viewer's display settings: each check box and spinner writes its value
 * into the SView configuration parameters as soon as it changes, and check box changes also
 * refresh the view. The background spinner saves the choice under "bgtype" in default shared
 * preferences. It then applies colors or an image path stored there, which this dialog's color and
 * picture activities supply. setLayoutState copies the current parameters back into the widgets,
 * with a flag that stops the check box listener from writing them again. Resetting goes through a
 * confirmation dialog, and hiding the dialog saves the configuration.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.draritec.conference.ui.action.activity.NewSettingPictureActivity;
import com.draritec.conference.ui.action.activity.SettingColorActivity;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.SApplication;
import ht.sview.SViewActivity;
import ht.sview.SViewDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SettingDialog extends SViewDialog {
	/**
	 * True only while setLayoutState is pushing parameter values into the check boxes;
	 * checkListener ignores every change in that window, so setChecked calls made in code neither
	 * write back nor refresh.
	 */
	private boolean isSetLayoutState = false;
	
	/**
	 * One listener serves every check box; the box's view id picks which parameter receives the
	 * new state, and an id not in the switch falls to default but still triggers the refresh.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			SViewParameters parameters = sview.getConfigure().getParameters();
			if (!isSetLayoutState) {
				boolean value = buttonView.isChecked();

				switch (buttonView.getId()) {
				case R.id.useHighPerformanceCheckBox:
					parameters.setHighPerformanceView(value);
					break;
				case R.id.vboCheckBox:
					parameters.setUseVBO(value);
					break;
				case R.id.lodCheckBox:
					parameters.setUseLOD(value);
					break;
				case R.id.useMovingBoxCheckBox:
					parameters.setUseBoxMoving(value);
					break;
				case R.id.showFPSCheckBox:
					parameters.setShowFPS(value);
					break;
				case R.id.showAxisCheckBox:
					parameters.setShowAxis(value);
					break;
				case R.id.conRotateCheckBox:
					parameters.setConRotate(value);
					break;
				case R.id.mulSelectCheckBox:
					parameters.setMulSelect(!parameters.isMulSelect());
					break;
				case R.id.showPMICheckBox:
					parameters.setShowPMI(value);
					break;
				case R.id.fixTextSizeCheckBox:
					parameters.setPMIFixSize(value);
					break;
				case R.id.fixTextFrontCheckBox:
					parameters.setPMIFrontDisplay(value);
					break;
				case R.id.personModeCheckBox:
					// Lighting mode is stored as an int: checked gives 1, unchecked 0, and
					// setLayoutState checks this box only when the mode is exactly 1.
					parameters.setLightingMode(value ? 1:0);
					break;
				case R.id.cbUseCameraWhenPlayAnimate:
					parameters.setUseCameraWhenPlayAnimate(value);
					break;
				case R.id.cbUseCatiaMode:
					parameters.setUseCatiaMode(value);
					break;
				case R.id.showPreviewCheckBox:
					// The preview flag lives on the configuration itself rather than on its
					// parameters, so it is read back from there in setLayoutState.
					sview.getConfigure().IsShowPreview = value;
					break;
				case R.id.showPropertyCheckBox:
					// The property dialog is created on first use and then kept, so later toggles
					// show or hide that same instance.
					if(propertyDialog == null) propertyDialog = new PropertyDialog(parent, sview);
					if(value) propertyDialog.Show(); else propertyDialog.Hide();
					break;
				default:
					break;
				}
				sview.refresh();
			}
		}
	};

	SView sview;
	View parent;
	PropertyDialog propertyDialog;
	List<String> removeModeList = Arrays.asList("模型", "屏幕");
	/**
	 * Values offered by the remove size spinner; its position indexes this list, and
	 * setLayoutState maps a stored size back to a position with indexOf.
	 */
	List<Integer> removeSizeList = Arrays.asList(0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 30,
			40, 50);

	/**
	 * The fields are assigned before initialize runs, because initialize uses the dialog view
	 * built by the superclass constructor and the listeners read sview.
	 */
	public SettingDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_settingnew);
		this.parent = parent;
		this.sview = sview;
		initialize();
	}

	/**
	 * Handles the three spinners; unlike checkListener it has no isSetLayoutState guard, so
	 * selections made in code can reach it too, and it does not call refresh.
	 */
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			SViewParameters parameters = sview.getConfigure().getParameters();

			switch (parent.getId()) {
			case R.id.removeModeSpinner:
				// The remove mode is the spinner position itself, so the adapter order built in
				// initialize (model, then screen) must stay aligned with the values the parameters
				// expect.
				parameters.setRemoveMode(position);
				break;
			case R.id.removeSizeSpinner:
				// The position maps through removeSizeList, e.g. position 5 stores a size of 10.
				parameters.setRemoveSize(removeSizeList.get(position));
				break;
			case R.id.id_bgtypeSpinner:
				// Position 0 is a color background: the choice is saved first, then applied only
				// if all six channel values exist. -9999 marks a missing key, and if any key is
				// missing the current background is left as it is.
				if(position==0){
					pref.edit().putString("bgtype", "color").commit();
					int r1=pref.getInt("color_red1", -9999);
					int r2=pref.getInt("color_red2", -9999);
					int g1=pref.getInt("color_green1", -9999);
					int g2=pref.getInt("color_green2", -9999);
					int b1=pref.getInt("color_blue1", -9999);
					int b2=pref.getInt("color_blue2", -9999);
					if(r1!=-9999
							&&r2!=-9999
							&&g1!=-9999
							&&g2!=-9999
							&&b1!=-9999
							&&b2!=-9999
							){
						sview.setBackgroundUseImage(false);
						// Each stored channel is divided by 255 to get a float, e.g. 128 becomes
						// about 0.502; slot 0 takes the first stored color and slot 1 the second.
						sview.setBackgroundColor(0, r1/255f, g1/255f, b1/255f, 1);
						sview.setBackgroundColor(1, r2/255f, g2/255f, b2/255f, 1);
					}
					
				}
				else if(position==1){
					//选择图片
					pref.edit().putString("bgtype", "pic").commit();
					
					// Position 1 is an image background; an empty or stale path fails the exists
					// check and leaves the current background in place.
					String picpath=pref.getString("bg_pic", "");
					File bgFile = new File(picpath);
					if(bgFile.exists()){
						sview.setBackgroundImage(picpath, 0);
						sview.setBackgroundUseImage(true);
					}
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			return;
		}
	};
	/**
	 * The background type spinner; its current position is passed to the color and picture
	 * activities, and restoreBackground resets it.
	 */
	Spinner bgTypeAdapter;
	View selColorV;
	View selPicV;
	Intent cameraIntent;
	Intent localintent;

	/**
	 * Only the positive button acts. It resets the configuration to defaults, restores the default
	 * background and turns high-performance view off. It then re-syncs the widgets through
	 * setLayoutState, so they show the reset values without writing them back.
	 */
	public void SetDefault() {
		AlertDialog.Builder builder = new AlertDialog.Builder(sview.getContext())
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.recoveryconfiguration)
		.setPositiveButton(R.string.Sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sview.getConfigure().setDefault();
						restoreBackground(bgTypeAdapter);
						sview.getConfigure().getParameters().setHighPerformanceView(false);
						setLayoutState();
					}
				})
		.setNegativeButton(ht.svbase.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
	private SViewActivity getSViewActivity() {
		return SApplication.getCurrent().getSViewActivity();
	}
	/**
	 * Selects the color entry, applies a fixed two-color default background, and deletes the
	 * stored color channels, picture path and "bg_showtype", so no earlier color or picture choice
	 * is applied again until new values are saved.
	 */
	public void restoreBackground(Spinner bgTypeAdapter) {
		bgTypeAdapter.setSelection(0);
		sview.setBackgroundUseImage(false);
		sview.setBackgroundColor(0, 0.25f, 0.63f, 1f, 1);
		sview.setBackgroundColor(1, 0.88f, 0.96f, 1f, 1);
	   
		SharedPreferences slSharedPreferences =PreferenceManager.getDefaultSharedPreferences(getSViewActivity());
		slSharedPreferences.edit().remove("color_red1").remove("color_red2").remove("color_green1").remove("color_green2")
		.remove("color_blue1").remove("color_blue2").commit();
		slSharedPreferences.edit().remove("bg_pic").remove("bg_showtype").commit();
	}
	/**
	 * Wires each control once: buttons, check boxes and spinners get their listeners, and the two
	 * remove spinners get adapters. The background spinner's starting position is taken from the
	 * saved "bgtype".
	 */
	protected void initialize() {
		dialog.findViewById(R.id.setdialog_close_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Hide();
					}
				});
		dialog.findViewById(R.id.setdialog_setdefault_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SetDefault();
					}
				});
        // The id_default view leads to the same confirmation as the set-default button.
        dialog.findViewById(R.id.id_default)
        .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetDefault();
			}
		});

		((CheckBox) dialog.findViewById(R.id.conRotateCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.cbUseCameraWhenPlayAnimate))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.lodCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.vboCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.useHighPerformanceCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.showAxisCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.showFPSCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.useMovingBoxCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.showPreviewCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.cbUseCatiaMode))
				.setOnCheckedChangeListener(checkListener);

		Spinner removeModeSpinner = (Spinner) dialog
				.findViewById(R.id.removeModeSpinner);
		List<String> removeModeLists = Arrays.asList(
				dialog.getContext().getString(R.string.model), dialog.getContext().getString(R.string.screen));
		ArrayAdapter<String> removeModeSpinnerAdapter = new ArrayAdapter<String>(
				this.getContext(),
				R.layout.svbase_dialog_setting_simple_list_item,
				removeModeLists);
		// 为控件spinner添加适配器
		removeModeSpinner.setAdapter(removeModeSpinnerAdapter);
		((Spinner) dialog.findViewById(R.id.removeModeSpinner))
				.setOnItemSelectedListener(spinnerListener);
        bgTypeAdapter= (Spinner) dialog
        .findViewById(R.id.id_bgtypeSpinner);
		bgTypeAdapter.setOnItemSelectedListener(spinnerListener);              

        // The intent is built once and reused; each click overwrites its bgPosition extra with the
        // spinner's current position before launching.
        final Intent colorIntent = new Intent(dialog.getContext(), SettingColorActivity.class);
        selColorV=dialog.findViewById(R.id.id_selColor);                        
        selColorV.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				colorIntent.putExtra("bgPosition", bgTypeAdapter.getSelectedItemPosition());
				// The color activity is started from the main activity, so its result returns
				// there under request code 999, not to this dialog.
				getSViewActivity().startActivityForResult(colorIntent, 999);
			}                	
        });
        
        final Intent picIntent= new Intent(dialog.getContext(), NewSettingPictureActivity.class);
        
        selPicV=dialog.findViewById(R.id.id_selPic);                
        selPicImg= ((ImageView)dialog.findViewById(R.id.id_bgImg));
        selPicV.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				picIntent.putExtra("bgPosition", bgTypeAdapter.getSelectedItemPosition());
				// The picture activity's result likewise returns to the main activity, under
				// request code 1000.
				getSViewActivity().startActivityForResult(picIntent, 1000);
				getSViewActivity().overridePendingTransition(R.anim.in, 0);
			}                	
        });
        
           
		// Remove Spinner
		Spinner removeSizeSpinner = (Spinner) dialog
				.findViewById(R.id.removeSizeSpinner);

		// 注意了，为spinner设置可能的“值”
		ArrayAdapter<Integer> removeSizeAdapter = new ArrayAdapter<Integer>(
				this.getContext(),
				R.layout.svbase_dialog_setting_simple_list_item, removeSizeList);

		removeSizeSpinner.setAdapter(removeSizeAdapter);

		((Spinner) dialog.findViewById(R.id.removeSizeSpinner))
				.setOnItemSelectedListener(spinnerListener);
        
        // spinnerListener reads pref for the background spinner, so pref is loaded here; the saved
        // "bgtype" then picks the starting entry. With no saved type, or a value other than color
        // or pic, the spinner keeps its current position.
        pref=PreferenceManager.getDefaultSharedPreferences(dialog.getContext());
        if(pref.contains("bgtype")){
        	if("color".equals( pref.getString("bgtype", "color"))){
        		bgTypeAdapter.setSelection(0);
        	}else if("pic".equals( pref.getString("bgtype", "color"))){
        		bgTypeAdapter.setSelection(1);
        	}
        }
        	
		((CheckBox) dialog.findViewById(R.id.personModeCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.showPropertyCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.mulSelectCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.showPMICheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.fixTextSizeCheckBox))
				.setOnCheckedChangeListener(checkListener);
		((CheckBox) dialog.findViewById(R.id.fixTextFrontCheckBox))
				.setOnCheckedChangeListener(checkListener);
	

		dialog.findViewById(R.id.id_help)
        .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSViewActivity().getTitleBar().showHelp();
			}
		});
		dialog.findViewById(R.id.id_feedback)
        .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSViewActivity().getTitleBar().showFeedback();
			}
		});
		dialog.findViewById(R.id.id_about)
        .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSViewActivity().getTitleBar().showAbout();
			}
		});
	}
    SharedPreferences pref;

	/**
	 * Static, so it holds the image view from the most recently initialized settings dialog and
	 * can be reached without an instance.
	 */
	public static  ImageView selPicImg;

	/**
	 * Hiding persists the parameters edited through this dialog.
	 */
	@Override
	protected void onHide() {
		// save configure
		sview.getConfigure().save();
	}

	/**
	 * Copies the current parameters into the widgets. A stored remove size missing from
	 * removeSizeList makes indexOf return -1, e.g. a size of 10 maps to position 5.
	 */
	@Override
	protected void setLayoutState() {
		SViewParameters parameters = sview.getConfigure().getParameters();

		// Raised before and cleared after all the setChecked calls, so none of them is treated as
		// a user change.
		isSetLayoutState = true;
		((CheckBox) dialog.findViewById(R.id.lodCheckBox))
				.setChecked(parameters.isUseLOD());
		((CheckBox) dialog.findViewById(R.id.vboCheckBox))
				.setChecked(parameters.isUseVBO());
		((CheckBox) dialog.findViewById(R.id.showAxisCheckBox))
				.setChecked(parameters.isShowAxis());
		((CheckBox) dialog.findViewById(R.id.showFPSCheckBox))
				.setChecked(parameters.isShowFPS());
		((CheckBox) dialog.findViewById(R.id.showPMICheckBox))
				.setChecked(parameters.isShowPMI());
		((CheckBox) dialog.findViewById(R.id.useMovingBoxCheckBox))
				.setChecked(parameters.isUseBoxMoving());

		((Spinner) dialog.findViewById(R.id.removeModeSpinner))
				.setSelection(parameters.getRemoveMode(), true);
		((Spinner) dialog.findViewById(R.id.removeSizeSpinner))
				.setSelection(
						removeSizeList.indexOf(parameters.getRemoveSize()),
						true);

		((CheckBox) dialog.findViewById(R.id.showPreviewCheckBox))
				.setChecked(sview.getConfigure().IsShowPreview);
		((CheckBox) dialog.findViewById(R.id.mulSelectCheckBox))
				.setChecked(parameters.isMulSelect());
		((CheckBox) dialog.findViewById(R.id.conRotateCheckBox))
				.setChecked(parameters.isConRotate());
		
		((CheckBox) dialog.findViewById(R.id.cbUseCameraWhenPlayAnimate))
				.setChecked(parameters.getUseCameraWhenPlayAnimate());

		((CheckBox) dialog.findViewById(R.id.useHighPerformanceCheckBox))
				.setChecked(parameters.isHighPerformanceView());
		((CheckBox) dialog.findViewById(R.id.cbUseCatiaMode))
				.setChecked(parameters.isUseCatiaMode());

		((CheckBox) dialog.findViewById(R.id.personModeCheckBox))
				.setChecked(parameters.getLightingMode()==1);
		isSetLayoutState = false;
	}

}
