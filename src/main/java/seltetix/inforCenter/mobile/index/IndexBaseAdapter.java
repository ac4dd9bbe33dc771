/*
 * Supplies a list view with one row per entry of list, showing that entry as the page label and
 * the entry at the same index of comlist as its mark. A view handed back by the list is reused
 * instead of being inflated again, and getItem returns the label.
 */
package seltetix.inforCenter.mobile.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.artifex.mupdf.R;

import java.util.List;

/**
 * 目录的行：页码和该页是否有批注的标识，两个列表按下标一一对应
 */
public class IndexBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;
	private List<String> comlist;

	public IndexBaseAdapter(Context context, List<String> list, List<String> comlist) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.comlist = comlist;
	}

	@Override
	public int getCount() {
		// The count comes from list alone, so comlist must be at least as long or getView throws
		// at the missing index.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_menu_item, parent, false);
		}
		TextView count = (TextView) convertView.findViewById(R.id.indexmenu_count);
		TextView comment = (TextView) convertView.findViewById(R.id.indexmenu_comment);
		count.setText(list.get(position));
		comment.setText(comlist.get(position));
		return convertView;
	}
}
