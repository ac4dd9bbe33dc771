package ht.svbase.model;

/**
 * 测量标注图元，ID 为 Native 标注ID
 */
public class SMeasureDiameterNote extends SShape {
	public SMeasureDiameterNote() {
		setType(ShapeType.SHAPE_MEASURE_PROPERTY);
	}
}
