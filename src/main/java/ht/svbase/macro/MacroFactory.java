/*
 * Gives one static entry point for building every kind of macro. Each create method returns null
 * for a null SView and otherwise delegates to the matching subclass factory. fromJSON reverses
 * Macro.toJSON: it chooses a subclass by the stored name and restores its parameters and
 * description so that handler() can replay it. addTextNote and deleteTextNote build a text-note
 * macro and pass it to the view's MacrosManager, but only while that manager is recording.
 */
package ht.svbase.macro;

import ht.svbase.measure.Measure;
import ht.svbase.note.NTextNote;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: MacroFactory 
 * @Description: 生成所有的宏功能
 */ 
public class MacroFactory {
	public static int macrosNo = 1;
	public static SView sView;  
	
    /**
     * The subclass factory checks for a null view as well. Either way a null view yields null, so
     * callers must check the result before recording or running it.
     */
    public static Macro createCamera(SView sView) {
        Macro macro = null;
        if (sView != null) {
            macro = CameraMacro.create(sView);
        }
        return  macro;
    }
    
    public static Macro createSelectedShape(SView sView, int shapeId) {
        Macro macro = null;
        if (sView != null) {
            macro = ShapeMacro.createSelectedShape(sView, shapeId);
        }
        return  macro;   	
    }
    
    public static Macro createUnSelectedShape(SView sView, int shapeId) {
        Macro macro = null;
        if (sView != null) {
        	macro = ShapeMacro.createUnSelectedShape(sView, shapeId);
        }
        return  macro;   	
    }
    
    public static Macro createSetShapeTransform(SView sView, int shapeId) {
        Macro macro = null;
        if (sView != null) {
        	macro = ShapeMacro.createSetShapeTransform(sView, shapeId);
        }
        return  macro;   	
    }
    
    public static Macro createUnSelectedAll(SView sView) {
        Macro macro = null;
        if (sView != null) {
        	macro = ShapeMacro.createClearSelector(sView);
        }
        return  macro;   	
    }
    
    public static Macro createSetShapeVisiable(SView sView, int shapeId, boolean visiable){
    	Macro macro = null;
        if (sView != null) {
        	macro = ShapeMacro.createSetShapeVisiable(sView, shapeId,visiable);
        }
        return  macro;
    }
    
    /** 
    * @Title: createRestoreShape 
    * @Description: 得到复位模型的宏
    * @param sView
    * @param shapeId
    * @return Macro    返回类型 
    */ 
    public static Macro createRestoreShape(SView sView, int shapeId){
    	Macro macro = null;
        if (sView != null) {
        	macro = ShapeMacro.createRestoreShapeMacro(sView, shapeId);
        }
        return  macro;
    }
    
    public static Macro createShowSection(SView sView, int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane ){
    	Macro macro = null;
        if (sView != null) {
        	macro = SectionMacro.createShow(sView, direction, percentage, isShowClipPlane,  isShowCutPlane );
        }
        return  macro; 
    }
    
    public static Macro createClearSection(SView sView){
    	Macro macro = null;
        if (sView != null) {
        	macro = SectionMacro.createClear(sView);
        }
        return  macro;         
    }
    
    public static Macro createRestoreView(SView sView){ 
    	Macro macro = null;
        if (sView != null) {
        	macro = ViewMacro.createRestoreView(sView);
        }
        return  macro; 
    }
    
    /**
     * drawMode and appendMode are passed unchanged to RenderMacro.create.
     */
    public static Macro createDisplayMode(SView sView, int drawMode, String appendMode){
    	Macro macro = null;
        if (sView != null) {
        	macro = RenderMacro.create(sView, drawMode, appendMode);
        }
        return  macro; 
    }
    
    public static Macro createPerpective(SView sView,int viewType){
    	Macro macro = null;
        if (sView != null) {
        	macro = ViewMacro.create(sView, viewType);
        }
        return  macro; 
    }
    
    /**
     * Opera is expected to be AnimationMacro.PLAY, PAUSE or STOP. Other values are accepted and
     * produce a macro that does nothing when run.
     */
    public static Macro createAnimation(SView sView, String Opera){
        Macro macro = null;
        if (sView != null) {
            macro = AnimationMacro.create(sView, Opera);
        }
        return  macro;
    }
    
