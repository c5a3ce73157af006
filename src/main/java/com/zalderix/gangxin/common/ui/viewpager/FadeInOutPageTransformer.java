/*
 * Fades pages by their position: alpha falls linearly from 1 at the centre to 0 one page away, and
 * pages beyond that are hidden.
 */
package com.zalderix.gangxin.common.ui.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 类功能描述: 实现viewpager 渐变切换动画
 */
public class FadeInOutPageTransformer implements ViewPager.PageTransformer {
    
    public FadeInOutPageTransformer() {
    }
    
    @Override
    public void transformPage(View page, float position) {
        if (position < -1f) {
            page.setAlpha(0);
        } else if (position < 0f) {
            // For example, position -0.25 gives alpha 0.75.
            page.setAlpha(1 + position);
        } else if (position < 1f) {
            page.setAlpha(1 - position);
        } else {
            page.setAlpha(0);
        }
    }
}
