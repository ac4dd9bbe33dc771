package seltetix.inforCenter.mobile.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded page bitmaps, keyed by page id, holding at most an eighth of the heap.
 * The least recently used bitmaps are dropped first.
 */
public class ImageCache {
	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}
}
