/*
 * Turns the loaded model's hierarchy into an indented, expandable list for a ListView, and keeps
 * that list in step with visibility and selection in the SView. loadNodes walks the model
 * depth-first through fillChildNode and puts every node, parents before children, into allsCache,
 * while alls holds only the rows now shown and is rebuilt from allsCache by filterNode or
 * setExpandLevel. Row clicks go to SetAttachObjVisible, SetAttachObjSelected or ExpandOrCollapse,
 * which change the SView, record macros and redraw. A selector listener scrolls to the selected
 * shape, and removeSelectorListener detaches it when the tree is no longer used.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.macro.MacroFactory;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.model.SShapeSet;
import ht.svbase.util.ResUtil;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.macros.MacrosRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能说明]：模型树适配器
 */
@SuppressLint("HandlerLeak")
public class AssemblyTreeAdapter extends BaseAdapter {

    /**
     * Rows currently shown; getCount, getItem and getView index into this list, so positions are
     * visible-row positions.
     */
    private List<AssemblyTreeNode> alls = new ArrayList<>();
    /**
     * Every node in depth-first order; filterNode and setExpandLevel copy from it in order, which
     * keeps each child below its parent.
     */
    private List<AssemblyTreeNode> allsCache = new ArrayList<>();
    /**
     * A value of -1 means no icon is set, and getView then leaves the expand/collapse image
     * unchanged.
     */
    private int collapsedIcon = -1;
    private int expandedIcon = -1;

    /**
     * Global switch, ANDed in getView with each node's own hasCheckBox.
     */
    private boolean hasCheckBox = true;
    private LayoutInflater lif;
    private ListView listView = null;
    private Context con;
    private SView sview;
    /**
     * Points to this adapter and is used inside methods in place of this.
     */
    private AssemblyTreeAdapter oThis = this;
    private int selectedColor = Color.rgb(209, 232, 255);
    private Selector selector;
    /**
     * Kept so that removeSelectorListener can detach exactly this listener.
     */
    private Selector.onListener selectorListener;

