/*
 * Makes ViewPager pages slide vertically and cross-fade. The X translation cancels the horizontal
 * slide, the Y translation moves each page by its height times its position, and alpha fades with
 * the distance from centre.
 */
package com.zalderix.gangxin.agx.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalTransFormer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setAlpha(0);
        } else if (position < 0) {
            // For example, position -0.25 gives alpha 0.75; more than one page away, alpha is 0.
            page.setAlpha(1 + position);
        } else if (position < 1) {
            page.setAlpha(1 - position);
        } else {
            page.setAlpha(0);
        }

        //动画X轴偏移
        page.setTranslationX(page.getWidth() * -position);
        float yPosition = position * page.getHeight();
        //动画Y轴偏移
        page.setTranslationY(yPosition);
    }

}
