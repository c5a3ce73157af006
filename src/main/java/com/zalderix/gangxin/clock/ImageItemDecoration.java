/*
 * A RecyclerView decoration that draws a vertical timeline, with an in or out icon beside each
 * clock record row. Both getItemOffsets and onDraw get the item list and header count from one of
 * three adapter kinds, then count the leading items that come before the first ClockRecords item.
 * Only rows at or after header plus that count get side padding, a bottom gap and an icon. onDraw
 * draws the line before the icons, so the icons paint over it. Sizes and colours come from a
 * Config that the Builder fills in pixels.
 */
package com.zalderix.gangxin.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.adpter.ClockInHistoryAdapter;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.EmptyItem;
import com.zalderix.gangxin.clock.bean.StringItem;
import com.heaven7.adapter.QuickRecycleViewAdapter;
import com.heaven7.adapter.QuickRecycleViewAdapter2;

import java.util.List;

public class ImageItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;

    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mDotPaint;


    /**
     * This is the same Config object the Builder holds, so builder setters called after create()
     * still change this decoration.
     */
    private Config mConfig;

    /**
     * Both icons are decoded once here and reused on every draw, rather than decoded per frame.
     */
    private final Bitmap mInBitmap;
    private final Bitmap mOutBitmap;

    private final Rect mSrcRect;


    public ImageItemDecoration(Context context, Config config) {
        mContext = context;
        mConfig = config;
        mTextPaint = new Paint();
        mLinePaint = new Paint();
        mDotPaint = new Paint();
        mDotPaint.setAntiAlias(true);
        mOutBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_checkin_out);
        mInBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_checkin_in);
        // Source region is a 32dp square in bitmap pixels, taken from each icon's top-left corner
        // and scaled into the 32dp destination box.
        mSrcRect = new Rect(0, 0, DimenUtil.dip2px(mContext, 32), DimenUtil.dip2px(mContext, 32));
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The result is compared against header plus target, so header rows shift every data index
        // by the header count.
        int position = parent.getChildAdapterPosition(view);
        final int header;
        List<?> data;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof ClockInHistoryAdapter) {
            data = ((ClockInHistoryAdapter) adapter).getData();
            header = 0;
        } else if (adapter instanceof QuickRecycleViewAdapter2) {
            QuickRecycleViewAdapter2 quickRecycleViewAdapter = ((QuickRecycleViewAdapter2) adapter);
            data = quickRecycleViewAdapter.getAdapterManager().getItems();
            header = quickRecycleViewAdapter.getHeaderSize();
        } else if (adapter instanceof QuickRecycleViewAdapter) {
            QuickRecycleViewAdapter quickRecycleViewAdapter = ((QuickRecycleViewAdapter) adapter);
            data = quickRecycleViewAdapter.getAdapterManager().getItems();
            header = quickRecycleViewAdapter.getHeaderSize();
        } else {
            // Any other adapter type, or no adapter at all (instanceof is false for null), fails
            // here on every layout pass.
            throw new UnsupportedOperationException();
        }
        //only handle ClockInItem
        int target = 0;
        // Counts the items before the first ClockRecords that is not also an EmptyItem, StringItem
        // or ApprovalInfo. Example: header 1 and data [StringItem, EmptyItem, ClockRecords,
        // ClockRecords] give target 2, so positions 3 and 4 are inset. If no ClockRecords exists,
        // target equals the list size.
        for (Object item : data) {//EmptyItem, StringItem
            if (!(item instanceof EmptyItem || item instanceof StringItem
                    || item instanceof ClockInItem.ApprovalInfo)
                    && item instanceof ClockInItem.ClockRecords) {
                break;
            }
            target++;
        }
        if (position >= target + header) {
            outRect.left = mConfig.mItemPaddingLeft;
            outRect.right = mConfig.mItemPaddingRight;
            outRect.bottom = mConfig.mItemInterval;
        } else {
            // Rows before the first record, including headers, get no inset.
            outRect.set(0, 0, 0, 0);
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Paints are reloaded from the config on every draw, so config changes show on the next
        // frame without rebuilding paints.
        mTextPaint.setColor(mConfig.mTextColor);
        mTextPaint.setTextSize(mConfig.mTextSize);
        mLinePaint.setColor(mConfig.mLineColor);
        mLinePaint.setStrokeWidth(mConfig.mLineWidth);
        mDotPaint.setColor(mConfig.mDotColor);

        List data;
        int header;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof ClockInHistoryAdapter) {
            data = ((ClockInHistoryAdapter) adapter).getData();
            header = 0;
        } else if (adapter instanceof QuickRecycleViewAdapter2) {
            QuickRecycleViewAdapter2 quickRecycleViewAdapter = ((QuickRecycleViewAdapter2) adapter);
            data = quickRecycleViewAdapter.getAdapterManager().getItems();
            header = quickRecycleViewAdapter.getHeaderSize();
        } else if (adapter instanceof QuickRecycleViewAdapter) {
            QuickRecycleViewAdapter quickRecycleViewAdapter = ((QuickRecycleViewAdapter) adapter);
            data = quickRecycleViewAdapter.getAdapterManager().getItems();
            header = quickRecycleViewAdapter.getHeaderSize();
        } else {
            throw new UnsupportedOperationException();
        }
        // Unlike getItemOffsets, this stops at the first ClockRecords of any kind.
        int target = 0;
        for (Object item : data) {
            if (item instanceof ClockInItem.ClockRecords) {
                break;
            }
            target++;
        }
        drawCenterVerticalLine(c, parent, header, target, data);
        drawVerticalItem(c, parent, header, target, data);
    }


    /**
     * 画竖直的线
     */
    public void drawCenterVerticalLine(Canvas c, RecyclerView parent, int header, int target, List<Object> data) {
        // Nothing to draw when no record follows the leading items, that is when target reached
        // the list size.
        if ((data.size() - target) <= 0) {
            return;
        }

        final int childCount = parent.getChildCount();

        // The line starts at the first attached child that is a record row. If none is attached,
        // it starts at the parent's top padding.
        View firstChild = null;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= header + target) {
                firstChild = child;
                break;
            }
        }
        int startY;
        if (firstChild != null) {
            startY = firstChild.getTop();
        } else {
            startY = parent.getPaddingTop();
        }
        // With zero or one child this value is never dereferenced, so getChildAt(-1) for an empty
        // parent does no harm.
        final View lastChild = parent.getChildAt(childCount - 1);
        int stopY;
        // With several children the line ends at the last child's dot height. With one or none it
        // runs past the parent's bottom.
        if (childCount > 1) {
            // 结束的位置在最后一个dot开始
            stopY = lastChild.getTop() + mConfig.mBottomDistance + mConfig.mDotPaddingTop;
        } else {
            stopY = parent.getBottom() + mConfig.mBottomDistance;
        }
        // The test is on the whole list size, not the record count, so one record after a header
        // item still gets a line.
        if (data.size() > 1) {
            // Both ends share x = mLinePaddingLeft, making the line vertical. It starts at the
            // centre of the first dot (top + dotPaddingTop + dotRadius).
            c.drawLine(mConfig.mLinePaddingLeft,
                    startY + mConfig.mDotPaddingTop + mConfig.mDotRadius,
                    mConfig.mLinePaddingLeft,
                    stopY,
                    mLinePaint);
        }
    }

    public void drawVerticalItem(Canvas c, RecyclerView parent, int header, int target, List<Object> data) {
        int targetPos = header + target;
        final int childCount = parent.getChildCount();
        // A fresh Rect is allocated per draw call and reused for each child in the loop.
        Rect mBounds = new Rect();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= targetPos) {
                int top = child.getTop();

                // Adapter position minus header gives the list index, for example header 1 and
                // position 3 give data index 2. The cast assumes every item from target onward is
                // a ClockRecords.
                ClockInItem.ClockRecords item = ((ClockInItem.ClockRecords) data.get(position - header));
                // type 3: clock-out record
                Bitmap bitmap = item.getType() == ClockInConstant.CLOCK_OUT ? mOutBitmap : mInBitmap;
                // The box is 32dp wide, centred on the line at mLinePaddingLeft ± 16dp, and 32dp
                // tall from the child's top. Example at density 2 with the line at 60px: left 28,
                // right 92, bottom top+64.
                int right = (int) mConfig.mLinePaddingLeft + DimenUtil.dip2px(mContext, 16);
                int bottom = top + DimenUtil.dip2px(mContext, 32);
                mBounds.set(getLeft(), top, right, bottom);
                c.drawBitmap(bitmap, mSrcRect, mBounds, mDotPaint);
            }//end if
        }//end for
    }

    /**
     * Left edge of the icon box, 16dp left of the line.
     */
    private int getLeft() {
        return (int) mConfig.mLinePaddingLeft - DimenUtil.dip2px(mContext, 16);
    }

    /**
     * Fluent builder. Each setter converts its dp argument to pixels with DimenUtil.dip2px, except
     * the colour, resource, boolean and setLineLeftDistanceDirectly setters, which store values as
     * given. create() passes this same Config, so two create() calls share one Config.
     */
    public static class Builder {

        private Config mConfig;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
            mConfig = new Config();
        }

        public Builder setTopDistance(float val) {
            mConfig.mTopDistance = DimenUtil.dip2px(mContext, val);
            return this;
        }

        public Builder setItemPaddingLeft(float val) {
            mConfig.mItemPaddingLeft = DimenUtil.dip2px(mContext, val);
            return this;
        }

        public Builder setItemPaddingRight(float val) {
            mConfig.mItemPaddingRight = DimenUtil.dip2px(mContext, val);
            return this;
        }

        public Builder setItemInterVal(float val) {
            mConfig.mItemInterval = DimenUtil.dip2px(mContext, val);
            return this;
        }

        public Builder setLineWidth(float val) {
            mConfig.mLineWidth = DimenUtil.dip2px(mContext, val);
            return this;
        }

        public Builder setLineColor(int color) {
            mConfig.mLineColor = color;
            return this;
        }

        public Builder setDotPaddingTop(int padding) {
            mConfig.mDotPaddingTop = DimenUtil.dip2px(mContext, padding);
            return this;
        }

        public Builder setDotRes(int res) {
            mConfig.mDotRes = res;
            return this;
        }

        public Builder setDotRadius(int radius) {
            mConfig.mDotRadius = DimenUtil.dip2px(mContext, radius);
            return this;
        }

        public Builder setDotColor(int color) {
            mConfig.mDotColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            mConfig.mTextColor = color;
            return this;
        }

        public Builder setTextSize(float size) {
            mConfig.mTextSize = DimenUtil.dip2px(mContext, size);
            return this;
        }

        public Builder setDotPaddingText(float padding) {
            mConfig.mDotPaddingText = DimenUtil.dip2px(mContext, padding);
            return this;
        }

        public Builder setBottomDistance(float distance) {
            mConfig.mBottomDistance = DimenUtil.dip2px(mContext, distance);
            return this;
        }

        public Builder setLineLeftDistance(float distance) {
            mConfig.mLinePaddingLeft = DimenUtil.dip2px(mContext, distance);
            return this;
        }

        /**
         * Stores the line's x position as raw pixels, skipping the dp conversion done by
         * setLineLeftDistance.
         */
        public Builder setLineLeftDistanceDirectly(float distance) {
            mConfig.mLinePaddingLeft = distance;
            return this;
        }

        public Builder setOneChildLine(boolean solid) {
            mConfig.oneChildLine = solid;
            return this;
        }

        public ImageItemDecoration create() {
            return new ImageItemDecoration(mContext, mConfig);
        }
    }


    /**
     * Defaults are raw pixel values, since only the Builder setters convert dp. The chained
     * initialisers run in declaration order. mItemInterval starts at 0, then "mItemPaddingLeft =
     * mItemInterval = 20" sets both to 20, and "mItemPaddingRight = mItemPaddingLeft =
     * mItemInterval" sets all three to 20.
     */
    static class Config {

        /**
         * 最后一行dot的底部距离
         */
        public int mBottomDistance = 0;

        /**
         * 文本距离圆圈之间的距离
         */
        public int mDotPaddingText = 10;

        /**
         * item与item的距离
         */
        public int mItemInterval;

        /**
         * 文本的大小
         */
        public int mTextSize = 18;

        /**
         * 文本的颜色
         */
        public int mTextColor = -1;

        /**
         * 圆点的半径
         */
        public int mDotRadius = 5;

        /**
         * 圆点资源
         */
        public int mDotRes = R.drawable.divide_round;

        /**
         * 圆点的颜色
         */
        public int mDotColor = -1;

        /**
         * 圆点到顶部的距离
         */
        public int mDotPaddingTop = 12;

        /**
         * 画线的颜色
         */
        public int mLineColor = -1;

        /**
         * 画线的宽度
         */
        public int mLineWidth = 4;

        /**
         * 第一行到头部的距离
         */
        public int mTopDistance = 0;

        /**
         * Item内容的左边距
         */
        public int mItemPaddingLeft = mItemInterval = 20;

        /**
         * 上班打卡时间block 中,垂直虚线 和方块左侧的间距
         */
        public float mLinePaddingLeft = 19;
        /**
         * Item内容的右边距
         */
        public int mItemPaddingRight = mItemPaddingLeft = mItemInterval;

        /**
         * 如果只有一个记录的时候，是否画线
         */
        public boolean oneChildLine;
    }
}
