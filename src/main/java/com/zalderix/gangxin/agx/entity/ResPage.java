package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * One page of a paged list, with the total count of the whole list.
 */
public class ResPage<T> {
    private List<T> list;
    private Pagination pagination;

    public List<T> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Pagination {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
