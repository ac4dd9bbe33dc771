/*
 * Looks up resource IDs by name and type in the app's own package, and names timestamped snapshot
 * files in the cache directory.
 */
package ht.svbase.util;

import android.content.Context;

import java.io.File;

/**
 * 按名称取得资源ID
 */
public class ResUtil {
	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	/**
	 * 截图临时文件（不含扩展名），放在应用缓存目录
	 */
	public static String getTempPictureFile(Context context) {
		// The name comes from the millisecond clock, so two calls in the same millisecond return
		// the same path.
		return new File(context.getCacheDir(), "snapshot_" + System.currentTimeMillis()).getPath();
	}

	/**
	 * @return 没有该资源时返回 0
	 */
	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
