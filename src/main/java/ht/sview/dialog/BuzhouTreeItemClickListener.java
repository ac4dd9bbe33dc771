/*
 * Toggles expansion of a row in a flattened step tree shown by a StepAdapter. The visible list
 * (topNodes) is edited in place and the adapter is then told to redraw. Collapsing cuts out the
 * contiguous run of deeper rows after the clicked one. Expanding inserts the direct children,
 * found in the full list (allNodes) by parent id.
 */
package ht.sview.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class BuzhouTreeItemClickListener implements AdapterView.OnItemClickListener
{
	private StepAdapter stpeAdapter;

	public BuzhouTreeItemClickListener(StepAdapter stpeAdapter)
	{
		this.stpeAdapter = stpeAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		BuzhouTreeNode treeNode = (BuzhouTreeNode)stpeAdapter.getItem(position);
		ArrayList<BuzhouTreeNode> topNodes = stpeAdapter.getTopNodes();
		ArrayList<BuzhouTreeNode> allNodes = stpeAdapter.getAllNodes();

		if(treeNode.isHasChildren())
		{
			if(treeNode.isExpanded())
			{
				//过滤掉所有下级树节点
				treeNode.setExpanded(false);
				ArrayList<BuzhouTreeNode> elementsToDel = new ArrayList<BuzhouTreeNode>();
				// Descendants sit directly after their ancestor with a greater level, so the scan
				// stops at the first row that is not deeper; e.g. clicking position 0 at level 1
				// with following levels 2,3,2,1 removes the next three rows.
				for(int i = position + 1; i < topNodes.size() && treeNode.getLevel() < topNodes.get(i).getLevel(); i++)
				{
					elementsToDel.add(topNodes.get(i));
				}
				topNodes.removeAll(elementsToDel);
				stpeAdapter.notifyDataSetChanged();
			}
			else
			{
				//所有直接下级树节点都显示出来
				treeNode.setExpanded(true);
				int i=1;
				for(BuzhouTreeNode e : allNodes)
				{
					if(e.getParendId() == treeNode.getId())
					{
						e.setExpanded(false);

						// Children go in allNodes order right after the clicked row; each is first
						// marked collapsed so its own subtree stays hidden.
						topNodes.add(position + i, e);
						i++;
					}
				}
				stpeAdapter.notifyDataSetChanged();
			}
		}
	}

}
