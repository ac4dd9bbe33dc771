/*
 * Logging shortcuts with fixed tags: i and e wrap the message in dashes, while yi logs it
 * unchanged under the second tag.
 */
package seltetix.inforCenter.mobile.utils;

import android.util.Log;

public class L {
	public final static String TAG = "Seltetix";
	public final static String TAGY = "yjf1";
	public static void i(String value){
		Log.i(TAG, "----------"+value+"----------");
	}
	public static void e(String value){
		Log.e(TAG, "----------"+value+"----------");
	}
	public static void yi(String value){
		Log.i(TAGY, value);
	}
}
