/*
 * Base type for measurement annotations in an SView: holds a measure type code, an anchor point
 * and identity data (random GUID, author, creation time), and links the object to a native shape
 * by ID. Subclasses build the native measure in create, store its ID and then call this create,
 * which registers the object with the view's object manager only when that ID is valid. delete
 * undoes that registration and resets the ID to -1.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

import java.util.Date;
import java.util.UUID;

/**
 * 测量操作父类
 */
public class Measure extends SShapeSet {

	//基本测量类型
	public static final int MEASURE_TYPE_BASE = 0x00 ;
	//pnt-pnt 距离
	public static final int MEASURE_TYPE_PNT_PNT_DISTANCE = 0x01 ;
	//pnt-line 距离
	public static final int MEASURE_TYPE_PNT_LINE_DISTANCE = 0x02 ;
	//pnt-face 距离
	public static final int MEASURE_TYPE_PNT_FACE_DISTANCE =0x03 ;
	//line-line 距离
	public static final int MEASURE_TYPE_LINE_LINE_DISTANCE = 0x04 ;
	//line-face 之间的距离
	public static final int MEASURE_TYPE_LINE_FACE_DISTANCE = 0x05 ;
	//face-face 之间的距离
	public static final int MEASURE_TYPE_FACE_FACE_DISTANCE = 0x06 ;
	//点坐标 X-Y-Z
	public static final int MEASURE_TYPE_PNT_COORD = 0x64 ;
	//线段测量 ，两个点 的距离
	public static final int MEASURE_TYPE_LENGTH = 0x65 ;
	//弧线-孔 测量基类
	public static final int MEASURE_TYPE_ARC = 0x66 ;
	//圆测量类型
	public static final int MEASURE_TYPE_CIRCLE = 0x67 ;
	//孔测量类型 ,圆柱孔和球孔
	public static final int MEASURE_TYPE_HOLE = 0x68 ;
	//模型测量类型
	public static final int MEASURE_TYPE_MODEL =  0x69;
	
	//line-line、face-face、line-face 三种角度测量类型
	public static int MEASURE_TYPE_LINE_LINE_ANGLE = 0x32 ;
	/**
	 * Angle codes sit at 0x32 to 0x34, between the distance codes 0x01 to 0x06 and the
	 * single-element codes 0x64 to 0x69. The interaction codes below reuse 0x01 to 0x0C, so a
	 * value alone does not say which set it belongs to.
	 */
	public static int MEASURE_TYPE_FACE_FACE_ANGLE = 0x33 ;
	public static int MEASURE_TYPE_LINE_FACE_ANGLE = 0x34 ;
	
	
	//和View 交互 enun
	//第一个选中的 对象为 点
	public static final int MEASURE_FRIST_SHAPE_PNT = 0x01 ;
	//第一个选中的 对象为 线
	public static final int MEASURE_FRIST_SHAPE_LINE = 0x02 ;
	//第一个选中的 对象为 面
	public static final int MEASURE_FRIST_SHAPE_FACE = 0x03 ;
	//第二个选中的 对象为 点
	public static final int MEASURE_SECOND_SHAPE_PNT = 0x04 ;
	//第二个选中的 对象为 线
	public static final int MEASURE_SECOND_SHAPE_LINE = 0x05 ;
	//第二个选中的 对象为 面
	public static final int MEASURE_SECOND_SHAPE_FACE = 0x06 ;
	//选中 点
	public static final int MEASURE_SHAPE_PNT = 0x07 ;
	//选中 线
	public static final int MEASURE_SHAPE_LINE = 0x08 ;
	//选中 面
	public static final int MEASURE_SHAPE_FACE = 0x09 ;
	//选中 弧线
	public static final int MEASURE_SHAPE_ARC = 0x0A ;
	//选中 孔
	public static final int MEASURE_SHAPE_HOLE = 0x0B ;
	
	//选中模型
	public static final int MEASURE_SHAPE_MODEL = 0x0C ;
	
	
	//添加文字标注
	public static final int MEASURE_TEXT_NOTE = 0x96 ;
	//添加语音备注
	public static final int MEASURE_VOICE_NOTE = 0x97 ;
	
	
	//交互提示信息
	//退出测量模式
	public static final int MEASURE_TIPS_CANCLE = 0x1F4 ;
	//显示测量结果（初始化结果节点，设置可拖动）
	public static final int MEASURE_SHOW_RESULT = 0x1F5;

	private int nativeShapeId = -1 ;
	
	/**
	 * Holds one of the MEASURE_TYPE_ codes. It is sent to native creation and used by
	 * MeasureManager to filter and remove measures.
	 */
	private int measureType ;
	
	/**
	 * While null, the base create, delete and clear do nothing.
	 */
	private SView sView  ;
	
	private float anchorX ;
	private float anchorY ;
	
	/**
	 * 测量标示添加属性
	 */
	//标注ID 
    private String guid = null; 
    //作者 
    private String author = ""; 
    //创建时间
    private Date createDate = null;
	
	
	
	/**
	 * init runs here, before any subclass field initializers.
	 */
	public Measure() {
		init();
	}

	public int getMeasureType() {
		return measureType;
	}

	public void setMeasureType(int measureType) {
		this.measureType = measureType;
	}	
	
	/**
	 * Every new measure gets the current time and a random GUID. Subclass overrides call this
	 * first, then replace the shape type.
	 */
	protected void init() {
		setCreateDate(new Date());
		setGUID(UUID.randomUUID().toString());
		setType(SShape.ShapeType.SHAPE_MEASURE_BASE);
	};
	
	public float getAnchorX() {
		return anchorX;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	/**
	 * Always returns true; the outcome of native creation is reported by the subclass.
	 */
	public boolean create() {
		//本地 ID 有效时登记到对象管理器
		boolean state = true ;
		if( sView != null && Natives.nativeIDValid(getID())) {
			sView.getModelView().getNativeObjectManager().addShape(getID(), this);
		}
		return state ;
	}
	
	/**
	 * Unregisters by the current ID before resetting it, so the manager entry is still found.
	 */
	public boolean delete() {
		//创建失败  不用清除
		boolean state = true ;
		if (sView != null && Natives.nativeIDValid(getID())) {
			sView.getModelView().getNativeObjectManager().removeShape(getID());
			setID(-1);
		}
		return state ;
	}
	
	/**
	 * Removes only the native shape; the manager entry and the stored ID stay as they are.
	 */
	public void clear() {
		int nativeShapeId = getID() ;
		if ( nativeShapeId > 0 && sView != null) {
			ShapeNatives.RemoveShape(nativeShapeId, sView.getNativeViewID());
		}
	}

	@Override
	public SView getsView() {
		return sView;
	}

	@Override
	public void setsView(SView sView) {
		this.sView = sView;
	}

	public String getGUID() {
		return guid;
	}

	public void setGUID(String guid) {
		this.guid = guid;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

}
