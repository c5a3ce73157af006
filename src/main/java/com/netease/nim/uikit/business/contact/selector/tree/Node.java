package com.netease.nim.uikit.business.contact.selector.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the organization tree: its id, its parent's id and the data it shows (bean). The
 * tree adapter links the nodes by these ids and sets their level and expansion.
 */
public class Node<T, B> {

    private T id;
    private T pId;
    public B bean;

    private int level;
    private boolean expand;
    private Node<T, B> parent;
    private List<Node<T, B>> children = new ArrayList<>();

    public Node(T id, T pId, B bean) {
        this.id = id;
        this.pId = pId;
        this.bean = bean;
    }

    public T getId() {
        return id;
    }

    public T getpId() {
        return pId;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public Node<T, B> getParent() {
        return parent;
    }

    public List<Node<T, B>> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** A node shows when every node above it is expanded. */
    public boolean isVisible() {
        for (Node<T, B> p = parent; p != null; p = p.parent) {
            if (!p.expand) {
                return false;
            }
        }
        return true;
    }

    void link(Node<T, B> parent) {
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    void reset() {
        parent = null;
        children.clear();
    }

    void setLevel(int level) {
        this.level = level;
    }
}
