/*
 * Builds a property measurement from two taps on the 3D view. onTouchHandle passes only single
 * clicks (from isSingleClick) to a handler chosen by the measure's type. Each handler works
 * through the shared measureStep counter. At step 0 it picks a shape under the tap, stores its id
 * in the MeasureProperty and moves on. At step 1 it stores the tap as the label anchor and calls
 * create. On success the measure is saved to the view's MeasureManager, close releases the picked
 * shape and resets the step, and executeNew restarts the command so the next tap begins a new
 * measurement.
 */
package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * 属性测量命令类
 * 功能描述：在3D视图中选择点、线、面或模型，并在给定位置显示其属性
 */
public class MeasurePorpertyCommand extends SMeasureCommand {

    /**
     * Replaces the MEASURE_NONE type that the parent constructor sets, so executeNew later
     * restarts a property command rather than a plain one.
     */
    public MeasurePorpertyCommand(SView sView) {
        super(sView);
        setCommandType(MeasureCommandType.MEASURE_PROPERTY);
    }

    /**
     * Runs the parent close first, which resets the model view's selection type to models, then
     * releases the temporary pick held by this command.
     */
    @Override
    public void close() {
        super.close();
        this.clearTmpSource();
    }

    /**
     * Resets measureStep to 0 and releases the picked shape. For type 100 the point shape is
     * removed from the native view when nativeIDValid accepts its id. For every other type the
     * shape is only unhighlighted with preSelect(false). It runs through close, both after a
     * successful create and when the command is closed part-way.
     */
    private void clearTmpSource() {
        Measure m = this.getMeasure();
        this.measureStep = 0;
        if (null != m) {
            // 坐标点属性
            if (m.getMeasureType() == 100
                    && m instanceof MeasureProperty) {
                MeasureProperty mp = (MeasureProperty) m;
                int shape = mp.getPropertyShape();
                if (Natives.nativeIDValid(shape)) {
                    ShapeNatives.RemoveShape(shape, this.getsView().getNativeViewID());
                }
            } else {
                MeasureProperty mp = (MeasureProperty) m;
                int shape = mp.getPropertyShape();
                this.getsView().preSelect(shape, false);
            }
        }
    }

    /**
     * Returns true only for a finished single click on a measure of type 100, 101, 102, 103 or
     * 105. Type 104, any other type, a missing measure and every non-click event return false, so
     * the event is not consumed. For example, a tap on a type 101 measure goes to lengthPorperty
     * and returns true.
     */
    @Override
    public boolean onTouchHandle(Object obj, MotionEvent event) {
        if (this.isSingleClick(event)) {
            // 获取二次开发创建的测量对象，这个是分步骤进行创建的，在这里不是同步创建的
            Measure m = this.getMeasure();
            if (null == m) {
                return false;
            }
            int mearureType = m.getMeasureType();
            if (mearureType == 100) {// 点的属性
                this.coordPorperty(event);
                return true;
            } else if (mearureType == 101) {// 线的属性
                this.lengthPorperty(event);
                return true;
            } else if (mearureType == 103) {// 圆的属性
                this.circlePorperty(event);
                return true;
            } else if (mearureType == 102) { // 圆弧的属性
                this.arcPorperty(event);
                return true;
            } else if (mearureType == 104) { // 模型
                return false;
            } else if (mearureType == 105) { // 装配
                this.modelPorperty(event);
                return true;
            }
        }
        return false;
    }

    // 坐标点
    private void coordPorperty(MotionEvent event) {
        // measureStep picks the stage: 0 picks a shape and 1 places the label. Any other value
        // ignores the tap. The four handlers below follow the same pattern.
        if (this.measureStep == 0) {
            this.coordPorpertyStep0(event);
        } else if (this.measureStep == 1) {
            this.coordPorpertyStep1(event);
        }
    }

    // 线
    private void lengthPorperty(MotionEvent event) {
        if (this.measureStep == 0) {
            this.lengthPorpertyStep0(event);
        } else if (this.measureStep == 1) {
            this.lengthPorpertyStep1(event);
        }
    }

    // 圆
    private void circlePorperty(MotionEvent event) {
        if (this.measureStep == 0) {
            this.circlePorpertyStep0(event);
        } else if (this.measureStep == 1) {
            this.circlePorpertyStep1(event);
        }
    }

    // 圆弧
    private void arcPorperty(MotionEvent event) {
        if (this.measureStep == 0) {
            this.arcPorpertyStep0(event);
        } else if (this.measureStep == 1) {
            this.arcPorpertyStep1(event);
        }
    }

    // 模型
    private void modelPorperty(MotionEvent event) {
        if (this.measureStep == 0) {
            this.modelPorpertyStep0(event);
        } else if (this.measureStep == 1) {
            this.modelPorpertyStep1(event);
        }
    }

    // 坐标属性第一步
    private void coordPorpertyStep0(MotionEvent event) {
        // Picks with selectedPnt, so a feature point is preferred over a plain model point when
        // useFeaturePnt is on. A miss (-1) leaves the step at 0 and the next tap retries. A hit
        // posts message 501 and moves to step 1. Unlike the other step-0 handlers, the point is
        // not highlighted.
        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_COORDINATE;
        if (selectedShapeType == SShape.ShapeType.SHAPE_COORDINATE) {
            float x = event.getX();
            float y = event.getY();
            int pnt = this.selectedPnt(x, y, this.isUseFeaturePnt());
            Log.Err("点的属性");
            if (pnt != -1) {
                UIHelper.mHandler.sendEmptyMessage(501);
                mp.setPropertyShape(pnt);
                this.measureStep++;
            }
        }
    }

