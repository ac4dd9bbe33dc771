/*
 * Supplies toolbar entries to a list or grid AdapterView, one SViewToolbarItem per cell, shown as
 * an icon and a caption. The layout, the view ids and the icons are all looked up by resource name
 * through ResUtil.
 */
package ht.svbase.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.svbase.util.ResUtil;

import java.util.List;

/**
 * 工具栏网格的适配器，每项显示图标和名称
 */
public class SViewToolbarAdapter extends BaseAdapter {
	private Context context;
	private List<SViewToolbar.SViewToolbarItem> items;

	public SViewToolbarAdapter(Context context, List<SViewToolbar.SViewToolbarItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell is reused; only a null convertView inflates the layout, which takes
		// parent's layout params but is not added to parent (false).
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					ResUtil.getLayoutId(context, "svbase_toolbar_item"), parent, false);
		}
		SViewToolbar.SViewToolbarItem item = items.get(position);
		ImageView image = (ImageView) view.findViewById(ResUtil.getId(context, "svbase_item_image"));
		// 图标按名称取 drawable
		image.setImageResource(ResUtil.getDrawableId(context, item.image));
		TextView text = (TextView) view.findViewById(ResUtil.getId(context, "svbase_item_text"));
		text.setText(item.name);
		return view;
	}
}
