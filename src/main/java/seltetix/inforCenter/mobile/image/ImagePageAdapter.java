package seltetix.inforCenter.mobile.image;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;

/**
 * Gives the reader one ImagePageView per page of the ImageFactory, fitted into the reader.
 */
public class ImagePageAdapter extends BaseAdapter {
	private final Context mContext;
	private final ImageFactory mCore;
	private final ImageViewWnd ivw;
	private final ImageReaderView mReaderView;
	// Decoding the image to learn its size is costly, so it is done once.
	private PointF mPageSize;

	public ImagePageAdapter(Context c, ImageFactory core, ImageViewWnd ivw,
			ImageReaderView readerView) {
		mContext = c;
		mCore = core;
		this.ivw = ivw;
		mReaderView = readerView;
	}

	public int getCount() {
		return mCore.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImagePageView pageView = new ImagePageView(mContext, mCore, new Point(
				parent.getWidth(), parent.getHeight()), ivw, mReaderView);
		if (mPageSize == null)
			mPageSize = mCore.getPageSize();
		pageView.setPage(position, mPageSize);
		return pageView;
	}
}
