/*
 * Holds two bitmaps, a view size, an area and an offset for one patch; the constructor stores each
 * argument as given.
 */
package seltetix.inforCenter.mobile.image;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

class PatchInfo {
	public Bitmap cm;
	public Bitmap bm;
	public Point patchViewSize;
	public Rect patchArea;
	public Point offset;

	public PatchInfo(Bitmap acm, Bitmap aBm, Point aPatchViewSize,
			Rect aPatchArea, Point offset) {
		cm = acm;
		bm = aBm;
		patchViewSize = aPatchViewSize;
		patchArea = aPatchArea;
		this.offset = offset;
	}
}
