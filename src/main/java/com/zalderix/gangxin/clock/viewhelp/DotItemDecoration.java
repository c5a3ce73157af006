/*
 * Draws a timeline behind a RecyclerView: one vertical line at a fixed x and a filled dot on each
 * attached child, plus fixed left, right and bottom insets around every item. A Builder fills a
 * Config, and create() hands that same Config object to the decoration. The constructor copies
 * colours, stroke width and text size from the Config into paints once, but the geometry fields
 * are read again on every getItemOffsets and onDraw pass. onDraw paints the line first and the
 * dots second, so the dots cover the line.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;

/**
 * 主要绘制垂直的竖线以及上面的节点。
 * <p>
 * 用法
 * DotItemDecoration.Builder builder = new DotItemDecoration.Builder(getContext())
 * .setDotColor(getResources().getColor(R.color.gray1)).setLineColor(getResources()
 * .getColor(R.color.gray2)).setBottomDistance(50).
 * setTopDistance(50).setDotRadius(4).setLineWidth(1).setTextColor(Color.BLACK).setTextSize(12)
 * .setDotRes(R.drawable.divide_item);
 * DotItemDecoration dotItemDecoration = builder.create();
 * mRv.addItemDecoration(dotItemDecoration);
 * DotItemDecoration.Config config = builder.build();
 */

public class DotItemDecoration extends RecyclerView.ItemDecoration {
    Paint mTextPaint;
    Paint mLinePaint;
    Paint mDotPaint;

    //配置信息
    Config mConfig;
    Context mContext;

    /**
     * Paint properties are fixed here, so changing colour or width in the shared Config later has
     * no effect on drawing, while later changes to distances and radius do.
     */
    public DotItemDecoration(Context context, Config config) {
        this.mContext = context;
        this.mConfig = config;
        // 1.初始化画笔
        mTextPaint = new Paint();
        mLinePaint = new Paint();
        mDotPaint = new Paint();
        mDotPaint.setAntiAlias(true); // 设置抗锯齿
        // 2.初始化画笔的属性
        mTextPaint.setColor(mConfig.mTextColor);
        mTextPaint.setTextSize(mConfig.mTextSize);
        mLinePaint.setColor(mConfig.mLineColor);
        mLinePaint.setStrokeWidth(mConfig.mLineWidth);
        mDotPaint.setColor(mConfig.mDotColor);
    }


    /**
     * 设置item 的间距
     *
     * @param outRect outrect
     * @param view view
     * @param parent parent
     * @param state state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        // itemView 的左右间距
        outRect.left = mConfig.mItemPaddingLeft;
        // The same insets apply to every item; with the Config defaults that is 20 px left, right
        // and bottom, and the bottom inset is the gap between one item and the next dot.
        outRect.right = mConfig.mItemPaddingRight;
        // itemView bottom的间隔大小
        outRect.bottom = mConfig.mItemInterval;
    }

    /**
     * recycleView 重绘
     *
     * @param c      canvas
     * @param parent parent
     * @param state  state
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Order matters: drawing the dots after the line keeps them on top of it.
        drawCenterVerticalLine(c, parent);
        drawVerticalItem(c, parent);
    }


    /**
     * 主要绘制竖直的竖线
     */
    public void drawCenterVerticalLine(Canvas c, RecyclerView parent) {
        // The line starts at the first dot's lower edge: with no padding and defaults, 0 + 12 + 5
        // = 17 px.
        int top = parent.getPaddingTop();    // 顶部间隔
        int count = parent.getChildCount();   // item数量
        // With zero children this asks for index -1; the result is only used when count > 1.
        View childView = parent.getChildAt(count - 1);   // 获取最后一个item
        int bottom = 0;
        // Example: last child top 300, mBottomDistance 0, mDotPaddingTop 12 gives bottom 312, the
        // centre of the last dot; with 0 or 1 child the end is the RecyclerView's bottom plus
        // mBottomDistance instead.
        if (count > 1) {
            //最后一个item距离RecycleView顶部的距离,+设置的底部距离,+节点距离item顶部的距离 <-最底部的点
            bottom = childView.getTop() + mConfig.mBottomDistance + mConfig.mDotPaddingTop;
        } else {
            //Recycle的底部+设置的距离 <- 默认只有一个节点的时候
            bottom = parent.getBottom() + mConfig.mBottomDistance;
        }
        //唯一条件 开启oneChildLine | childCount > 1 存在两个或者两个以上的时候
        if (mConfig.oneChildLine || count > 1)
            c.drawLine(mConfig.mLinePaddingLeft, top + mConfig.mDotPaddingTop + mConfig
                            .mDotRadius,
                    mConfig.mLinePaddingLeft, bottom, mLinePaint);
    }

