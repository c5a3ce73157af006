package com.netease.nim.uikit.common.util.log.sdk.util;

import android.graphics.Bitmap;

/**
 * SpliceManager
 * 根据url 获取bitmap
 */
public interface SpliceManager {
    /**
     * 添加bitmap 、
     * @param bitmap
     */
    void add(Bitmap bitmap);
}
