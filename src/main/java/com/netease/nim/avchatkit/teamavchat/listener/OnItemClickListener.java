package com.netease.nim.avchatkit.teamavchat.listener;

import android.view.View;

/**
 *
 * 列表点击事件
 */
public interface OnItemClickListener {
    /**
     * 列表item点击事件
     *
     * @param view 点击在item的view
     */
    void onItemClick(View view);


    /**
     * 列表item长按点击事件
     *
     * @param view 长按点击在item的view
     */
    void onItemLongClick(View view);
}
