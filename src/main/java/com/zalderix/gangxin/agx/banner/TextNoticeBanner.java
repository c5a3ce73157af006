/*
 * Rotates notice digests as one-line text pages, with no title bound for any position. Each page
 * is inflated from adapter_notice_text using the mContext field of the parent class, since this
 * class declares none, and scrolling is paused when the view leaves the window.
 */
package com.zalderix.gangxin.agx.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.banner.base.BaseIndicatorBanner;
import com.zalderix.gangxin.agx.entity.ResLastInfo;

/**
 * 公告文本轮播
 */
public class TextNoticeBanner extends BaseIndicatorBanner<ResLastInfo.LatestNoticeBean, TextNoticeBanner> {

    public TextNoticeBanner(Context context) {
        super(context);
    }

    public TextNoticeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextNoticeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定标题
     */
    @Override
    public void onTitleSelect(TextView tv, int position) {

    }

    /**
     * 构建View
     *
     * @param position position
     * @return View
     */
    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.adapter_notice_text, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tv);
        // Not null-checked, so position must index a non-null notice in mDatas.
        ResLastInfo.LatestNoticeBean hitem = mDatas.get(position);
        tv.setText(hitem.getDigest());
        return inflate;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Scrolling is paused before the detach is passed to the parent class.
        pauseScroll();
        super.onDetachedFromWindow();
    }
}
