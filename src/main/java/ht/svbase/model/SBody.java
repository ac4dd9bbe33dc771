/*
 * A body shape. Its constructor sets the type to SHAPE_BODY, and the getters return the live
 * lists, so callers add edges and points by changing those lists directly.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体，包含面、独立边和顶点
 */
public class SBody extends SShape {
	private List<SFace> faces = new ArrayList<SFace>();
	private List<SEdge> edges = new ArrayList<SEdge>();
	private List<SPoint> points = new ArrayList<SPoint>();

	public SBody() {
		setType(ShapeType.SHAPE_BODY);
	}

	public void addFace(SFace face) {
		faces.add(face);
	}

	public List<SFace> getFaces() {
		return faces;
	}

	public List<SEdge> getEdges() {
		return edges;
	}

	public List<SPoint> getPoints() {
		return points;
	}
}
