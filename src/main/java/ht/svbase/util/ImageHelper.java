/*
 * Static bitmap helpers for Android. They save or size-limit images into files, convert bitmaps to
 * and from Base64 text, build image and video thumbnails, stamp an overlay mark and ask the media
 * scanner to index a file. setContext must be called before the resource setters, which decode
 * drawables into shared static bitmaps. getVideoThumbnail depends on setVideoMarkBitmap having
 * stored the overlay first. All drawing shares one static Paint.
 */
package ht.svbase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于android平台的图像操作助手
 * 
 */
public class ImageHelper {
	
	/**
	 * The static bitmaps stay null until their setters decode a resource.
	 */
	private static Bitmap bitmapBreBitmap = null;
	
	private static Context context = null;
	
	/**
	 * Counter that gives each saveAsPng file a new name.
	 */
	private static int i = 0;
	
	private static Paint paint = new Paint();
	
	private static Bitmap videoBreBitmap = null;
	
	private static Bitmap videoMarkBitmap = null;
	
	public static void ScanFile(Context context, String filePath){
		// A null context does nothing; scanner exceptions are logged, not thrown.
		if(context != null){
			try{
				MediaScannerConnection.scanFile(context, new String[]{
						filePath}, null, null);
			}catch (Exception e) {
				Log.Err(e);
			}
		}
	}
	/**
	 * 保存图像到指定路径
	 * 
	 * @param bitmap
	 * @param filePath
	 * @return true if successed.
	 */
	public static boolean SaveImage(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
		boolean isSuccessed = false;
		if (bitmap != null && filePath!= null && filePath.length() != 0) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
				// Quality 100. The result is compress's return value, and it is forced to false if
				// writing or closing throws.
				boolean compressed = bitmap.compress(format, 100, fos);
				fos.flush();
				isSuccessed = compressed;
			} catch (Exception e) {
				isSuccessed = false;
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						isSuccessed = false;
						e.printStackTrace();
					}
				}
			}
		}
		return isSuccessed;
	}


	public static boolean revitionImageSize(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) throws IOException {
		boolean isSuccessed = false;
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes as JPEG, starting at quality 80 and dropping by 10 while the output is over
        // 50 KB. Integer division means 52224 bytes or more counts as over. For example, 120 KB at
        // 80 and 45 KB at 70 stops at 70. If even quality 10 is too big, the loop breaks at 0 and
        // the quality-10 bytes are written.
        int options = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 50) { 
            options -= 10;
            if(options<=0)
            	break;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(baos.toByteArray());
            fos.flush();
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					isSuccessed = false;
					e.printStackTrace();
				}
			}
		}
		return isSuccessed;
	}
	public static Bitmap addMarkToImage(Bitmap src,Bitmap wartermark,int x,int y){
		// Drawing goes onto a mutable ARGB_8888 copy, so src is left unchanged. The mark's
		// top-left corner sits at (x, y), and parts outside the copy are clipped.
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(wartermark, x, y, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return result;
	}

	public static String createBase64FromBitmap(Bitmap bitmap) {
		// A null bitmap yields an empty string, not null.
		if(bitmap==null){
			return "";
		} else {
			ByteArrayOutputStream boStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, boStream);
			String bitmapBase64 = Base64Helper.encode(boStream.toByteArray());
			try {
				boStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// PNG keeps the image lossless; newlines are removed so the encoded text is one line.
			return bitmapBase64.replace("\n","");
		}
	}

	public static Bitmap createBitmapFromBase64(String str) {
		String path = str;
		Bitmap bitmap= null;
		// Null or empty input returns null, and data BitmapFactory cannot decode also gives null.
		if (path != null && path.length() != 0) {
			byte[] buf = Base64Helper.decode(path);
			ByteArrayInputStream baisArrayInputStream = new ByteArrayInputStream(buf);
			bitmap = BitmapFactory.decodeStream(baisArrayInputStream);
			try {
				baisArrayInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static Context getContext() {
		return context;
	}
	
	public static Bitmap getDefaultBitmapBreBitmap() {
		return bitmapBreBitmap;
	}
	
	/**
	 * 获取图像的缩略图
	 * 
	 * @param imagePath
	 * @param width
	 * @param height
	 * @return 缩略图
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		//向系统申请一个位图，用来显示缩略图
		Bitmap bitmap = null;
		//位图工厂提供static方法用来返回指向该文件的位图
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions; the second decodes the pixels using the sample
		// size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		//记得还原
		opts.inJustDecodeBounds = false;
		int beWidth = opts.outWidth;
		int beHeight = opts.outHeight;
		int be = 0;
		
		// The sample factor is the smaller of the two integer ratios. For example, a 4000x3000
		// image with a 200x200 target gives 20 and 15, so 15. An image smaller than the target
		// gives 0, which becomes 1. width and height must be positive or the division throws.
		be = beWidth / width;
		int bp = beHeight/height;
		if(be>bp) be = bp;
		if (be <= 0) {
			be = 1;
		}
		opts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, opts);
		// Centre-crops to exactly width x height and recycles the intermediate bitmap.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		
		return bitmap;
	}

	public static Bitmap getDefaultVideoBreBitmap() {
		return videoBreBitmap;
	}

	public static Bitmap getVideoMarkBitmap() {
		return videoMarkBitmap;
	}
	
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		 bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		 //向缩略图加上视频标识
		 bitmap = addMarkToImage(bitmap, getVideoMarkBitmap(),-10,-10);
		 
		return bitmap;
	}

	public static void setContext(Context cxt) {
		context = cxt;
	}
	
	/**
	 * 设置背景图片
	 * 
	 * @param bitmapBreid
	 */
	public static void setDefaultBtimapBreBitmap(int bitmapBreid) {
		// context must already be set, or this throws.
		bitmapBreBitmap = BitmapFactory.decodeResource(context.getResources(),bitmapBreid);
	}

	public static void setDefaultVideoBreBitmap(int videoBreID) {
		videoBreBitmap = BitmapFactory.decodeResource(context.getResources(),videoBreID);
	}

	public static void setVideoMarkBitmap(int videoMarkID) {
		videoMarkBitmap = BitmapFactory.decodeResource(context.getResources(),videoMarkID);
	}
	
	private static void saveAsPng(Bitmap bitmap){
		// Each call increments i, so files written in one process run get different names.
		String temp = "mnt/sdcard/" + "test" + String.valueOf(i) + ".png";
		i++;
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(temp);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(fos != null) { 
					try {
				fos.close();
			} catch (IOException e) {
			e.printStackTrace();
			}
				}
		}
	}
	
}
