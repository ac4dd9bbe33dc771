/*
 * Decodes an image file off the main thread at reduced size and, when the task was given an image
 * view, shows the result there and caches it on the BinNode.
 */
package ht.sview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 用于异步加载BinImage的AsyncTask，已加载的图片会缓存至element
 *
 */
public class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {
	private ImageView imageView;
	private BinNode element;
	
	public AsyncImageTask(ImageView imageView, BinNode element) {
		this.imageView = imageView;
		this.element = element;
	}
	
	public AsyncImageTask(BinNode element) {
		this.element = element;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 10 asks the decoder for a much smaller bitmap, cutting memory use for
		// the thumbnail.
		options.inSampleSize = 10;
		Bitmap bm = BitmapFactory.decodeFile(params[0], options);

		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A task built without an ImageView never shows or caches its result, and a failed decode
		// (null) leaves the node's cached image unchanged.
		if (imageView != null && result != null) {
			imageView.setImageBitmap(result);
			element.setMimage(result);
			// The reference is dropped so the finished task no longer holds the view.
			imageView = null;
		}
		super.onPostExecute(result);
	}
}
