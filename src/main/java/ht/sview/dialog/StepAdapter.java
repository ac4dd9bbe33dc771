/*
 * Adapts a step tree to a list view. Only the nodes in topNodes are rows, and allNodes is just
 * stored and handed out through getAllNodes. Each row shows the node's icon and text, is indented
 * by its level, and shows an expand or collapse arrow only on nodes that have children. Rows are
 * recycled through a ViewHolder kept in the view's tag, so findViewById runs once per inflated
 * row.
 */
package ht.sview.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤列表适配器：显示topNodes（展开后插入的步骤也在其中），allNodes保存全部节点
 */
public class StepAdapter extends BaseAdapter {
	private ArrayList<BuzhouTreeNode> topNodes;
	private ArrayList<BuzhouTreeNode> allNodes;
	private LayoutInflater inflater;
	//每级缩进
	private int indentionBase = 30;

	public StepAdapter(List<BuzhouTreeNode> topNodes, List<BuzhouTreeNode> allNodes, LayoutInflater inflater) {
		// The lists are cast, not copied: callers must pass ArrayLists or a ClassCastException
		// follows, and later changes to them appear after notifyDataSetChanged.
		this.topNodes = (ArrayList<BuzhouTreeNode>) topNodes;
		this.allNodes = (ArrayList<BuzhouTreeNode>) allNodes;
		this.inflater = inflater;
	}

	public ArrayList<BuzhouTreeNode> getTopNodes() {
		return topNodes;
	}

	public ArrayList<BuzhouTreeNode> getAllNodes() {
		return allNodes;
	}

	@Override
	public int getCount() {
		return topNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return topNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the row's root in the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.sview_dialog_buzhou_item, null);
			holder = new ViewHolder();
			holder.homeImg = (ImageView) convertView.findViewById(R.id.homeImg);
			holder.treeText = (TextView) convertView.findViewById(R.id.treeText);
			holder.expImg = (ImageView) convertView.findViewById(R.id.expImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuzhouTreeNode element = topNodes.get(position);
		holder.homeImg.setImageResource(element.getImgId());
		holder.treeText.setText(element.getContentText());
		// The indent is 30 × level in pixels: a task at level 0 gets 0 and a step at level 1 gets
		// 30 of left padding. The other three paddings are set to 0.
		convertView.setPadding(indentionBase * element.getLevel(), 0, 0, 0);
		//任务节点显示展开/收起图标
		if (element.isHasChildren()) {
			holder.expImg.setVisibility(View.VISIBLE);
			holder.expImg.setImageResource(element.isExpanded() ? R.drawable.svbase_tree_ex : R.drawable.svbase_tree_ec);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the row layout.
			holder.expImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView homeImg;
		TextView treeText;
		ImageView expImg;
	}
}
