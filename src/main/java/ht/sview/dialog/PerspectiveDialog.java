/*
 * Popup panel that switches the SView's draw mode, preset view direction, projection,
 * walk-through, display toggles and selection options, with one button per setting. initialize
 * wires the buttons to onClickHandle and creates an ESelector whose touch listener probes shapes
 * under the selector point while dragging. onClickHandle changes either the view or its shared
 * SViewParameters. For draw-mode and direction changes it records a macro while the macros manager
 * is recording, then it refreshes the view. setLayoutState mirrors the same state back into the
 * buttons' pressed flags. The filter button opens a separate single-choice AlertDialog, and the
 * pick is held in selectedType until it is confirmed.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.svbase.views.SelectType;
import ht.sview.SViewDialog;

/**
 * 视角调整对话框
 * 
 */
public class PerspectiveDialog extends SViewDialog {
    
    /**
     * 视图
     */
    private SView sview;

    /**
     * ESelector
     */
    private ESelector eSelector = null;
    
    /**
     * ESelector Listener
     */
    private ESelector.onListener eselectorListener = new ESelector.onListener() {
        
        // Last raw screen position of the touch, kept in the listener between events so each
        // ACTION_MOVE measures the step since the previous event.
        float lastX,lastY;
        @Override
        public boolean onHandle(Object sender, ESelector.ESelectorEvent selEvent) {
            
            MotionEvent event = selEvent.getMotionEvent();
            // Only down, up and move actions are handled; any other action falls through, and the
            // method still returns false, leaving the event unconsumed.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Seeding the position on ACTION_DOWN makes the first move delta start from the
                // touch point instead of from the end of an earlier gesture.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                refresh();
                break;
            case MotionEvent.ACTION_MOVE:
                
                float disX = event.getRawX() - lastX;
                float disY = event.getRawY() - lastY;

                lastX = event.getRawX();
                lastY = event.getRawY();

                // A probe happens when either axis moved less than 2 pixels since the last event:
                // a step of 5 by 1 pixels has abs(disY) = 1, so priSelectShape runs at the
                // selector's coordinates truncated to int, while a step of 5 by 5 skips it.
                if(Math.abs(disX) < 2 || Math.abs(disY) < 2){
                    sview.priSelectShape((int)selEvent.getSelX(), (int)selEvent.getSelY());
                }
                
                refresh();
                break;
            }
            return false;
        }
    };
    
    /**
     * Has showed flag.
     */
    private boolean isshow = false;

    /**
     * 构造函数
     * 
     * @param parent 父对象
     * @param sview SView对象
     */
    public PerspectiveDialog(View parent, SView sview) {
        // The superclass receives the layout id, and initialize then looks up buttons through
        // dialog; the listener field above is already assigned by then because field initializers
        // run before the rest of the constructor body.
        super(parent,R.layout.sview_dialog_perspective);
        this.sview = sview;
        initialize();
    }
    
    @Override
    public void Show() {
        // Shows on the first call and afterwards only when the popup is not already showing, so
        // repeated calls do not re-show a visible popup; isshow then mirrors the popup's actual
        // visibility.
        if(!isshow){
            super.Show();
        }else{
            if(!this.getPopupWindow().isShowing()){
                super.Show();
            }
        }
        
        this.isshow = this.getPopupWindow().isShowing();
    }
    
    /**
     * 初始化对话框
     */
    protected void initialize() {
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_solid));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_solidandwire));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_wire));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_wander));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_top));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_axis));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_left));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_front));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_right));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_behind));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_bottom));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_perspective));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_transparent));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_triangle));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_box));
        addClickHandle(dialog.findViewById(R.id.sview_persdialog_pmi));
        addClickHandle(dialog.findViewById(R.id.sview_displaydialog_selrotate));
        addClickHandle(dialog.findViewById(R.id.sview_displaydialog_exactselect));
        addClickHandle(dialog.findViewById(R.id.sview_displaydialog_mulcheck));
        addClickHandle(dialog.findViewById(R.id.sview_displaydialog_filter));
        // The ESelector is built on the same view and gets the drag listener once here; its
        // visibility is toggled later by the exact-select button.
        eSelector = new ESelector(this.sview);
        eSelector.addOnListener(this.eselectorListener);
        // Syncs the buttons' pressed states with the view's current settings right after wiring.
        setLayoutState();
    }
    
    /**
     * note when clicking the view
     * 
     * @param view View
     */
    @Override
    protected void onClickHandle(View view) {

        SViewParameters parameters = this.sview.getConfigure()
                .getParameters();
        // The draw mode is read before the switch so the display toggles can reapply the unchanged
        // mode after flipping their parameter.
        int currentDrawMode = this.sview.getDrawMode();
        
        switch (view.getId()) {
        // Draw-mode buttons set the mode directly and record a display-mode macro with no append
        // tag.
        case R.id.sview_persdialog_solidandwire:
            sview.setDrawMode(SModelDrawMode.SolidAndWire);
            createDrawModeMacro(SModelDrawMode.SolidAndWire, null);
            break;
        case R.id.sview_persdialog_solid:
            sview.setDrawMode(SModelDrawMode.Solid);
            createDrawModeMacro(SModelDrawMode.Solid, null);
            break;
        case R.id.sview_persdialog_wire:
            sview.setDrawMode(SModelDrawMode.WireFrame);
            createDrawModeMacro(SModelDrawMode.WireFrame, null);
            break;
        // Walk-through and the projection toggle below only flip view state; they record no macro.
        case R.id.sview_persdialog_wander:
            sview.setWalkThrough(!sview.getWalkThrough());
            break;
        // Each direction button passes its own fixed value to setPerspective and records the same
        // value in a perspective macro, e.g. top uses 4 and axis uses 6.
        case R.id.sview_persdialog_top:
            sview.setPerspective(4);
            createPerpectiveMacro(4);
            break;
        case R.id.sview_persdialog_axis:
            sview.setPerspective(6);
            createPerpectiveMacro(6);
            break;
        case R.id.sview_persdialog_left:
            sview.setPerspective(2);
            createPerpectiveMacro(2);
            break;
        case R.id.sview_persdialog_front:
            sview.setPerspective(0);
            createPerpectiveMacro(0);
            break;
        case R.id.sview_persdialog_right:
            sview.setPerspective(3);
            createPerpectiveMacro(3);
            break;
        case R.id.sview_persdialog_behind:
            sview.setPerspective(1);
            createPerpectiveMacro(1);
            break;
        case R.id.sview_persdialog_bottom:
            sview.setPerspective(5);
            createPerpectiveMacro(5);
            break;
        case R.id.sview_persdialog_perspective:
            sview.setOrthographic(!sview.getOrthographic());
            break;
        // The four display toggles each flip one flag in the shared parameters, reapply the draw
        // mode read above, and record that mode with a tag naming the toggle, e.g. "Transparent".
        case R.id.sview_persdialog_transparent:
            parameters.setShowTransparent(!parameters.isShowTransparent());
            sview.setDrawMode(currentDrawMode);
            createDrawModeMacro(currentDrawMode, "Transparent");
            break;
        case R.id.sview_persdialog_triangle:
            parameters.setShowTrilateralEdge(!parameters.isShowTrilateralEdge());
            sview.setDrawMode(currentDrawMode);
            createDrawModeMacro(currentDrawMode, "TriangleLine");
            break;
        case R.id.sview_persdialog_box:
            parameters.setShowBox(!parameters.isShowBox());
            sview.setDrawMode(currentDrawMode);
            createDrawModeMacro(currentDrawMode, "BoxLine");
            break;
        case R.id.sview_persdialog_pmi:
            parameters.setShowPMI(!parameters.isShowPMI());
            sview.setDrawMode(currentDrawMode);
            createDrawModeMacro(currentDrawMode, "PMI");
            break;  
        case R.id.sview_displaydialog_selrotate:
            // Any gesture mode other than 3 switches to 3, and mode 3 switches back to 0, so a
            // mode such as 1 is not restored on the second click.
            if(parameters.getGestureMode() != 3){
                parameters.setGestureMode(3);  
            }else{
                parameters.setGestureMode(0);    
            }
            break;
        case R.id.sview_displaydialog_exactselect:
            // isExactSelect is false while the selector is hidden, so the click shows it;
            // otherwise the click hides it.
            if(!isExactSelect())
                this.eSelector.show();
            else
                this.eSelector.hide();
            break;
        case R.id.sview_displaydialog_mulcheck:
            if(parameters.isMulSelect()){
                parameters.setMulSelect(false);
            }else{
                parameters.setMulSelect(true);
            }
            break;
        // Opens the separate select-type dialog; the choice is applied later by its OK button, not
        // by the refresh below.
        case R.id.sview_displaydialog_filter:
            showFilter();
            break;
        default:
            break;
        }

        // Every click, matched or not, refreshes the view before the base handler runs.
        sview.refresh();
        super.onClickHandle(view);
    }
    
    /**
     * Create a display mode macro and record it.
     * 
     * @param drawMode Draw mode
     * @param appendMode Append mode.
     */
    private void createDrawModeMacro(int drawMode, String appendMode) {
        
        // Macros are built only while the view's macros manager is recording; otherwise the change
        // is applied without a record.
        if(this.sview.getMacrosManager().isRecord()){
            this.sview.getMacrosManager().record(MacroFactory.createDisplayMode(this.sview, drawMode, appendMode));
        }
    }
    
    /**
     * Create a preperctive macro and record it.
     * 
     * @param perpective Preperctive
     */
    private void createPerpectiveMacro(int perpective) {
        
        // Same recording guard as createDrawModeMacro, with the direction value stored as given.
        if(this.sview.getMacrosManager().isRecord()){
            this.sview.getMacrosManager().record(MacroFactory.createPerpective(this.sview, perpective));
        }        
    }
    
    /**
     * 设置界面的状态
     */
    @Override
    protected void setLayoutState() {

        // Every pressed flag is recomputed from the view and its parameters, so the buttons match
        // state changed by clicks or from elsewhere. The projection button shows pressed when the
        // view is not orthographic, and select-rotate shows pressed when the gesture mode is 3.
        SViewParameters parameters = this.sview.getConfigure()
                .getParameters();
        dialog.findViewById(R.id.sview_persdialog_solid).setPressed(
                this.sview.getDrawMode() == SModelDrawMode.Solid);
        dialog.findViewById(R.id.sview_persdialog_solidandwire).setPressed(
                this.sview.getDrawMode() == SModelDrawMode.SolidAndWire);
        dialog.findViewById(R.id.sview_persdialog_wire).setPressed(
                this.sview.getDrawMode() == SModelDrawMode.WireFrame);
        dialog.findViewById(R.id.sview_persdialog_triangle).setPressed(
                parameters.isShowTrilateralEdge());
        dialog.findViewById(R.id.sview_persdialog_transparent).setPressed(
                parameters.isShowTransparent());
        dialog.findViewById(R.id.sview_persdialog_box).setPressed(
                parameters.isShowBox());
        dialog.findViewById(R.id.sview_persdialog_pmi).setPressed(
                parameters.isShowPMI());
        dialog.findViewById(R.id.sview_persdialog_wander).setPressed(
                this.sview.getWalkThrough());
        dialog.findViewById(R.id.sview_persdialog_perspective).setPressed(
                !this.sview.getOrthographic());
        dialog.findViewById(R.id.sview_displaydialog_selrotate).setPressed(
                parameters.getGestureMode() == 3);
        dialog.findViewById(R.id.sview_displaydialog_exactselect).setPressed(isExactSelect());
        dialog.findViewById(R.id.sview_displaydialog_mulcheck).setPressed(parameters.isMulSelect());
    }
    
    /**
     * 检测精确选取器是否打开
     * @return 返回true or false
     */
    private boolean isExactSelect(){
        // The null check covers calls made before initialize has created the selector.
        return this.eSelector != null && this.eSelector.isShown();
    }
    
    /**
     * Select type being edited in the filter dialog; it is reset from the view on each showFilter
     * and written to the view only by the OK button.
     */
    private SelectType selectedType;

    /**
     * 显示选取过滤器
     */
    private void showFilter() {
        
        // Because this starts from the view's current type, pressing OK without picking an item
        // leaves the type unchanged.
        this.selectedType = sview.getSelectType();
        
        int tmpSelectedItemIndex = 0;
        // Maps the current type to a radio index: Model 0, Surface 1, Edge 2, Point 3, and any
        // other type 0.
        switch (this.selectedType) {
        case Model:
            tmpSelectedItemIndex = 0;
            break;
        case Surface:
            tmpSelectedItemIndex = 1;
            break;
        case Edge:
            tmpSelectedItemIndex = 2;
            break;
        case Point:
            tmpSelectedItemIndex = 3;
            break;
        default:
            tmpSelectedItemIndex = 0;
            break;
        }
        
        // The four labels follow the same index order as the switch above, so the preselected
        // radio matches the current type.
        String[] filterTypes= new String[]{
                sview.getContext().getString(R.string.model),
                sview.getContext().getString(R.string.surface),
                sview.getContext().getString(R.string.line),
                sview.getContext().getString(R.string.point)};
        
        Dialog filterDialog =  new AlertDialog.Builder ( sview.getContext ( ) ).setTitle ( R.string.selecttype )  //Set title
        .setIcon(R.drawable.button_note)
        .setSingleChoiceItems ( 
                filterTypes, tmpSelectedItemIndex,
           new DialogInterface.OnClickListener ( ) {  
               public void onClick(DialogInterface dialog, int which) {
                   int tmpType;
                   // The radio index is turned into a SelectType ordinal, not a name: index 0
                   // gives ordinal 2, 1 gives 7, 2 gives 0 and 3 gives 6, so this table depends on
                   // the declared order of SelectType's constants.
                   switch (which) {//判断被点击的是那个radio按钮
                   case 0:
                       tmpType = 2;
                       break;
                   case 1:
                       tmpType = 7;
                       break;
                   case 2:
                       tmpType = 0;
                       break;
                   case 3:
                       tmpType = 6;
                       break;
                   default:
                       tmpType = 2;
                       break;
                   }     
                   selectedType = SelectType.values()[tmpType];
               }
           }
        )  
        .setPositiveButton ( R.string.Sure, new DialogInterface.OnClickListener ( )  
         {   
             public void onClick(DialogInterface dialog, int whichButton) {   
                 // Applies the last picked type only on confirmation.
                 sview.setSelectType(selectedType);
             }   
         }  
        )  
        .setNegativeButton ( ht.svbase.R.string.cancel,new DialogInterface.OnClickListener ( )  
         {   
             // Cancel leaves selectedType unapplied; the next showFilter overwrites it from the
             // view.
             public void onClick(DialogInterface dialog, int whichButton) {   
             }   
         }  
        )  
        .create ( );  
        //对话框显示 
        filterDialog.show();
    }
}
