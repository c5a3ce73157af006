/*
 * Shows a list of templates in a RecyclerView and reports taps by position. Each row's position is
 * stored as the item view's tag when it is bound. The single click listener attached at creation
 * reads that tag and passes it to the optional OnTempItemClickListener. The list is held by
 * reference, so after setData the caller must call notifyDataSetChanged itself.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResTemplates;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class TemplatesCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null, because getItemCount reads its size and binding indexes into it directly.
     */
    private ArrayList<ResTemplates> data;
    private LayoutInflater layoutInflater;
    private Context context;

    private OnTempItemClickListener onTempItemClickListener;

    public void setOnTempItemClickListener(OnTempItemClickListener onTempItemClickListener) {
        this.onTempItemClickListener = onTempItemClickListener;
    }

    public TemplatesCategoryAdapter(ArrayList<ResTemplates> data, Context context) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference, and nothing is redrawn until the caller notifies the adapter, as
     * the fragment does right after calling this.
     */
    public void setData(ArrayList<ResTemplates> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_templates, parent, false);
        TemplatesViewHolder templatesViewHolder = new TemplatesViewHolder(itemView);
        // One listener is attached per created view rather than per bind. Because holders are
        // reused, the current position comes from the tag set in onBindViewHolder, not from a
        // captured variable.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // With no listener registered, taps are ignored.
                if (onTempItemClickListener != null) {
                    onTempItemClickListener.onTempItemClick(position);
                }
            }
        });
        return templatesViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Refreshed on every bind so that a recycled view reports the row it now shows when
        // clicked.
        holder.itemView.setTag(position);
        TemplatesViewHolder templatesViewHolder = (TemplatesViewHolder) holder;
        ResTemplates resTemplates = data.get(position);
        if (resTemplates != null) {
            // 默认占位icon
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.templates_document_default);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static
    interface OnTempItemClickListener {
        /**
         * 模板被点击
         *
         * @param position
         */
        void onTempItemClick(int position);
    }

    static class TemplatesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        public TemplatesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
