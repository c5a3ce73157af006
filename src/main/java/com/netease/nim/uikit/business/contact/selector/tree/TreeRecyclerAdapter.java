/*
 * Holds every node in mAllNodes and the visible ones, one per row, in mNodes. Each add rebuilds
 * the tree from scratch: links are cleared, each node's parent is found by matching its pId
 * against the other nodes' ids, and a depth-first walk from the roots sets levels and expansion
 * and reorders mAllNodes. Expanding or collapsing flips one node and recomputes mNodes from
 * mAllNodes; subclasses draw each row in the abstract onBindViewHolder.
 */
package com.netease.nim.uikit.business.contact.selector.tree;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a tree of {@link Node}s linked by id and parent id. Nodes above
 * defaultExpandLevel start expanded; the rows are the visible nodes, each parent followed by its
 * children in the order they were given. A row click goes to the {@link OnTreeNodeClickListener}.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    /** every node, parents before their children */
    protected List<Node> mAllNodes = new ArrayList<>();
    /** the nodes shown, one a row */
    protected List<Node> mNodes = new ArrayList<>();
    protected int defaultExpandLevel;
    protected int iconExpand = -1;
    protected int iconNoExpand = -1;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * The tree is built before the icons are set; without icons both stay -1.
     */
    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        this(mTree, context, datas, defaultExpandLevel);
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this.mTree = mTree;
        this.mContext = context;
        this.defaultExpandLevel = defaultExpandLevel;
        addDataAll(datas, defaultExpandLevel);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * Adds the nodes not held yet and rebuilds the tree; nodes above the given level are expanded.
     */
    public void addDataAll(List<Node> datas, int defaultExpandLevel) {
        if (datas != null) {
            for (Node node : datas) {
                // Node doesn't override equals, so this checks identity: the same object given
                // twice is kept once, but two nodes with equal ids both stay.
                if (!mAllNodes.contains(node)) {
                    mAllNodes.add(node);
                }
            }
        }
        // The rebuild resets every node's expansion from its level, so nodes the user opened or
        // closed go back to the default.
        build(defaultExpandLevel);
    }

    @SuppressWarnings("unchecked")
    private void build(int expandLevel) {
        for (Node node : mAllNodes) {
            // link appends to the parent's children, so without this reset each rebuild would list
            // the children again.
            node.reset();
        }
        List<Node> roots = new ArrayList<>();
        for (Node node : mAllNodes) {
            Node parent = null;
            // The first node whose id equals this pId is the parent; a null pId, or one matching
            // no node, makes a root, and a node never parents itself.
            for (Node other : mAllNodes) {
                if (other != node && other.getId() != null && other.getId().equals(node.getpId())) {
                    parent = other;
                    break;
                }
            }
            node.link(parent);
            if (parent == null) {
                roots.add(node);
            }
        }
        List<Node> sorted = new ArrayList<>();
        for (Node root : roots) {
            // Example: A is a root, B is under A, C is under B, and expandLevel is 1: A is level 0
            // and open, B level 1 and closed, C level 2 and closed, so the rows are A and B.
            addSorted(sorted, root, 0, expandLevel);
        }
        mAllNodes = sorted;
        refreshVisible();
    }

    @SuppressWarnings("unchecked")
    private void addSorted(List<Node> out, Node node, int level, int expandLevel) {
        node.setLevel(level);
        // With expandLevel 0 every node starts closed and only roots show.
        node.setExpand(level < expandLevel);
        out.add(node);
        for (Object child : node.getChildren()) {
            addSorted(out, (Node) child, level + 1, expandLevel);
        }
    }

    private void refreshVisible() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (node.isVisible()) {
                mNodes.add(node);
            }
        }
    }

    /** Opens or closes a node that has children. */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        // A leaf has nothing to open, so a click on it changes nothing; the position counts
        // visible rows.
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refreshVisible();
            notifyDataSetChanged();
        }
    }

    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Node node = mNodes.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTreeNodeClickListener != null) {
                    // The node is the one bound, but the position is read at click time, so it
                    // stays current after rows move.
                    onTreeNodeClickListener.onClick(node, holder.getAdapterPosition());
                }
            }
        });
        onBindViewHolder(node, holder, position);
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
