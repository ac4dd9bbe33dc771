/*
 * A node of the model structure tree. It holds child sets, a parent link, the raw shape IDs from
 * the reader and the shapes resolved from those IDs. setVisible shows or hides the set together
 * with its own shapes and passes each change to the native view. Child sets are not visited.
 */
package ht.svbase.model;

import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;

import java.util.ArrayList;
import java.util.List;

/**
 * 图元集合（模型结构树的节点）。shapeIds 由读取器填入，
 * NativeShapesManager 再按 ID 把图元放入 shapes。
 */
public class SShapeSet extends SShape {
	private String name = "";
	private int setType = 0;
	private boolean expanded = false;
	private SShapeSet parent = null;
	private List<SShapeSet> child = new ArrayList<SShapeSet>();
	private List<Integer> shapeIds = new ArrayList<Integer>();
	private List<SShape> shapes = new ArrayList<SShape>();

	public String getName() {
		return name;
	}

	/**
	 * 集合类型码：0 几何，3 点，4 体，5 线
	 */
	public int getSetType() {
		return setType;
	}

	public SShapeSet getParent() {
		return parent;
	}

	public List<SShapeSet> getChild() {
		return child;
	}

	public List<Integer> getShapeIds() {
		return shapeIds;
	}

	public List<SShape> getShapes() {
		return shapes;
	}

	public void addShape(SShape shape) {
		// Null and repeated shapes are ignored. The repeat check is a linear scan, so each add
		// costs time in proportion to the list size.
		if (shape != null && !shapes.contains(shape)) {
			shapes.add(shape);
		}
	}

	public boolean contains(SShape shape) {
		return shapes.contains(shape);
	}

	public boolean isLeaf() {
		return child.isEmpty();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * 集合及其中图元一起显隐，已在 Native 视图中的图元同步显隐
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		for (SShape shape : shapes) {
			shape.setVisible(visible);
			// Checked for each shape, so shapes without a valid native ID change only in Java.
			if (getsView() != null && Natives.nativeIDValid(shape.getID())) {
				ShapeNatives.setShapeVisiable(shape.getID(), visible, getsView().getNativeViewID());
			}
		}
	}

	@Override
	public void clear() {
		// shapeIds and the parent link are kept.
		shapes.clear();
		child.clear();
	}
}
