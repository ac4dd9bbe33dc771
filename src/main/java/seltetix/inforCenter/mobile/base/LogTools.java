/*
 * Thin static wrappers over android.util.Log for info and error messages under a given tag.
 */
package seltetix.inforcenter.mobile.base;

import android.util.Log;

/**
 * 日志工具：按标签写入系统日志
 */
public class LogTools {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
