/*
 * Distance measure between two picked elements, built natively from their IDs, the type code and
 * the anchor. It also stores two points and the kinds of both elements, which create does not send
 * to the native layer. Creation and deletion follow the base order: the native call comes first,
 * then registration with or removal from the object manager.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.Vector3;

/***
 * 测量距离操作
 *
 */
public class MeasureDistance extends Measure {
	
	//第一个元素 ID
	private int firstShape = -1 ;
	//第二个元素 ID
	private int secondShape = -1 ;
	//第一个点坐标
	private Vector3 firstPnt = null ;
	//第二个点坐标
	private Vector3 secondPnt = null ;
	
	/**
	 * Kinds of the two picked elements, kept beside their IDs; they stay unset until a caller
	 * fills them.
	 */
	private SShape.ShapeType firstShapeType ;
	private SShape.ShapeType secondShapeType ;
	
	
	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_DISTANCE);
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

	public Vector3 getFirstPnt() {
		return firstPnt;
	}

	public void setFirstPnt(Vector3 firstPnt) {
		this.firstPnt = firstPnt;
	}

	public Vector3 getSecondPnt() {
		return secondPnt;
	}

	public void setSecondPnt(Vector3 secondPnt) {
		this.secondPnt = secondPnt;
	}
	
	

	public SShape.ShapeType getFirstShapeType() {
		return firstShapeType;
	}

	public void setFirstShapeType(SShape.ShapeType firstShapeType) {
		this.firstShapeType = firstShapeType;
	}

	public SShape.ShapeType getSecondShapeType() {
		return secondShapeType;
	}

	public void setSecondShapeType(SShape.ShapeType secondShapeType) {
		this.secondShapeType = secondShapeType;
	}

	/**
	 * Needs a view set first. When the native call fails, the ID is not replaced and false is
	 * returned; super.create then registers only if the ID it finds is valid.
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
		int nativeMeasureId = MeasureNatives.createDistanceMeasure(firstShape,secondShape, nativeMeaureType, anchorX, anchorY, nativeViewID) ;
		if(Natives.nativeIDValid(nativeMeasureId)) {
			this.setID(nativeMeasureId);
			createState = true;
		}
		
		super.create();

		return createState;
	}

	/**
	 * Removes the native shape while the ID is still set, then super.delete clears it to -1.
	 * Returns whether a native removal happened.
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
