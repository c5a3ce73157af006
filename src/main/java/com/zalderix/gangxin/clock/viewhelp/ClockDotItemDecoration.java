package com.zalderix.gangxin.clock.viewhelp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.gangxin.clock.LocalClockItem;
import com.heaven7.adapter.QuickRecycleViewAdapter;
import com.heaven7.adapter.QuickRecycleViewAdapter2;

import java.util.List;

/**
 * Timeline decoration for clock lists that leaves out the approval entries placed ahead of the
 * clock items: they get no padding, no dot and no line.
 */
public class ClockDotItemDecoration extends DotItemDecoration {

    public ClockDotItemDecoration(Context context, Config config) {
        super(context, config);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int pos = parent.getChildAdapterPosition(view);
        List<Object> mData;
        int headerSize;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof QuickRecycleViewAdapter2) {
            QuickRecycleViewAdapter2 adapter2 = (QuickRecycleViewAdapter2) parent.getAdapter();
            mData = adapter2.getAdapterManager().getItems();
            headerSize = adapter2.getHeaderSize();
        } else if (adapter instanceof QuickRecycleViewAdapter) {
            QuickRecycleViewAdapter qrA = (QuickRecycleViewAdapter) adapter;
            mData = qrA.getAdapterManager().getItems();
            headerSize = qrA.getHeaderSize();
        } else {
            // Only these two adapter types expose the data list and header count, and both are
            // needed to map views to items.
            throw new UnsupportedOperationException();
        }
        // Adapter position minus header count gives the data index, so this view must not be a
        // header and must be bound (not NO_POSITION); otherwise get() throws.
        Object item = mData.get(pos - headerSize);
        boolean handled = false;
        if (item instanceof LocalClockItem) {
            if (((LocalClockItem) item).getApprovalInfo() != null) {
                // Approval entries sit flush, with no side padding and no gap below.
                outRect.set(0, 0, 0, 0);
                handled = true;
            }
        }
        if (!handled) {
            outRect.left = mConfig.mItemPaddingLeft;
            outRect.right = mConfig.mItemPaddingRight;
            outRect.bottom = mConfig.mItemInterval;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        List<Object> mData;
        int headerSize;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof QuickRecycleViewAdapter2) {
            QuickRecycleViewAdapter2 adapter2 = (QuickRecycleViewAdapter2) parent.getAdapter();
            mData = adapter2.getAdapterManager().getItems();
            headerSize = adapter2.getHeaderSize();
        } else if (adapter instanceof QuickRecycleViewAdapter) {
            QuickRecycleViewAdapter qrA = (QuickRecycleViewAdapter) adapter;
            mData = qrA.getAdapterManager().getItems();
            headerSize = qrA.getHeaderSize();
        } else {
            throw new UnsupportedOperationException();
        }
        // approval items come first; count them until the first clock item
        int countApprove = 0;
        // Every entry before the first clock item without approval info is counted, including
        // non-clock objects. If no such item exists, countApprove equals the list size and no
        // centre line is drawn.
        for (Object obj : mData) {
            if (obj instanceof LocalClockItem && ((LocalClockItem) obj).getApprovalInfo() == null) {
                break;
            }
            countApprove++;
        }
        drawCenterVerticalLine(c, parent, headerSize, countApprove, mData);
        drawVerticalItem(c, parent, headerSize, countApprove, mData);
    }

    private void drawCenterVerticalLine(Canvas c, RecyclerView parent, int headerSize, int countApprove, List<Object> mData) {
        //画中心线
        if (mData.size() - countApprove > 0) {
            int childCount = parent.getChildCount();
            //绘制第一个itemDecoration的线
            View firstView = parent.getChildAt(headerSize + 0 + countApprove);
            int startLineY;
            if (firstView != null) {
                startLineY = firstView.getTop();
            } else {
                startLineY = parent.getPaddingTop();
            }

            View lastChild = parent.getChildAt(childCount - 1);
            int stopLineY;
            // With several children the line stops at the last child's dot plus mBottomDistance. A
            // lone child extends it past the parent's bottom.
            if (childCount > 1) {
                stopLineY = lastChild.getTop() + mConfig.mDotPaddingTop + mConfig.mBottomDistance;
            } else {
                stopLineY = parent.getBottom() + mConfig.mBottomDistance;
            }

            // A single child only gets a line when oneChildLine is set.
            if (mConfig.oneChildLine || childCount > 1) {
                // The line starts at the lower edge of the first dot: top 100, dotPaddingTop 20,
                // radius 6 gives y = 126.
                c.drawLine(mConfig.mLinePaddingLeft, startLineY + mConfig.mDotPaddingTop + mConfig.mDotRadius,
                        mConfig.mLinePaddingLeft, stopLineY, mLinePaint);
            }
        }
    }


    private void drawVerticalItem(Canvas c, RecyclerView parent, int headerSize, int countApprove, List<Object> mData) {
        final int minIndex = headerSize + countApprove;
        int childCount = parent.getChildCount();
        //绘制中心点
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Headers and approval entries get no dot. An unbound child (position -1) never
            // passes, since minIndex is at least 0.
            if (position >= minIndex) {
                int top = child.getTop() + mConfig.mDotPaddingTop;
                c.drawCircle(mConfig.mLinePaddingLeft, top, mConfig.mDotRadius, mDotPaint);
            }
        }

    }

}
