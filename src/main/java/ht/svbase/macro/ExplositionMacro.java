/*
 * Records and replays the exploded view of the model. A Show macro stores an integer type and a
 * percentage, while a Close macro stores only the operator. onHandler parses the stored JSON and
 * calls setExplosive or clearExplosive on the SView. Factories return null for a null SView, and
 * onHandler returns false in every path.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ExplositionMacro
 * @Description: 爆炸图相关的宏的对象
 */ 
public class ExplositionMacro extends Macro {
    public static final String SHOW    =   "Show";
    public static final String CLOSE   =   "Close";
    
    public static final String TYPE    =   "Type";
    public static final String PER     =   "Percent";
    
    public static final String DIS_SHOW =   "显示爆炸图";
    public static final String DIS_CLOSE=   "关闭爆炸图";
    
    public static final String NAME = "Explosion";
       
    public ExplositionMacro(SView sView) {
        super(sView);
        setName(NAME);
    }
    
    /**
     * A JSONException from parsing or from a missing key is printed and swallowed. An operator
     * other than Show or Close does nothing.
     */
    @Override
    public boolean onHandler() {
    	boolean state = false;
        String strMacro = getParameters();
        SView sView = getSView();
        
        try {
            JSONObject macro = new JSONObject(strMacro);
            String operator = macro.getString(OPERATOR);
            if (operator.equals(SHOW)) {
                setShowExplosition(sView, macro);
            } else if (operator.equals(CLOSE)) {
                setCloseExplosition(sView, macro);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	return  state;
    }

    /** 
    * @Title: setCloseExplosition 
    * @Description: 关闭爆炸图
    * @param sView
    * @param object 所有操作内容
    * @return boolean    所属是否成功 
    * @throws JSONException
    */ 
    private boolean setCloseExplosition(SView sView, JSONObject object) throws JSONException {
        // The passed object is not read, since closing needs only the view; onHandler ignores the
        // false result.
        if (sView != null) {
            sView.clearExplosive();
        }
        return false;
    }

    /** 
    * @Title: setShowExplosition 
    * @Description: 显示爆炸图
    * @param sView
    * @param object 所有操作内容
    * @return boolean    所属是否成功  
    * @throws JSONException
    */ 
    private boolean setShowExplosition(SView sView, JSONObject object) throws JSONException {
        // Both keys are read before the null check, so a macro missing Type or Percent throws here
        // and nothing is shown, even when the view is valid.
        int type = object.getInt(TYPE);
        // Percent is stored as a float, read back as a double and narrowed again; for example 0.5f
        // comes back as 0.5f.
        float percent = (float)object.getDouble(PER);
        if (sView != null) {
            sView.setExplosive(type,percent);
        }
        return false;
    }
    
    /** 
    * @Title: createShowExplosition 
    * @Description: 显示爆炸图
    * @param sView
    * @param type
    * @param percent
    * @return ExplositionMacro    返回类型 
    */ 
    public static ExplositionMacro createShowExplosition(SView sView, int type, float percent){
        // Example: type 1 with percent 0.5f stores Operator Show, Type 1 and Percent 0.5.
        ExplositionMacro macro = null;
        if (sView != null) {
            macro = new ExplositionMacro(sView);
            JSONObject object = new JSONObject();
            try {
                object.put(OPERATOR, SHOW);
                object.put(TYPE, type);
                object.put(PER,percent);
                macro.setParameters(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setDescription("显示爆炸图");
        }
        return macro;
    }
    
    /** 
    * @Title: createCloseExplosition 
    * @Description: 关闭爆炸图
    * @param sView
    * @return ExplositionMacro    返回类型 
    */ 
    public static ExplositionMacro createCloseExplosition(SView sView){
        // The description is the same restore-model text that Macro defines as DIS_RESTORE_SHAPE.
        ExplositionMacro macro = null;
        if (sView != null) {
            macro = new ExplositionMacro(sView);
            JSONObject object = new JSONObject();
            try {
                object.put(OPERATOR, CLOSE);
                macro.setParameters(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            macro.setDescription("复位模型");
        }
        return macro;
    }
    
    
}
