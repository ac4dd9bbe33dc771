/*
 * Panel of display actions applied to the models picked in the SView selector: hide, invert
 * visibility, toggle transparency, set colour or alpha, plus three buttons that toggle gesture
 * modes. Clicks reach handleClick, which resets the shared gesture mode in the view parameters
 * before one-shot actions and toggles it for mode buttons; setLayoutState mirrors that mode as
 * pressed buttons. A selector listener restores a picked model while mode 2 is active. Most
 * actions end by clearing the selection, firing the select event and refreshing the view.
 */
package ht.sview.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.Selector;
import ht.sview.SViewDialog;
import ht.sview.macros.MacrosRecorder;
import ht.sview.util.ColorPickerView;

public class DisplayDialog extends SViewDialog {

	private SView sView;
	private Selector selector;
	Context ctx;
	
	public DisplayDialog(View parent, SView view)
	{
		super(parent, R.layout.sview_dialog_display);
		sView = view;
		ctx = dialog.getContext();
		initialize();
	}
	
	protected void initialize()
	{
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_hideself));
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_showexchange));
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_istransparent));
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_setTransparentAlpha));
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_selFitCenter));
		addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_selmove));
		addClickHandle(dialog.findViewById(R.id.sview_explosivedialog_selrestore));
		selector = sView.getSelector();
		selector.addOnListener(selectorListener);
		setLayoutState();
		dialog.findViewById(R.id.sview_displaydialog_setTransparentAlpha).setVisibility(View.GONE);
		addClickHandle(dialog.findViewById(R.id.sview_displaydialog_modelcolor));
	}
	
	@Override
	protected void onClickHandle(View view)
	{
		// handleClick runs before the superclass handler, so any base handling already sees the
		// updated gesture mode.
		handleClick(view);
		super.onClickHandle(view);
	}
	
	void handleClick(View view){
		SViewParameters param = sView.getConfigure().getParameters();
		switch (view.getId()){
		// Each of these three buttons is a toggle: a press selects its mode, a second press while
		// that mode is active returns to 0. For example, with mode 1 active the fit-center button
		// switches to 7, and pressing it again goes back to 0.
		case R.id.sview_displaydialog_selFitCenter:
			if (param.getGestureMode() != 7) {
				param.setGestureMode(7);
			} else {
				param.setGestureMode(0);
			}
			break;
		case R.id.sview_explosivedialog_selmove:
			if (param.getGestureMode() != 1) {
				param.setGestureMode(1);
			} else {
				param.setGestureMode(0);
			}
			break;
		case R.id.sview_explosivedialog_selrestore:
			if(param.getGestureMode() != 2){
				param.setGestureMode(2);
			} else {
				param.setGestureMode(0);
			}
			break;
		// One-shot actions first drop the gesture mode to 0 so no mode button stays active.
		case R.id.sview_displaydialog_hideself:
			param.setGestureMode(0);
			this.hideHandle();
			break;
		case R.id.sview_displaydialog_showexchange:
			param.setGestureMode(0);
			this.showExchange();
			break;
		case R.id.sview_displaydialog_istransparent:
			param.setGestureMode(0);
			this.transparentHandle();
			break;
		case R.id.sview_displaydialog_setTransparentAlpha:
			param.setGestureMode(0);
			this.setTransparentAlpha();
			break;
		case R.id.sview_displaydialog_modelcolor:
			param.setGestureMode(0);
			setModelColor();
		default:
			break;
		}
		Log.Info("gestureMode=" + param.getGestureMode());
	}
	// 设置模型颜色
	int r,g,b;
	/**
	 * Opens a bottom popup with a colour picker whose callback stores the latest channels in r, g
	 * and b; OK paints every selected model with them at full opacity. Channels are scaled from
	 * 0–255 to 0–1, so r 255, g 128, b 0 gives about (1.0, 0.502, 0.0). Unchanged picker values
	 * keep the fields' previous contents, starting at zero.
	 */
	private void setModelColor(){
		View popV = LayoutInflater.from(dialog.getContext()).inflate(R.layout.sview_color_pop, null);
		final PopupWindow pop = new PopupWindow(popV, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		//选择颜色
		ColorPickerView colorPickerView = (ColorPickerView) popV.findViewById(R.id.cpv);
		colorPickerView.setColorChangedListener(new ColorPickerView.onColorChangedListener() {
			
			@Override
			public void colorChanged(int mr, int mb, int mg) {
				r = mr;
				g = mg;
				b = mb;
			}
		});
		Button btn = (Button) popV.findViewById(R.id.id_btnOK);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (SShape shape: selector.getShapes()){
					if(shape instanceof SModel){
						SModel curModel = (SModel) shape;
						if (curModel != null){
							SColor sColor = new SColor(r/255.0f, g/255.0f, b/255.0f, 1.0f);
							sView.setShapeColor(shape.getID(), shape.getType(), sColor);
						}
					}
				}
				// The selection is cleared and the event fired so listeners see it empty, then the
				// view redraws and the popup closes.
				selector.clear();
				selector.fireSelectEvent();
				sView.refresh();
				pop.dismiss();
			}
		});
		pop.showAtLocation(sView, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	protected void onHide(){
		// Leaving the panel returns the shared gesture mode to 0 so no toggled mode outlives it.
		sView.getConfigure().getParameters().setGestureMode(0);
	}
	
	@Override
	protected void setLayoutState(){
		SViewParameters param = sView.getConfigure().getParameters();
		dialog.findViewById(R.id.sview_displaydialog_selFitCenter).setPressed(param.getGestureMode() == 7);
		dialog.findViewById(R.id.sview_explosivedialog_selmove).setPressed(param.getGestureMode() == 1);
		dialog.findViewById(R.id.sview_explosivedialog_selrestore).setPressed(param.getGestureMode() == 2);
	}
	
	private void hideHandle() {
		 this.onHideSelectModel();
	}
	
	
	
	/**
	 * Hides each selected model and records a hide step for macros; non-model shapes are skipped,
	 * then the selection is cleared.
	 */
	public void onHideSelectModel() {
        for (SShape shape : selector.getShapes()) {
            if (shape instanceof SModel) {
                SModel curModel = (SModel) shape;
                if (curModel != null) {
                    sView.setModelVisible(curModel, false, false);
                    MacrosRecorder.HideSelectShape(sView, curModel.getID(), false);
                }
            }
        }
        selector.clear();
        selector.fireSelectEvent();
        sView.refresh();
    }
	
	Selector.onListener selectorListener = new Selector.onListener(){

		@Override
		public void onHandle(Object sender, int eventID){
			// Reacts only while the panel is shown, so selections made elsewhere trigger no
			// restore.
			if (isShow()){
				restoreModel();
				super.onHandle(sender, eventID);
			}
		}
	};
	
	private void restoreModel(){
		
		SViewParameters param = sView.getConfigure().getParameters();
		// In gesture mode 2 a pick of a model restores it through the view; other modes and
		// non-model picks change nothing.
		if(param.getGestureMode() == 2){
			if(selector.getShape() instanceof SModel){
				SModel model = (SModel)selector.getShape();
				if(model != null){
					sView.restoreModel(model);
					sView.refresh();
				}
			}
		}
		
	}
	
	private void setTransparentAlpha(){
		// Needs exactly one selected shape, otherwise shows a toast. The slider shows
		// transparency, the inverse of alpha: alpha 0.25 opens it at 75, and moving it to 40
		// writes alpha 0.6 to every selected shape.
		if(selector.getShapes().size() != 1){
			Toast.makeText(getContext(), R.string.selectonemodel, Toast.LENGTH_SHORT).show();
		}
		else{
			SeekBarDialog seekBarDialog = new SeekBarDialog(sView.getContext(),"设置透明度：", 600, 400, new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				SeekBarDialog sbDialog = (SeekBarDialog)arg0.getTag();
				float alpha = (100 - sbDialog.getProgress()) / 100.0f;
				for(SShape shape : selector.getShapes()){
					SColor color = sView.getShapeColor(shape.getID(), shape.getType());
					color.A = alpha;
					sView.setShapeColor(shape.getID(), shape.getType(), color);
				}
				selector.clear();
				selector.fireSelectEvent();
				sView.refresh();
			}
			});
			SShape currShape = selector.getShapes().get(0);
			SColor color = sView.getShapeColor(currShape.getID(), currShape.getType());
			
			// Clamped to the slider's 0–100 range in case the stored alpha lies outside 0–1.
			int progress = (int)((1 - color.A) * 100);
			if(progress > 100){
				progress = 100;
			}
			if(progress < 0){
				progress = 0;
			}
			seekBarDialog.setProgress(progress);
			seekBarDialog.show();
		}
	}
	
	public void showExchange() {
        // With no model loaded nothing happens; otherwise visibility is inverted across the whole
        // model tree, recorded for macros, and listeners are notified.
        if(sView.getModel() != null){
        	this.showExchange(sView.getModel());
    		this.recordShowExchange();
    		sView.refresh();
    		selector.fireSelectEvent();
        }
    }
	
	private void recordShowExchange(){
		MacrosRecorder.hideShowExchange(sView);
	}
	
	private void showExchange(final SModel model){
		// Flips each node on its own, so a hidden part inside a visible assembly becomes visible
		// while its parent is hidden.
		model.setVisible(!model.isVisible(), false);
		if(model.isAssemby()){
			for(SModel subModel : model.getSubModels()){
				showExchange(subModel);
			}
		}
	}
	
	private void transparentHandle(){
		for(SShape shape : selector.getShapes()){
			if(shape instanceof SModel){
				SModel curModel = (SModel) shape;
				if(curModel != null){
					sView.setModelTransparent(curModel, false);
				}
			}
		}
		selector.clear();
		selector.fireSelectEvent();
		sView.refresh();
	}
	
}
