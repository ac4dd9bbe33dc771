/*
 * Node of a two-level step tree shown in a list. Task nodes carry the paths of the bin and
 * workspace parts, and step nodes carry their own part paths. Parents are linked by id through
 * parendId. The two public constructors share a private one for the common fields and then set
 * their own lists. setExpanded and setImgId are the only setters.
 */
package ht.sview.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤树节点：任务节点（level 0）带Bin区和工作区零件路径，步骤节点（level 1）带本步零件路径
 */
public class BuzhouTreeNode {
	private int imgId;
	private String contentText;
	private int level;
	private int id;
	private int parendId;
	private boolean hasChildren;
	private boolean isExpanded;
	/**
	 * Each list starts empty, so on a node that does not use a list, its getter returns an empty
	 * list, not null.
	 */
	private List binlist = new ArrayList();
	private List worklist = new ArrayList();
	private List partslist = new ArrayList();

	//任务节点
	public BuzhouTreeNode(int imgId, String contentText, int level, int id, int parendId,
			boolean hasChildren, boolean isExpanded, List binlist, List worklist) {
		// level is stored as given; nothing here ties it to which constructor was used.
		this(imgId, contentText, level, id, parendId, hasChildren, isExpanded);
		this.binlist = binlist;
		this.worklist = worklist;
	}

	//步骤节点
	public BuzhouTreeNode(int imgId, String contentText, int level, int id, int parendId,
			boolean hasChildren, boolean isExpanded, List partslist) {
		this(imgId, contentText, level, id, parendId, hasChildren, isExpanded);
		this.partslist = partslist;
	}

	private BuzhouTreeNode(int imgId, String contentText, int level, int id, int parendId,
			boolean hasChildren, boolean isExpanded) {
		this.imgId = imgId;
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parendId = parendId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParendId() {
		return parendId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public List getBinlist() {
		return binlist;
	}

	public List getWorklist() {
		return worklist;
	}

	public List getPartslist() {
		return partslist;
	}
}
