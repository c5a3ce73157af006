package com.zalderix.gangxin.agx.view.SwipeRecycler;

import java.util.List;

import kale.adapter.CommonRcvAdapter;

/**
 * For each successful response, preSuccess runs before success. On failure only fail runs.
 */
public abstract class PageLoaderAdapter<T> extends CommonRcvAdapter<T> {
    public PageLoaderAdapter(List<T> data) {
        super(data);
    }

    /**
     * 准备进行加载
     * @param pageNo    当前页码
     * @param pageSize  每页的数量
     * @param total     数据总数
     * @param data      当前加载回来的数据
     */
    public abstract void preSuccess(int pageNo, int pageSize, int total, List<T> data);

    /**
     * 加载成功返回
     * @param pageNo    当前页码
     * @param pageSize  每页的数量
     * @param total     数据总数
     * @param data      当前加载回来的数据
     */
    public abstract void success(int pageNo, int pageSize, int total, List<T> data);

    /**
     * 加载失败
     * @param pageNo    加载的第几页失败
     */
    public abstract void fail(int pageNo,Throwable throwable);
}
