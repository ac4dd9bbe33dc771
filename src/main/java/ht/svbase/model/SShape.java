/*
 * The base class for every shape. It holds the native ID, type code, visibility, selection,
 * colour, properties and the owning SView. The setters here change only Java fields. Subclasses
 * set their type in the constructor and may override setVisible, setSelected or clear to pass
 * changes on to native code.
 */
package ht.svbase.model;

import ht.svbase.views.SView;

/**
 * 图元基类。ID 为 Native 图元ID，-1 表示未在 Native 视图中创建。
 */
public class SShape {
	/**
	 * 图元类型，getValue() 为传给 Native 的类型码
	 */
	public enum ShapeType {
		SHAPE_MODEL(0),
		SHAPE_BODY(1),
		SHAPE_FACE(2),
		SHAPE_EDGE(3),
		SHAPE_POINT(4),
		SHAPE_COORDINATE(5),
		SHAPE_FEATURE_COORDINATE(6),
		/**
		 * The codes are not contiguous: note types start at 10 and measure types at 20.
		 */
		SHAPE_NOTE(10),
		SHAPE_NOTE_BASE(11),
		SHAPE_TEXT_NOTE(12),
		SHAPE_VOICE_NOTE(13),
		SHAPE_MEASURE_BASE(20),
		SHAPE_MEASURE_DISTANCE(21),
		SHAPE_MEASURE_ANGLE(22),
		SHAPE_MEASURE_PROPERTY(23);

		private int value;

		private ShapeType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private int ID = -1;
	/**
	 * Subclasses that never call setType, such as SPolyline and SModelView, report SHAPE_MODEL.
	 */
	private ShapeType type = ShapeType.SHAPE_MODEL;
	private boolean visible = true;
	private boolean selected = false;
	private SView sView = null;
	/**
	 * Null until it is set; SNote sets a colour in its constructor.
	 */
	private SColor color = null;
	private SProperties properties = new SProperties();

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public ShapeType getType() {
		return type;
	}

	public void setType(ShapeType type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

	public SColor getColor() {
		return color;
	}

	public void setColor(SColor color) {
		this.color = color;
	}

	public SProperties getProperties() {
		return properties;
	}

	/**
	 * 清除图元数据，子类按需覆盖
	 */
	public void clear() {
	}
}
