/*
 * Maps integer IDs to shape objects for one view, so IDs coming back from native picking resolve
 * to shapes. initial registers a model, its bodies with their faces, face edges, body edges and
 * points, links them into the model's shape-set tree while copying each set's visibility, then
 * repeats for every submodel.
 */
package ht.svbase.views;

import ht.svbase.model.SBody;
import ht.svbase.model.SEdge;
import ht.svbase.model.SFace;
import ht.svbase.model.SModel;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NativeShapesManager {
	private SView sView;
	/**
	 * TreeMap keyed by shape ID; a shape added under an existing ID replaces the old one.
	 */
	private Map<Integer, SShape> objectsMap = new TreeMap<Integer, SShape>();

	public NativeShapesManager(SView sView) {
		super();
		setsView(sView);
	}

	/**
	 * Null shapes are skipped; others are bound to this manager's view before being stored.
	 */
	public void addShape(int key, SShape s) {
		if ((s != null)) {
			s.setsView(sView);
			objectsMap.put(key, s);
		}
	}

	public void initial(SModel model) {
		addShape(model.getID(), model);

		// Holds only this model's own parts, not the model itself or its submodels, so shape sets
		// resolve IDs within one model.
		Map<Integer, SShape> modelobjectsMap = new TreeMap<Integer, SShape>();

		List<SBody> bodies = model.getBodies();
		for (int i = 0; i < bodies.size(); i++) {
			SBody body = bodies.get(i);
			addShape(body.getID(), body);
			modelobjectsMap.put(body.getID(), body);
			List<SFace> faces = body.getFaces();
			for (int j = 0; j < faces.size(); j++) {
				SFace face = faces.get(j);
				addShape(face.getID(), face);
				modelobjectsMap.put(face.getID(), face);
				List<SEdge> edges = face.getEdges();
				for (int k = 0; k < edges.size(); k++) {
					SEdge edge = edges.get(k);
					addShape(edge.getID(), edge);
					modelobjectsMap.put(edge.getID(), edge);
				}
			}

			// 独立边
			List<SEdge> edges = body.getEdges();
			for (int k = 0; k < edges.size(); k++) {
				SEdge edge = edges.get(k);
				addShape(edge.getID(), edge);
				modelobjectsMap.put(edge.getID(), edge);
			}

			// 顶点
			List<SPoint> points = body.getPoints();
			for (SPoint point : points) {
				addShape(point.getID(), point);
				modelobjectsMap.put(point.getID(), point);
			}
		}

		SShapeSet node = model.getRootShapSet();
		updateRelevantShapes(node, modelobjectsMap);

		// 子模型
		List<SModel> subModels = model.getSubModels();
		for (int i = 0; i < subModels.size(); i++) {
			SModel subModel = subModels.get(i);
			initial(subModel);
		}
	}

	public void removeShape(int key) {
		objectsMap.remove(key);
	}

	public SShape getShape(int key) {
		SShape shape = objectsMap.get(key);
		return shape;
	}

	public void updateRelevantShapes(SShapeSet node,
			Map<Integer, SShape> modelobjectsMap) {
		if ((node == null) || (modelobjectsMap == null)) {
			return;
		}

		List<Integer> shapeIds = node.getShapeIds();

		// An ID missing from the map gives null; visibility is copied only onto shapes that were
		// found.
		for (Integer id : shapeIds) {
			SShape shape = modelobjectsMap.get(id);
			node.addShape(shape);
			if ((shape != null)) {
				shape.setVisible(node.isVisible());
			}
		}

		// Children run after the parent, so a shape listed in both ends with the child set's
		// visibility.
		for (SShapeSet subNode : node.getChild()) {
			updateRelevantShapes(subNode, modelobjectsMap);
		}
	}

	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}
}
