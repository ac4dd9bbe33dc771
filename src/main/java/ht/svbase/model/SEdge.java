/*
 * An edge shape with no data of its own; only its type is set, to SHAPE_EDGE.
 */
package ht.svbase.model;

/**
 * 边
 */
public class SEdge extends SShape {
	public SEdge() {
		setType(ShapeType.SHAPE_EDGE);
	}
}
