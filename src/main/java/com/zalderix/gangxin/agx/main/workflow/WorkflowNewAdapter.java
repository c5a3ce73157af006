/*
 * Shows template categories as rows, each with a title, an expand toggle and a four-column grid of
 * templates handled by WorkflowNewChildAdapter. data holds the full list and mFilterList holds
 * what is shown; the Filter builds reduced copies of categories whose template names contain the
 * query, ignoring case. publishResults swaps mFilterList and redraws. Each category's open flag
 * decides whether its grid shows all of its templates or none, and tapping the toggle flips that
 * flag on the bound ResTemplates object, so the choice lasts across rebinds.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResTemplates;

import java.util.ArrayList;
import java.util.List;

public class WorkflowNewAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * The full, unfiltered list. Filtering reads from it, and an empty query restores it.
     */
    private ArrayList<ResTemplates> data;
    /**
     * Starts as the same list object as data, so until a filter result is published both fields
     * refer to one list.
     */
    private ArrayList<ResTemplates> mFilterList;//搜索结果集
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Passed unchanged to every child adapter, so template clicks from all categories reach one
     * handler.
     */
    private WorkflowNewChildAdapter.ItemClickInterface itemClickInterface;

    public WorkflowNewAdapter(ArrayList<ResTemplates> data, Context context, WorkflowNewChildAdapter.ItemClickInterface clickInterface) {
        this.data = data;
        mFilterList = data;
        this.context = context;
        this.itemClickInterface = clickInterface;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Resets the shown list to the new data but does not notify, so the caller must refresh the
     * RecyclerView.
     */
    public void setData(ArrayList<ResTemplates> data) {
        this.data = data;
        mFilterList = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_workflow_new_parent, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final ResTemplates resTemplates = mFilterList.get(position);
        if (resTemplates != null) {
            itemViewHolder.tvName.setText(resTemplates.getCategoryName());
            // A new layout manager and child adapter are made on every bind, so a recycled row
            // never keeps the previous category's templates.
            itemViewHolder.rvChild.setLayoutManager(new GridLayoutManager(context, 4));
            ArrayList<ResTemplates.TemplatesBean> templates = resTemplates.getTemplates();
            // Replaces null with an empty list so the child adapter is never given null.
            if (templates == null) {
                templates = new ArrayList<>();
            }
            final WorkflowNewChildAdapter workflowNewChildAdapter = new WorkflowNewChildAdapter(templates, context, itemClickInterface);
            itemViewHolder.rvChild.setAdapter(workflowNewChildAdapter);

            final TextView tvOpen = itemViewHolder.tvOpen;
            if (templates != null) {
                // Common categories hide the toggle, yet their grid still follows the open flag
                // below.
                tvOpen.setVisibility(resTemplates.isCommon() ? View.GONE : View.VISIBLE);
                // The child grid shows as many cells as setSize gives it: a category with 6
                // templates shows 6 cells when open and 0 when closed.
                if (resTemplates.isOpen()) {// 展开
                    openSatus(tvOpen, false);
                    workflowNewChildAdapter.setSize(templates.size());
                    workflowNewChildAdapter.notifyDataSetChanged();
                } else {// 收起
                    openSatus(tvOpen, true);
                    workflowNewChildAdapter.setSize(0);
                    workflowNewChildAdapter.notifyDataSetChanged();
                }
            }
            // While a filter is active, resTemplates is a copy made by the filter, so this toggle
            // changes the copy's flag and not the entry in data.
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resTemplates.isOpen()) {
                        resTemplates.setOpen(false);
                        openSatus(tvOpen, true);
                        workflowNewChildAdapter.setSize(0);
                        workflowNewChildAdapter.notifyDataSetChanged();
                    } else {
                        resTemplates.setOpen(true);
                        openSatus(tvOpen, false);
                        // Reads the templates again and treats null as 0 items.
                        workflowNewChildAdapter.setSize(resTemplates.getTemplates() == null ? 0 : resTemplates.getTemplates().size());
                        workflowNewChildAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * reduce true shows the down arrow used for a collapsed row, false the up arrow; setBounds is
     * needed because setCompoundDrawables draws using the drawable's bounds, and without them the
     * icon would have zero size.
     */
    private void openSatus(TextView tvOpen, boolean reduce) {
        if (reduce) {
            Drawable delDrawable = context.getResources().getDrawable(R.drawable.approval_icon_down_arrow);
            delDrawable.setBounds(0, 0, delDrawable.getMinimumWidth(), delDrawable.getMinimumHeight());
            tvOpen.setCompoundDrawables(null, null, delDrawable, null);
        } else {
            Drawable delDrawable = context.getResources().getDrawable(R.drawable.approval_icon_up_arrow);
            delDrawable.setBounds(0, 0, delDrawable.getMinimumWidth(), delDrawable.getMinimumHeight());
            tvOpen.setCompoundDrawables(null, null, delDrawable, null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mFilterList == null ? 0 : mFilterList.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_open)
        TextView tvOpen;
        @BindView(R.id.rv_child)
        RecyclerView rvChild;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on every call. performFiltering runs on a background thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ResTemplates> resultList;
                // An empty query returns the original data list itself, so categories come back
                // with their own open flags.
                if (charString.isEmpty()) {
                    resultList = data;
                } else {
                    ArrayList<ResTemplates> filteredList = new ArrayList<>();
                    // Categories with null templates are skipped. For the others, a new
                    // ResTemplates copies the open flag, id and name and keeps only matching
                    // templates, and categories with no match are dropped; templates "Trip" and
                    // "Expense" with query "tr" give a copy holding only "Trip".
                    for (ResTemplates templates : data) {
                        List<ResTemplates.TemplatesBean> templatesBeans = templates.getTemplates();
                        if (templatesBeans == null) {
                            continue;
                        }
                        ArrayList<ResTemplates.TemplatesBean> choseBeans = new ArrayList<ResTemplates.TemplatesBean>();
                        ResTemplates chose = new ResTemplates();
                        for (ResTemplates.TemplatesBean bean : templatesBeans) {
                            chose.setOpen(templates.isOpen());
                            chose.setCategoryId(templates.getCategoryId());
                            chose.setCategoryName(templates.getCategoryName());
                            if (bean.getName().toLowerCase().contains(charString.toLowerCase())) {
                                choseBeans.add(bean);
                            }
                        }
                        chose.setTemplates(choseBeans);
                        if (chose.getTemplates().size() > 0) {
                            filteredList.add(chose);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // mFilterList is replaced only here, on the main thread, and the whole list is
                // redrawn.
                mFilterList = (ArrayList<ResTemplates>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
