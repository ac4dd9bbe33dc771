/*
 * Holds one node of a tree: a parent link, an ordered child list, display flags (checkbox,
 * checked, expanded, visible, icon) and an attached object whose concrete class depends on the
 * node's type. add links both directions: it appends the child and points the child's parent back
 * at this node. The level, ancestry and collapsed checks then walk the parent chain upward
 * recursively. Selection is not stored here; it is read from the attached object.
 */
package ht.sview.dialog;

import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;

import java.util.ArrayList;
import java.util.List;

public class AssemblyTreeNode
{
	/**
	 * Each constant carries an int code that differs from ordinal(): Model has ordinal 0 but value
	 * -1, and the rest count up from 0.
	 */
	public enum AssemblyTreeNodeTypeEnum 
	{
		Model(-1),
		Undefine(0),
		Sketch(1),
		GeometricalSet(2),
		Point(3),
		Plane(4),
		Line(5),
		Curve(6),
		Circle(7),
		Surface(8),
		Nurbs(9),
		AbsoluteAxis(10),
		Origin(11),
		HDirection(12),
		VDirection(13),
		Constraints(14),
		Parallelism(15),
		Angle(16),
		Coincidence(17),
		Perpendicularity(18);
		
		private  final int value;  
		private AssemblyTreeNodeTypeEnum(int value){  
	        this.value = value;  
    	}  
	    public int getValue() 
	    {  
	        return this.value;  
	    }
	}
	
	private List<AssemblyTreeNode> children = new ArrayList<AssemblyTreeNode>();
	private int id = -1;
	private String text = "noName";
	private int iconID = -1;
	private AssemblyTreeNodeTypeEnum type = AssemblyTreeNodeTypeEnum.Undefine;
	private boolean hasCheckBox = true;
	private boolean isChecked = false;
	private boolean isExpanded = false;
	private boolean isVisibled = true;
	private AssemblyTreeNode parent = null;
	/**
	 * isSelected casts this to SShape for Model nodes and to SShapeSet for Sketch nodes, so the
	 * object stored must match the node's type.
	 */
	private Object attachObj;

	private AssemblyTreeNode() { }

	public AssemblyTreeNode(int newID, String newText, AssemblyTreeNodeTypeEnum newType,Object newAttach)
	{
		id = newID;
		text = newText;
		type = newType;
		attachObj = newAttach;
	}
	
	public void add(AssemblyTreeNode node) 
	{
		// Duplicates are detected with List.contains, which uses equals; a node already present
		// keeps its position and its parent link is not rewritten.
		if (!children.contains(node)) 
		{
			children.add(node);
			node.setParent(this);
		}
	}

	public void clear() 
	{
		children.clear();
	}

	public List<AssemblyTreeNode> getChildren()
	{
		return children;
	}
	
	public int getIconID() 
	{
		return iconID;
	}

	public int getLevel() 
	{
		// Counts edges up to the root recursively: the root is 0, its child 1, a grandchild 2.
		return (parent == null) ? 0 : parent.getLevel() + 1;
	}

	public Object getAttachObj() 
	{
		return attachObj;
	}

	public AssemblyTreeNode getParent() 
	{
		return parent;
	}

	public String getText() 
	{
		return text;
	}
	
	public void setText(String newText) 
	{
		text = newText;
	}

	public boolean hasCheckBox() 
	{
		return hasCheckBox;
	}

	public boolean isChecked() 
	{
		return isChecked;
	}

	public boolean isExpanded() 
	{
		return isExpanded;
	}

	public boolean isLeaf() 
	{
		return (children.size() < 1);
	}

	public boolean isParent(AssemblyTreeNode node) 
	{
		// Walks the whole parent chain, so this is true for any ancestor, not just the direct
		// parent; a root returns false for every argument.
		return (parent == null) ? false : node.equals(parent) ? true	: parent.isParent(node);
	}

	public boolean isParentCollapsed() 
	{
		// True as soon as any ancestor is collapsed; at the root the answer is the root's own
		// state, e.g. a child of an expanded root reports false.
		return (parent == null) ? !isExpanded : parent.isExpanded() ? parent.isParentCollapsed() : true;
	}

	public boolean isRoot() 
	{
		return (parent == null) ? true : false;
	}

	public boolean isSelected() 
	{
		boolean ret = false;
		
		// Only Model and Sketch types are consulted; any other type, or a null attachment, reports
		// not selected.
		if(attachObj!=null){
			if(getType()==AssemblyTreeNodeTypeEnum.Model)
			{
				SShape shape=(SShape)attachObj;
				ret = shape.isSelected();
			
			}
			else if(getType()==AssemblyTreeNodeTypeEnum.Sketch){
				SShapeSet cadNode=(SShapeSet)attachObj;
				ret = cadNode.isSelected();
			}
		}
		
		return ret;
	}
	public boolean isVisibled() 
	{
		return this.isVisibled;
	}

	public void remove(AssemblyTreeNode node) 
	{
		// Only detaches the node from the list; the removed node's parent field is left as it was.
		if (children.contains(node)) 
		{
			children.remove(node);
		}
	}

	public void remove(int location) 
	{
		// Throws IndexOutOfBoundsException for a location outside 0..size-1, unlike remove(node),
		// which ignores absent nodes.
		children.remove(location);
	}

	public void setCheckBox(boolean hasCheckBox) 
	{
		this.hasCheckBox = hasCheckBox;
	}

	public void setChecked(boolean isChecked) 
	{
		this.isChecked = isChecked;
	}

	public void setExpanded(boolean isExpanded) 
	{
		this.isExpanded = isExpanded;
	}

	public void setIconID(int icon) 
	{
		iconID = icon;
	}

	public void setParent(AssemblyTreeNode node) 
	{
		parent = node;
	}

	public void setValue(Object attach) 
	{
		attachObj = attach;
	}
	
	public void setVisibled(boolean isVisibled) 
	{
		this.isVisibled = isVisibled;
	}

	public AssemblyTreeNodeTypeEnum getType(){
		return type;
	}

	public void setType(AssemblyTreeNodeTypeEnum newType) {
		type = newType;
	}

	public int getID() {
		return id;
	}

	public void setID(int newID) {
		id = newID;
	}
}
