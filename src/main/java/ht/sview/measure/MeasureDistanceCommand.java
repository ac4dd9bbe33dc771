/*
 * Runs a three-tap distance measurement. onTouchHandle passes each single-click tap on, by the
 * current Measure's type (1 to 6) and by the inherited measureStep counter (0, 1, 2). Steps 0 and
 * 1 pick the first and second entity: points come through selectedPnt, and edges or faces through
 * ShapeNatives.selectShape. Each step stores the picked id on the MeasureDistance and advances
 * measureStep only when the pick returns an id other than -1. Step 2 records the tap as the
 * anchor; when create() succeeds, it saves the measure, closes and calls executeNew. close() and
 * undo both reach clearTmpSource, which removes temporary point shapes and clears the
 * pre-selection highlight of picked edges and faces.
 */
package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.command.ESelector;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * Every step method casts getMeasure() to MeasureDistance, so whenever the measure type is 1 to 6
 * the measure object must be a MeasureDistance.
 */
public class MeasureDistanceCommand extends SMeasureCommand
{	
	/**
	 * 构造方法
	 * @param sView
	 */
	public MeasureDistanceCommand(SView sView) 
	{
		super(sView);
		setCommandType(MeasureCommandType.MEASURE_DISTANCE);
	}

	/**
	 * 关闭命令时调用
	 */
	public void close() 
	{
		// The superclass close runs first and clearTmpSource then reads getMeasure(); if that
		// returns null at this point, only measureStep is reset.
		super.close();
		clearTmpSource();
	}	
	
	/**
	 * 释放测量对象的源对象并设置测量当前步骤
	 */
	private void clearTmpSource()
	{
		Measure measure = getMeasure();
		// measureStep is reset before the null check, so even with no measure the next tap starts
		// again at step 0.
		measureStep = 0;
		if(measure == null)
			return;

		// Uses the same type codes as onTouchHandle, so each branch undoes exactly what that
		// type's steps created or highlighted.
		int mearureType = measure.getMeasureType();
		
		//点到点测量
		if(mearureType == 1)
		{
			// In point-to-point both picked ids are native point shapes made by selectedPnt, so
			// they are removed from the native view rather than just unhighlighted; nativeIDValid
			// skips an id that was never set because the user stopped before that step.
			if(measure instanceof MeasureDistance)
			{
				MeasureDistance measureDistance = (MeasureDistance)measure;
				int firstShapeId = measureDistance.getFirstShape();
				int secondShapeId = measureDistance.getSecondShape();
				if(Natives.nativeIDValid(firstShapeId))
				{
					ShapeNatives.RemoveShape(firstShapeId, getsView().getNativeViewID());
				}
				
				if(Natives.nativeIDValid(secondShapeId))
				{
					ShapeNatives.RemoveShape(secondShapeId, getsView().getNativeViewID());
				}
			}
		}
		//点到线测量
		else if(mearureType == 2)
		{
			if(measure instanceof MeasureDistance)
			{
				MeasureDistance measureDistance = (MeasureDistance)measure;
				
				int firstShapeId = measureDistance.getFirstShape();
				if(Natives.nativeIDValid(firstShapeId))
				{
					ShapeNatives.RemoveShape(firstShapeId, getsView().getNativeViewID());
				}
				// The second entity here is an edge that step 1 highlighted with preSelect(id,
				// true); passing false clears that highlight, while the first entity, a point, is
				// removed above.
				int secondShapeId = measureDistance.getSecondShape();
				getsView().preSelect(secondShapeId,false);
			}
		}
		//点到面测量
		else if(mearureType == 3)
		{
			if(measure instanceof MeasureDistance)
			{
				MeasureDistance measureDistance = (MeasureDistance)measure;
				
				int firstShapeId = measureDistance.getFirstShape();
				if(Natives.nativeIDValid(firstShapeId))
				{
					ShapeNatives.RemoveShape(firstShapeId, getsView().getNativeViewID());
				}
				// As in the point-to-line branch, the point is removed and the face picked in step
				// 1 only loses its pre-selection highlight.
				int secondShapeId = measureDistance.getSecondShape();
				getsView().preSelect(secondShapeId,false);
			}
		}
		//线到线测量
		else if(mearureType == 4)
		{
			if(measure instanceof MeasureDistance)
			{
				MeasureDistance measureDistance = (MeasureDistance)measure;
				
				// Both entities are edges highlighted in steps 0 and 1, so both only have their
				// highlight cleared and no shape is removed.
				int firstShapeId = measureDistance.getFirstShape();
				int secondShapeId = measureDistance.getSecondShape();
				getsView().preSelect(firstShapeId, false);
				getsView().preSelect(secondShapeId, false);
			}
		}
		//线到面测量
		else if(mearureType == 5)
		{
			if(measure instanceof MeasureDistance)
			{
				MeasureDistance measureDistance = (MeasureDistance)measure;
				
				// The edge from step 0 and the face from step 1 were both highlighted, so both are
				// unhighlighted.
				int firstShapeId = measureDistance.getFirstShape();
				int secondShapeId = measureDistance.getSecondShape();
				getsView().preSelect(firstShapeId, false);
				getsView().preSelect(secondShapeId, false);
			}
		}		
		//面到面测量
		else if(mearureType == 6)
		{
			if(measure instanceof MeasureDistance)
			{
				MeasureDistance measureDistance = (MeasureDistance)measure;
				
				// Both faces were highlighted in steps 0 and 1 and are unhighlighted here.
				int firstShapeId = measureDistance.getFirstShape();
				int secondShapeId = measureDistance.getSecondShape();
				getsView().preSelect(firstShapeId, false);
				getsView().preSelect(secondShapeId, false);
			}
		}
	}	
	
