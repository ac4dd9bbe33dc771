/*
 * Creates a text note in three stages driven by measureStep. A first single click picks the point
 * the note refers to, a second click sets the label's screen anchor, and a dialog then asks for
 * the text. Confirming fills in the note's text, author and creation date, then creates it, saves
 * it, records it through MacroFactory and restarts the command. Cancelling closes and restarts the
 * command without saving. close removes the picked point shape whenever one is held.
 */
package ht.sview.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.NTextNote;
import ht.svbase.util.TimerHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/**
 * 文字标注命令类
 */
public class TextNoteCommand extends SMeasureCommand {
    /**
     * Holds the text typed in the dialog. It is reset to an empty string each time the dialog
     * opens and is read by textNoteStep2.
     */
    private String notetext;

    /**
     * Holds the dialog most recently shown by getNoteText.
     */
    private AlertDialog editTextalertDialog;

    public TextNoteCommand(SView sView) {
        super(sView);
        // 注意，这个命令类型是属于SMeasureCommand中的枚举：测量
        this.setCommandType(MeasureCommandType.MEASURE_TEXT_NOTE);
    }

    @Override
    public void close() {
        super.close();
        this.clearTmpSource();
    }

    /**
     * Resets measureStep to 0. For a type-150 NTextNote whose first shape is set (not -1), it also
     * removes that shape from the native view. It is reached through close, both after saving and
     * on cancel.
     */
    private void clearTmpSource() {
        Measure m = this.getMeasure();
        this.measureStep = 0;
        if (null != m) {
            if (m.getMeasureType() == 150
                    && m instanceof NTextNote) {
                NTextNote tn = (NTextNote) m;
                int fs = tn.getFirstShape();
                if (fs != -1) {
                    ShapeNatives.RemoveShape(fs,
                            this.getsView().getNativeViewID());
                }
            }
        }
    }

    /**
     * Only single clicks on a type-150 measure are consumed. Without a measure, or for any other
     * type, it returns false.
     */
    @Override
    public boolean onTouchHandle(Object obj, MotionEvent event) {
        if (this.isSingleClick(event)) {
            Measure m = this.getMeasure();
            // 测量是否准备好
            if (null == m) {
                return false;
            }

            /*注意这几个函数与测量类型对应上*/
            int mearureType = m.getMeasureType();
            if (mearureType == 150) {
                this.textNote(event);
                return true;
            }

        }
        return false;
    }

    /**
     * Step 1 and the dialog happen on the same tap: textNoteStep1 raises measureStep to 2 and the
     * dialog opens at once. While the step is 2, further taps match neither branch, so nothing
     * changes until a dialog button is pressed.
     */
    private void textNote(MotionEvent event) {
        //测量的步骤的开始，从0开始，然后+1
        if (this.measureStep == 0) {
            this.textNoteStep0(event);
        } else if (this.measureStep == 1) {
            this.textNoteStep1(event);
            //注意测量命令在这个地方是分两次点的，第一次是取享点，第二次是取笔记位置屏幕的坐标点
            if (this.measureStep == 2) {// 测量创建后的步骤！
                this.getNoteText();
            }
        }
    }

    // 第一步
    private void textNoteStep0(MotionEvent event) {
        // Uses selectedPnt, so feature points are preferred when enabled. A miss keeps the step at
        // 0. A hit stores the shape, posts message 102 and advances.
        NTextNote l = (NTextNote) this.getMeasure();
        SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_POINT;
        if (selectedShapeType == SShape.ShapeType.SHAPE_POINT) {
            float x = event.getX();
            float y = event.getY();
            int pnt = this.selectedPnt(x, y, this.isUseFeaturePnt());
            if (pnt != -1) {
                l.setFirstShape(pnt);
                UIHelper.mHandler.sendEmptyMessage(102);
                this.measureStep++;
            }
        }
    }

