/*
 * Encodes bytes to Base64 text and decodes it back with Android's Base64 in DEFAULT mode.
 */
package ht.svbase.util;

import android.util.Base64;

/**
 * Base64 编解码
 */
public class Base64Helper {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
