/*
 * Highlights the shape under a screen point without changing the selection. The native view is
 * asked which shape lies at (x, y); the previous highlight is removed, the new shape is
 * highlighted, and its id is kept for the next call.
 */
package ht.svbase.views;

import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ViewNatives;

/**
 * 预选择：高亮手指下的图元，不改变选择器中的选择
 */
public class SPriSelector {
	private IModelView view;
	/** 当前高亮的图元ID，-1 表示没有 */
	private int priShapeID = -1;

	public SPriSelector(IModelView view) {
		this.view = view;
	}

	/**
	 * @return 拾取到的图元ID，没有时为 -1
	 */
	public int priSelectShape(float x, float y, SShape.ShapeType shapeType,
			SGeoAttribute.GeoType geoType) {
		int nativeViewID = view.getNativeViewID();
		int id = ViewNatives.SelectShape(x, y, shapeType.getValue(), geoType.getValue(),
				nativeViewID);
		// When the same id is picked again, the native pick still runs but the highlight calls are
		// skipped.
		if (id != priShapeID) {
			// 取消上一个高亮，再高亮新拾取的图元
			if (Natives.nativeIDValid(priShapeID)) {
				SelectNatives.unSelectShape(priShapeID, nativeViewID);
			}
			if (Natives.nativeIDValid(id)) {
				SelectNatives.selectShape(id, nativeViewID);
			}
			priShapeID = id;
		}
		return id;
	}
}
