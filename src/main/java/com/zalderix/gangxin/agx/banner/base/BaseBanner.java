package com.zalderix.gangxin.agx.banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: one item view a page (built by onCreateItemView), a title under the pages,
 * auto-scroll, and an item click listener.
 *
 * @param <E> item type
 * @param <T> the banner's own type, returned by the chained setters
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /** Milliseconds between two pages while scrolling. */
    private static final long SCROLL_PERIOD = 5000;

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected List<E> mDatas = new ArrayList<>();
    protected ViewPager mViewPager;
    protected LinearLayout mBottom;
    protected TextView mTitle;
    private OnItemClickListener<E> mOnItemClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScrolling;
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
            }
            mHandler.postDelayed(this, SCROLL_PERIOD);
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, getItemHeight()));
        mBottom = new LinearLayout(context);
        mBottom.setOrientation(LinearLayout.HORIZONTAL);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mTitle.setSingleLine();
        mBottom.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.BELOW, mViewPager.getId());
        addView(mBottom, bottomParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTitleSelect(mTitle, position);
                setCurrentIndicator(position);
            }
        });
    }

    /** Builds the view of the item at position. */
    public abstract View onCreateItemView(int position);

    /** Shows the title of the item at position. */
    public abstract void onTitleSelect(TextView tv, int position);

    /** Marks the current page in the indicator, if the banner has one. */
    public void setCurrentIndicator(int position) {
    }

    /** Rebuilds the indicator for the current items, if the banner has one. */
    protected void onSourceChanged() {
    }

    /** Height to width ratio of the pages. */
    protected double getContainerScale() {
        return 0.4;
    }

    /** Height of a page: the screen width less the padding, times the scale. */
    protected int getItemHeight() {
        int width = mDisplayMetrics.widthPixels - getPaddingLeft() - getPaddingRight();
        return (int) (width * getContainerScale());
    }

    /** The item at position, or null when there is none. */
    public E getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : list;
        mViewPager.setAdapter(new InnerAdapter());
        onSourceChanged();
        if (!mDatas.isEmpty()) {
            onTitleSelect(mTitle, 0);
            setCurrentIndicator(0);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOnItemClickListener(OnItemClickListener<E> listener) {
        mOnItemClickListener = listener;
        return (T) this;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** Starts paging on its own; a banner of fewer than two items stays still. */
    public void startScroll() {
        pauseScroll();
        if (mDatas.size() < 2) {
            return;
        }
        mScrolling = true;
        mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
    }

    public void pauseScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    /** Stops paging and drops the pending work, when the banner goes away. */
    public void recycle() {
        pauseScroll();
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnItemClickListener<E> {
        void onItemClick(View view, E item, int position);
    }

    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View item = onCreateItemView(position);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getItem(position), position);
                    }
                }
            });
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
