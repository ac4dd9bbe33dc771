/*
 * A tree node linked both ways: TreeHelper fills parent and children by matching pId to id. The
 * adapter reads the expand state, icon and level to decide which rows show and how far to indent
 * them.
 */
package seltetix.inforCenter.mobile.comment.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点：id、父节点id、名称，层级由父节点推出
 */
public class Node {
	private int id;
	/** 根节点的pId为0 */
	private int pId = 0;
	private String name;
	/** 展开/收起的图标，叶子节点为-1 */
	private int icon = -1;
	private boolean isExpand = false;
	private Node parent;
	/**
	 * Returned directly by getChildren, which TreeHelper uses to add children in place.
	 */
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * 收起时子节点也一并收起
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node node : children) {
				// Expanding leaves the children as they are; collapsing closes the whole subtree,
				// so reopening shows only direct children.
				node.setExpand(false);
			}
		}
	}

	public List<Node> getChildren() {
		return children;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		// Root means no parent node was linked, whatever pId holds.
		return parent == null;
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/** 根节点为0层 */
	public int getLevel() {
		// Counts parents recursively: a user row is 0 and its comment is 1.
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