    public AssemblyTreeAdapter(Context context, SView view, ListView lv) {
        listView = lv;
        con = context;
        expandedIcon = ResUtil.getDrawableId(con, "svbase_tree_ex");
        collapsedIcon = ResUtil.getDrawableId(con, "svbase_tree_ec");

        lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sview = view;
        // Needs sview assigned first, because loadNodes reads the model from it.
        refresh();

        selector = sview.getSelector();

        selector.addOnListener(selectorListener = new Selector.onListener() {
            @Override
            public void onHandle(Object obj, int msg) {
                // scroll the tree to the selected shape
                if (msg == 1) {
                    scrollToSelectedItem();
                }
                // myhandler is a field initializer, so it already exists when this listener runs;
                // every selector event, scrolled or not, redraws the rows through it.
                myhandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Stops following the selection, once the tree's dialog is closed.
     */
    public void removeSelectorListener() {
        selector.removeListener(selectorListener);
    }

    /**
     * Reads visibility from the attached SModel or SShapeSet; a node of any other type reports
     * false, which leaves its checkbox unchecked.
     */
    public boolean GetAttachObjVisible(AssemblyTreeNode atn) {

        boolean ret = false;
        switch (atn.getType()) {
            case Model: {
                SModel curModel = (SModel) atn.getAttachObj();
                ret = curModel.isVisible();
                break;
            }
            case Sketch: {
                SShapeSet curNode = (SShapeSet) atn.getAttachObj();
                ret = curNode.isVisible();
                break;
            }
        }
        return ret;

    }

    /**
     * Models are hidden through the SView, while shape sets change their own flag and record one
     * macro per contained shape; both paths redraw the rows and the view, and the result is true
     * in every case.
     */
    public boolean SetAttachObjVisible(AssemblyTreeNode atn, boolean isVisible) {

        switch (atn.getType()) {
            case Model: {
                SModel curModel = (SModel) atn.getAttachObj();
                sview.setModelVisible(curModel, isVisible, true);
                MacrosRecorder.HideSelectShape(sview, curModel.getID(), isVisible);

                oThis.notifyDataSetChanged();
                sview.refresh();

                break;
            }
            case Sketch: {
                SShapeSet curNode = (SShapeSet) atn.getAttachObj();
                curNode.setVisible(isVisible);
                for (SShape shape : curNode.getShapes()) {
                    MacrosRecorder.HideSelectShape(sview, shape.getID(), isVisible);
                }

                oThis.notifyDataSetChanged();
                sview.refresh();
                break;
            }
        }
        return true;

    }

    /**
     * The attached object is cast to SShape, so only nodes holding an SShape may be passed in.
     * Selecting without multi-select first clears the selector and records an unselect-all, so one
     * shape stays selected; deselecting removes only this shape.
     */
    public void SetAttachObjSelected(AssemblyTreeNode atn, boolean isSelected) {
        SShape curShape = (SShape) atn.getAttachObj();
        if (isSelected == false) {
            selector.removeShape(curShape);

            MacroFactory.createUnSelectedShape(sview, curShape.getID());
        } else {
            if (!sview.getConfigure().getParameters().isMulSelect()) {
                selector.clear();
                MacrosRecorder.unSelectAllShape(sview);
            }

            selector.addShape(curShape);

            MacrosRecorder.selectShape(sview, curShape.getID());
        }
        oThis.notifyDataSetChanged();
        selector.fireSelectEvent();

    }

    /**
     * Toggles a non-leaf node and rebuilds the visible rows from allsCache; null and leaf nodes
     * are ignored.
     */
    public void ExpandOrCollapse(AssemblyTreeNode n) {
        if (n == null || n.isLeaf()) {
            return;
        }
        n.setExpanded(!n.isExpanded());
        filterNode();
        notifyDataSetChanged();
    }

    /**
     * The position counts visible rows in alls, not allsCache, and an index out of range throws.
     */
    public void ExpandOrCollapse(int position) {
        AssemblyTreeNode n = alls.get(position);
        if (n == null || n.isLeaf()) {
            return;
        }
        n.setExpanded(!n.isExpanded());
        filterNode();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alls.size();
    }

    @Override
    public Object getItem(int position) {
        return alls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever nodes are expanded or collapsed.
        return position;
    }

    /**
     * Scans allsCache, so selected nodes hidden under collapsed parents are returned as well.
     */
    public List<AssemblyTreeNode> getSeletedNodes() {
        List<AssemblyTreeNode> nodes = new ArrayList<AssemblyTreeNode>();
        for (int i = 0; i < allsCache.size(); i++) {
            AssemblyTreeNode n = allsCache.get(i);
            if (n.isSelected()) {
                nodes.add(n);
            }
        }
        return nodes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = lif.inflate(ResUtil.getLayoutId(con, "sview_dialog_assembly_item"), null);
            holder = new ViewHolder();
            holder.position = position;
            holder.chbVisible = (CheckBox) view.findViewById(ResUtil.getId(con, "assembly_chbVisible"));
            holder.tvText = (TextView) view.findViewById(ResUtil.getId(con, "assembly_tvText"));
            holder.ivIcon = (ImageView) view.findViewById(ResUtil.getId(con, "assembly_ivIcon"));
            holder.ivExEc = (ImageView) view.findViewById(ResUtil.getId(con, "assembly_ivExEc"));

            // Listeners are attached once when a row is inflated and read the node from the view
            // tags at click time, so a recycled row acts on the node most recently bound to it.
            holder.chbVisible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
                    // By the time the click listener runs, the checkbox already shows its new
                    // state, which is passed on as the wanted visibility.
                    SetAttachObjVisible(n, cb.isChecked());
                }
            });

            view.findViewById(ResUtil.getId(con, "assembly_tvText")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
                    SetAttachObjSelected(n, !n.isSelected());
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row itself reaches the node through the holder's text view
                    // tag, because the row's own tag holds the ViewHolder.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    AssemblyTreeNode n = (AssemblyTreeNode) holder.tvText.getTag();
                    SetAttachObjSelected(n, !n.isSelected());
                }
            });

