/*
 * Adapts the team avatar callback to one HeadImageView: a finished bitmap is set on the view,
 * while applyDefault leaves the view's current image unchanged.
 */
package com.netease.nim.uikit;

import android.graphics.Bitmap;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class HeadImageCallback implements TeamHeadImageManager.Callback {

    private HeadImageView iv;

    public HeadImageCallback(HeadImageView iv) {
        this.iv = iv;
    }

    @Override
    public void apply(String teamId, int pos, Bitmap bitmap) {
        iv.setImageBitmap(bitmap);
    }

    @Override
    public void applyDefault(String teamId, int pos) {

    }
}
