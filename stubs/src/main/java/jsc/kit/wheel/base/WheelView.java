// Stand-in for the wheel picker library's wheel (jsc.kit.wheel.base.WheelView): a column of texts
// showing five rows, scrolled with a finger and settling with one row in the middle, which is the
// selected one. Rows come from the given item layout (a TextView).
package jsc.kit.wheel.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends RecyclerView {

    public interface OnSelectedListener {
        void onSelected(WheelView wheel, int index);
    }

    private static final int VISIBLE_ROWS = 5;
    private static final int SELECTED_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int OTHER_COLOR = Color.rgb(0x99, 0x99, 0x99);

    private final int itemLayoutId;
    private final int itemHeight;
    private final float textSizeSp;
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final List<String> texts = new ArrayList<>();
    private int selectedIndex;
    private OnSelectedListener listener;

    public WheelView(Context context, int itemLayoutId, int itemHeight, float textSizeSp) {
        super(context);
        this.itemLayoutId = itemLayoutId;
        this.itemHeight = itemHeight;
        this.textSizeSp = textSizeSp;
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setPadding(0, itemHeight * (VISIBLE_ROWS / 2), 0, itemHeight * (VISIBLE_ROWS / 2));
        setLayoutParams(new ViewGroup.LayoutParams(0, itemHeight * VISIBLE_ROWS));
        setAdapter(new Rows());
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items, int selected) {
        texts.clear();
        texts.addAll(items);
        getAdapter().notifyDataSetChanged();
        setSelectedIndex(selected);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = Math.max(0, Math.min(index, texts.size() - 1));
        stopScroll();
        layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View center = snapHelper.findSnapView(layoutManager);
        if (center == null) {
            return;
        }
        int index = layoutManager.getPosition(center);
        if (index != selectedIndex && index >= 0) {
            selectedIndex = index;
            getAdapter().notifyDataSetChanged();
            if (listener != null) {
                listener.onSelected(this, index);
            }
        }
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            if (textSizeSp > 0) {
                ((TextView) row).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            text.setText(texts.get(position));
            text.setTextColor(position == selectedIndex ? SELECTED_COLOR : OTHER_COLOR);
        }

        @Override
        public int getItemCount() {
            return texts.size();
        }
    }
}
