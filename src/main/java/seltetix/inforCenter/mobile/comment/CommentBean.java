/*
 * One comment-tree row. TreeHelper reads its id, parent id and label by reflection through the
 * three annotations, not through getters. These fields must therefore stay int, int and String, to
 * match its getInt calls and its String cast.
 */
package seltetix.inforCenter.mobile.comment;

import seltetix.inforCenter.mobile.comment.tree.TreeNodeId;
import seltetix.inforCenter.mobile.comment.tree.TreeNodeLabel;
import seltetix.inforCenter.mobile.comment.tree.TreeNodePid;

/**
 * 批注树的一行：用户（父节点为0）或该用户的一条批注
 */
public class CommentBean {
	@TreeNodeId
	private int id;
	@TreeNodePid
	private int pId;
	@TreeNodeLabel
	private String label;

	public CommentBean(int id, int pId, String label) {
		this.id = id;
		this.pId = pId;
		this.label = label;
	}
}
