/*
 * Shows one picture whose path arrives in the picPath extra. It decodes the file in two passes so
 * images wider than 1080 pixels are scaled down. Any failure leaves the image view empty, and the
 * close button finishes the activity.
 */
package com.draritec.conference.ui.action.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import seltetix.inforcenter.smartpdm.R;

import java.io.FileInputStream;

/**
 *文件详情界面
 */
public class DetailDocActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_detail);
		
		try {
			String picPath = getIntent().getStringExtra("picPath");
			ImageView iv = (ImageView) findViewById(R.id.id_pic);
			
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options() ;
			// The first pass reads only outWidth and outHeight; no pixels are allocated.
			bmpFactoryOptions.inJustDecodeBounds = true;
			Bitmap bmp;
			FileInputStream boundsIn = new FileInputStream(picPath);
			try {
				bmp = BitmapFactory.decodeStream(boundsIn, null, bmpFactoryOptions);
			} finally {
				boundsIn.close();
			}
			// Example: outWidth 3000 gives ceil(2.78) = 3, so the sample size is 3, which the
			// decoder may round down to a power of two. Widths up to 1080 give 1 and load at full
			// size.
			int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) 1080);
			if (widthRatio > 1) {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
			bmpFactoryOptions.inJustDecodeBounds = false;
			// A fresh stream is opened because the first decode has consumed the first one.
			FileInputStream pixelsIn = new FileInputStream(picPath);
			try {
				bmp = BitmapFactory.decodeStream(pixelsIn, null, bmpFactoryOptions);
			} finally {
				pixelsIn.close();
			}

			iv.setImageBitmap(bmp);
		} catch (Exception e) {
		}
		
		findViewById(R.id.id_close_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	
	/**
	 * Doubles the sample size while both halved dimensions stay above the request. For 4000x3000
	 * with 1000x1000, the halves are 2000x1500; the size passes at 1 and reaches 2, then 1000 is
	 * not above 1000, so 2 is returned.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
