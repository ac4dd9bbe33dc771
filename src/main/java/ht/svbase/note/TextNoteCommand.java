/*
 * Runs a tap-driven workflow on an SView for creating or selecting text notes, chosen by the
 * command type given to the constructor. To create a note, the first single tap picks a 3D point
 * and drops an anchor marker. The second tap drops a leader end and joins the two points with a
 * polyline. A modal dialog then collects the text, which is placed at the leader end. To select, a
 * tap pre-selects a text-note shape and marks the matching note as selected in the view's
 * NoteManager. The handler gets the finished note, or null on cancel, and close() resets cmdStep
 * and removes the temporary markers.
 */
package ht.svbase.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import ht.svbase.command.SAsyncCommand;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPolyline;
import ht.svbase.model.SShape;
import ht.svbase.model.SText;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.Vector3;

public class TextNoteCommand extends SAsyncCommand{

	/**
	 * The three type codes select the branch in onTouchHandle; any other value makes every tap
	 * return false.
	 */
	public static final int TextNoteCmdType_CreateNote = 1;
	public static final int TextNoteCmdType_SelectNote = 2;
	public static final int TextNoteCmdType_EditNote = 3;

	private boolean clickflag = false;
	private float previousX,previousY;
	/**
	 * Progress of note creation: 0 waits for the anchor, 1 waits for the leader end, 2 means both
	 * are placed. A step advances only when selectCoordinate returns a position, so a tap that
	 * hits nothing leaves it unchanged.
	 */
	protected int cmdStep = 0;
	private SView curSView = null;
	private TextNote curTextNote = null;
	private String tempTextFromUI = null;
	/**
	 * Anchor and leader-end points; their IDs are the native marker shapes that close() removes.
	 */
	private SPoint tmpPnt1 = null, tmpPnt2 = null;
	private TextNoteCommandEventHandler tnchandler = null;
	private int curTextNoteCmdType = -1;
	private Object tag = null;
	
	public Object getTag() {
		return tag;
	}


	public void setTag(Object tag) {
		this.tag = tag;
	}


	public TextNoteCommand(SView sView, int textNoteCmdType, TextNoteCommandEventHandler tncHandler){
		this.curSView = sView;
		this.tnchandler = tncHandler;
		this.curTextNoteCmdType = textNoteCmdType;
	}

	@Override
	protected void onExecute() {
		
	}
	
	@Override
	protected void onAsyncExecute(String... arg0) {
		
	}
	
	@Override
	public void close(){
		cmdStep = 0;
		// An ID of -1 marks a point with no native shape, so it is skipped; otherwise the marker
		// is removed from this view's native scene.
		if(tmpPnt1 != null && tmpPnt1.getID() != -1){
			ShapeNatives.RemoveShape(tmpPnt1.getID(), this.curSView.getNativeViewID());
		}
		
		if(tmpPnt2 != null && tmpPnt2.getID() != -1){
			ShapeNatives.RemoveShape(tmpPnt2.getID(), this.curSView.getNativeViewID());
		}
		
		super.close();
	}
	
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		boolean ret = false;
		// Only a completed single tap is processed; every other touch event returns false.
		if(isSingleClick(event)){
			switch (curTextNoteCmdType) {
			case TextNoteCmdType_CreateNote:
				if(cmdStep == 0){
					textNoteStep0(event);
				}else if(cmdStep == 1){
					textNoteStep1(event);
					// The text dialog opens only in the same tap that moved cmdStep from 1 to 2,
					// so a missed second tap asks for text only after a later tap succeeds.
					if(cmdStep == 2){
						getNoteText();
					}
				}
				ret = true;
				break;
				
			case TextNoteCmdType_SelectNote:
				float x = event.getX();
				float y = event.getY();
				// Hit-tests only text-note shapes at the tap; -1 means nothing was hit, which
				// clears the selection and reports the event unhandled.
				int noteNativeId = curSView.preSelect(x, y, SShape.ShapeType.SHAPE_TEXT_NOTE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
				if(noteNativeId != -1){
					NoteManager mgr = curSView.getNoteManager();
					
					curTextNote = mgr.GetNoteByNativeId(noteNativeId);
					if(curTextNote != null){
						mgr.setSelectedNoteList(curTextNote);
						
						if(tnchandler != null && curTextNote != null){
							tnchandler.OnTextNoteCommandFinished(this, curTextNote);
						}
					}
					else{
						// The native shape was hit but no Java note maps to its ID, so the
						// selection is cleared and false is returned.
						mgr.clearSelectedNotes();
						return false;
					}
					
					ret = true;
				}else{
					NoteManager mgr = curSView.getNoteManager();
					mgr.clearSelectedNotes();
					return false;
				}
				break;
				
			case TextNoteCmdType_EditNote:

				
				ret = true;
				break;

			default:
				break;
			}
		}
		return ret;
		
	}
	
