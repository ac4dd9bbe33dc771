/*
 * Controls a single clip plane on the SView: three buttons pick the cutting direction, a toggle
 * reverses it and a seek bar sets its position as a percentage. direction, reversal and percentage
 * are the shared state, and every change calls showSection, which passes them to setClipPlane and
 * to MacrosRecorder and then refreshes. Showing the dialog turns the view to perspective 6 before
 * applying the section. Hiding it clears the clip plane, records that, and shows the activity's
 * command bar again.
 */
package ht.sview.dialog;

import android.view.View;
import android.widget.SeekBar;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.macro.MacrosManager;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.SApplication;
import ht.sview.SViewDialog;
import ht.sview.macros.MacrosRecorder;

/**
 * 剖视对话框
 * 
 */
public class SectionDialog extends SViewDialog {

    /**
     * 剖视方向 
     */
    private int direction = 3;
    
    /**
     * 百分比
     */
    private int percentage = 50;
    
    /**
     * 是否反转
     */
    private boolean reversal = false;
    
    /**
     * View 对象引用
     */
    private SView sview;

    /**
     * 构造方法 
     * 
     * @param parent 父对象
     * @param sview View
     */
    public SectionDialog(View parent, SView sview) {
        super(parent,R.layout.sview_dialog_section);
        this.sview = sview;
        initialize();
    }

    /**
     * 初始化对话框
     */
    protected void initialize() {
        // The reversal button is wired like the direction buttons; only the seek bar uses its own
        // listener.
        addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_xysection));
        addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_yzsection));
        addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_zxsection));
        addClickHandle(dialog.findViewById(R.id.sview_sectiondialog_sectionreversal));
        SeekBar posBar = (SeekBar)dialog.findViewById(R.id.sview_sectiondialog_seekBar);
        // The range 0..100 matches percentage; the starting value is set before the listener is
        // attached, so it does not trigger showSection during construction.
        posBar.setMax(100);
        posBar.setProgress(percentage);
        posBar.setOnSeekBarChangeListener( posChanged);
        setLayoutState();
    }
    
    /**
     * note when clicking the view
     * 
     * @param view View
     */
    @Override
    protected void onClickHandle(View view) {
        
        switch (view.getId()) {
            // Direction values are 3 for XY, 1 for YZ and 2 for ZX, as mirrored in setLayoutState;
            // each direction button also turns the view via upDataView after applying the section.
            case R.id.sview_sectiondialog_xysection:
                direction = 3;
                showSection();
                upDataView();
                break;
            case R.id.sview_sectiondialog_yzsection:
                direction = 1;
                showSection();
                upDataView();
                break;
            case R.id.sview_sectiondialog_zxsection:
                direction = 2;
                showSection();
                upDataView();
                break;
            case R.id.sview_sectiondialog_sectionreversal:
                // Reversal keeps the current view orientation and only reapplies the section with
                // the sign flipped.
                reversal = !reversal;
                showSection();
            break;
        default:
            break;
        }
        super.onClickHandle(view);
    }
    
    @Override
    protected void onHide() {
        // Closing the section first means a hidden dialog leaves no clip plane on the model.
        closeSection();
        SApplication.getCurrent().getSViewActivity().getCommandBar().showCommandBar();
    }
    
    @Override
    protected void onShow() {
    	// The view is turned before the section is applied, using the stored direction, reversal
    	// and percentage.
    	upDataView();
    	showSection();
    }

    /**
     * 设置界面的状态
     */
    @Override
    protected void setLayoutState() {

        dialog.findViewById(R.id.sview_sectiondialog_xysection).setPressed(direction == 3);
        dialog.findViewById(R.id.sview_sectiondialog_yzsection).setPressed(direction == 1);
        dialog.findViewById(R.id.sview_sectiondialog_zxsection).setPressed(direction == 2);
        dialog.findViewById(R.id.sview_sectiondialog_sectionreversal).setPressed(reversal);
    }
    /**
     * 关闭剖视
     */
    public void closeSection() {
        
        // Clearing and recording happen before the refresh, so the redraw shows the unclipped
        // model.
        sview.clearClipPlane();
        recordCloseSection();
        sview.refresh();
    }
    
    /**
     * 记录关闭剖视
     */
    private void recordCloseSection(){
        MacrosManager macrosManager = sview.getMacrosManager();
        // The null check lets closing work on a view without a macros manager.
        if(macrosManager != null && macrosManager.isRecord()){
            Macro macros = MacroFactory.createClearSection(sview);
            macrosManager.record(macros);
        }
    }
    
    /**
     * 显示剖视
     */
    public void showSection() {
        
        SViewParameters parameters = sview.getConfigure().getParameters(); 
        // The cut-plane flag is always passed as false; only the clip-plane visibility comes from
        // the parameters.
        boolean isShowCutPlane = false;
        // Reversal is expressed by negating the direction: XY reversed passes -3 with the same
        // percentage.
        if(reversal){
            sview.setClipPlane(-direction, percentage, parameters.isShowClipPlane(),isShowCutPlane);
            MacrosRecorder.showSection(sview, -direction, percentage, parameters.isShowClipPlane(),isShowCutPlane);    
        }else{
            sview.setClipPlane(direction, percentage, parameters.isShowClipPlane(),isShowCutPlane);
            MacrosRecorder.showSection(sview, direction, percentage, parameters.isShowClipPlane(),isShowCutPlane);
        }
        sview.refresh();
    }
    
    /**
     * 将视角至axo方向, 并且记录.
     */
    private void upDataView(){
    	// This is the same value that the perspective dialog's axis button uses.
    	sview.setPerspective(6);
    	MacrosRecorder.restoreMacro(sview);
    }
    
    /**
     * 剖视位置滚动条变换
     */
    SeekBar.OnSeekBarChangeListener posChanged = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // All three callbacks reapply the section, so a drag re-sends the clip plane on every
            // progress step as well as at its start and stop.
            percentage = seekBar.getProgress();
            showSection();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            percentage = seekBar.getProgress();
            showSection(); 
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {

            percentage = progress;
            showSection();
        }
    };
}
