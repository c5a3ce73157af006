/*
 * Vertical list of text rows built from two inflated layout styles: one for the title row and one
 * for item rows. Callers append Line records with the chained titleLine/itemLine builders, then
 * call inflate. inflate grows or reuses a pool of TextViews and binds each record's text, bottom
 * padding and click listener to the view at the same position. The pool's first view always comes
 * from the title layout, so position 0 gets the title style; the Line's title flag is not read
 * when binding. clear drops records and attached views but keeps the pool.
 */
package com.zalderix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderix.common.R;

import java.util.ArrayList;
import java.util.List;

public class ItemInfoView extends LinearLayout {
    /**
     * Records to show, in display order; record i is bound to pooled view i.
     */
    private final List<Line> mLines = new ArrayList<>();
    /**
     * Pool of inflated TextViews kept across inflate calls so views are reused; it only grows.
     */
    private final List<TextView> mViewLines = new ArrayList<>();
    private int spit;

    public ItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        // Both layout resources are read from styleable attributes; titleBold defaults to false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemInfoView);
        try {
            mTitleLayoutId = ta.getResourceId(R.styleable.ItemInfoView_titleStyle, 0);
            mItemLayoutId = ta.getResourceId(R.styleable.ItemInfoView_itemStyle, 0);
            mTitleBold = ta.getBoolean(R.styleable.ItemInfoView_titleBold, false);
        } finally {
            ta.recycle();
        }

        // A missing style attribute leaves its id at 0, which aborts construction here.
        if (mTitleLayoutId == 0 || mItemLayoutId == 0) throw new IllegalStateException();
    }

    public ItemInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int mTitleLayoutId;
    private int mItemLayoutId;
    private boolean mTitleBold;

    /**
     * Grows the pool to at least requiredCount views and never shrinks it. Example: with an empty
     * pool, requiredCount 4 gives one title view and then 3 item views; a later call with 2 does
     * nothing.
     */
    public void prepareItem(int requiredCount) {
        if (mViewLines.size() < requiredCount) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (mViewLines.isEmpty()) {
                TextView title = (TextView) inflater.inflate(mTitleLayoutId, this, false);
                title.getPaint().setFakeBoldText(mTitleBold);
                mViewLines.add(title);
            }

            // Turns the target total into the number of item views still missing.
            requiredCount -= mViewLines.size();
            for (int i = 0; i < requiredCount; i++) {
                mViewLines.add((TextView) inflater.inflate(mItemLayoutId, this, false));
            }
        }
    }

    /**
     * Only views inflated after this call use the new layout; views already pooled keep theirs,
     * and the same holds for setItemStylv.
     */
    public void setTitleStyle(int layoutId) {
        mTitleLayoutId = layoutId;
    }

    public void setItemStylv(int layoutId) {
        mItemLayoutId = layoutId;
    }

    /**
     * Returns the live list, so edits made through the Line setters appear on the next inflate.
     */
    public List<Line> getLines() {
        return mLines;
    }

    public ItemInfoView titleLine(CharSequence text, OnItemClickListener listener) {
        mLines.add(new Line(true, text, listener));
        return this;
    }

    public ItemInfoView titleLine(CharSequence text) {
        mLines.add(new Line(true, text, null));
        return this;
    }

    public ItemInfoView itemLine(CharSequence text, OnItemClickListener listener) {
        mLines.add(new Line(false, text, listener));
        return this;
    }

    public ItemInfoView itemLine(CharSequence text) {
        mLines.add(new Line(false, text, null));
        return this;
    }

    public ItemInfoView itemLine(CharSequence text, int spitHeight) {
        mLines.add(new Line(false, text, spitHeight, null));
        return this;
    }

    /**
     * Pooled TextViews are kept and reused by the next inflate.
     */
    public void clear() {
        removeAllViews();
        mLines.clear();
    }

    public void inflate() {
        // Detaching first lets the pooled views be added again without still having a parent.
        removeAllViews();
        prepareItem(mLines.size());

        for (int i = 0, z = mLines.size(); i < z; i++) {
            final Line line = mLines.get(i);
            TextView v = mViewLines.get(i);
            v.setText(line.getText());
            // A split of 0 leaves the view's existing padding as it is, including padding set on a
            // reused view by an earlier bind.
            if (line.split != 0) {
                v.setPadding(0, 0, 0, line.split);
            }
            if (line.listener != null) {
                // Final copy of the loop index for the anonymous listener; it is reported to the
                // callback as the row's position.
                final int index = i;
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        line.listener.onClick(ItemInfoView.this, index);
                    }
                });
            } else {
                // Clears any listener left on a reused view by a previous bind.
                v.setOnClickListener(null);
            }
            addView(v);
        }
    }

    public interface OnItemClickListener {

        void onClick(ItemInfoView parent, int index);
    }

    /**
     * One row record; split is the bottom padding in pixels applied by inflate, and 0 means none.
     */
    public static class Line {
        final boolean title;
        CharSequence text;
        OnItemClickListener listener;
        int split;

        Line(boolean title, CharSequence text, OnItemClickListener listener) {
            this.title = title;
            this.text = text;
            this.listener = listener;
        }

        Line(boolean title, CharSequence text, int split, OnItemClickListener listener) {
            this.title = title;
            this.text = text;
            this.listener = listener;
            this.split = split;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public CharSequence getText() {
            return text;
        }
    }
}