	/**
	 * Returns true only on ACTION_UP, and only if the gesture began with one pointer and was never
	 * counted as a drag. A drag needs either offset to reach 5: dx 10 and dy 2 is no longer a
	 * click.
	 */
	protected boolean isSingleClick(MotionEvent event){        //判断是否是单击操作       
        boolean ret = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				if(event.getPointerCount() == 1){
                    clickflag = true ;
                } 
                previousX = event.getX();
                previousY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				clickflag = false;
				float xx = Math.abs(event.getX() - previousX);
                float yy = Math.abs(event.getY() - previousY);
                if(xx < 5 || yy < 5){                    
                } else {
                    clickflag = false;
                }
				break;
			case MotionEvent.ACTION_MOVE:
				float xx1 = Math.abs(event.getX() - previousX);
                float yy1 = Math.abs(event.getY() - previousY);
                 if(xx1 < 5 && yy1 < 5){                    
                 } else { 
                    clickflag = false ;
                 }
				break;
			case MotionEvent.ACTION_UP:
				if(clickflag){
					ret = true;
				}
				clickflag = false;
				break;
		}
		return ret;      
    }

	private void textNoteStep0(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean coordFromModel = false;
		// Maps the screen point to a 3D position in the native view; null means no position was
		// found, and the tap is ignored with cmdStep still 0.
		Vector3 pos = SelectNatives.selectCoordinate(x, y, coordFromModel, curSView.getNativeViewID());
		if(pos != null){
			tmpPnt1 = new SPoint(pos);
			float pntSize = 1.0f;
			int nativeId = ShapeNatives.addPointHandler(pos, pntSize, curSView.getNativeViewID());
			tmpPnt1.setID(nativeId);
			
			// A note already held by this command is reused, and only its anchor is replaced.
			if(this.curTextNote == null){
				this.curTextNote = new TextNote();
			}
			
			this.curTextNote.setAnchorPnt(tmpPnt1);
			
			cmdStep ++;
			// Posts empty message 102 to the shared UI handler once the anchor is placed.
			UIHelper.mHandler.sendEmptyMessage(102);
		}
	}

	private void textNoteStep1(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean coordFromModel = false;
		Vector3 pos = SelectNatives.selectCoordinate(x, y, coordFromModel, curSView.getNativeViewID());
		if(pos != null){
			// Requires step 0 to have run, since tmpPnt1 and curTextNote are used without null
			// checks.
			tmpPnt2 = new SPoint(pos);
			float pntSize = 1.0f;
			int nativeId = ShapeNatives.addPointHandler(pos, pntSize, curSView.getNativeViewID());
			tmpPnt2.setID(nativeId);
			
			SPolyline polyline = new SPolyline();
			polyline.addPoint(tmpPnt1);
			polyline.addPoint(tmpPnt2);
			
			this.curTextNote.setLeader(polyline);
			
			cmdStep ++;
		}
	}
	
	/**
	 * show() returns at once, so the note is completed later in a button callback, not when
	 * onTouchHandle returns. The dialog cannot be cancelled, so only the two buttons end it.
	 */
	public void getNoteText(){
		tempTextFromUI = "";
		final Context context = curSView.getContext();
		final EditText edit = new EditText(context);
		edit.setHint("批注文字");

		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_menu_edit).setView(edit)
				.setTitle("批注").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						tempTextFromUI = edit.getText().toString();
						// The text is attached before close(), because getTextOK reads tmpPnt2.
						// close() then removes the markers from the view, and message 500 is
						// posted last.
						getTextOK();
						cmdStep = 0;
						close();
						UIHelper.mHandler.sendEmptyMessage(500);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						edit.setText("");
						// Cancel removes the markers, resets cmdStep and posts message 101, then
						// tells the handler that no note was made.
						close();
						
						UIHelper.mHandler.sendEmptyMessage(101);
						
						if(tnchandler != null){
							tnchandler.OnTextNoteCommandFinished(TextNoteCommand.this, null);
						}
					}
				}).show();
	}
	
	private void getTextOK() {
		// Empty input becomes a single space, so the SText never gets an empty string.
		if(this.tempTextFromUI.equals("")){
			this.tempTextFromUI = " ";
		}
		// The text sits at the leader end, with a fixed font size of 1.
		SText newText = new SText(tmpPnt2, this.tempTextFromUI);
		newText.setFontSize(1.0f);
		this.curTextNote.setText(newText);
		
		if(tnchandler != null){
			tnchandler.OnTextNoteCommandFinished(TextNoteCommand.this, curTextNote);
		}
	}

	@Override
	public void cancel() {
		// Cancel and undo both go through onUndo, which only closes; a note already given to the
		// handler is not taken back.
		onUndo();
	}

	public void undo() {
		onUndo();
	}
	
	private void onUndo(){
		close();
	}
}
