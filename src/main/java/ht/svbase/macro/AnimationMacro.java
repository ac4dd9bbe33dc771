/*
 * Records and replays animation commands as macros. The static create methods build a macro whose
 * parameters are a JSON string holding an Operator and, for SetParameters, one setting. onHandler
 * later parses that string and calls the matching animation method on the SView. The factories and
 * the handler both rely on the public constants below as keys and operator values, so the two
 * sides must stay in step. Each factory returns null when given a null SView.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: AnimationMacro 
 * @Description: 动画功能宏的对象
 */ 
public class AnimationMacro extends Macro {
    public static final String PLAY = "Play";
    public static final String PAUSE = "Pause";
    public static final String STOP = "Stop";
    
    public static final String SET_PARAMETERS = "SetParameters";
    public static final String NAME = "Animation";
    
    public static final String LOOP = "Loop";
    public static final String PLAYSPEED = "PlaySpeed";
    public static final String ISPLAYCAMERA = "IsPlayCamera";
    
    public AnimationMacro(SView sView) {
        super(sView);
        setName(NAME);
    }
    
    /**
     * Operator matching is exact and case-sensitive, so an unrecognized operator does nothing and
     * still returns true. Only a JSONException makes the result false, for example unparseable
     * parameters or a missing Operator key.
     */
    @Override
    public boolean onHandler() {
    	String strMacro = getParameters();
        SView sView = getSView();
        boolean state = true;
        
        JSONObject macro;
        try {
            macro = new JSONObject(strMacro);
            String operator = macro.getString(OPERATOR);
            if (operator.equals(PLAY)) {//执行播放
                sView.aviPlay();
            } else if (operator.equals(PAUSE)) {//执行暂停
                sView.aviPause();
            } else if (operator.equals(STOP)) {//执行停止
                sView.aviStop();
            } else if (operator.equals(SET_PARAMETERS)) {//执行设置播放属性
                if (macro.has(LOOP)) {
                    boolean isLoop = macro.getBoolean(LOOP);
                    sView.aviSwitchLoopMode(isLoop);
                }

                if (macro.has(PLAYSPEED)) {
                    // Example: createSetAnimationPlaySpeed(view, 1.5f) stores Operator
                    // SetParameters with PlaySpeed 1.5. Here getDouble yields 1.5, and the cast
                    // passes 1.5f to aviPlaySpeed.
                    float playSpeed = (float)macro.getDouble(PLAYSPEED);
                    sView.aviPlaySpeed(playSpeed);
                }
                if (macro.has(ISPLAYCAMERA)) {
                    boolean isPlayCamera = macro.getBoolean(ISPLAYCAMERA);
                    sView.aviPlayCamera(isPlayCamera);
                }
            }
        } catch (JSONException e) {
        	state = false;
            e.printStackTrace();
        }
        
        return  state;
    }

    /** 
    * @Title: create 
    * @Description: 创建播放、暂停、停止宏
    * @param sView
    * @param Opera 操作类型
    * @return AnimationMacro    返回类型 
    */ 
    public static AnimationMacro create(SView sView, String Opera) {
        // Opera is stored unchecked, so a value other than Play, Pause or Stop gives a macro that
        // does nothing when run. The description set below does not depend on Opera.
        AnimationMacro macro = null;
        JSONObject json= null;
        if(sView != null){
            macro = new AnimationMacro(sView);
            json = new JSONObject();
            try {
                json.put(OPERATOR, Opera);
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setDescription("播放动画");
        }
        return macro;
    }
    
    /**
     * Builds a SetParameters macro carrying only PlaySpeed, so running it leaves the loop and
     * camera settings as they are.
     */
    public static AnimationMacro createSetAnimationPlaySpeed(SView sView, float speed) {
        AnimationMacro macro = null;
        JSONObject json= null;
        if(sView != null){
            macro = new AnimationMacro(sView);
            json = new JSONObject();
            try {
                json.put(OPERATOR, SET_PARAMETERS);
                json.put(PLAYSPEED, speed);
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setParameters(json.toString());
            macro.setDescription("设置播放速度");
        }
        return macro;
    }
    
    /**
     * Carries only IsPlayCamera, which the handler passes to aviPlayCamera.
     */
    public static AnimationMacro createSetAnimationCamera(SView sView, boolean useCamera) {
        AnimationMacro macro = null;
        JSONObject json= null;
        if(sView != null){
            macro = new AnimationMacro(sView);
            json = new JSONObject();
            try {
                json.put(OPERATOR, SET_PARAMETERS);
                json.put(ISPLAYCAMERA, useCamera);
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setDescription("设置是否使用场景");
        }
        return macro;
    }
    
    /**
     * Carries only Loop, which the handler passes to aviSwitchLoopMode when run.
     */
    public static AnimationMacro createSetAnimationLoop(SView sView, boolean isLoop) {
        AnimationMacro macro = null;
        JSONObject json= null;
        if(sView != null){
            macro = new AnimationMacro(sView);
            json = new JSONObject();
            try {
                json.put(OPERATOR, SET_PARAMETERS);
                json.put(LOOP, isLoop);
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setDescription("设置是否循环播放");
        }
        return macro;
    }
}
