/*
 * Angle measure between two picked elements. create passes both element IDs, the type code and the
 * anchor to the native layer, and delete removes the native shape before the base class
 * unregisters it.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;

/***
 * 角度测量类 
 *
 */
public class MeasureAngle extends Measure {
	//第一个元素 ID
	private int firstShape = -1; 
	//第二个元素 ID
	private int secondShape = -1; 
	
	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_ANGLE);
	}

	public int getFirstShape() {
		return firstShape;
	}



	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}



	public int getSecondShape() {
		return secondShape;
	}



	public void setSecondShape(int secondShape) {
		this.secondShape = secondShape;
	}



	/**
	 * Requires setsView beforehand, because the native view ID is read without a null check.
	 * super.create still runs when native creation fails, but it registers only a valid ID, so the
	 * returned flag is the real outcome.
	 */
	@Override
	public boolean create() {
		boolean createState = false;
		int nativeMeaureType = this.getMeasureType(); 
		int firstShape = this.getFirstShape() ;
		int secondShape = this.getSecondShape() ;
		float anchorX = this.getAnchorX() ;
		float anchorY = this.getAnchorY() ;
		int nativeViewID = this.getsView().getNativeViewID() ;
		int nativeMeasureId = MeasureNatives.createAngleMeasure(firstShape,secondShape, nativeMeaureType, anchorX, anchorY, nativeViewID) ;
		if(Natives.nativeIDValid(nativeMeasureId)) {
			this.setID(nativeMeasureId);
			createState = true;
		}
		
		super.create();

		return createState;
	}

	/**
	 * Native removal must come before super.delete, which resets the ID to -1. Returns true only
	 * if a native shape was removed.
	 */
	@Override
	public boolean delete() {
		boolean ret = false;
		if(Natives.nativeIDValid(getID())) {
			int nativeID = this.getID();
			int nativeViewID = getsView().getNativeViewID();
			ShapeNatives.RemoveShape(nativeID, nativeViewID);
			ret = true;
		}
		super.delete();
		return ret;
	}

}
