/*
 * Base class for the measure and note commands on an SView. It holds the view, the Measure being
 * built, the command type, and the measureStep counter that subclasses advance as taps arrive.
 * Subclasses call isSingleClick to filter touches, selectedPnt to pick points, saveMeasure to
 * store a finished measure in the view's MeasureManager, and executeNew to restart a command with
 * the same types. close resets the model view's selection type to models before the parent close
 * runs.
 */
package ht.sview.measure;

import android.view.MotionEvent;

import ht.svbase.command.SAsyncCommand;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureManager;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

/**
 * 测量命令类
 *
 */
public class SMeasureCommand extends SAsyncCommand {

    // 测量命令总枚举
    public enum MeasureCommandType {
        /**
         * Codes are set explicitly and are not in declaration order, so getValue, not ordinal(),
         * gives each type's number. For example, MEASURE_DIAMETER is declared first but has the
         * value 3.
         */
        MEASURE_DIAMETER(3), // 直径
        MEASURE_LENGTH(1), // 长度
        MEASURE_NONE(0), MEASURE_RADIUS(2), // 半径
        MEASURE_DISTANCE(5), // 距离
        MEASURE_ANGLE(6), // 角度
        MEASURE_PROPERTY(7), // 属性测量，包括线，面，圆形，圆弧
        MEASURE_NOTE(8), // 标注
        MEASURE_TEXT_NOTE(9), // 文字标注
        MEASURE_VOICD_NOTE(10), // 语音标注
        MEASURE_EDIT(11); // 编辑

        private final int value;

        private MeasureCommandType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private SView sView = null;
    private Measure measure;
    private MeasureCommandType measureCommandType;
    /**
     * Subclasses read and change this field directly. 0 means no shape has been picked yet.
     */
    protected int measureStep = 0; // 表示当前测量命令所处的步骤
    /**
     * Click-detection state for isSingleClick: this flag plus the coordinates recorded at the last
     * ACTION_DOWN.
     */
    private boolean clickflag = false;
    private float previousX;
    private float previousY;
    /**
     * Defaults to true, so selectedPnt tries feature points before plain coordinates unless a
     * caller turns this off.
     */
    private boolean useFeaturePnt = true;

    /**
     * Sets MEASURE_NONE. Subclasses that need another type call setCommandType after super.
     */
    public SMeasureCommand(SView sView) {
        this.sView = sView;
        this.setCommandType(MeasureCommandType.MEASURE_NONE);
    }

    @Override
    protected void onAsyncExecute(String... args) {
    }

    @Override
    public void close() {
        this.getsView().getModelView().setSelShapeType(SShape.ShapeType.SHAPE_MODEL);
        super.close();
    }

    public void undo() {

    }

    @Override
    public void cancel() {

    }

    /* Getter and Setter */

    public SView getsView() {
        return sView;
    }

    public void setsView(SView sView) {
        this.sView = sView;
    }

    protected int getMeasureStep() {
        return measureStep;
    }

    protected void setMeasureStep(int measureStep) {
        this.measureStep = measureStep;
    }

    public MeasureCommandType getCommandType() {
        return measureCommandType;
    }

    public void setCommandType(MeasureCommandType command) {
        this.measureCommandType = command;
    }

    public Measure getMeasure() {
        return measure;
    }

    public void setMeasure(Measure measure) {
        this.measure = measure;
    }

    /**
     * Adds the measure to the manager of the view held at the time of the call, so a setsView call
     * made earlier changes where the measure is stored.
     */
    public void saveMeasure(Measure measure) {
        MeasureManager manager = this.getsView().getMeasureManager();
        manager.add(measure);
    }

    /**
     * Keeps state across calls and returns true only on ACTION_UP. A gesture that starts with a
     * one-pointer ACTION_DOWN stays a click unless a move or second pointer clears the flag. The
     * flag is cleared when X or Y differs by 5 px or more from the down point. For
     * example, down at (100,100) then a move to (103,130) clears it, because Y moved 30.
     */
    protected boolean isSingleClick(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // An ACTION_DOWN with more than one pointer does not set the flag, but the
                // position is still recorded.
                if (event.getPointerCount() == 1) {
                    clickflag = true;
                }
                previousX = event.getX();
                previousY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - previousX) < 5 && Math.abs(event.getY() - previousY) < 5) {

                } else {
                    clickflag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (clickflag) {
                    ret = true;
                }
                clickflag = false;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Asks the MeasureCommandManager singleton to start a command with this command type and the
     * current measure's type. The null check covers only the view, so a measure must already be
     * set.
     */
    public void executeNew() {
        SView sv2d = this.getsView();
        if (null != sv2d) {
            MeasureCommandManager.GetCommand().excuateCmmand(this.getsView(), this.getCommandType(), this.measure.getMeasureType());
        }
    }

    /**
     * Returns the feature-point pick when feature picking is on and nativeIDValid accepts the id.
     * Otherwise it returns a plain coordinate pick. Callers treat -1 as no hit.
     */
    public int selectedPnt(float x, float y, boolean isFeaturePnt) {
        int pntId = -1;
        if (isFeaturePnt) {
            // 首先选择特征点
            pntId = ShapeNatives.selectShape(x, y,
                    SShape.ShapeType.SHAPE_FEATURE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    this.getsView().getNativeViewID());
        }
        if (!Natives.nativeIDValid(pntId)) {
            // 选择不成功选择模型的点
            pntId = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_COORDINATE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    this.getsView().getNativeViewID());
        }
        return pntId;
    }

    public boolean isUseFeaturePnt() {
        return useFeaturePnt;
    }

    public void setUseFeaturePnt(boolean useFeaturePnt) {
        this.useFeaturePnt = useFeaturePnt;
    }
}