    // 第二步
    private void coordPorpertyStep1(MotionEvent event) {
        // The second tap only supplies the label's screen anchor. If create returns false the step
        // stays at 1, so the next tap tries again with a new anchor.
        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        mp.setAnchorX(event.getX());
        mp.setAnchorY(event.getY());

        if (mp.create()) {
            this.measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(500);
            // Saving happens before close, so the finished measure is already in the view's
            // manager when close releases the picked shape and executeNew starts a fresh command
            // for the same measure type.
            this.saveMeasure(mp);
            // 取消选择
            this.close();
            this.executeNew();
        }
    }

    // 线属性第一步
    private void lengthPorpertyStep0(MotionEvent event) {
        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_EDGE;
        if (selectedShapeType == SShape.ShapeType.SHAPE_EDGE) {
            float x = event.getX();
            float y = event.getY();
            // Picks only edges at the tap, with the unknown geometry attribute as the filter. The
            // hit is highlighted with preSelect(true) so it stays visible while the user chooses
            // the anchor.
            int edge = ShapeNatives.selectShape(x, y,
                    SShape.ShapeType.SHAPE_EDGE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    this.getsView().getNativeViewID());
            Log.Err("线的属性");
            if (edge != -1) {
                UIHelper.mHandler.sendEmptyMessage(501);
                this.getsView().preSelect(edge, true);
                mp.setPropertyShape(edge);
                this.measureStep++;
            }
        }
    }

    // 线属性第二步
    private void lengthPorpertyStep1(MotionEvent event) {

        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        mp.setAnchorX(event.getX());
        mp.setAnchorY(event.getY());

        if (mp.create()) {
            this.measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(500);
            this.saveMeasure(mp);
            // 取消选择
            this.close();
            this.executeNew();
        }
    }

    // 圆属性第一步
    private void circlePorpertyStep0(MotionEvent event) {
        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
        if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {
            float x = event.getX();
            float y = event.getY();
            // Circle properties are picked from faces at the tap position, not from edges.
            int edge = ShapeNatives.selectShape(x, y,
                    SShape.ShapeType.SHAPE_FACE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    this.getsView().getNativeViewID());
            Log.Err("面的属性");
            if (edge != -1) {
                UIHelper.mHandler.sendEmptyMessage(501);
                this.getsView().preSelect(edge, true);
                mp.setPropertyShape(edge);
                this.measureStep++;
            }
        }
    }

    // 圆属性第二步
    private void circlePorpertyStep1(MotionEvent event) {

        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        mp.setAnchorX(event.getX());
        mp.setAnchorY(event.getY());
        if (mp.create()) {
            // Here message 500 is posted before measureStep is reset, the reverse of the point and
            // line handlers. Both still happen before saving.
            UIHelper.mHandler.sendEmptyMessage(500);
            this.measureStep = 0;
            this.saveMeasure(mp);
            this.close();
            this.executeNew();
        }
    }

    // 圆弧属性第一步
    private void arcPorpertyStep0(MotionEvent event) {
        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_FACE;
        if (selectedShapeType == SShape.ShapeType.SHAPE_FACE) {
            float x = event.getX();
            float y = event.getY();
            // Arc properties pick edges here, unlike circle properties, which pick faces.
            int edge = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    this.getsView().getNativeViewID());

            Log.Err("圆弧的属性");
            if (edge != -1) {
                UIHelper.mHandler.sendEmptyMessage(501);
                this.getsView().preSelect(edge, true);
                mp.setPropertyShape(edge);
                this.measureStep++;
            }
        }
    }

    // 圆弧属性第二步
    private void arcPorpertyStep1(MotionEvent event) {

        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        mp.setAnchorX(event.getX());
        mp.setAnchorY(event.getY());
        if (mp.create()) {
            UIHelper.mHandler.sendEmptyMessage(500);
            this.measureStep = 0;
            this.saveMeasure(mp);
            this.close();
            this.executeNew();
        }
    }

    // 模型属性第一步
    private void modelPorpertyStep0(MotionEvent event) {
        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_MODEL;
        if (selectedShapeType == SShape.ShapeType.SHAPE_MODEL) {
            float x = event.getX();
            float y = event.getY();
            // Picks a whole model at the tap. This path is reached for measure type 105.
            int edge = ShapeNatives.selectShape(x, y,
                    SShape.ShapeType.SHAPE_MODEL.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    this.getsView().getNativeViewID());
            Log.Err("线的属性");
            if (edge != -1) {
                UIHelper.mHandler.sendEmptyMessage(501);
                this.getsView().preSelect(edge, true);
                mp.setPropertyShape(edge);
                this.measureStep++;
            }
        }
    }

    // 模型属性第二步
    private void modelPorpertyStep1(MotionEvent event) {

        MeasureProperty mp = (MeasureProperty) this.getMeasure();
        mp.setAnchorX(event.getX());
        mp.setAnchorY(event.getY());
        if (mp.create()) {
            UIHelper.mHandler.sendEmptyMessage(500);
            this.measureStep = 0;
            this.saveMeasure(mp);
            this.close();
            this.executeNew();
        }
    }
}
