/*
 * Renders a RecyclerView list of LocalClockItem rows for clocking in. Rows that carry approval
 * info use a summary layout. Every other row uses the clock-in layout, whose texts, colours,
 * button strip and large clock button depend on the item's main type, its sub types and its flags.
 * User actions go to the Callback passed in: tapping the clock button, re-clocking, and adding a
 * mark once the mark dialog has checked the text and the network. refreshClockTime pushes a new
 * current time into every item, recomputes the state of items that still need a clock-in through
 * ClockInDelegate, and then redraws the whole list.
 */
package com.zalderix.gangxin.clock.adpter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.UIUtils;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.workflow.WorkflowNewFragment;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.ClockInConstant;
import com.zalderix.gangxin.clock.LocalClockItem;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.viewhelp.ClockInDelegate;
import com.heaven7.adapter.QuickRecycleViewAdapter;
import com.heaven7.adapter.util.ViewHelper2;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 打卡
 */

public class ClockInAdapter2 extends QuickRecycleViewAdapter<LocalClockItem> {
    /**
     * A date-and-minute pattern handed to the approval info's getTimeStr for the summary row.
     */
    private final SimpleDateFormat mSDF = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    /**
     * An hour-and-minute pattern for the actual clocked time shown on rows whose main type is
     * DONE.
     */
    private final SimpleDateFormat mSDF2 = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private final Activity activity;
    private final Callback callback;

