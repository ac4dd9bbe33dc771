/*
 * Reports whether external storage is mounted for reading and writing, and returns its root path.
 */
package ht.svbase.util;

import android.os.Environment;

/**
 * SD卡路径
 */
public class SDCardHelper {
	/**
	 * 是否有可读写的SD卡
	 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录（没有SD卡时也返回外部存储的路径）
	 */
	public static String getSDRootDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
