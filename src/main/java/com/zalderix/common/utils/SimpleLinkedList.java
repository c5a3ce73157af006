package com.zalderix.common.utils;

import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.PredicateVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * a simple linked list, it is list view and support list and first operate.
 *
 */
public final class SimpleLinkedList<T> {

    /**
     * Backed by an ArrayList, so addFirst, addFirstAll and pollFirst shift every element. Not
     * synchronized.
     */
    private final ArrayList<T> mList;

    public SimpleLinkedList(int initialCapacity) {
        mList = new ArrayList<>(initialCapacity);
    }

    public SimpleLinkedList() {
        mList = new ArrayList<T>();
    }

    /**
     * Inserts the specified element at the beginning of this list.
     *
     * @param e the element to add
     */
    public void addFirst(T e) {
        mList.add(0, e);
    }

    public void addLast(T e) {
        mList.add(e);
    }

    public void addFirstAll(List<T> list) {
        mList.addAll(0, list);
    }

    public void addLastAll(List<T> list) {
        mList.addAll(list);
    }


    /**
     * Returns null when empty, which can't be told apart from a stored null.
     */
    public T pollFirst() {
        if (mList.isEmpty()) {
            return null;
        }
        return mList.remove(0);
    }

    public T pollLast() {
        if (mList.isEmpty()) {
            return null;
        }
        return mList.remove(mList.size() - 1);
    }


    /**
     * Removes all elements from this list.
     *
     * <p>The list will be empty after this call returns.
     */
    public void clear() {
        mList.clear();
    }

    public boolean remove(T e) {
        return mList.remove(e);
    }

    /**
     * Finds the first element for which visit_2(element, e) is true, then removes by equals, which
     * takes the first element equal to it. A null match returns false.
     */
    public boolean remove(T e, PredicateVisitor<T> predicateVisitor) {
        T t = null;
        for (T t2 : mList) {
            if (Predicates.isTrue(predicateVisitor.visit_2(t2, e))) {
                t = t2;
                break;
            }
        }
        if (t != null) {
            return mList.remove(t);
        } else {
            return false;
        }
    }

    /**
     * get the list which can change the element.
     * @return the list of element
     */
    public List<T> getList() {
        // Returns the backing list itself; changes through it change this list.
        return mList;
    }
    public int size() {
        return mList.size();
    }
}