    public static Macro createSetAnimationPlaySpeed(SView sView, float speed){
        Macro macro = null;
        if (sView != null) {
            macro = AnimationMacro.createSetAnimationPlaySpeed(sView, speed);
        }
        return  macro;
    }

    public static Macro createSetAnimationCamera(SView sView, boolean useCamera){
        Macro macro = null;
        if (sView != null) {
            macro = AnimationMacro.createSetAnimationCamera(sView, useCamera);
        }
        return  macro;
    }
    
    public static Macro createSetAnimationLoop(SView sView, boolean isLoop){
        Macro macro = null;
        if (sView != null) {
            macro = AnimationMacro.createSetAnimationLoop(sView, isLoop);
        }
        return  macro;
    }
    
    public static Macro createShowExplosition(SView sView, int type, float percent){
        Macro macro = null;
        if (sView != null) {
            macro = ExplositionMacro.createShowExplosition(sView, type, percent);
        }
        return  macro;
    }
    
    public static Macro createCloseExplosition(SView sView){
        Macro macro = null;
        if (sView != null) {
            macro = ExplositionMacro.createCloseExplosition(sView);
        }
        return  macro;
    }
    
    /**
     * Parses the text and delegates; malformed text throws JSONException to the caller.
     */
    public static Macro fromJSON(SView sView, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return fromJSON(sView, object);
    }
    
    /**
     * Expects the shape written by Macro.toJSON. A missing SViewMacros or Name key throws
     * JSONException instead of returning null.
     */
    public static Macro fromJSON(SView sView, JSONObject json) throws JSONException {
	    JSONObject body = json.getJSONObject(Macro.SVIEWMACROS);
	    
	    Macro macro = null;
	    // Names are matched exactly. Camera, Animation and Explosion come from subclass constants,
	    // while the others are literal strings here. An unknown name leaves macro null, and null
	    // is returned without error.
	    String name = body.getString(Macro.MACRO_NAME);
        if (name.equals(CameraMacro.NAME)) {
            macro = new CameraMacro(sView);
        } else if (name.equals("View")) {
            macro = new ViewMacro(sView);
        } else if (name.equals("SetRenderMode")) {
            macro = new RenderMacro(sView);
        } else if (name.equals("Section")) {
            macro = new SectionMacro(sView);
        } else if (name.equals("Shape")) {
            macro = new ShapeMacro(sView);
        } else if (name.equals(AnimationMacro.NAME)) {
            macro = new AnimationMacro(sView);
        } else if (name.equals(ExplositionMacro.NAME)) {
            macro = new ExplositionMacro(sView);
        } else if (name.equals("TextNote")) {
            macro = new TextNoteMacro(sView);
        }
	    // Constructing the subclass advanced Macro.macrosNo and set a numbered description. Both
	    // parameters and description are overwritten here with the stored values, so a replayed
	    // macro runs exactly the recorded parameters. For a known name, a missing Parameters or
	    // Description key throws.
	    if (macro != null) {
	        macro.setParameters(body.getString(Macro.PARAMETERS));
	        macro.setDescription(body.getString(Macro.DESCRIPTION));
	    }
	    return macro;
    }
    
    /**
     * sView must not be null, because its MacrosManager is read first. textNote is cast to
     * NTextNote, so another Measure subtype throws ClassCastException, but only while recording is
     * active; otherwise nothing happens.
     */
    public static void addTextNote(SView sView, Measure textNote) {
        MacrosManager macrosManager = sView.getMacrosManager();
        if (macrosManager != null  && macrosManager.isRecord()) {
            Macro macro = TextNoteMacro.createAddNTextNote(sView, (NTextNote)textNote);
            macrosManager.record(macro);
        }
    }
    
    /**
     * Follows the same recording rule as addTextNote: nothing is built when there is no manager or
     * recording is off.
     */
    public static void deleteTextNote(SView sView, Measure textNote) {
        MacrosManager macrosManager = sView.getMacrosManager();
        if (macrosManager != null && macrosManager.isRecord()) {
            Macro macro = TextNoteMacro.createDeleteTextNote(sView, (NTextNote)textNote);
            macrosManager.record(macro);
        }
    }
     
}
