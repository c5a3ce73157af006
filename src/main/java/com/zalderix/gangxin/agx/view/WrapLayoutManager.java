/*
 * Lays out RecyclerView items left to right in rows that wrap when the next item would pass the
 * view's width, like a flow layout. Each layout pass scraps every attached child, then measures
 * and places all items, not only the visible ones, while tracking the current row's used width and
 * tallest height to know where the next row starts.
 */
package com.zalderix.gangxin.agx.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WrapLayoutManager extends RecyclerView.LayoutManager {

    public WrapLayoutManager() {
        // Auto-measure lets the RecyclerView size itself from the laid-out children, for example
        // under wrap_content.
        setAutoMeasureEnabled(true);
    }

    /**
     * 设置自己的Item布局参数
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //detachAndScrapAttachedViews()是先把Item都移除的方法
        detachAndScrapAttachedViews(recycler);

        //校准这俩值，是为了算出来每一行的高度取那个高度最高的那一个高度作为这一行的高度
        int lineWidth = 0;
        int lineHeight = 0;
        int offsetX = 0;
        int offsetY = 0;//累计的高度

        for (int i = 0; i < getItemCount(); i++) {

            View itemView = recycler.getViewForPosition(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            //添加Item
            addView(itemView);
            //先测量
            measureChildWithMargins(itemView, 0, 0);

            //安排Item
            //加上左右上下的margin,Item的宽高
            int widthUsed = getDecoratedMeasuredWidth(itemView) + params.leftMargin + params.rightMargin;
            int heightUsed = getDecoratedMeasuredHeight(itemView) + params.topMargin + params.bottomMargin;

            // For example, with a width of 300 and items 120 wide, two items fit (240) and the
            // third (360 > 300) wraps. If the first item alone is wider than the view, lineWidth
            // is still 0, so that item stays on the first row.
            if (lineWidth > 0 && lineWidth + widthUsed > getWidth()) {
                //加的宽度已经大于了RecyclerView的宽度，新起一行
                //新的一行，将偏移X重置一下
                offsetX = 0;

                //新的一行，将累计的偏移Y增加一下
                if (lineHeight == 0) lineHeight = heightUsed;
                // The new row starts below the previous row's tallest item; e.g. rows 40 and 60
                // tall put the second row at y=40 and the third at y=100.
                offsetY += lineHeight;

                //重置行属性值
                lineWidth = widthUsed;
                lineHeight = heightUsed;

                layoutDecorated(itemView, offsetX + params.leftMargin, offsetY + params.topMargin,
                        offsetX + widthUsed - params.rightMargin, offsetY + heightUsed - params.bottomMargin);
            } else {
                //不用新起一行
                //累计行宽，取行高最高值
                lineWidth = lineWidth + widthUsed;
                lineHeight = Math.max(lineHeight, heightUsed);

                // The left edge is the row width before this item, so a third 120-wide item starts
                // at 240 plus its left margin; its top follows its own margin, aligning items of
                // different heights to the row's top.
                layoutDecorated(itemView, offsetX + params.leftMargin + (lineWidth - widthUsed),
                        offsetY + params.topMargin, offsetX + lineWidth - params.rightMargin,
                        offsetY + heightUsed - params.bottomMargin);
            }
        }
    }
}
