/*
 * Shows first-level categories as name-and-count rows, marks the row at pPosition with the
 * color_f4f4f4 background and the selected state, and reports row taps to a listener by index. The
 * caller owns both the list and the selected index, and changing either does not redraw anything:
 * rows show the new state only when they are bound again. Each bind stores the row's position as a
 * tag on the item view, and the click listener added at creation reads it back.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResWorkFlowCount;

import java.util.ArrayList;

/**
 * description: 一级级分类列表适配器
 */
public class WorkflowSearchPAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list, held by reference; changes to it show up at the next count or bind.
     */
    private ArrayList<ResWorkFlowCount> data;
    /**
     * Index of the highlighted row; any value outside 0 to size-1 leaves no row highlighted.
     */
    private int pPosition;
    private OnItemClickListener onItemClickListener;               //Item点击监听回调

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the index; the highlight moves once rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setpPosition(int pPositon) {
        this.pPosition = pPositon;
    }

    public WorkflowSearchPAdapter(Context context, int pPosition, ArrayList<ResWorkFlowCount> dt) {
        this.context = context;
        this.pPosition = pPosition;
        this.data = dt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_workflow_search_p, parent, false);
        WSPViewHolder viewHolder = new WSPViewHolder(v);
        //Item 点击事件
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position from this view's most recent bind.
                int position = (int) v.getTag();
                // With no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {  //数据源与Adapter绑定,填充ViewHolder
        holder.itemView.setTag(position);                                                        //Item设置Tag,方便onClick响应
        ResWorkFlowCount workFlowCount = data.get(position);
        WSPViewHolder viewHolder = (WSPViewHolder) holder;
        // Both branches set the background and the selection, because a recycled holder may still
        // look like another row; with pPosition 0, only the first row gets color_f4f4f4 and every
        // other row gets color_ffffff.
        if (position == pPosition) {
            ((WSPViewHolder) holder).llRoot.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
            ((WSPViewHolder) holder).tvP.setSelected(true);
            ((WSPViewHolder) holder).tvPNum.setSelected(true);
        } else {
            ((WSPViewHolder) holder).llRoot.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            ((WSPViewHolder) holder).tvP.setSelected(false);
            ((WSPViewHolder) holder).tvPNum.setSelected(false);
        }
        viewHolder.tvP.setText(workFlowCount.getCategoryName());
        // A count of 7 is shown as "(7)".
        viewHolder.tvPNum.setText("(" + workFlowCount.getCount() + ")");
        viewHolder.tvP.requestLayout();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they stay stable only while the list order does not
        // change.
        return position;
    }

    static class WSPViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_p)
        TextView tvP;
        @BindView(R.id.tv_p_num)
        TextView tvPNum;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        public WSPViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
