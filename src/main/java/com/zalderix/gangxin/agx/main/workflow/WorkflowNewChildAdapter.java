/*
 * Fills the template grid inside one category row. Each cell loads an icon with Glide from the H5
 * image base URL plus the template's icon name and ".png", falls back to a default drawable, and
 * shows the template name. The cell count comes from size, which the parent adapter sets, and not
 * from data, so the parent collapses the grid with 0 and expands it with the list size. Tapping an
 * icon passes the template id as a string to ItemClickInterface.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ResTemplates;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class WorkflowNewChildAdapter extends RecyclerView.Adapter {


    private ArrayList<ResTemplates.TemplatesBean> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Must not be larger than data.size(), because onBindViewHolder reads data at each position
     * below this count.
     */
    private int size = 0;
    private ItemClickInterface itemClickInterface;

    public WorkflowNewChildAdapter(ArrayList<ResTemplates.TemplatesBean> data, Context context, ItemClickInterface clickInterface) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.itemClickInterface = clickInterface;
    }

    public void setData(ArrayList<ResTemplates.TemplatesBean> data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    /**
     * Does not notify; callers follow it with notifyDataSetChanged, as WorkflowNewAdapter does.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_workflow_new_child, parent, false);
        return new TemplatesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        TemplatesViewHolder itemViewHolder = (TemplatesViewHolder) holder;
        final ResTemplates.TemplatesBean templatesBean = data.get(position);
        if (templatesBean != null) {
            // The error drawable is shown when loading fails; an icon value "leave" requests the
            // base URL followed by "leave.png".
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.templates_document_default);
            Log.e("图片", "" + templatesBean.getIcon() );
            Glide.with(context)
                    .load(GXServers.getH5ImageUrl() + templatesBean.getIcon() + ".png")
                    .apply(options)
                    .into(itemViewHolder.ivIcon);
            itemViewHolder.tvName.setText(templatesBean.getName());
        }

        // Only the icon takes clicks, not the name. The id is read from data when the click
        // happens, at the position captured during this bind.
        itemViewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (data.get(position)).getId();
                itemClickInterface.itemClick(v, String.valueOf(id));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns size rather than data.size(), which lets the parent collapse or expand the grid
        // without changing data.
        return size;
    }

    /**
     * Implemented by the screen that hosts the grid; the template id arrives as a decimal string.
     */
    interface ItemClickInterface {
        void itemClick(View view, String id);
    }

    static class TemplatesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;

        /**
         * Binding in the constructor fills ivIcon and tvName before the holder is first bound.
         */
        public TemplatesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