	//图元选择后的回调
	private ESelector.onListener eselectorListener = new ESelector.onListener() {		
		// Returns false for every selector event, so any selector that calls it sees the event as
		// not handled.
		@Override
		public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
			boolean ret = false;
			return ret;
		}
	};	
	
	/**
	 * touch事件处理
	 */
	public boolean onTouchHandle(Object sender, MotionEvent event)
	{
		// ret stays false when the event is not a single click, when there is no measure, or when
		// the type is outside 1 to 6, so the caller sees the tap as not handled.
		boolean ret = false;
		if (!isSingleClick(event))
			return ret;
		
		Measure measure = getMeasure();
		if(measure == null)
			return ret;
		
		// Each type code from 1 to 6 runs its own three-step handler; every handled tap returns
		// true, even when the pick inside misses and the step does not advance.
		int mearureType = measure.getMeasureType();
		
		//点到点测量
		if(mearureType == 1)
		{
			pntToPntDistance(event);
			ret = true;
		}
		//点到线测量
		else if(mearureType == 2)
		{
			pntToLineDistance(event);
			ret = true;
		}
		//点到面测量
		else if(mearureType == 3)
		{
			pntToFaceDistance(event);
			ret = true;
		}
		//线到线测量
		else if(mearureType == 4)
		{
			lineToLineDistance(event);
			ret = true;
		}
		//线到面测量
		else if(mearureType == 5)
		{
			lineToFaceDistance(event);
			ret = true;
		}		
		//面到面测量
		else if(mearureType == 6)
		{
			faceToFaceDistance(event);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 点到点的距离测量
	 * @param event
	 */
	private void pntToPntDistance(MotionEvent event)
	{
		// measureStep selects the stage. For example, a first tap on a point moves it from 0 to 1,
		// a second tap on a point moves it to 2, and a third tap creates the measure. Values other
		// than 0 to 2 do nothing.
		if(measureStep == 0)
		{
			pntToPntStep0(event);
		}
		else if(measureStep == 1)
		{
			pntToPntStep1(event);
		}
		else if(measureStep == 2)
		{
			pntToPntStep2(event);
		}
	}	
	
	/**
	 * 点到线的距离测量
	 * @param event
	 */
	private void pntToLineDistance(MotionEvent event)
	{
		if(measureStep == 0)
		{
			pntToLineStep0(event);
		}
		else if(measureStep == 1)
		{
			pntToLineStep1(event);
		}
		else if(measureStep == 2)
		{
			pntToLineStep2(event);
		}
	}
	
	/**
	 * 点到面的距离测量
	 * @param event
	 */
	private void pntToFaceDistance(MotionEvent event)
	{
		if(measureStep == 0)
		{
			pntToFaceStep0(event);
		}
		else if(measureStep == 1)
		{
			pntToFaceStep1(event);
		}
		else if(measureStep == 2)
		{
			pntToFaceStep2(event);
		}
	}	
	
	/**
	 * 线到线的距离测量
	 * @param event
	 */
	private void lineToLineDistance(MotionEvent event)
	{
		if(measureStep == 0)
		{
			lineToLineStep0(event);
		}
		else if(measureStep == 1)
		{
			lineToLineStep1(event);
		}
		else if(measureStep == 2)
		{
			lineToLineStep2(event);
		}
	}
	
	/**
	 * 线到面的距离测量
	 * @param event
	 */
	private void lineToFaceDistance(MotionEvent event)
	{
		if(measureStep == 0)
		{
			lineToFaceStep0(event);
		}
		else if(measureStep == 1)
		{
			lineToFaceStep1(event);
		}
		else if(measureStep == 2)
		{
			lineToFaceStep2(event);
		}
	}	
	
	/**
	 * 面到面的距离测量
	 * @param event
	 */
	private void faceToFaceDistance(MotionEvent event)
	{
		if(measureStep == 0)
		{
			faceToFaceStep0(event);
		}
		else if(measureStep == 1)
		{
			faceToFaceStep1(event);
		}
		else if(measureStep == 2)
		{
			faceToFaceStep2(event);
		}
	}

	/**
	 * 点到点的距离测量的第一步
	 * @param event
	 */
	private void pntToPntStep0(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_COORDINATE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_COORDINATE)
		{
			float x = event.getX();
			float y = event.getY();
			// selectedPnt returns -1 when no point is hit at the tap; measureStep then stays at 0,
			// so the next tap tries the first pick again.
			int nativePntId = selectedPnt(x,y, isUseFeaturePnt());
			if(nativePntId != -1)
			{
				// The handler message is posted only after a successful pick, before the id is
				// stored and the step advances.
				UIHelper.mHandler.sendEmptyMessage(4);
				measure.setFirstShape(nativePntId);
				measureStep++;
				measure.setFirstShape(nativePntId);
			}
		}
	}
	
	/**
	 * 点到点的距离测量的第二步
	 * @param event
	 */
	private void pntToPntStep1(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_COORDINATE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_COORDINATE)
		{
			float x = event.getX();
			float y = event.getY();
			int nativePntId = selectedPnt(x,y,isUseFeaturePnt());
			if(nativePntId != -1)
			{
				// The second point's id goes into the second slot, and the step moves to 2, so the
				// next tap is taken as the anchor, not as another pick.
				UIHelper.mHandler.sendEmptyMessage(501);
				measure.setSecondShape(nativePntId);
				measureStep++;
			}
		}
	}
	
	/**
	 * 点到点的距离测量的第三步
	 * @param event
	 */
	private void pntToPntStep2(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		// The third tap's screen coordinates are not used for picking; they are handed to the
		// measure as its anchor before create().
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		// If create() returns false, measureStep stays at 2, so the next tap tries again with a
		// new anchor.
		if(measure.create())
		{
			// The order matters: the step is reset, the measure is saved, and then close() removes
			// the temporary point shapes and highlights through clearTmpSource before executeNew
			// starts the next measurement.
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}
	
	/**
	 * 点到线的距离测量的第一步
	 * @param event
	 */
	private void pntToLineStep0(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_COORDINATE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_COORDINATE)
		{
			float x = event.getX();
			float y = event.getY();
			int nativePntId = selectedPnt(x,y,isUseFeaturePnt());
			if(nativePntId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(8);
				measure.setFirstShape(nativePntId);
				measureStep++;
			}
		}
	}
	
	/**
	 * 点到线的距离测量的第二步
	 * @param event
	 */
	private void pntToLineStep1(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_EDGE)
		{
			float x = event.getX();
			float y = event.getY();
			// selectShape picks at the tap with SHAPE_EDGE and M3D_GEOATTR_TYPE_UNKNOWN as its
			// shape and geometry filters, and returns -1 when nothing matches.
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取线的坐标");
			
			if(nativeEdgeId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(501);
				// The edge is highlighted with preSelect(id, true); clearTmpSource later clears
				// this highlight with false, and it does not remove the shape.
				getsView().preSelect(nativeEdgeId, true);
				measure.setSecondShape(nativeEdgeId);
				measureStep++;
			}

		}
	}
	
	/**
	 * 点到线的距离测量的第三步
	 * @param event
	 */
	private void pntToLineStep2(MotionEvent event)
	{
		Log.Err("开始画点线的距离");
		MeasureDistance measure = (MeasureDistance)getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		// The success path here is the same as in point-to-point: reset the step, post message
		// 500, save, close, and start anew.
		if(measure.create())
		{	
			Log.Err("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}
	
	/**
	 * 点到面的距离测量的第一步
	 * @param event
	 */
	private void pntToFaceStep0(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_COORDINATE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_COORDINATE)
		{
			float x = event.getX();
			float y = event.getY();
			int nativePntId = selectedPnt(x,y,isUseFeaturePnt());
			if(nativePntId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(9);
				measure.setFirstShape(nativePntId);
				measureStep++;
			}
		}
	}
	
	/**
	 * 点到面的距离测量的第二步
	 * @param event
	 */
	private void pntToFaceStep1(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_FACE)
		{
			float x = event.getX();
			float y = event.getY();
			// Picks with SHAPE_FACE as the shape filter; the id is stored in nativeEdgeId although
			// the picked shape is a face.
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取面的坐标");
		
			if(nativeEdgeId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(501);
				getsView().preSelect(nativeEdgeId,true);
				measure.setSecondShape(nativeEdgeId);
				measureStep++;
			}
		}
	}
	
	/**
	 * 点到面的距离测量的第三步
	 * @param event
	 */
	private void pntToFaceStep2(MotionEvent event)
	{
		Log.Err("开始画点面的距离");
		MeasureDistance measure = (MeasureDistance)getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		if(measure.create())
		{	
			Log.Err("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}
	
	/**
	 * 线到线的距离测量的第一步
	 * @param event
	 */
	private void lineToLineStep0(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_EDGE)
		{
			float x = event.getX();
			float y = event.getY();
			// The line-to-line first pick highlights its edge and stores it in the first slot;
			// step 1 does the same for the second slot.
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取线的坐标");
		
			if(nativeEdgeId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(5);
				//手动选择
				getsView().preSelect(nativeEdgeId,true);
				measure.setFirstShape(nativeEdgeId);
				measureStep++;
			}

		}
	}
	
	/**
	 * 线到线的距离测量的第二步
	 * @param event
	 */
	private void lineToLineStep1(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_EDGE)
		{
			float x = event.getX();
			float y = event.getY();
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取线的坐标");
		
			if(nativeEdgeId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(501);
				//手动选择
				getsView().preSelect(nativeEdgeId, true);
				measure.setSecondShape(nativeEdgeId);
				measureStep++;
			}
		}
	}
		
	/**
	 * 线到线的距离测量的第三步
	 * @param event
	 */
	private void lineToLineStep2(MotionEvent event)
	{
		Log.Err("开始画线线的距离");
		MeasureDistance measure = (MeasureDistance)getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		if(measure.create())
		{	
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}
	
	/**
	 * 线到面的距离测量的第一步
	 * @param event
	 */
	private void lineToFaceStep0(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_EDGE)
		{
			float x = event.getX();
			float y = event.getY();
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取线的坐标");
		
			if(nativeEdgeId != -1)
			{
				// For line-to-face the first entity is an edge, so it is highlighted and, unlike a
				// point, not removed later.
				UIHelper.mHandler.sendEmptyMessage(9);
				getsView().preSelect(nativeEdgeId, true);
				measure.setFirstShape(nativeEdgeId);
				measureStep++;
			}

		}
	}
	
	/**
	 * 线到面的距离测量的第二步
	 * @param event
	 */
	private void lineToFaceStep1(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_FACE)
		{
			float x = event.getX();
			float y = event.getY();
			// Only this face pick passes M3D_GEOATTR_TYPE_PLANEFACE instead of
			// M3D_GEOATTR_TYPE_UNKNOWN as the geometry filter, so only faces of that geometry type
			// are accepted as the second entity.
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_PLANEFACE.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取面的坐标");
		
			if(nativeEdgeId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(501);
				getsView().preSelect(nativeEdgeId, true);
				measure.setSecondShape(nativeEdgeId);
				measureStep++;
			}
		}
	}
	
	/**
	 * 线到面的距离测量的第三步
	 * @param event
	 */
	private void lineToFaceStep2(MotionEvent event)
	{
		Log.Err("开始画线面的距离");
		MeasureDistance measure = (MeasureDistance)getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		// On success the flow is the same as the other third steps; on failure the step stays at 2
		// for another anchor tap.
		if(measure.create())
		{	
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}
	
	/**
	 * 面到面的距离测量的第一步
	 * @param event
	 */
	private void faceToFaceStep0(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_FACE)
		{
			float x = event.getX();
			float y = event.getY();
			// Both face picks use M3D_GEOATTR_TYPE_UNKNOWN, and each highlights the picked face
			// for clearTmpSource to clear.
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取面的坐标");
		
			if(nativeEdgeId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(6);
				getsView().preSelect(nativeEdgeId, true);
				measure.setFirstShape(nativeEdgeId);
				measureStep++;
			}

		}
	}
	
	/**
	 * 面到面的距离测量的第二步
	 * @param event
	 */
	private void faceToFaceStep1(MotionEvent event)
	{
		MeasureDistance measure = (MeasureDistance)getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if(selectedShapeType == SShape.ShapeType.SHAPE_FACE)
		{
			float x = event.getX();
			float y = event.getY();
			int nativeEdgeId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), 
					getsView().getNativeViewID());
		
			Log.Err("拾取线的坐标");
			
			if(nativeEdgeId != -1)
			{
				UIHelper.mHandler.sendEmptyMessage(501);
				getsView().preSelect(nativeEdgeId, true);
				measure.setSecondShape(nativeEdgeId);
				measureStep++;
			}
		}
	}
	
	/**
	 * 面到面的距离测量的第三步
	 * @param event
	 */
	private void faceToFaceStep2(MotionEvent event)
	{
		Log.Err("开始画面面的距离");
		MeasureDistance measure = (MeasureDistance)getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		// The completed face-to-face measure is saved before close() clears the two face
		// highlights.
		if(measure.create())
		{	
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}
	
	/**
	 * Undo throws away the measurement in progress: close() resets measureStep and clears any
	 * temporary shapes and highlights, and executeNew starts over from step 0.
	 */
	public void undo()
	{
		onUndo();
	}

	private void onUndo()
	{
		close();
		executeNew();
	}
}
