/*
 * Reads the size and density of an activity's default display into a newly created DisplayMetrics.
 */
package ht.svbase.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceHelper {
	/**
	 * 取得屏幕分辨率及DPI
	 */
	public static DisplayMetrics GetScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
