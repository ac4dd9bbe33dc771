/*
 * A polyline that stores its coordinates as one flat Float list, three entries per point, so n
 * points give 3n entries. getPoints returns that live list.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 多段线，点坐标按 x,y,z 依次平铺保存
 */
public class SPolyline extends SShape {
	private List<Float> points = new ArrayList<Float>();

	public List<Float> getPoints() {
		return points;
	}

	/**
	 * 复制坐标，不保留传入的列表
	 */
	public void setPoints(List<Float> points) {
		this.points = new ArrayList<Float>(points);
	}

	public void addPoint(SPoint pnt) {
		points.add(pnt.X());
		points.add(pnt.Y());
		points.add(pnt.Z());
	}
}
