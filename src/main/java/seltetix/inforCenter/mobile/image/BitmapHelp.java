/*
 * Pairs a decoded bitmap with the index of the image file it came from.
 */
package seltetix.inforCenter.mobile.image;

import android.graphics.Bitmap;

class BitmapHelp {
	protected Bitmap bitmap;
	protected int id;
}
