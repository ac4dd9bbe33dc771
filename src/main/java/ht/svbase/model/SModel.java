/*
 * A model node: a tree of bodies and sub-models plus saved views, filled in by the reader.
 * prepareDrawData and GetModel walk the tree depth first through subModels, handling a model
 * before its children. setVisible sets the Java flags first and then passes the change to the
 * native view when the model is bound to one.
 */
package ht.svbase.model;

import ht.svbase.natives.Natives;
import ht.svbase.natives.ViewNatives;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型（零件或装配）。ID、子模型、结构树和视图由读取器从 Native 填入。
 */
public class SModel extends SShape {
	/**
	 * 拖动模型后的移动矩阵，null 表示未移动
	 */
	public float[] MoveModelMatrix = null;

	private String name = "";
	private List<SBody> bodies = new ArrayList<SBody>();
	private List<SModel> subModels = new ArrayList<SModel>();
	private List<SModelView> views = new ArrayList<SModelView>();
	private SShapeSet rootShapSet = null;

	public SModel() {
		setType(ShapeType.SHAPE_MODEL);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addBody(SBody body) {
		bodies.add(body);
	}

	public List<SBody> getBodies() {
		return bodies;
	}

	public List<SModel> getSubModels() {
		return subModels;
	}

	public boolean isAssemby() {
		// True as soon as subModels has at least one entry.
		return !subModels.isEmpty();
	}

	public SShapeSet getRootShapSet() {
		return rootShapSet;
	}

	/**
	 * 读取器给出有效的 Native ID 后模型才算读取完成
	 */
	public boolean getInited() {
		return Natives.nativeIDValid(getID());
	}

	/**
	 * 准备各面的网格数据（含子模型）
	 */
	public void prepareDrawData() {
		for (SBody body : bodies) {
			for (SFace face : body.getFaces()) {
				// Faces without mesh data are skipped.
				if (face.getMeshDrawData() != null) {
					face.getMeshDrawData().prepare();
				}
			}
		}
		for (SModel subModel : subModels) {
			subModel.prepareDrawData();
		}
	}

	/**
	 * 在本模型及子模型中查找指定ID的模型
	 * 
	 * @return 找不到返回 null
	 */
	public SModel GetModel(int id) {
		// The first match in depth-first order is returned, so with duplicate IDs the outer model
		// wins.
		if (getID() == id) {
			return this;
		}
		for (SModel subModel : subModels) {
			SModel ret = subModel.GetModel(id);
			if (ret != null) {
				return ret;
			}
		}
		return null;
	}

	public List<SModelView> getViews() {
		return views;
	}

	/**
	 * @return 指定ID的模型视图，没有时返回 null
	 */
	public SModelView getView(int viewID) {
		// A linear search that returns the first view with that ID.
		for (SModelView view : views) {
			if (view.getID() == viewID) {
				return view;
			}
		}
		return null;
	}

	public void clearViewList() {
		views.clear();
	}

	/**
	 * 设置显隐，relSub 为 true 时子模型一起设置；已绑定视图时同步到 Native
	 */
	public void setVisible(boolean visible, boolean relSub) {
		setVisible(visible);
		if (relSub) {
			// The Java flag is set on every descendant through recursion, not just on direct
			// children.
			setSubModelsVisible(visible);
		}
		// relSub 一并传给 Native，由其处理子模型
		if (getsView() != null && Natives.nativeIDValid(getID())) {
			ViewNatives.setModelVisible(this, visible, relSub, getsView().getNativeViewID());
		}
	}

	private void setSubModelsVisible(boolean visible) {
		for (SModel subModel : subModels) {
			subModel.setVisible(visible);
			subModel.setSubModelsVisible(visible);
		}
	}
}
