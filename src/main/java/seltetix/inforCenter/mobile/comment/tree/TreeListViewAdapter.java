/*
 * The base adapter for a ListView showing a tree. It keeps every node, depth first, in mAllNodes
 * and the part under expanded nodes in mNodes, which is what the list sees. The constructor builds
 * both and takes over the ListView's click and long click. A click first toggles the node and
 * rebuilds mNodes, then calls the click listener; a long click only calls its own listener.
 * Subclasses supply the row view, and getView indents it by level.
 */
package seltetix.inforCenter.mobile.comment.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形ListView的适配器：点击有子节点的行展开/收起，点击和长按都交给监听者。
 * 每行按层级缩进
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/** 全部节点 */
	protected List<Node> mAllNodes;
	/** 可见的节点 */
	protected List<Node> mNodes;
	protected LayoutInflater mInflater;
	private OnTreeNodeClickListener onTreeNodeClickListener;
	private OnTreeNodeLongClickListener onTreeNodeLongClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public interface OnTreeNodeLongClickListener {
		void onLongClick(Node node, int position);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public void setOnTreeNodeLongClickListener(
			OnTreeNodeLongClickListener onTreeNodeLongClickListener) {
		this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalAccessException {
		mContext = context;
		// Reflection over datas may throw IllegalAccessException, which passes to the caller.
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		mInflater = LayoutInflater.from(context);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The toggle comes first, but the clicked node keeps its position, because only
				// rows after it appear or vanish; the listener still gets that node.
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
		mTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (onTreeNodeLongClickListener != null) {
					onTreeNodeLongClickListener.onLongClick(mNodes.get(position), position);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/**
	 * 展开或收起，叶子节点不变
	 */
	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		if (n != null && !n.isLeaf()) {
			n.setExpand(!n.isExpand());
			// Rebuilt from mAllNodes, so the visible rows keep depth-first order.
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which shift after a toggle.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 30 px per level plus 3 px on the other sides, replacing any padding from the layout;
		// level 2 starts at 60 px.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position,
			View convertView, ViewGroup parent);
}
