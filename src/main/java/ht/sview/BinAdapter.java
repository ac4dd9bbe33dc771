/*
 * Adapts a list of BinNode objects to rows that show a thumbnail, a name and an ID. Rows reuse
 * their views through a ViewHolder stored as the view's tag. One position can be marked as
 * selected with setSelectItem, and nodes that are not clickable are drawn dimmed. Thumbnails come
 * from the shared ImageLoader, not from AsyncImageTask.
 */
package ht.sview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import seltetix.inforcenter.smartpdm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收站适配器
 */
public class BinAdapter extends BaseAdapter {
	public List getModelnamelist() {
		return modelnamelist;
	}

	// 要显示的数据内容
	private List modelnamelist = new ArrayList();
	private LayoutInflater inflater;
	private boolean isvisible = false;

	public boolean isIsvisible() {
		return isvisible;
	}

	public void setIsvisible(boolean isvisible) {
		this.isvisible = isvisible;
	}

	/**
	 * The caller's list is kept as-is, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public BinAdapter(List InfoList, LayoutInflater inflater) {
		modelnamelist = InfoList;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return modelnamelist.size();
	}

	@Override
	public Object getItem(int position) {
		return modelnamelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * -1 means that no row is selected; getView compares each position against this value.
	 */
	private int selectItem = -1;

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.sview_activity_bin_item, null);
			holder.itemImg = (ImageView) convertView
					.findViewById(R.id.itemImg);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.itemName);
			holder.itemID = (TextView) convertView.findViewById(R.id.itemID);

			// The holder is stored on the recycled view so later calls skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every element must be a BinNode, or this cast throws.
		final BinNode element = (BinNode) modelnamelist.get(position);
		holder.itemName.setText(element.getName());

		final String id = String.valueOf(element.getId());
		holder.itemID.setText(id);
		
		// The image path is turned into a file URI and loaded with the application's shared
		// display options.
		ImageLoader.getInstance().displayImage("File://" + element.getImgpath(), holder.itemImg, SApplication.imageOptions);

		// A recycled view keeps its previous background, so both branches must set it.
		if (position == selectItem) {
			convertView.setBackgroundColor(Color.RED);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		// A row that cannot be clicked has its background reset to transparent even when it is the
		// selected one. ImageView.setAlpha(int) takes 0 to 255 and View.setAlpha(float) takes 0 to
		// 1, so 80 and 80/255f both give about 31 percent opacity.
		if (!element.isClick()) {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			holder.itemImg.setAlpha(80);// 图片透明度
			holder.itemName.setAlpha(80 / 255f);// 标签透明度
			holder.itemName.setTextColor(Color.argb(80, 0, 0, 0));
		} else {
			holder.itemImg.setAlpha(255);
			holder.itemName.setAlpha(255);
			holder.itemName.setTextColor(Color.argb(255, 0, 0, 0));
		}
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	static class ViewHolder {
		ImageView itemImg;
		TextView itemName;
		TextView itemID;
	}
	
	private void LoadImage(ImageView img, String imgpath, BinNode element) {
		AsyncImageTask async = new AsyncImageTask(img, element);
		async.execute(imgpath);
	}
}
