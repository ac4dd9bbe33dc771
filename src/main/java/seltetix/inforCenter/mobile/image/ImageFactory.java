/*
 * Decodes images from disk for the image viewer. getPageSize and showCacheBitmap treat path as a
 * single image file. The background task and thread treat path as a directory and decode the entry
 * at a given index of imageFilelist, so getImageFileList must fill that array before either runs.
 * Both store their result in an image cache keyed by the index as a string, and in the static
 * bitmap that every instance shares.
 */
package seltetix.inforCenter.mobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.SparseArray;

import seltetix.inforcenter.mobile.base.LogTools;

import java.io.File;

public class ImageFactory {
	
	private String path;
	protected BitmapWork mBimapWork;
	protected BitmapWSorkerTask mBitmapWSorkerTask;
	/**
	 * Reports one page, matching the single image file that path names.
	 */
	public int countPages() {
		return 1;
	}

	private ImageCache mImageCache;

	protected static Bitmap bitmap;
	protected String[] imageFilelist;
	private final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();
	public ImageFactory(String path, Context c) {
		this.path = path;
		File imageFile = new File(path);
		if (imageFile.exists()) {
			LogTools.i("yjf", "ImageFile ParentPath=" + imageFile);
		}
	}

	public void getImageFileList(String path) {
		File filePath = new File(path);
		if (filePath.exists() && filePath.isDirectory()) {
			imageFilelist = filePath.list();
		}
	}

	/**
	 * Decodes the full pixels (inJustDecodeBounds is false) only to read the width and height,
	 * then recycles them. Returns null when decoding yields nothing or throws.
	 */
	public PointF getPageSize() {
		Bitmap bitmapCa = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			bitmapCa = BitmapFactory.decodeFile(this.path, options);
			if (bitmapCa != null) {
				PointF p = new PointF(bitmapCa.getWidth(), bitmapCa.getHeight());
				bitmapCa.recycle();
				System.gc();
				return p;
			}
		} catch (Exception ex) {
			LogTools.i("yjf", "-=------>" + ex.toString());
		}
		return null;
	}

	/**
	 * Decodes the whole file and cuts out the patchw by patchh region at (x, y). It scales that
	 * region with matrix and draws it at the top-left of bitmap. For example, a 200x100 region
	 * under a scale of 2 becomes 400x200 before drawing.
	 */
	public void showCacheBitmap(int pageNumber, Bitmap bitmap, int x, int y,
			int patchw, int patchh, Matrix matrix) {
		Bitmap bitmapCa = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		bitmapCa = BitmapFactory.decodeFile(this.path, options);
		Bitmap biitm = Bitmap.createBitmap(bitmapCa, x, y, patchw, patchh,
				matrix, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		canvas.drawBitmap(biitm, 0, 0, paint);
		bitmapCa.recycle();
		System.gc();
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (mImageCache != null) {
			mImageCache.addBitmapToMemoryCache(key, bitmap);
		}
	}

	class BitmapWSorkerTask extends AsyncTask<BitmapHelp, Void, BitmapHelp> {

		@Override
		protected BitmapHelp doInBackground(BitmapHelp... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// A sample size of 4 decodes a quarter of each dimension, so a 2000x1600 image comes
			// out 500x400.
			options.inSampleSize = 4;
			params[0].bitmap = BitmapFactory.decodeFile(path + "/"
					+ imageFilelist[params[0].id], options);
			return params[0];
		}

		@Override
		protected void onPostExecute(BitmapHelp result) {
			// Runs on the main thread after the decode. It caches the result under its index and
			// publishes it through the shared static bitmap.
			addBitmapToMemoryCache(String.valueOf(result.id), result.bitmap);
			bitmap = result.bitmap;
		}
	}

	class BitmapWork extends Thread {
		private BitmapHelp mBitmapHelp;
		private ImageCache mImageCache;
		public BitmapWork(BitmapHelp bitmapHelp,ImageCache imageCache) {
			mBitmapHelp = bitmapHelp;
			mImageCache = imageCache;
		}

		@Override
		public void run() {
			// Decodes at full resolution on this thread and caches the result with the cache
			// passed to the constructor. Any exception, including an index outside imageFilelist,
			// is only logged.
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeFile(path + "/"
						+ imageFilelist[mBitmapHelp.id], options);
				mImageCache.addBitmapToMemoryCache(String.valueOf(mBitmapHelp.id), bitmap);
			} catch (Exception ex) {
				LogTools.i("yjf", "线程中异常 " + ex.toString());
			}
		}
	}
}
