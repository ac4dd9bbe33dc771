/*
 * Measure of one picked element's properties. create sends that element's ID, the type code and
 * the anchor to the native layer, keeps the returned ID when it is valid, and then registers
 * through the base class.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;

public class MeasureProperty extends Measure {
	
	//属性节点对应的 shape元素
	private int propertyShape = -1 ;

	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_PROPERTY);
	}
	
	public int getPropertyShape() {
		return propertyShape;
	}

	public void setPropertyShape(int propertyShape) {
		this.propertyShape = propertyShape;
	}
	
	/**
	 * Needs a view set first. Returns false when the native call yields an invalid ID.
	 */
	@Override
	public boolean create() {
		boolean createState = false; 
		int nativeMeaureType = this.getMeasureType(); 
		int propertyShape = this.getPropertyShape() ;
		float anchorX = this.getAnchorX() ;
		float anchorY = this.getAnchorY() ;
		int nativeViewID = this.getsView().getNativeViewID() ;
		int nativeMeasureId = MeasureNatives.createPropertyMeasure(propertyShape, nativeMeaureType, anchorX, anchorY, nativeViewID) ;
		if(Natives.nativeIDValid(nativeMeasureId)) {
			this.setID(nativeMeasureId);
			createState = true;
		}
		
		super.create();
		
		return createState;
	}

	/**
	 * Removes the native shape before super.delete resets the ID to -1.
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
