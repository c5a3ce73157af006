/*
 * RecyclerView adapter that shows one row per SelectModel in the list passed to its constructor,
 * using the item_select_2 layout. onCreateViewHolder inflates a row and binds its views into a
 * ViewHolder. onBindViewHolder then hides the letter view and writes the model's name for the
 * given position.
 */
package com.zalderix.gangxin.agx.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.SelectModel;

import java.util.ArrayList;

public class SelectAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SelectModel> mData;
    private ArrayList<SelectModel> sortData;

    /**
     * Keeps the caller's list reference, not a copy. The raw ArrayList is taken to hold
     * SelectModel; an element of another type fails with ClassCastException only when
     * onBindViewHolder reads it.
     */
    public SelectAdapter(ArrayList mData, Context c) {
        this.mData = mData;
        mContext = c;
        // The inflater is created once here and reused for every row.
        mLayoutInflater = LayoutInflater.from(mContext);
        sort();
    }

    private void sort() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                mLayoutInflater.inflate(R.layout.item_select_2, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Rows are recycled, so the letter view is hidden again on every bind rather than once.
        viewHolder.tvLetter.setVisibility(View.GONE);
        SelectModel selectModel =mData.get(position);
        viewHolder.tvName.setText(selectModel.getName());
    }

    @Override
    public int getItemCount() {
        // The count follows mData directly, so a change to the list needs a notify call before
        // rows match it.
        return mData.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_job)
        TextView tvJob;
        @BindView(R.id.tv_letter)
        TextView tvLetter;
        @BindView(R.id.rb_choose)
        RadioButton rbChoose;

        public ViewHolder(View view) {
            super(view);

            // Fills the five fields through SelectAdapter$ViewHolder_ViewBinding; they are null
            // until this line runs.
            ButterKnife.bind(this, view);
        }


    }

}
