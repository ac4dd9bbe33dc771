/*
 * A face shape that holds optional mesh data and its boundary edges. meshDrawData stays null until
 * it is set, and SModel.prepareDrawData skips such faces.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 面，带网格数据和边界边
 */
public class SFace extends SShape {
	private SMeshDrawData meshDrawData = null;
	private List<SEdge> edges = new ArrayList<SEdge>();

	public SFace() {
		setType(ShapeType.SHAPE_FACE);
	}

	public SMeshDrawData getMeshDrawData() {
		return meshDrawData;
	}

	public void setMeshDrawData(SMeshDrawData meshDrawData) {
		this.meshDrawData = meshDrawData;
	}

	public List<SEdge> getEdges() {
		return edges;
	}
}