    // 第二步
    private void textNoteStep1(MotionEvent event) {
        // The anchor is the tap position in view pixels. Nothing here can fail, so the step always
        // advances to 2.
        float x = event.getX();
        float y = event.getY();
        /*
         event.getX();获取测量位置
          @return Current X coordinate of the primary pointer, in pixels.
          x        相对参照物的当前X坐标。返回：像素为单位。
          由于必须得依赖参照物，所以一般不用它来做一些值的处理，而是相对视图来用的。
          rawx    相对屏幕的当前X坐标。返回：像素为单位。
         */
        NTextNote l = (NTextNote) this.getMeasure();
        l.setAnchorX(x);
        l.setAnchorY(y);
        this.measureStep++;
    }

    /**
     * Shows a dialog with an EditText that setCancelable(false) keeps from closing any way other
     * than its buttons. The positive button copies the text and runs textNoteStep2. The negative
     * button clears the text and calls cancel, which closes and restarts the command. Both buttons
     * post message 500.
     */
    public void getNoteText() {
        this.notetext = "";// 初始化
        //构建一个对话框
        Context context = this.getsView().getContext();
        final EditText edit = new EditText(context);
        /**
         * 注意 私有变量、局部变量 初始值问题
         * */
        edit.setHint(R.string.annotatewords);
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.editTextalertDialog = new AlertDialog.Builder(context)
                //设置图标
                .setIcon(android.R.drawable.ic_menu_edit)
                //设置内容View
                .setView(edit)
                .setTitle(R.string.notation)
                //设置不能用取消按钮关闭这个对话框
                .setCancelable(false)
                //设置确定按钮
                .setPositiveButton(R.string.Sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                TextNoteCommand.this.notetext = edit.getText().toString();
                                TextNoteCommand.this.textNoteStep2();
                                UIHelper.mHandler
                                        .sendEmptyMessage(500);
                            }
                        })
                .setNegativeButton(ht.svbase.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                edit.setText("");
                                TextNoteCommand.this.notetext = "";
                                TextNoteCommand.this.cancel();
                                UIHelper.mHandler
                                        .sendEmptyMessage(500);
                            }
                        }).show();
    }

    /**
     * Empty text is replaced by a single space before it is set. The author is the device model
     * from Build.MODEL. The date is the current time, formatted as yyyy-MM-dd HH:mm:ss and parsed
     * back. If create fails, the step stays at 2.
     */
    private void textNoteStep2() {
        NTextNote l = (NTextNote) this.getMeasure();
        if (this.notetext.equals("")) {
            this.notetext = " ";
        }
        l.setText(this.notetext);
        l.setAuthor(Build.MODEL);
        l.setCreateDate(TimerHelper.getDateFromString(TimerHelper
                .getCurrentTime("yyyy-MM-dd HH:mm:ss")));
        SShape.ShapeType selectedShapeType = SShape.ShapeType.SHAPE_COORDINATE;
        if (selectedShapeType == SShape.ShapeType.SHAPE_COORDINATE) {
            if (l.create()) {
                this.measureStep = 0;
                this.saveMeasure(l);
                // The note is saved to the manager and passed to MacroFactory.addTextNote before
                // close releases the picked point.
                MacroFactory.addTextNote(this.getsView(), l);
                // 取消选择
                this.close();
                this.executeNew();
            }
        }
    }

    /**
     * Cancel and undo share onUndo. Both close, which drops the picked point and resets the step,
     * and then restart the command.
     */
    @Override
    public void cancel() {
        this.onUndo();
    }

    @Override
    public void undo() {
        this.onUndo();
    }

    private void onUndo() {
        this.close();
        this.executeNew();
    }

    /**
     * A selector listener that handles no event: it always returns false.
     */
    private ESelector.onListener eselectorListener = new ESelector.onListener() {

        @Override
        public boolean onHandle(Object obj, ESelector.ESelectorEvent selEvent) {
            return false;
        }
    };
}
