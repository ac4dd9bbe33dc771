/*
 * A note shape made of lists of points, lines, polylines, planes and texts, which callers fill
 * through the returned lists. Its colour starts as a copy of the default note colour. Changing its
 * selection also selects or unselects it in the native view.
 */
package ht.svbase.model;

import ht.svbase.natives.Natives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.views.SViewParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * 批注，由点、线、多段线、平面和文本组成
 */
public class SNote extends SShape {
	protected List<SPoint> pointList = new ArrayList<SPoint>();
	protected List<SLine> lineList = new ArrayList<SLine>();
	protected List<SPolyline> polylineList = new ArrayList<SPolyline>();
	protected List<SPlane> planeList = new ArrayList<SPlane>();
	protected List<SText> textList = new ArrayList<SText>();

	public SNote() {
		setType(ShapeType.SHAPE_NOTE);
		// 缺省使用视图参数中的批注颜色
		SColor noteColor = SViewParameters.getDefaultNoteColor();
		// Building a new SColor from toFloats means that later changes to this note's colour leave
		// the shared default untouched. Without a default, the note is opaque blue.
		setColor(noteColor != null ? new SColor(noteColor.toFloats()) : new SColor(0, 0, 1, 1));
	}

	public List<SPoint> getPointList() {
		return pointList;
	}

	public List<SLine> getLineList() {
		return lineList;
	}

	public List<SPolyline> getPolylineList() {
		return polylineList;
	}

	public List<SPlane> getPlaneList() {
		return planeList;
	}

	public List<SText> getTextList() {
		return textList;
	}

	public void addPolyline(SPolyline polyline) {
		polylineList.add(polyline);
	}

	/**
	 * 选中状态同步到 Native 视图（需要已绑定视图且 ID 有效）
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Without a view or a valid native ID, only the Java flag changes.
		if (getsView() != null && Natives.nativeIDValid(getID())) {
			if (selected) {
				SelectNatives.selectShape(getID(), getsView().getNativeViewID());
			} else {
				SelectNatives.unSelectShape(getID(), getsView().getNativeViewID());
			}
		}
	}
}
