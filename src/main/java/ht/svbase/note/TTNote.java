/*
 * Base note shape that registers itself with the view's native object manager under its native ID
 * on create(). delete() unregisters it and sets the ID to -1, and both return true. clear()
 * instead removes the native shape directly.
 */
package ht.svbase.note;

import ht.svbase.model.SNote;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

public class TTNote extends SNote {
	private int noteType;
	
	public int getNoteType() {
		return noteType;
	}
	public void setNoteType(int noteType) {
		this.noteType=noteType;
	}
	
	
	public TTNote() {
		init();
	}
	
	protected void init() {
		setType(SShape.ShapeType.SHAPE_NOTE_BASE);
	}
	
	public boolean create() {
		
		SView  sView=getsView();
		if(sView!=null&&Natives.nativeIDValid(getID())){
			sView.getModelView()
			.getNativeObjectManager().addShape(getID(), this);
	   }
	
		return true;
	}
	public boolean delete() {
		SView  sView=getsView();//获取SView
		
		   // Nothing happens without a view or a valid ID. Otherwise the ID becomes -1, which
		   // TextNote.create reads as not yet created.
		   if(sView!=null&&Natives.nativeIDValid(getID())){
			  //从UI层
			   sView.getModelView()
				.getNativeObjectManager().removeShape(getID());
		        //设置ID
			   setID(-1);
				
		   }
		return true;
	}
	
	@Override
	public void clear() {
		SView sView = getsView();
		int nativeShapeId = getID();
		// Tests for a positive ID rather than nativeIDValid, and leaves both the ID and the
		// registration in place.
		if(nativeShapeId>0 && sView!=null)
		{
			ShapeNatives.RemoveShape(nativeShapeId, sView.getNativeViewID());
		}
	}
}
