/*
 * Two process-wide bitmap slots, shared by any code that reads or assigns them.
 */
package seltetix.inforCenter.mobile.utils;

import android.graphics.Bitmap;

public class Bitmaputil {
	public static Bitmap oldbit=null;
	public static Bitmap newbit=null;
}
