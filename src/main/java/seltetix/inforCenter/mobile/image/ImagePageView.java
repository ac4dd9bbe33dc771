/*
 * Renders an image page by passing each visible patch to ImageFactory, after converting view
 * coordinates to source pixels.
 */
package seltetix.inforCenter.mobile.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.artifex.mupdf.LinkInfo;

import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;

@SuppressLint("ViewConstructor")
public class ImagePageView extends ImageBasePageView{
	private ImageFactory mImageFactory;
	
	public ImagePageView(Context c,ImageFactory imageFactory,Point parentSize,ImageViewWnd ivw,ImageReaderView imageReaderView){
		super(c, parentSize,ivw,imageReaderView);
		mImageFactory = imageFactory;
	}
	
	@Override
	protected void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX,
			int patchY, int patchWidth, int patchHeight) {
		Matrix matrix = new Matrix();
		matrix.setScale(mSourceScaleX, mSourceScaleY);
		// Dividing by the source scale maps the patch into source pixels, and the matrix scales it
		// back. With scale 0.5, patchX 100 and width 300 become x 200 and width 600, drawn 300
		// wide.
		int x = (int) (patchX / mSourceScaleX);
		int y = (int) (patchY / mSourceScaleY);
		int patchw = (int) (patchWidth / mSourceScaleX);
		int patchh = (int) (patchHeight / mSourceScaleY);
		mImageFactory.showCacheBitmap(mPageNumber, bm, x, y, patchw, patchh, matrix);
	}

	@Override
	protected LinkInfo[] getLinkInfo() {
		return null;
	}
}