            holder.ivExEc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssemblyTreeNode n = (AssemblyTreeNode) v.getTag();
                    ExpandOrCollapse(n);
                }
            });

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AssemblyTreeNode n = alls.get(position);
        n.getAttachObj();
        if (n != null) {
            holder.chbVisible.setTag(n);
            holder.tvText.setTag(n);
            holder.ivExEc.setTag(n);

            if (n.hasCheckBox() && hasCheckBox) {
                holder.chbVisible.setVisibility(View.VISIBLE);
                holder.chbVisible.setChecked(GetAttachObjVisible(n));
            } else {
                holder.chbVisible.setVisibility(View.GONE);
            }

            if (n.getIconID() == -1) {
                holder.ivIcon.setVisibility(View.GONE);
            } else {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.ivIcon.setImageResource(n.getIconID());
            }

            if (n.isSelected()) {
                view.setBackgroundColor(con.getResources().getColor(R.color.transparentWhite));
            } else {
                view.setBackgroundColor(con.getResources().getColor(R.color.transparent));
            }

            holder.tvText.setText(n.getText());

            if (n.isLeaf()) {
                holder.ivExEc.setImageBitmap(null);
            } else {
                holder.ivExEc.setVisibility(View.VISIBLE);
                if (n.isExpanded()) {
                    if (expandedIcon != -1) {
                        holder.ivExEc.setImageResource(expandedIcon);
                    }
                } else {
                    if (collapsedIcon != -1) {
                        holder.ivExEc.setImageResource(collapsedIcon);
                    }
                }
            }

            // The indent grows 35 pixels per level, e.g. a level-2 node gets 70 pixels of left
            // padding.
            view.setPadding(n.getLevel() * 35, 3, 3, 3);
        }

        return view;
    }

    public void refresh() {
        loadNodes();
    }

    public void setCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }

    public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
        this.expandedIcon = expandedIcon;
        this.collapsedIcon = collapsedIcon;
    }

    /**
     * Keeps nodes at or above the given level and sets their flags to match: with level 1, level-0
     * nodes are shown expanded, level-1 nodes are shown collapsed, and deeper nodes are hidden.
     * Later calls to filterNode then agree with what is on screen.
     */
    public void setExpandLevel(int level) {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            AssemblyTreeNode n = allsCache.get(i);
            if (n.getLevel() <= level) {
                if (n.getLevel() < level) {
                    n.setExpanded(true);
                } else {
                    n.setExpanded(false);
                }
                alls.add(n);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Built with the no-argument constructor, so it runs notifyDataSetChanged on the looper of the
     * thread that created the adapter; only message 0 is handled.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public class ViewHolder {
        int position;
        ImageView ivExEc;
        TextView tvText;
        CheckBox chbVisible;
        ImageView ivIcon;
    }

    /**
     * fillChildNode also appends to alls, but setExpandLevel(1) clears alls and rebuilds it, so
     * the first display shows only the top levels.
     */
    private void loadNodes() {
        clearNodes();

        String rootNodeName = sview.getModel().getName();

        // The root uses id -1 and wraps the whole model as a Model node.
        AssemblyTreeNode rootNode = new AssemblyTreeNode(-1, rootNodeName, AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model, sview.getModel());

        alls.add(rootNode);
        allsCache.add(rootNode);

        fillChildNode(rootNode);

        setExpandLevel(1);
    }

    // pick the icon by the shape set's type code
    private void setNodeIcon(AssemblyTreeNode assemblyTreeNode, SShapeSet node) {
        // Set types other than the four checked here leave the node's current icon untouched.
        if (assemblyTreeNode != null && node != null) {
            if (node.getSetType() == 4) {
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con, "assembly_body"));
            } else if (node.getSetType() == 3) {
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con, "assembly_point"));
            } else if (node.getSetType() == 5) {
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con, "assembly_line"));
            } else if (node.getSetType() == 0) {
                assemblyTreeNode.setIconID(ResUtil.getDrawableId(con, "assembly_jihe"));
            }
        }
    }

    /**
     * Recursive depth-first fill: each child is appended right after its parent and before its own
     * children. For a Model, the children of its root shape set come first and its sub-models
     * follow.
     */
    private void fillChildNode(AssemblyTreeNode parentTreeNode) {
        switch (parentTreeNode.getType()) {
            case Model: {
                SModel parentModel = (SModel) parentTreeNode.getAttachObj();

                SShapeSet modelCSN =parentModel.getRootShapSet();
                if (modelCSN != null) {
                    for (SShapeSet node : modelCSN.getChild()) {
                        AssemblyTreeNode childCSNNode = new AssemblyTreeNode(node.getID(), node.getName(), AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Sketch, node);
                        setNodeIcon(childCSNNode, node);
                        alls.add(childCSNNode);
                        allsCache.add(childCSNNode);
                        parentTreeNode.add(childCSNNode);
                        fillChildNode(childCSNNode);

                    }
                }
                for (SModel childModel : parentModel.getSubModels()) {
                    AssemblyTreeNode childModelNode = new AssemblyTreeNode(-1, childModel.getName(), AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model, childModel);
                    // A sub-model without sub-models of its own gets the part icon; any other gets
                    // the assembly icon.
                    if (childModel.getSubModels().size() == 0) {
                        childModelNode.setIconID(ResUtil.getDrawableId(con, "svbase_icon_part"));
                    } else {
                        childModelNode.setIconID(ResUtil.getDrawableId(con, "svbase_icon_assembly"));
                    }

                    alls.add(childModelNode);
                    allsCache.add(childModelNode);
                    parentTreeNode.add(childModelNode);
                    fillChildNode(childModelNode);

                }

                break;
            }
            case Sketch: {
                SShapeSet parentNode = (SShapeSet) parentTreeNode.getAttachObj();
                // A Sketch node sets its own icon here, so a child first given "button_file" is
                // overwritten when the recursion reaches it, but only if its set type is one of
                // the codes setNodeIcon knows.
                setNodeIcon(parentTreeNode, parentNode);

                for (SShapeSet childCSN : parentNode.getChild()) {
                    AssemblyTreeNode childNode = new AssemblyTreeNode(childCSN.getID(), childCSN.getName(), AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Sketch, childCSN);
                    childNode.setIconID(ResUtil.getDrawableId(con, "button_file"));

                    alls.add(childNode);
                    allsCache.add(childNode);
                    parentTreeNode.add(childNode);
                    fillChildNode(childNode);
                }

                break;
            }
            default:
                break;
        }
    }

    private void clearNodes() {
        alls.clear();
        allsCache.clear();
    }

    /**
     * The root is always kept; any other node is kept only when isParentCollapsed reports false.
     */
    private void filterNode() {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            AssemblyTreeNode n = allsCache.get(i);
            if (!n.isParentCollapsed() || n.isRoot()) {
                alls.add(n);
            }
        }
    }

    /**
     * Searches what the ListView itself reports, so the result is a list position and is -1 when
     * the node is not shown.
     */
    private int getSelectedItemPos(AssemblyTreeNode node) {
        int pos = -1;

        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.getItemAtPosition(i).equals(node)) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    /**
     * Returns an index into allsCache, not alls. Model nodes match by equality, Sketch nodes match
     * when their set contains the shape, and the first match in depth-first order wins.
     */
    private int getSelectedModelPos(SShape sShape) {
        int pos = -1;

        for (int i = 0; i < allsCache.size(); i++) {
            AssemblyTreeNode n = allsCache.get(i);
            SShape curModel = (SShape) n.getAttachObj();
            if (n.getType() == AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Model) {
                if (curModel.equals(sShape)) {
                    pos = i;
                    break;
                }
            } else if (n.getType() == AssemblyTreeNode.AssemblyTreeNodeTypeEnum.Sketch) {
                SShapeSet cadNode = (SShapeSet) n.getAttachObj();
                if (cadNode.contains(sShape)) {
                    return i;
                }
            }

        }

        return pos;
    }

    private void scrollToPosition(int pos) {
        if (pos >= 0) {
            // Visible rows minus one, used to centre the target: with rows 10 to 19 visible,
            // offset is 9 and pos 30 becomes 26. When the subtraction would go negative, e.g. pos
            // 2 gives 2 - 4, pos is kept unchanged.
            int offset = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
            listView.setItemChecked(pos, true);
            pos = (pos - offset / 2) >= 0 ? (pos - offset / 2) : pos;
            listView.setSelection(pos);
            listView.setSelected(true);
            listView.smoothScrollToPosition(pos);
            listView.requestFocusFromTouch();
        }
    }

    /**
     * Returns early when there is no list, no selected shape or no matching node; otherwise it
     * opens the node and then every ancestor, so the node becomes a visible row before its
     * position is looked up.
     */
    private void scrollToSelectedItem() {

		SShape shape;
		if (listView == null) return;
		shape = selector.getShape();
		if (shape == null) return;

		int index = getSelectedModelPos(shape);
		if (index < 0) return;

		AssemblyTreeNode node = allsCache.get(index);
		// Forcing the flag to false before the toggle makes ExpandOrCollapse always end with the
		// node expanded, and the list is refiltered in the same step.
		if (!node.isLeaf() && !node.isExpanded()) {
			node.setExpanded(false);
			ExpandOrCollapse(node);
		}

		AssemblyTreeNode parentNode = node.getParent();

        // Climbs to the root and expands every collapsed ancestor; refiltering after each one is
        // needed because filterNode only checks the direct parent of each node.
        while (parentNode != null) {
            if (!parentNode.isExpanded()) {
                parentNode.setExpanded(false);
                ExpandOrCollapse(parentNode);
            }
            parentNode = parentNode.getParent();
        }

		listView.requestFocusFromTouch();

		// Must run after all the expansions, because the position depends on which rows are shown.
		int itemPos = getSelectedItemPos(node);
		scrollToPosition(itemPos);

    }
}
