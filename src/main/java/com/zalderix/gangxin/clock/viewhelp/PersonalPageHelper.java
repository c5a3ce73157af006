/*
 * Builds the personal clock-in list page: the constructor inflates the layout and binds its
 * RecyclerView, and initView wires a list adapter, a divider decoration and a header view supplied
 * by a ClockHeaderHelper. The header helper drives the data through the Callback methods here: it
 * reads and fills the adapter's item list through getList, asks for a redraw through
 * notifyDataSetChanged, and reports how many items count so the list background can change. Calls
 * are meant to run in the order constructor, setArguments, initView, then updateData, because the
 * callback methods use the adapter that initView creates.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.ImageItemDecoration;
import com.zalderix.gangxin.clock.adpter.ClockApprovalTypeHolder;
import com.zalderix.gangxin.clock.adpter.ClockHeaderHelper;
import com.zalderix.gangxin.clock.adpter.EmptyHolder;
import com.zalderix.gangxin.clock.adpter.StringHolder;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.EmptyItem;
import com.zalderix.gangxin.clock.bean.StringItem;
import com.zalderix.gangxin.clock.holder.ClockInHistoryHolder;
import com.zalderix.gangxin.common.adapter.OldMultiItemAdapter;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.util.ViewHelper2;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.item.AdapterItem;

/**
 * Acts as the header helper's Callback, so the header can reach this page's adapter item list and
 * RecyclerView.
 */
public class PersonalPageHelper implements ClockHeaderHelper.Callback {
    private final BaseActivity activity;
    private final View root;
    private final ClockHeaderHelper mHeaderHelper;
    private ImageItemDecoration mItemDecoration;

    private PersonalPageAdapter mAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    public PersonalPageHelper(BaseActivity mActivity, ViewGroup parent) {
        this.activity = mActivity;
        // Passing parent makes the inflater attach the layout to it; root is then the view
        // ButterKnife binds against.
        root = LayoutInflater.from(mActivity).inflate(R.layout.include_clock_statistic_personal, parent);
        mHeaderHelper = new ClockHeaderHelper(mActivity, mRecyclerView, this);
        // Fills mRecyclerView from root; no RecyclerView call in this class works before this line
        // has run.
        ButterKnife.bind(this, root);
    }

    public void setArguments(Bundle bundle) {
        mHeaderHelper.setArguments(bundle);
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public void initView() {

        // Sets up a vertical list, then an adapter whose first row is the header helper's view.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new PersonalPageAdapter(activity);
        mAdapter.addHeaderView(mHeaderHelper.getView());
        mRecyclerView.setAdapter(mAdapter);
        // The divider's left offset is the dimension resource plus 16dp. For example, a 40px
        // resource at density 2 gives 40 + 32 = 72px.
        int itemPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.clock_history_item_padding_left);
        itemPaddingLeft += DimenUtil.dip2px(activity, 16);
        mItemDecoration = new ImageItemDecoration.Builder(activity)
                .setLineColor(getResources().getColor(R.color.color_e5e5e5))
                .setLineWidth(0.5f)
                .setItemPaddingLeft(52)
                .setItemInterVal(15.5f)
                .setLineLeftDistanceDirectly(itemPaddingLeft)
                .setOneChildLine(false)
                .create();
        mRecyclerView.addItemDecoration(mItemDecoration);

        // Runs last because it can call back into getList and notifyDataSetChanged, and both of
        // those use mAdapter.
        mHeaderHelper.initialize();

    }

    public void onDestroy() {
        mHeaderHelper.onDestroy();
    }

    /**
     * Returns the adapter's own item list, so any change the caller makes to it changes what the
     * adapter shows.
     */
    @Override
    public List getList() {
        return mAdapter.getAdapterManager().getItems();
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyValidItemCount(int validItemCount) {
        // Any positive count gives a white background; zero or less gives the color_f2f3f7
        // background.
        mRecyclerView.setBackgroundColor(validItemCount > 0 ? Color.WHITE : getResources().getColor(R.color.color_f2f3f7));
    }

    public void updateData() {
        mHeaderHelper.updateData();
    }

    /**
     * Multi-type adapter that picks a row holder from each item's class and sets each row's
     * vertical margins from where the item sits in the list.
     */
    private static class PersonalPageAdapter extends OldMultiItemAdapter {

        private final Activity activity;

        public PersonalPageAdapter(Activity context) {
            super(new ArrayList<ISelectable>());
            this.activity = context;
        }

        @Override
        protected AdapterItem<? extends ISelectable> getAdapterItem(ISelectable iSelectable) {
            if (iSelectable instanceof StringItem) {
                return new StringHolder();
            }
            if (iSelectable instanceof ClockInItem.ApprovalInfo) {
                return new ClockApprovalTypeHolder();
            }
            if (iSelectable instanceof EmptyItem) {
                return new EmptyHolder();
            }
            return new ClockInHistoryHolder(activity);
        }

        @Override
        protected void onBindData(Context context, int i, ISelectable iSelectable, int i1, ViewHelper2 viewHelper2) {
            ViewGroup.LayoutParams layoutParams = viewHelper2.getRootView().getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // adjust item marginTop  and marginBottom
                List<ISelectable> items = getAdapterManager().getItems();
                // i is used as an index into the adapter's item list.
                ISelectable bean = items.get(i);
                // Bottom margin is 16dp unless a StringItem comes right before an ApprovalInfo, so
                // a title sits flush on its approval row; the last item has no next item and keeps
                // 16dp.
                int bm = DimenUtil.dip2px(context, 16);
                if (bean instanceof StringItem) {
                    if (i + 1 < items.size()) {
                        ISelectable beanNext = items.get(i + 1);
                        if (beanNext instanceof ClockInItem.ApprovalInfo) {
                            bm = 0;
                        }
                    }
                }
                // Top margin is 16dp at index 0, 4dp for an ApprovalInfo later in the list, and 0
                // otherwise. For example, [StringItem, ApprovalInfo, record] gets top/bottom 16/0,
                // 4/16 and 0/16.
                int tm;
                if (bean instanceof ClockInItem.ApprovalInfo) {
                    if (i > 0) {
                        tm = DimenUtil.dip2px(context, 4);
                    } else {
                        //require margin top =16dp
                        tm = DimenUtil.dip2px(context, 16);
                    }
                } else {
                    if (i == 0) {
                        //require margin top =16dp
                        tm = DimenUtil.dip2px(context, 16);
                    } else {
                        tm = 0;
                    }
                }
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) layoutParams;
                mp.topMargin = tm;
                mp.bottomMargin = bm;
            }
            super.onBindData(context, i, iSelectable, i1, viewHelper2);
        }
    }
}
