/*
 * Lays several sections out one after another in a single RecyclerView, with one space row between
 * neighbouring sections. Positions are mapped by walking the parts in order and adding each part's
 * shown size plus one per separator. Lookup, selection updates, binding and counting all repeat
 * this walk, so they must stay in step. A part's layout id also serves as its view type, and
 * filtering replaces the shown lists of the parts that support it.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.gangxin.R;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.util.ViewHelper2;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.base.util.TextUtils;
import com.heaven7.java.base.util.Throwables;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.query.TextSearcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * the multi part adapter.
 */
public class MultiPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One shared separator part. It is never added to mParts and is only returned by findPart for
     * gap positions.
     */
    private final SpacePart mSpace = new SpacePart();
    private final List<PartDelegate> mParts;
    public MultiPartAdapter(){
        this(null);
    }

    public MultiPartAdapter(List<PartDelegate> parts){
        // The given list is copied, so later changes to the caller's list do not affect the
        // adapter; null gives no parts.
        mParts = parts !=null? new ArrayList<>(parts): new ArrayList<>();
    }
    /**
     * Returns the adapter position of the first part holding an item equal to the given one, or -1
     * if no part holds it. With part sizes 3 and 2 and the item at index 1 of the second part, the
     * result is 3 + 1 separator + 1 = 5.
     */
    public int indexOf(ISelectable item){
        int pos = 0;
        final int size = mParts.size();
        for (int i = 0 ; i < size ; i ++){
            PartDelegate ifs = mParts.get(i);
            int index = ifs.getData().indexOf(item);
            if(index >= 0){
                pos += index;
                return pos;
            }else {
                pos += ifs.getData().size();
                if(i != size -1 ){
                    pos += 1;
                }
            }
        }
        return -1;
    }
    /**
     * Propagates a selection change. Each part reports its matching copies and their positions,
     * the copies take the bean's selected state, and only those rows are redrawn, after all parts
     * have been walked.
     */
    public void notifyItemChange(ISelectable bean){
        List<Integer> indexes = new ArrayList<>();
        int basePos = 0;
        final int size = mParts.size();
        for(int i = 0 ; i < size ; i ++){
            PartDelegate pd = mParts.get(i);
            // basePos is the adapter position of this part's first row, found as in indexOf;
            // positions from all parts collect in the one indexes list.
            List<? extends ISelectable> outItems = pd.getIndexesItems(basePos, bean, indexes);

            //select all sub items
            if(!Predicates.isEmpty(outItems)){
                for (ISelectable item : outItems){
                    item.setSelected(bean.isSelected());
                }
            }
            basePos += pd.getData().size();
            if(i != size - 1 ){
                basePos += 1;
            }
        }
        for (Integer index : indexes){
            notifyItemChanged(index);
        }
    }
    /**
     * Replaces all parts and redraws every row; unlike the constructor, a null list is not
     * accepted here.
     */
    public void setParts(List<? extends PartDelegate> parts){
        mParts.clear();
        mParts.addAll(parts);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // viewType is the layout resource id from getItemViewType, so each distinct part
            // layout and the separator get their own holders.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new PartViewHolder(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
       return findPart(position).getLayoutId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartViewHolder pvh = (PartViewHolder) holder;
        PartDelegate delegate = findPart(position);
        // The adapter position is turned into an index within the part; a separator gets index 0
        // and SpacePart binds nothing.
        delegate.onBindData(pvh.getContext(), getPartPosition(position), pvh.getViewHelper());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int size = mParts.size();
        for (int i = 0 ; i < size ; i ++){
            count += mParts.get(i).getData().size();
        }
        // Adds one separator per gap between parts. Sizes 3 and 2 give 5 + 1 = 6 rows; no parts give 0.
        count += Math.max(size - 1, 0);
        return count;
    }

    /**
     * A fresh android.widget.Filter is built for each call, and results arrive asynchronously.
     */
    public void filter(String text){
        filter().filter(text);
    }
    private Filter filter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                TextQuery query = new TextQuery(constraint.toString());
                // Works on a snapshot of the part list rather than iterating mParts itself. The
                // shown lists are only computed here, off the UI thread, and set in publishResults.
                List<PartDelegate> allParts = new ArrayList<>(mParts);
                Map<FilterPartDelegate, List<ISelectable>> shown = new LinkedHashMap<>();
                for (PartDelegate ifs : allParts){
                    if(ifs instanceof FilterPartDelegate ){
                        FilterPartDelegate delegate = (FilterPartDelegate) ifs;
                        List<? extends ISelectable> rawList = delegate.getRawData();
                        // Parts with null or empty raw data get no entry, so their shown list is
                        // left as it is.
                        if (!Predicates.isEmpty(rawList)) {
                           List<ISelectable> outList = new ArrayList<>();
                           // An empty query restores each filterable part to its full raw list.
                           if(TextUtils.isEmpty(query.text)){
                               //call reset
                               outList.addAll(rawList);
                           }else {
                               for (ISelectable item : rawList){
                                   // With a non-empty query, every raw item must implement
                                   // FilterPartItem or the argument check throws.
                                   Throwables.checkArgument( item instanceof FilterPartItem, "for filter, item must impl FilterPartItem");
                                   final String source = ((FilterPartItem) item).getRawText();
                                   // TextSearcher decides the match from the query text, its t9
                                   // form and the item's raw text; matches keep their raw order.
                                   if(TextSearcher.contains(query.t9, source, query.text)){
                                       outList.add(item);
                                   }
                               }
                           }
                           shown.put(delegate, outList);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = shown;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // values is null when performFiltering threw; the shown lists then stay.
                if (results.values != null) {
                    for (Map.Entry<FilterPartDelegate, List<ISelectable>> e
                            : ((Map<FilterPartDelegate, List<ISelectable>>) results.values).entrySet()) {
                        // Only parts present in the map get new shown lists; parts that are not
                        // FilterPartDelegate stay unchanged.
                        e.getKey().setData(e.getValue());
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Walks the parts as indexOf does; a position equal to a part's end is the separator after it.
     * With sizes 3 and 2, positions 0-2 map to the first part, 3 to the separator and 4-5 to the
     * second part; 6 or more throws.
     */
    private PartDelegate findPart(int pos) {
        int basePos = 0;
        final int size = mParts.size();
        for(int i = 0 ; i < size ; i ++){
            PartDelegate pd = mParts.get(i);
            int partSize = pd.getData().size();
            if(pos >= basePos && pos < basePos + partSize){
                return pd;
            }else {
                basePos += partSize;
                if(pos == basePos){
                    return mSpace;
                }else {
                    if(i != size - 1 ) {
                        basePos += 1;
                    }
                }
            }
        }
        throw new IllegalStateException("can't find part for position = " + pos);
    }

    /**
     * Uses the same walk as findPart but returns the index inside the part. With sizes 3 and 2,
     * position 5 gives 5 - 4 = 1, and a separator gives 0.
     */
    private int getPartPosition(int pos){
        int basePos = 0;
        final int size = mParts.size();
        for(int i = 0 ; i < size ; i ++){
            PartDelegate pd = mParts.get(i);
            int partSize = pd.getData().size();
            if(pos >= basePos && pos < basePos + partSize){
                return pos - basePos;
            }else {
                basePos += partSize;
                if(pos == basePos){
                    return 0;
                }else {
                    if(i != size - 1 ) {
                        basePos += 1;
                    }
                }
            }
        }
        throw new IllegalStateException("can't find part for position = " + pos);
    }

    /**
     * Contract for one section: its layout, its shown items, binding by index within the section,
     * and mapping a selected item to matching items plus adapter positions appended to output.
     */
    public interface PartDelegate {
        int getLayoutId();
        List<? extends ISelectable> getData();
        void onBindData(Context context, int position, ViewHelper2 helper);
        List<? extends ISelectable> getIndexesItems(int basePosition, ISelectable item, List<Integer> output);
    }

    /**
     * A part that can be filtered: getRawData is the full list each filter starts from, and
     * setData installs the shown result.
     */
    public interface FilterPartDelegate extends PartDelegate{
         List<? extends ISelectable> getRawData();
         void setData(List<? extends ISelectable> items);
    }
    /**
     * filter item for {@link FilterPartItem#getRawText()}
     */
    public interface FilterPartItem{
        String getRawText();
    }
    /**
     * Separator row that binds nothing and matches nothing; getData returns null, and the
     * adapter's walks never call it because the separator is not in mParts.
     */
    private static class SpacePart implements PartDelegate {
        @Override
        public int getLayoutId() {
            return R.layout.item_workmate_space;
        }
        @Override
        public List<? extends ISelectable> getData() {
            return null;
        }
        @Override
        public void onBindData(Context context, int position, ViewHelper2 helper) {
        }

        @Override
        public List<? extends ISelectable> getIndexesItems(int basePosition, ISelectable item, List<Integer> output) {
            return Collections.emptyList();
        }
    }
    /**
     * Wraps its item view in a ViewHelper2 once, so every rebind of this holder reuses the same
     * helper.
     */
    private static class PartViewHolder extends RecyclerView.ViewHolder {

        final ViewHelper2 mHelper;
        public PartViewHolder(View itemView) {
            super(itemView);
            mHelper = new ViewHelper2(itemView);
        }
        public ViewHelper2 getViewHelper() {
            return mHelper;
        }
        public Context getContext() {
            return mHelper.getContext();
        }
    }
}
