// Stand-in: part of the small working replacement of the conference SDK in stubs/conference-sdk,
// which runs the conference in-process. Reads a String from a SharedPreferences file.
package com.infowarelabsdk.conference.util;

import android.content.Context;

public class FileUtil {
	public static String readSharedPreferences(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
