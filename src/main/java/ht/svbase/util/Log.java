/*
 * Sends messages to the Android log under the fixed SView tag, or under the caller's tag for i and
 * e.
 */
package ht.svbase.util;

/**
 * 日志工具，输出到 Android 日志，统一使用 SView 标签
 */
public class Log {
	public static final String TAG = "SView";

	public static void Info(String msg) {
		// String.valueOf turns a null message into the text null, so the Android call never
		// receives null.
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void Debug(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void Err(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void Err(Exception e) {
		// The exception goes along as the throwable, so its stack trace is logged as well as its
		// message.
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
