/*
 * Shows a scrolling banner whose pages are single images, loaded with Glide from each
 * CmsBannerBean's image URL, with the banner_default drawable shown while loading, on error and
 * when there is no item. All three constructors run initImageBanner, which sets up the scale,
 * cache flag and placeholder. onCreateItemView inflates a page and passes its ImageView and item
 * to loadingImageView, which sizes the view and starts the load. enableCache switches both Glide
 * memory and disk caching for loads started later, and scrolling is paused when the view leaves
 * the window.
 */
package com.zalderix.gangxin.agx.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.banner.base.BaseIndicatorBanner;
import com.zalderix.gangxin.agx.entity.ResBannerImg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;

/**
 * simple image banner
 */
public class ImageBanner extends BaseIndicatorBanner<ResBannerImg.CmsBannerBean, ImageBanner> {
    private Context mContext;
    /**
     * 宽高比
     */
    private double mScale;
    /**
     * 默认占位图
     */
    private Drawable mDrawable;
    /**
     * 默认可以缓存
     */
    private boolean mEnableCache;

    public ImageBanner(Context context) {
        super(context);
        initImageBanner(context);
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageBanner(context);
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageBanner(context);
    }

    /**
     * Runs at the end of every constructor, so the placeholder, cache default and the mContext
     * used for inflating pages are ready before any page is created.
     */
    protected void initImageBanner(Context context) {
        this.mScale = getContainerScale();
        this.mEnableCache = true;
        mContext = context;
        mDrawable = mContext.getResources().getDrawable(R.drawable.banner_default);
    }

    /**
     * 绑定标题
     */
    @Override
    public void onTitleSelect(TextView tv, int position) {
        // A null item leaves the title TextView with whatever text it already had.
        ResBannerImg.CmsBannerBean item = getItem(position);
        if (item != null)
            tv.setText(item.getTitle());
    }

    /**
     * 构建View
     *
     * @param position position
     * @return View
     */
    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.adapter_simple_image, null);
        ImageView iv = (ImageView) inflate.findViewById(R.id.iv);
        ImageView imageView = new WeakReference<>(iv).get();
        // The item may be null here; loadingImageView shows the placeholder in that case.
        ResBannerImg.CmsBannerBean item = getItem(position);
        if (imageView != null) {
            loadingImageView(imageView, item);
        }

        return inflate;
    }

    /**
     * 使用 Glide 加载图片,无数据时显示占位图
     */
    protected void loadingImageView(ImageView imageView, ResBannerImg.CmsBannerBean model) {
        // The width is the display width minus this banner's horizontal padding, for example 1080
        // - 24 - 24 = 1032 px. FIT_XY then stretches the image to exactly that width and
        // getItemHeight(), ignoring the image's aspect ratio.
        int maxWidth = mDisplayMetrics.widthPixels - this.getPaddingLeft() - this.getPaddingRight();
        //应该以屏幕宽度-padding计算
        double w = mScale;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth, getItemHeight());
        imageView.setLayoutParams(layoutParams);
        // With no item there is nothing to load, so the placeholder is set directly and Glide is
        // never called.
        if (model == null) {
            imageView.setImageDrawable(mDrawable);
            return;
        }

        String imgUrl = model.getImage();
        // An empty URL returns before any drawable is set, so unlike the null-item case the
        // placeholder is not shown.
        if (TextUtils.isEmpty(imgUrl)) return;

        // When caching is off, both the memory and disk caches are skipped, so each newly created
        // page fetches its image again.
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .error(mDrawable)
                .placeholder(mDrawable)
                .skipMemoryCache(!mEnableCache)
                .diskCacheStrategy(mEnableCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .into(imageView);

    }

    /**
     * if enable cache
     *
     * @param enable enable
     * @return ImageBanner
     */
    public ImageBanner enableCache(boolean enable) {
        // Only loads started after this call see the new value; returning this allows chained
        // setup.
        this.mEnableCache = enable;
        return this;
    }

    public boolean getEnableCache() {
        return mEnableCache;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Scrolling is paused before the detach is passed to the parent class.
        pauseScroll();
        super.onDetachedFromWindow();
    }
}
