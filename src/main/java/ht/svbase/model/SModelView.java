/*
 * A model view shape with a name and a type. The type starts as UserView and has no setter here,
 * so it keeps that value.
 */
package ht.svbase.model;

/**
 * 模型视图（默认视图、原始视图或用户保存的视图）
 */
public class SModelView extends SShape {
	private String name = "";
	private SModelViewType viewType = SModelViewType.UserView;

	public String getName() {
		return name;
	}

	/**
	 * 由 Native 取得模型视图时设置
	 */
	public void setName(String name) {
		this.name = name;
	}

	public SModelViewType getViewType() {
		return viewType;
	}
}
