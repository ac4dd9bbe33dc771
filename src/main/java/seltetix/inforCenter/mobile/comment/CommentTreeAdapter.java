/*
 * Supplies the comment tree's row view. It inflates comment_tree_list_item once per recycled view,
 * keeps its icon and label in a ViewHolder tag, and fills them from the node. The base adapter
 * then indents the row by level.
 */
package seltetix.inforCenter.mobile.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.R;

import seltetix.inforCenter.mobile.comment.tree.Node;
import seltetix.inforCenter.mobile.comment.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 批注树的行：展开/收起图标和节点名称。叶子节点没有图标
 */
public class CommentTreeAdapter<T> extends TreeListViewAdapter<T> {

	public CommentTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalAccessException {
		// The base constructor builds the nodes from datas by reflection, which is why
		// IllegalAccessException is declared.
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_tree_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its ViewHolder from the branch above.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (node.getIcon() == -1) {
			// INVISIBLE rather than GONE keeps the icon's space, so leaf labels line up with those
			// of expandable siblings.
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		viewHolder.label.setText(node.getName());
		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
