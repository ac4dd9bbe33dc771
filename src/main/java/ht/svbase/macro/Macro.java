/*
 * Holds the state shared by every recorded operation: the SView it acts on, a name that identifies
 * the subclass, a free-text description and a parameters string that subclasses fill with JSON.
 * handler() runs the operation through onHandler(), which subclasses override. toJSON() wraps
 * name, parameters and description under SViewMacros, the shape that MacroFactory.fromJSON reads
 * back.
 */
package ht.svbase.macro;

import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: Macro 
 * @Description: 宏的一个基类
 */ 
public class Macro {
    /**
     * Keys of the serialized form written by toJSON and read by MacroFactory.fromJSON. OPERATOR is
     * the key that each subclass puts inside its own parameters JSON.
     */
    public static final String NAME             =   "Macro";
    public static final String PARAMETERS       =   "Parameters";
    public static final String DESCRIPTION      =   "Description";
	public static final String MACRO_NAME       =   "Name";
    public static final String SVIEWMACROS      =   "SViewMacros";
    public static final String OPERATOR         =   "Operator";

    /**
     * Display texts used for descriptions. Some values repeat, for example DIS_TRAN_SHAPE and
     * DIS_SETCAMERA hold the same text, so a description alone does not identify the macro type.
     */
    public static final String DIS_CLOSE_SECTION    =   "关闭剖切";
    public static final String DIS_SHOW_SECTION     =   "剖切";
    
    public static final String DIS_RESTORE_SHAPE    =   "复位模型";
    public static final String DIS_SEL_SHAPE        =   "选择模型";
    public static final String DIS_UNSEL_SHAPE      =   "取消选择模型";
    public static final String DIS_TRAN_SHAPE       =   "移动模型";
    public static final String DIS_SHOW_BOX         =   "显示包围盒";
    public static final String DIS_HIDE_BOX         =   "隐藏包围盒";
    public static final String DIS_SHOW_TRI         =   "显示网格";
    public static final String DIS_HIDE_TRI         =   "隐藏网格";
    public static final String DIS_SHOW_EDGE        =   "显示边界线";
    public static final String DIS_HIDE_EDGE        =   "隐藏边界线";
    public static final String DIS_SHOW_TRN         =   "半透明显示";
    public static final String DIS_HIDE_TRN         =   "关闭半透明显示";
    public static final String DIS_SHOW_PMI         =   "显示PMI";
    public static final String DIS_HIDE_PMI         =   "隐藏PMI";

    public static final String DIS_RESTORE          =   "复位";
    
    public static final String DIS_PLAY_ANI         =   "播放动画";
    public static final String DIS_PAUSE_ANI        =   "暂停动画";
    public static final String DIS_STOP_ANI         =   "关闭动画";
    public static final String DIS_SETANI_SPEED     =   "设置播放速度";
    public static final String DIS_SETANI_USECAMERA =   "设置是否使用场景"; //是否使用场景信息（true:使用 false:不使用）
    public static final String DIS_SETANI_LOOP      =   "设置是否循环播放"; //是否循环播放（true:循环播放false:不循环播放）
    
    public static final String DIS_WIRE_RENDER      =   "设置网格模式显示";
    public static final String DIS_EDGE_RENDER      =   "设置线框模式显示";
    public static final String DIS_SOLID_RENDER     =   "设置实体模式显示";
    public static final String DIS_SOLIDWIRE_RENDER =   "设置实体线框显示";
    public static final String DIS_TRAN_RENDER      =   "设置半透明模式显示";
    public static final String DIS_VIEW             =   "切换视图";
    public static final String DIS_SETCAMERA        =   "移动模型";
    
    public static final String DIS_ADDTEXTNOTE      =   "添加文本批注";
    public static final String DIS_DELETETEXTNOTE   =   "删除文本批注";

    private SView sView;
    /**
     * Shared by all macros of every subclass; each construction takes the current value and then
     * advances it.
     */
    public static int macrosNo = 1;
    /**
     * Stays empty until a subclass constructor sets its NAME; fromJSON chooses the subclass by
     * this value.
     */
    private String name = "";
    private String description;
    private String parameters;
    

    public Macro(SView sView) {
        setSView(sView);
        // Example: the first macro built gets description "1" and the counter becomes 2. Factories
        // later replace this with display text and fromJSON replaces it with the stored
        // description, but the counter still advances.
        setDescription(macrosNo++ + ""); //保留命令执行的序号
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * Public entry point that adds nothing to onHandler, so the outcome is whatever the subclass
     * returns.
     */
    public boolean handler() {
        return onHandler();
    }
    
    /**
     * The base behaviour does nothing and reports false.
     */
    public boolean onHandler() {
    	return  false;
    }

    public SView getSView() {
        return sView;
    }

    public void setSView(SView sView) {
        this.sView = sView;
    }
    
    /**
     * Parameters are held as a string, so the output contains the parameters JSON escaped inside a
     * string value rather than a nested object. A JSONException is printed, and the returned
     * object may then lack SViewMacros.
     */
    public JSONObject toJSON() {
        JSONObject macro = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put(MACRO_NAME, this.name);
            json.put(PARAMETERS, this.parameters);
            json.put(DESCRIPTION, this.description);                   
            macro.put(Macro.SVIEWMACROS, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return macro;
    }
}
