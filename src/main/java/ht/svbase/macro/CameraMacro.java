/*
 * Captures the model view's camera state as a string from the native layer when the macro is
 * created. When the macro runs, it hands that same string back to the native layer for the view's
 * native ID. The string is stored unparsed under State, so its format is whatever ViewNatives
 * produces and accepts.
 */
package ht.svbase.macro;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: CameraMacro 
 * @Description: 关于摄影机的宏对象
 */ 
public class CameraMacro extends Macro {
    public static final String SET_CAMERA  =   "SetCamera";
    public static final String GET_CAMERA  =   "GetCamera";
    
    public static final String NAME        =   "Camera";
    public static final String STATE       =   "State";
        
    public CameraMacro(SView sView) {
	    super(sView);
        setName(NAME);
    }
        
    /**
     * Returns false in every path, including after the camera state has been applied; a GetCamera
     * operator does nothing.
     */
    @Override
    public boolean onHandler() {
        String strMacro = getParameters();
        SView sView = getSView();
        boolean state = false;
    	
        try {
            JSONObject macro = new JSONObject(strMacro);
            String operator = macro.getString(OPERATOR);
            if (operator.equals(SET_CAMERA)) {//设置摄影机状态
                setCameraStates(sView, macro);
            } else if (operator.equals(GET_CAMERA)) {//获得摄影机
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    	return  state;
    }

    /**
     * Uses getSView() rather than the sView argument, so the view held by the macro decides the
     * native view ID. A missing State key throws to onHandler, which only prints it.
     */
    private void setCameraStates(SView sView, JSONObject macro)
	        throws JSONException {
        String cameraStates = macro.getString(STATE);
        ViewNatives.setCameraStates(cameraStates,getSView().getModelView().getNativeViewID());
    }
    
    /**
     * The state is captured once, here, so replaying restores the camera as it was at this moment
     * and not as it is at a later one.
     */
    public static CameraMacro create(SView sView) {
        CameraMacro macro = null;
        JSONObject json= null;
        if(sView != null){
            macro = new CameraMacro(sView);
            json = new JSONObject();
            try {
                json.put(OPERATOR, SET_CAMERA);
                json.put(STATE,ViewNatives.getCameraStates(sView.getModelView().getNativeViewID()));
                macro.setParameters(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setDescription("移动模型");
        }
        return macro;
    }
    
}
