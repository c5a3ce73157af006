package com.zalderix.gangxin.agx.main.workflow;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Callbacks from workflow form views to the hosting activity: adding a signature, picking people,
 * departments or roles, and ticking check boxes.
 */
public interface IActivityDelegate {

    /**
     * 点击了签名
     * @param llInsertedView 即将插入的View容器
     */
    void addSign(LinearLayout llInsertedView);

    /**
     * 处理选择类型的字段（例如选择人、部门、角色）
     * @param componentId
     * @param dataAry
     */
    void handleSelectData(AppCompatTextView atv, Object dataAry, String componentId);

    /**
     * 处理check box点击事件
     * @param isTriggerField 标识联动字段是否改变
     * @param componentId
     * @param option
     */
    void handleCheckData(boolean isTriggerField, String option, String componentId);
}
