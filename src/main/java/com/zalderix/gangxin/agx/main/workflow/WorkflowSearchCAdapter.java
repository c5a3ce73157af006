/*
 * Shows second-level templates as name-and-count rows, marks the row at cPosition as selected, and
 * reports row taps to a listener by index. The caller owns both the list and the selected index,
 * and changing either does not redraw anything: rows show the new state only when they are bound
 * again. Each bind stores the row's position as a tag on the item view, and the click listener
 * added at creation reads it back.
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
 * description: 二级分类列表适配器
 */
public class WorkflowSearchCAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list, held by reference; changes to it show up at the next count or bind.
     */
    private ArrayList<ResWorkFlowCount.TemplatesBean> cData;
    /**
     * Index of the highlighted row; any value outside 0 to size-1 leaves no row selected.
     */
    private int cPosition;
    private OnItemClickListener onItemClickListener;               //Item点击监听回调

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the index; the highlight moves once rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setcPosition(int pPositon) {
        this.cPosition = pPositon;
    }

    public WorkflowSearchCAdapter(Context context, int cPosition, ArrayList<ResWorkFlowCount.TemplatesBean> dt) {
        this.context = context;
        this.cPosition = cPosition;
        this.cData = dt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_workflow_search_c, parent, false);
        WSCViewHolder viewHolder = new WSCViewHolder(v);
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
        ResWorkFlowCount.TemplatesBean bean = cData.get(position);
        WSCViewHolder wscVievHolder = (WSCViewHolder) holder;
        // Both branches set the state, because a recycled holder may still carry the selection of
        // another row; with cPosition 2, only row 2 is selected.
        if (position == cPosition) {
            ((WSCViewHolder) holder).tvP.setSelected(true);
            ((WSCViewHolder) holder).tvPNum.setSelected(true);
        } else {
            ((WSCViewHolder) holder).tvP.setSelected(false);
            ((WSCViewHolder) holder).tvPNum.setSelected(false);
        }
        wscVievHolder.tvP.setText(bean.getName());
        // A count of 12 is shown as "(12)".
        wscVievHolder.tvPNum.setText("(" + bean.getCount() + ")");
        wscVievHolder.tvP.requestLayout();
    }

    @Override
    public int getItemCount() {
        return cData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they stay stable only while the list order does not
        // change.
        return position;
    }

    static class WSCViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_p)
        TextView tvP;
        @BindView(R.id.tv_p_num)
        TextView tvPNum;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        public WSCViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
