/*
 * Keeps the shapes selected in an SView and mirrors each change into the native selection for that
 * view through SelectNatives. addShape toggles, so adding a shape that is already selected removes
 * it. syncNativeSelector goes the other way and rebuilds the list from the native selection,
 * looking each ID up in the model view. Listeners are notified only when fireSelectEvent is called
 * explicitly, never by the add or remove methods themselves.
 */
package ht.svbase.views;

import ht.svbase.model.SShape;
import ht.svbase.natives.SelectNatives;
import ht.svbase.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	public static final int SelectChanged_Msg = 0;
	public static final int SelectCleared_Msg = 1;
	public static final int SelectChangedFromShapePick_Msg = 1;
	public static final int SelectChangedFromTreeList_Msg = 2;
		
	public static class onListener{
		public static final int SelectChanged_Msg = 0;
		
		public void onHandle(Object  sender,int msg) {
			Log.Debug("shapeListener is:" + msg);
		}
	}
	
	private boolean isSyncNative = false;
	/**
	 * Captured once at construction and read only by syncNativeSelector; the other methods ask
	 * sView for the ID on each call.
	 */
	private int nativeViewIDCache = -1;
	private List<onListener> selListeners = new ArrayList<onListener>();
	private List<SShape> shapeList = new ArrayList<SShape>();
	private SView sView = null;
	
	public Selector(SView sView) {
		this.sView = sView;
		nativeViewIDCache = sView.getNativeViewID(); 
		
	}
	
	public void addOnListener(onListener l) {
		selListeners.add(l);
	}

	/**
	 * Membership is tested with contains (equals), but removeShape matches by getID(), so a second
	 * object with the same ID is treated as new here.
	 */
	public void addShape(SShape shape) {
		if (!shapeList.contains(shape)) {
			SelectNatives.add(shape, this.sView.getNativeViewID());
			shapeList.add(shape);
		}
		else {
			removeShape(shape);
		}
	}

	public void addShapes(SShape[] shapes) {
		for (SShape shape : shapes) {
			addShape(shape);
		}
	}

	/**
	 * The native selection is kept while a sync is running, because the sync is about to read it.
	 */
	public void clear() {
		shapeList.clear();
		if (!isSyncNative) {
			SelectNatives.clear(this.sView.getNativeViewID());
		}

	}
	
	public void fireSelectEvent() {
		// Sends 0, the value of SelectChanged_Msg.
		fireSelectEvent(0);
	}

	public void fireSelectEvent(int msg) {
		for (onListener listerner : this.selListeners) {
			listerner.onHandle(this, msg);
		}
	}
	
	public SShape getShape() {
		// Returns the most recently added shape, or null when nothing is selected.
		return shapeList.isEmpty() ? null : shapeList.get(shapeList.size() - 1);
	}
	
	public List<SShape> getShapes() {
		return shapeList;
	}
	
	public boolean isEmpty() {
		return shapeList.isEmpty();
	}

	public void removeListener(onListener l) {
		if( this.selListeners.contains(l)){
			this.selListeners.remove(l);
		}
	}

	public void removeShape(SShape shape) {
		for(SShape cshape :shapeList)
		if (cshape.getID() == shape.getID()) {
			// The break is required: removing from shapeList inside its for-each loop would throw
			// ConcurrentModificationException on the next iteration.
			shapeList.remove(cshape);
			SelectNatives.remove(cshape, this.sView.getNativeViewID());
			break;
		}
	}
	
	public void setShape(SShape shape) {
		// After clear() the list is empty, so addShape always adds here and never toggles the
		// shape off.
		clear();
		addShape(shape);
	}
	
	public void setShapes(SShape[] shapes) {
		clear();
		addShapes(shapes);
	}

	/**
	 * The flag is true only while clear() and the native read run, so clear() leaves the native
	 * selection that is read here.
	 */
	public void syncNativeSelector(int id) {
		isSyncNative = true;
		clear();
		for (int shapeID : SelectNatives.getAll(this.nativeViewIDCache)) {
			SShape shape = this.sView.getModelView().getShape(shapeID);
			// IDs the model view does not know return null and are skipped.
			if (shape != null) {
				shapeList.add(shape);
			}
		}
		isSyncNative = false;
	}

}