    /**
     * 画每个item 的节点圆点
     */
    public void drawVerticalItem(Canvas c, RecyclerView parent) {
        // 遍历childView，画节点圆点
        int childCount = parent.getChildCount();
        // Only attached children are visited, so dots and the line's lower end follow the items
        // currently laid out on screen.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // The dot centre y, top + mDotPaddingTop, is the same offset the line uses for its
            // end, and x is mLinePaddingLeft, so each dot sits on the line.
            int top = view.getTop();
            //绘制<- 圆心为left轴正好绘制到竖轴中心
            c.drawCircle(mConfig.mLinePaddingLeft,
                    top + mConfig.mDotPaddingTop,
                    mConfig.mDotRadius, mDotPaint);
        }
    }

    /**
     * Every setter mutates the one Config created in the constructor and returns this for
     * chaining.
     */
    public static class Builder {
        private Context mContext;
        private Config mConfig;

        public Builder(Context context) {
            this.mContext = context;
            this.mConfig = new Config();
        }

        public Builder setTopDistance(float topDistance) {
            // Distances, widths, radius and text size pass through DimenUtil.dip2px with the
            // builder's context before being stored; colours and the drawable id are stored
            // unchanged.
            this.mConfig.mTopDistance = DimenUtil.dip2px(mContext, topDistance);
            return this;
        }

        public Builder setItemPaddingLeft(float itemPaddingLeft) {
            this.mConfig.mItemPaddingLeft = DimenUtil.dip2px(mContext, itemPaddingLeft);
            return this;
        }

        public Builder setItemPaddingRight(float itemPaddingRight) {
            this.mConfig.mItemPaddingRight = DimenUtil.dip2px(mContext, itemPaddingRight);
            return this;
        }

        public Builder setItemInterVal(float itemInterVal) {
            this.mConfig.mItemInterval = DimenUtil.dip2px(mContext, itemInterVal);
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.mConfig.mLineWidth = DimenUtil.dip2px(mContext, lineWidth);
            return this;
        }

        public Builder setLineColor(int lineColor) {
            this.mConfig.mLineColor = lineColor;
            return this;
        }

        public Builder setDotPaddingTop(int paddingTop) {
            this.mConfig.mDotPaddingTop = DimenUtil.dip2px(mContext, paddingTop);
            return this;
        }

        public Builder setDotRes(int dotRes) {
            this.mConfig.mDotRes = dotRes;
            return this;
        }

        public Builder setDotRadius(int dotRadius) {
            this.mConfig.mDotRadius = DimenUtil.dip2px(mContext, dotRadius);
            return this;
        }

        public Builder setDotColor(int dotColor) {
            this.mConfig.mDotColor = dotColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.mConfig.mTextColor = textColor;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.mConfig.mTextSize = DimenUtil.dip2px(mContext, textSize);
            return this;
        }

        public Builder setDotPaddingText(float paddingText) {
            this.mConfig.mDotPaddingText = DimenUtil.dip2px(mContext, paddingText);
            return this;
        }

        public Builder setBottomDistance(float bottomDistance) {
            this.mConfig.mBottomDistance = DimenUtil.dip2px(mContext, bottomDistance);
            return this;
        }

        public Builder setLineLeftDistance(float distance) {
            this.mConfig.mLinePaddingLeft = DimenUtil.dip2px(mContext, distance);
            return this;
        }

        /**
         * When true, the line is drawn even with a single child, running down to the
         * RecyclerView's bottom plus mBottomDistance.
         */
        public Builder setOneChildLine(boolean oneChildLine) {
            this.mConfig.oneChildLine = oneChildLine;
            return this;
        }


        /**
         * The decoration receives this builder's Config object itself, so setters called after
         * create() still change its geometry.
         */
        public DotItemDecoration create() {
            return new DotItemDecoration(mContext, mConfig);
        }

        /**
         * Returns the same instance the decoration uses; editing its fields changes later layout
         * and drawing.
         */
        public Config build() {
            return this.mConfig;
        }
    }


    public static class Config {
        public boolean oneChildLine;
        public float mLinePaddingLeft;  //竖线的距离X轴距离
        public int mTopDistance;//头部距离顶部的距离
        public int mItemInterval;//item的距离
        public int mItemPaddingLeft;//item距离左边距离
        public int mItemPaddingRight;//item距离右边距离
        public int mBottomDistance;//底部距离底部的距离
        public int mLineWidth; //竖线的宽度
        public int mLineColor;  //竖线的颜色
        public int mDotPaddingTop; //节点Y轴距离自身item的顶部距离
        public int mDotRadius; //颜色节点的半径
        public int mDotColor; //节点颜色
        public int mDotRes;
        public int mTextSize; //文本大小
        public int mTextColor; //文字颜色
        public int mDotPaddingText; //节点与文字的距离

        /**
         * Defaults are stored as-is without dip2px, so they stay fixed regardless of the context
         * passed to the builder.
         */
        public Config() {
            mTopDistance = 0;
            mItemInterval = 20;
            mItemPaddingLeft = mItemInterval;
            mItemPaddingRight = mItemInterval;
            mLineWidth = 4;
            mLineColor = Color.WHITE;
            mDotPaddingTop = 12;
            mDotRadius = 5;
            mDotColor = Color.WHITE;
            mTextColor = Color.WHITE;
            mTextSize = 18;
            mDotPaddingText = 10;
            mBottomDistance = 0;
            // Also the x of every dot centre, not only of the line.
            mLinePaddingLeft = 19f;
            mDotRes = R.drawable.divide_round;
        }
    }
}
