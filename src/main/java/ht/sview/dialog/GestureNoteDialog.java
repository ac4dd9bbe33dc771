/*
 * A floating panel for drawing freehand notes on a GestureView overlay, with four colour buttons,
 * an undo button and a close button. colorIndex records the chosen colour so that setLayoutState
 * can show that button as pressed. On hide, each drawn stroke becomes a coloured SPolyline whose
 * points sview.getSelectPoint maps from screen pixels. All of them are added to sview as one
 * SNote, and then the command bar is shown again.
 */
package ht.sview.dialog;

import android.view.View;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.model.SColor;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SShape;
import ht.svbase.util.Log;
import ht.svbase.views.SView;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.note.GestureStroke;
import ht.sview.note.GestureView;

import java.util.ArrayList;

public class GestureNoteDialog extends SViewDialog { 
	
	private int colorIndex;
	private GestureView gview = null;
	SView sview;
	/**
	 * Not read anywhere in this class.
	 */
	private float textNoteDefaultSize = 1.5f;
	
	public GestureNoteDialog(View parent, SView sview) {
		super(parent, R.layout.sview_dialog_gesturenote);
		colorIndex = 0;
		// initialize only wires the buttons, so running it before sview is assigned does not reach
		// sview.
		initialize();
		this.sview = sview;
	}	
	
	public GestureView getGestureView() {
		return gview;
	}
	
	public void setGestureView(GestureView gview) {
		this.gview = gview;
	}
	
	/**
	 * Builds one SNote holding one polyline per stroke, each keeping its stroke colour.
	 */
	private void CreateGestureNote() {
		SNote curNote = new SNote();
		
		for (GestureStroke gs : gview.getStrokes()) {
			SPolyline polyLine = new SPolyline();
			SColor tmpColor = new SColor();
			tmpColor.setIntColor(gs.getColor());
			polyLine.setColor(tmpColor);
			ArrayList<Integer> pntBuf = gs.getPointBuf();
			// The point buffer holds flat x,y pairs. A trailing odd value is dropped by size/2, so
			// [10,20,30,40,50] gives the points (10,20) and (30,40).
			for (int i = 0; i < pntBuf.size() / 2; i++) {
				int x = pntBuf.get(i * 2);
				int y = pntBuf.get(i * 2 + 1);
				SPoint curPnt = sview.getSelectPoint(x, y);
				polyLine.addPoint(curPnt);
			}
			curNote.addPolyline(polyLine);
		}
		
		int curNoteId = sview.addNote(curNote, SShape.ShapeType.SHAPE_NOTE);
		Log.i("CreateGestureNote()", String.format("add note:%d", curNoteId));		
	}
	
	protected void initialize() {
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_black));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_red));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_green));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_blue));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_undo));
		addClickHandle(dialog.findViewById(R.id.sview_gnotedialog_close));
	}	

	@Override
	protected void onClickHandle(View view) {
		// Each colour button sets the index that setLayoutState compares against (0 black, 1 red,
		// 2 green, 3 blue) and sends the ARGB colour to the overlay. The base handler runs after
		// every case.
		switch (view.getId()) {
		case R.id.sview_gnotedialog_black:
			colorIndex= 0;
			setColor(0xFF000000);
			break;		
		case R.id.sview_gnotedialog_red:
			colorIndex = 1;
			setColor(0xFFFF0000);
			break;	
		case R.id.sview_gnotedialog_green:
			colorIndex = 2;
			setColor(0xFF00FF00);
			break;	
		case R.id.sview_gnotedialog_blue:
			colorIndex = 3;
			setColor(0xFF0000FF);
			break;	
		case R.id.sview_gnotedialog_undo:
			// Drops the last stroke and redraws the overlay so that it disappears from the screen.
			gview.removeLast();
			gview.getOverlayView().invalidate();
			break;	
		case R.id.sview_gnotedialog_close:
			Hide();
			break;	
		}
		super.onClickHandle(view);
	}
	
	@Override
	protected void onHide() {
		ClearGesturNodeView();
		SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
	}
	/**
	 * The strokes become a note once, while the overlay is still attached (Hide reaches onHide
	 * twice). The overlay is detached before saving. A save failure is only printed and does not
	 * stop hiding.
	 */
	public void ClearGesturNodeView(){
			GestureView gview=getGestureView();
			if(gview.getOverlayView().getParent()!=null)
				CreateGestureNote();
			gview.getParent().removeView(gview.getOverlayView());
		 try {
			gview.save();
			} catch (Exception e) {
			e.printStackTrace();
		  }
	}
	
	@Override
	protected void onShow() {
		// Highlights black again each time the panel opens, before the base class shows it.
		colorIndex = 0;
		super.onShow();
	}
	protected void setColor(int color) {	
		// Does nothing until a GestureView has been set.
		if(gview != null){
			   gview.getOverlayView().setStrokeColor(color);
			   gview.getOverlayView().invalidate();
			   }
	}
	
	@Override
	protected void setLayoutState() {
		dialog.findViewById(R.id.sview_gnotedialog_black).setPressed(colorIndex == 0);
		dialog.findViewById(R.id.sview_gnotedialog_red).setPressed(colorIndex == 1);
		dialog.findViewById(R.id.sview_gnotedialog_green).setPressed(colorIndex == 2);
		dialog.findViewById(R.id.sview_gnotedialog_blue).setPressed(colorIndex == 3);
	}
}