    /**
     * The layout id passed to super is 0 because getItemLayoutId chooses a layout for each item.
     */
    public ClockInAdapter2(Activity activity, Callback callback, List<LocalClockItem> items) {
        super(0, items);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected int getItemLayoutId(int position, LocalClockItem item) {
        // onBindData branches only on this layout id, so a non-null approval info always means the
        // history-total layout is used.
        return item.getApprovalInfo() == null ? R.layout.item_local_clock_in : R.layout.item_clock_history_total;
    }

    /**
     * 刷新打卡时间
     */
    public void refreshClockTime(long clockTime) {
       // Every item gets the new time, which onBindData shows in the circle text. Only items of
       // MAIN_TYPE_NEED have their state recomputed; items of every other main type keep the type
       // they already have.
       for (LocalClockItem item : getAdapterManager().getItems()){
           item.setClockTime(clockTime);
           if(item.getMainType() == LocalClockItem.MAIN_TYPE_NEED){
               ClockInDelegate.updateClockState(item);
           }
       }
        // A full refresh is used because the time text of any row may have changed.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindData(final Context context, final int position, final LocalClockItem item, int layoutId, ViewHelper2 helper) {
        if (layoutId == R.layout.item_clock_history_total) {
            final ClockInItem.ApprovalInfo info = item.getApprovalInfo();
            // An approve type of 0 hides the whole row, although the row still takes an adapter
            // position.
            helper.getRootView().setVisibility(info.getApproveType() == 0 ? View.GONE : View.VISIBLE);
            helper.setText(R.id.tv_approval_type, info.getApprovalTypeStr());
            helper.setText(R.id.tv_time_desc, info.getTimeStr(mSDF));
        } else {
            // A DONE row shows when it was clocked and where. A null address is read as a wifi
            // clock-in and shows the connected-wifi text instead.
            if (item.getMainType() == LocalClockItem.MAIN_TYPE_DONE) {
                helper.setVisibility(R.id.vg_user_clock_time, true);
                helper.setText(R.id.tv_user_clock_time, "打卡时间" + mSDF2.format(new Date(item.getClockedTime())));
                helper.setVisibility(R.id.vg_location, true);
                if (item.getAddress() != null) { //如果为地点打卡
                    helper.setImageResource(R.id.iv_icon, R.drawable.icon_location)
                            .setText(R.id.tv_location, item.getAddress());
                } else {//如果为wifi打卡
                    helper.setImageResource(R.id.iv_icon, R.drawable.icon_small_wifi)
                            .setText(R.id.tv_location, "已连接指定wifi");
                }
            } else if (item.getMainType() == LocalClockItem.MAIN_TYPE_FORGOT) {
                // A FORGOT row shows the not-clocked text but no location.
                helper.setVisibility(R.id.vg_user_clock_time, true);
                helper.setText(R.id.tv_user_clock_time, "未打卡");
                helper.setVisibility(R.id.vg_location, false);
            } else {
                // Every other main type hides both the clocked-time group and the location group.
                helper.setVisibility(R.id.vg_user_clock_time, false);
                helper.setVisibility(R.id.vg_location, false);
            }

            {//设置地点的底部外边距
                // The location group's bottom margin is 4dp when a mark text follows it and 8dp
                // otherwise. It is set on every bind because row views are recycled and may still
                // hold the other value.
                View view = helper.getView(R.id.vg_location);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).bottomMargin =
                            DimenUtil.dip2px(context, item.getMark() == null ? 8.0F : 4.0F);
                }
            }
            helper.setText(R.id.tv_status, item.getStatusText());
            {
                // getStateColor picks the colour from the flags and the sub type; the same colour
                // is applied to both the text and the border.
                int color = getStateColor(context,item);
                UIUtils.applyTextColorWithBorder((TextView) helper.getView(R.id.tv_status), color);
            }

            // set time
            switch (item.getSubType()) {
                // The UPDATE sub type shows fixed text in place of the standard time, and NORMAL
                // shows the item's own time string.
                case LocalClockItem.SUB_TYPE_UPDATE:
                    helper.setText(R.id.tv_std_clock_time, "更新时间");
                    break;

                case LocalClockItem.SUB_TYPE_NORMAL:
                    helper.setText(R.id.tv_std_clock_time, item.getTimeStr());
                    break;
            }

            {//重新打卡/添加备注等按钮
                // The button strip is rebuilt from scratch on each bind, so a recycled row never
                // keeps buttons from an earlier item.
                ViewGroup vg = (ViewGroup) helper.getView(R.id.vg_clock_btns);
                vg.removeAllViews();
                //check by sub type.
                switch (item.getSubType2()) {
                    // A NORMAL row offers re-clocking only when FLAG_CAN_RECLOCK is set. The four
                    // exception sub types below always try, but addClockAgainIfNeed still applies
                    // its time-window and duplicate checks.
                    case LocalClockItem.SUB_TYPE2_NORMAL:
                        if (item.hasFlag(LocalClockItem.FLAG_CAN_RECLOCK)) {
                            addClockAgainIfNeed(position, item, vg);
                        }
                        break;

                    case LocalClockItem.SUB_TYPE2_CLOCK_AGAIN:
                    case LocalClockItem.SUB_TYPE2_CLOCK_EXCEPTION:
                    case LocalClockItem.SUB_TYPE2_LATE:
                    case LocalClockItem.SUB_TYPE2_EARLY:
                        addClockAgainIfNeed(position, item, vg);
                        break;

                    case LocalClockItem.SUB_TYPE2_NOT_CLOCK:
                        vg.addView(createButtonView(vg, "申请补卡", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no business definition id, the make-up request opens the
                                // general workflow screen; otherwise it opens the page for that
                                // template id.
                                if(TextUtils.isEmpty(item.getBusinessDefId())){
                                    ActivityUtil.toCommonFragmentActivity(context, WorkflowNewFragment.class.getName(), null);
                                }else {
                                    ActivityUtil.toTodoWebViewByTemplateId(context,item.getBusinessDefId());
                                }
                            }
                        }));
                        break;
                }
                //备注
                if (item.hasFlag(LocalClockItem.FLAG_ADD_MARK)) {
                    vg.addView(createButtonView(vg, "添加备注", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickAddMark(item);
                        }
                    }));
                }
                // The strip is hidden when no button was added, for example a NORMAL row that has
                // neither flag.
                vg.setVisibility(vg.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }

            // The main type decides whether the circle time is shown, whether the clock button is
            // enabled, and which background it gets. FORGOT and DONE only hide the circle time and
            // leave the button's enabled state and background untouched.
            switch (item.getMainType()) {
                case LocalClockItem.MAIN_TYPE_NONE:
                    helper.setVisibility(R.id.ll_circle_time, false);
                    helper.setEnable(R.id.fr_clock, false);
                    helper.setBackgroundRes(R.id.fr_clock, R.drawable.ic_clock_in_disable);
                    break;

                case LocalClockItem.MAIN_TYPE_FORGOT:
                    helper.setVisibility(R.id.ll_circle_time, false);
                    break;

                case LocalClockItem.MAIN_TYPE_NEED:
                    helper.setVisibility(R.id.ll_circle_time, true);
                    helper.setEnable(R.id.fr_clock, true);
                    helper.setBackgroundRes(R.id.fr_clock, R.drawable.ic_clock_in_blue);
                    break;

                case LocalClockItem.MAIN_TYPE_DONE:
                    helper.setVisibility(R.id.ll_circle_time, false);
                    break;

                case LocalClockItem.MAIN_TYPE_CANNOT:
                    helper.setVisibility(R.id.ll_circle_time, true);
                    helper.setEnable(R.id.fr_clock, false);
                    helper.setBackgroundRes(R.id.fr_clock, R.drawable.ic_clock_in_disable);
                    break;

                case LocalClockItem.MAIN_TYPE_LATE:
                    helper.setVisibility(R.id.ll_circle_time, true);
                    helper.setEnable(R.id.fr_clock, true);
                    helper.setBackgroundRes(R.id.fr_clock, R.drawable.ic_clock_in_yellow);
                    break;

                case LocalClockItem.MAIN_TYPE_EARLY:
                    helper.setVisibility(R.id.ll_circle_time, true);
                    helper.setEnable(R.id.fr_clock, true);
                    helper.setBackgroundRes(R.id.fr_clock, R.drawable.ic_clock_in_red);
                    break;
            }

            helper.setText(R.id.tv_clock_kind, item.getBtnText());
            // The circle shows the item's current clock time, which refreshClockTime keeps
            // updated.
            helper.setText(R.id.tv_clock_time, TimeUtil.getHourTime(item.getClockTime()));
            // The listener is attached for every main type; for NONE and CANNOT it is the disabled
            // state set above that stops taps from reaching it.
            helper.setOnClickListener(R.id.fr_clock, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClickClock(item);
                }
            });

            // The mark text view is hidden whenever the item has no mark.
            helper.view(R.id.tv_mark)
                    .setText(item.getMark())
                    .setVisibility(item.getMark() != null);
        }
    }

    /**
     * The re-clock button is offered only while the current clock time lies inside the window for
     * the item's type, with both bounds inclusive. On-duty types use the window from standard
     * in-begin to standard out, and off-duty types use standard in to standard out-end. For
     * example, an on-duty item with in-begin 08:00 and out 18:00 qualifies at 17:00 or at exactly
     * 18:00, but not at 18:01. Any other type never qualifies.
     */
    private void addClockAgainIfNeed(int position, final LocalClockItem item, ViewGroup vg) {
        final boolean canClockAgain;
        //标准打卡时间内，可以重新打卡
        if (item.getType() == ClockInConstant.CLOCK_1_ON
                || item.getType() == ClockInConstant.CLOCK_2_ON) {
            canClockAgain = item.getClockTime() >= item.getStdInBeginTime() &&
                    item.getClockTime() <= item.getStdOutTime();
        } else if (item.getType() == ClockInConstant.CLOCK_1_OFF
                || item.getType() == ClockInConstant.CLOCK_2_OFF) {
            canClockAgain = item.getClockTime() >= item.getStdInTime() &&
                    item.getClockTime() <= item.getStdOutEndTime();
        } else {
            canClockAgain = false;
        }
        if (canClockAgain) {
            //检测下一条是否已是同类型的重新打卡
            boolean already = false;
            // Only the row at position + 1 is checked. If it has the same type, a re-clock for it
            // already exists and no button is added. On the last row there is no next row, so the
            // button is added.
            List<LocalClockItem> items = getAdapterManager().getItems();
            int next = position + 1;
            if (next < items.size() && items.get(next).getType() == item.getType()) {
                already = true;
            }
            if (!already) {
                vg.addView(createButtonView(vg, "重新打卡", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onClickClockAgain(item);
                    }
                }));
            }
        }
    }

    /**
     * The confirm button checks in this order. Text over 20 characters shows a toast and keeps the
     * dialog open. Empty text closes the dialog without calling back. With no network, a toast
     * shows and the dialog stays open. Otherwise the dialog closes and the clock id and text go to
     * the callback.
     */
    private void doClickAddMark(final LocalClockItem item) {
        final EasyEditDialog editDialog = new EasyEditDialog(activity);
        editDialog.setEditHint("请输入备注...");
        editDialog.addNegativeButtonListener(R.string.cancel, R.color.color_111111,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editDialog.dismiss();
                    }
                });
        editDialog.addPositiveButtonListener(R.string.confirm, R.color.color_3491ff,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msg = editDialog.getEditMessage();
                        // A 21-character note is rejected here, while exactly 20 is accepted.
                        if (msg.length() > 20) {
                            Toast.makeText(activity, "备注不能多于20字", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        if (TextUtils.isEmpty(msg)) {
                            editDialog.dismiss();
                        } else {
                            // The network check is reached only with non-empty text, so closing on
                            // empty text works offline too.
                            if (NetworkUtil.getConnectivityStatus(activity) == NetworkUtil.TYPE_NOT_CONNECTED) {
                                Toast.makeText(activity, "网络错误，请检查网络连接",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            editDialog.dismiss();
                            callback.onClickAddMark(item.getClockId(), msg);
                        }
                    }
                });
        editDialog.show();
    }

    /**
     * FLAG_LATE comes before FLAG_EARLY, and both come before the sub type, so an item flagged
     * late whose sub type is EARLY still gets c_fea917. Without either flag, LATE maps to
     * c_fea917, EARLY and NOT_CLOCK map to color_d43d3d, and any other sub type gets color_d43d3d
     * only when a device or location exception flag is set, otherwise color_2d8fff.
     */
    private static int getStateColor(Context context, LocalClockItem item){
        if(item.hasFlag(LocalClockItem.FLAG_LATE)){
            return context.getResources().getColor(R.color.c_fea917);
        }else if(item.hasFlag(LocalClockItem.FLAG_EARLY)){
            return context.getResources().getColor(R.color.color_d43d3d);
        }else {
            switch (item.getSubType2()) {
                case LocalClockItem.SUB_TYPE2_LATE:
                    return context.getResources().getColor(R.color.c_fea917);

                case LocalClockItem.SUB_TYPE2_EARLY:
                case LocalClockItem.SUB_TYPE2_NOT_CLOCK:
                    return context.getResources().getColor(R.color.color_d43d3d);

                default:
                    if(item.hasFlag(LocalClockItem.FLAG_DEVICE_EXCEPTION) || item.hasFlag(LocalClockItem.FLAG_LOCATION_EXCEPTION)){
                        return context.getResources().getColor(R.color.color_d43d3d);
                    }
                    return context.getResources().getColor(R.color.color_2d8fff);
            }
        }
    }

    private View createButtonView(ViewGroup vg, String msg, View.OnClickListener listener) {
        // The view is inflated with vg as its parent but not attached, so it takes vg's layout
        // params and the caller adds it with addView.
        View view = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.item_view_clock_mark, vg, false);
        ((TextView) view.findViewById(R.id.tv)).setText(msg);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * The host implements this. In this adapter, onClickAddMark only ever receives a non-empty
     * mark of at most 20 characters.
     */
    public interface Callback {
        void onClickAddMark(int clockId, String mark);

        void onClickClockAgain(LocalClockItem item);

        void onClickClockException(LocalClockItem item);

        void onClickClock(LocalClockItem item);
    }
}
