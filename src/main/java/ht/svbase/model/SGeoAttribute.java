/*
 * A geometry attribute holder whose only member is the GeoType enum, which pairs each kind with
 * its integer code.
 */
package ht.svbase.model;

/**
 * 几何属性，GeoType 为拾取时传给 Native 的几何类型码
 */
public class SGeoAttribute {
	public enum GeoType {
		M3D_GEOATTR_TYPE_UNKNOWN(0),
		M3D_GEOATTR_TYPE_PLANEFACE(1);

		private int value;

		private GeoType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
