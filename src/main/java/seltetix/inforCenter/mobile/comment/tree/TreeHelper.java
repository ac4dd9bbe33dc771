/*
 * Builds the list the tree adapter shows. convertDatas2Nodes reads each object's annotated id,
 * parent id and label, links each node to the node whose id equals its pId, and sets icons.
 * getSortedNodes then lists the roots and their descendants depth first, expanding the top
 * defaultExpandLevel levels. filterVisibleNode cuts that list to nodes whose ancestors are all
 * expanded, keeping the depth-first order.
 */
package seltetix.inforCenter.mobile.comment.tree;

import com.artifex.mupdf.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把带@TreeNodeId/@TreeNodePid/@TreeNodeLabel注解的数据转成排好序的树节点
 */
public class TreeHelper {

	/**
	 * 按先根顺序排列的全部节点，defaultExpandLevel层以内的节点展开
	 */
	public static <T> List<Node> getSortedNodes(List<T> datas,
			int defaultExpandLevel) throws IllegalAccessException {
		List<Node> result = new ArrayList<Node>();
		List<Node> nodes = convertDatas2Nodes(datas);
		for (Node node : nodes) {
			// A node whose pId matches no id is a root, so pId 0 marks a root only while no object
			// has id 0.
			if (node.isRoot()) {
				// Levels here start at 1: defaultExpandLevel 1 expands only the roots, and 0
				// expands nothing.
				addNode(result, node, defaultExpandLevel, 1);
			}
		}
		return result;
	}

	/**
	 * 只留下父节点都已展开的节点
	 */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (isVisible(node)) {
				// Icons are refreshed here because the expand state changes after conversion.
				setNodeIcon(node);
				result.add(node);
			}
		}
		return result;
	}

	private static boolean isVisible(Node node) {
		for (Node p = node.getParent(); p != null; p = p.getParent()) {
			if (!p.isExpand())
				return false;
		}
		return true;
	}

	private static <T> List<Node> convertDatas2Nodes(List<T> datas)
			throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			// -1 and null remain when the class has no field with that annotation.
			int id = -1;
			int pId = -1;
			String label = null;
			// Only fields declared on the object's own class are read, not inherited ones.
			for (Field f : t.getClass().getDeclaredFields()) {
				if (f.getAnnotation(TreeNodeId.class) != null) {
					f.setAccessible(true);
					id = f.getInt(t);
				}
				if (f.getAnnotation(TreeNodePid.class) != null) {
					f.setAccessible(true);
					pId = f.getInt(t);
				}
				if (f.getAnnotation(TreeNodeLabel.class) != null) {
					f.setAccessible(true);
					label = (String) f.get(t);
				}
			}
			nodes.add(new Node(id, pId, label));
		}
		// 设置父子关系
		for (Node n : nodes) {
			// Compares every pair, n*n checks. With duplicate ids, a child joins each matching
			// node's list, and the last match becomes its parent.
			for (Node m : nodes) {
				if (m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		for (Node n : nodes) {
			setNodeIcon(n);
		}
		return nodes;
	}

	private static void addNode(List<Node> nodes, Node node,
			int defaultExpandLeval, int currentLevel) {
		nodes.add(node);
		// With level 2, roots and their children are expanded and grandchildren stay closed.
		if (defaultExpandLeval >= currentLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(nodes, child, defaultExpandLeval, currentLevel + 1);
		}
	}

	/**
	 * Leaves get -1, which the row hides; other nodes get the expanded or collapsed drawable.
	 */
	private static void setNodeIcon(Node node) {
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else if (node.isExpand()) {
			node.setIcon(R.drawable.comment_tree_ex);
		} else {
			node.setIcon(R.drawable.comment_tree_ec);
		}
	}
}
