/*
 * Runs an interactive angle measurement as a three-click state machine held in measureStep. Step 0
 * picks the first shape, step 1 the second, and step 2 places the label anchor and creates the
 * measure. The measure's type selects edge/edge, edge/face or face/face picking. A successful
 * creation saves the measure, closes the command (clearing highlights and resetting the step) and
 * starts a fresh one through executeNew.
 */
package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class MeasureAngleCommand extends SMeasureCommand {

	public MeasureAngleCommand(SView sView) {
		super(sView);
		setCommandType(SMeasureCommand.MeasureCommandType.MEASURE_ANGLE);
	}

	@Override
	public void close() {
		super.close();
		clearTmpSource();
	}

	/**
	 * Resets measureStep to 0 even when there is no measure, then un-highlights both picked
	 * shapes. The three type branches do the same thing, and a measure of any other type, or one
	 * that is not a MeasureAngle, keeps its highlights.
	 */
	private void clearTmpSource() {
		Measure measure = getMeasure();

		measureStep = 0;
		if (measure == null) {
			return;
		}
		int mearureType = measure.getMeasureType();
		if (mearureType== MeasureAngle.MEASURE_TYPE_LINE_LINE_ANGLE && measure instanceof MeasureAngle) {
			MeasureAngle measureAngle = (MeasureAngle) measure;
			int firstShapeId = measureAngle.getFirstShape();
			int secondShapeId = measureAngle.getSecondShape();
			getsView().preSelect(firstShapeId, false);
			getsView().preSelect(secondShapeId, false);
		} else if (mearureType == MeasureAngle.MEASURE_TYPE_LINE_FACE_ANGLE && measure instanceof MeasureAngle) {
			MeasureAngle measureAngle = (MeasureAngle) measure;
			int firstShapeId = measureAngle.getFirstShape();
			int secondShapeId = measureAngle.getSecondShape();
			getsView().preSelect(firstShapeId, false);
			getsView().preSelect(secondShapeId, false);
		} else if (mearureType == MeasureAngle.MEASURE_TYPE_FACE_FACE_ANGLE && measure instanceof MeasureAngle) {
			MeasureAngle measureAngle = (MeasureAngle) measure;
			int firstShapeId = measureAngle.getFirstShape();
			int secondShapeId = measureAngle.getSecondShape();
			getsView().preSelect(firstShapeId, false);
			getsView().preSelect(secondShapeId, false);
		}
	}



	/**
	 * Returns false for anything but a single click, for a null measure and for an unknown angle
	 * type. It returns true for a handled type even if the click hit nothing and the step did not
	 * advance.
	 */
	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		boolean ret = false;
		if (isSingleClick(event)) {
			Measure measure = getMeasure();
			if (measure == null) {
				ret = false;
			} else {

				int mearureType = measure.getMeasureType();
				if (mearureType == MeasureAngle.MEASURE_TYPE_LINE_LINE_ANGLE) {
					lineToLineAngle(event);
					ret = true;
				} else if (mearureType == MeasureAngle.MEASURE_TYPE_LINE_FACE_ANGLE) {
					lineToFaceAngle(event);
					ret = true;
				} else if (mearureType == MeasureAngle.MEASURE_TYPE_FACE_FACE_ANGLE) {
					faceToFaceAngle(event);
					ret = true;
				}
			}
		}
		return ret;
	}

	private void lineToLineAngle(MotionEvent event) {
		if (measureStep == 0) {
			lineToLineAngleStep0(event);
		} else if (measureStep == 1) {
			lineToLineAngleStep1(event);
		} else if (measureStep == 2) {
			lineToLineAngleStep2(event);
		}

	}

	/**
	 * Example for edge/face: a click that hits edge 42 stores 42 as the first shape and moves to
	 * step 1. A second click that misses any face returns -1 and leaves step 1. A third click that
	 * hits a face stores it and moves to step 2. A fourth click sets the anchor at its x, y and
	 * creates the measure.
	 */
	private void lineToFaceAngle(MotionEvent event) {

		if (measureStep == 0) {
			lineToFaceAngleStep0(event);
		} else if (measureStep == 1) {
			lineToFaceAngleStep1(event);
		} else if (measureStep == 2) {
			lineToFaceAngleStep2(event);
		}
	}

	private void faceToFaceAngle(MotionEvent event) {
		if (measureStep == 0) {
			faceToFaceAngleStep0(event);
		} else if (measureStep == 1) {
			faceToFaceAngleStep1(event);
		} else if (measureStep == 2) {
			faceToFaceAngleStep2(event);
		}
	}

	private void lineToLineAngleStep0(MotionEvent event) {
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_EDGE) {
			int eShape = ShapeNatives.selectShape(event.getX(),
					event.getY(), SShape.ShapeType.SHAPE_EDGE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
			Log.Err("角度：拾取线的坐标0");
			// selectShape returns -1 on a miss. The step is then not advanced, so the next click
			// retries the same pick.
			if (eShape != -1) {
				// The handler gets a code that depends on step and mode: 5, 9 or 6 after a first
				// pick, 501 after a second, and 500 after creation. The receiving side decides
				// what each means.
				UIHelper.mHandler.sendEmptyMessage(5);
				getsView().preSelect(eShape, true);
				measure.setFirstShape(eShape);
				measureStep++;
			}
		}

	}

	private void lineToLineAngleStep1(MotionEvent event) {
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_EDGE) {
			int eShape = ShapeNatives.selectShape(event.getX(),
					event.getY(), SShape.ShapeType.SHAPE_EDGE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
			Log.Err("角度：拾取线的坐标1");
			if (eShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(501);
				getsView().preSelect(eShape, true);
				measure.setSecondShape(eShape);
				measureStep++;

			}
		}
	}

	private void lineToLineAngleStep2(MotionEvent event) {
		Log.Err("开始画线线角度");
		MeasureAngle measure = (MeasureAngle) getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		boolean ret = measure.create();
		// If create fails, measureStep stays 2, so the next click retries anchor placement with
		// the same two shapes.
		if (ret) {
			Log.Err("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			// close calls clearTmpSource, which resets measureStep again and un-highlights the
			// shapes through getMeasure. The measure is saved before this, and executeNew runs
			// only after the old state is cleared.
			close();
			executeNew();
		}
	}

	private void lineToFaceAngleStep0(MotionEvent event) {
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_EDGE) {
			int eShape = ShapeNatives.selectShape(event.getX(),
					event.getY(), SShape.ShapeType.SHAPE_EDGE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
			Log.Err("角度：拾取线的坐标2");
			if (eShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(9);
				getsView().preSelect(eShape, true);
				measure.setFirstShape(eShape);
				measureStep++;
			}
		}

	}

	private void lineToFaceAngleStep1(MotionEvent event) {
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		// Unlike step 0, this step picks a face, so the pair is always an edge then a face.
		if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {
			int eShape = ShapeNatives.selectShape(event.getX(),
					event.getY(), SShape.ShapeType.SHAPE_FACE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
			Log.Err("角度：拾取面的坐标2");
			if (eShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(501);
				getsView().preSelect(eShape, true);
				measure.setSecondShape(eShape);
				measureStep++;

			}
		}

	}

	private void lineToFaceAngleStep2(MotionEvent event) {
		Log.Err("开始画线面角度");
		MeasureAngle measure = (MeasureAngle) getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		// Same completion path as the line/line case: a failed create keeps step 2 for a retry.
		boolean ret = measure.create();
		if (ret) {
			Log.Err("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}

	private void faceToFaceAngleStep0(MotionEvent event) {
		// Both picks in this mode ask selectShape for faces only.
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {
			int eShape = ShapeNatives.selectShape(event.getX(),
					event.getY(), SShape.ShapeType.SHAPE_FACE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
			Log.Err("角度：拾取面的坐标3");
			if (eShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(6);
				getsView().preSelect(eShape, true);
				measure.setFirstShape(eShape);
				measureStep++;

			}
		}

	}

	private void faceToFaceAngleStep1(MotionEvent event) {
		MeasureAngle measure = (MeasureAngle) getMeasure();
		SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
		if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {
			int eShape = ShapeNatives.selectShape(event.getX(),
					event.getY(), SShape.ShapeType.SHAPE_FACE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
			Log.Err("角度：拾取面的坐标3");
			if (eShape != -1) {
				UIHelper.mHandler.sendEmptyMessage(501);
				getsView().preSelect(eShape, true);
				measure.setSecondShape(eShape);
				measureStep++;

			}
		}

	}

	private void faceToFaceAngleStep2(MotionEvent event) {
		Log.Err("开始画面面角度");
		MeasureAngle measure = (MeasureAngle) getMeasure();
		measure.setAnchorX(event.getX());
		measure.setAnchorY(event.getY());
		// Same completion path as the other modes: on success the step resets, the measure is
		// saved and a new command starts.
		boolean ret = measure.create();
		if (ret) {
			Log.Err("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(500);
			saveMeasure(measure);
			close();
			executeNew();
		}
	}

}
