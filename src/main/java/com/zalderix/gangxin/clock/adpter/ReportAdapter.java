/*
 * Backs an expandable list of report rows. Each group shows a kind label and a times text from
 * mParent, and mChild holds, at the same index, that group's child array of either Long timestamps
 * or overtime records. getChildrenCount and getGroupView read mChild to decide how many rows open
 * and which arrow to draw. getChildView renders one entry and makes its row open the clock-in
 * history for that time, passing on the user id and name given to the constructor.
 */
package com.zalderix.gangxin.clock.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.ReportClockKindItem;
import com.zalderix.gangxin.clock.ReportItem;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;

public class ReportAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<ReportClockKindItem> mParent;
    /**
     * Parallel to mParent: entry i is the child array of group i, or null when it has none; its
     * element type decides how getChildView renders a row.
     */
    private List<Object[]> mChild;
    private LayoutInflater inflater;
    private String userId;
    private String userName;

    public ReportAdapter(Context context, List<ReportClockKindItem> parent
            , List<Object[]> child, String userId, String userName) {
        this.mContext = context;
        this.mParent = parent;
        this.mChild = child;
        this.userId = userId;
        this.userName = userName;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Guards a null list, a shorter list and a null entry, so a group without data reports 0
        // children; e.g. 3 groups with mChild of size 2 gives group 2 a count of 0.
        if (mChild == null || i >= mChild.size() || mChild.get(i) == null) {
            return 0;
        }
        return mChild.get(i).length;
    }

    @Override
    public Object getGroup(int i) {
        return mParent.get(i);
    }

    @Override
    public Object getChild(int i, int i2) {
        // No null or range check here; i and i2 must lie within the counts reported above.
        return mChild.get(i)[i2];
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i2) {
        return i2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.monthly_kind_item, parent, false);
        }
        GroupViewHolder groupViewHolder = new GroupViewHolder(convertView);
        groupViewHolder.parentClockKind.setText(mParent.get(i).getKind());
        String times = mParent.get(i).getTimes();
        groupViewHolder.parentClockKindTmes.setText(times);
        int color = mContext.getResources().getColor(R.color.color_666666);
        Drawable drawable;
        // Only expandable kinds get an arrow; the others keep the default grey unless their count
        // is zero.
        if (mParent.get(i).isCanExpanded()) {
            // An expandable kind with no child entries shows the disabled arrow and lighter text
            // instead of an up or down arrow.
            if (mChild == null || mChild.isEmpty() || mChild.get(i) == null || mChild.get(i).length == 0) {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_down_disabled);
                color = mContext.getResources().getColor(R.color.color_bfbfbf);
            } else {
                if (isExpanded) {
                    drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_up);
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_down);
                }
            }
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the arrow has no size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            groupViewHolder.parentClockKindTmes.setCompoundDrawablePadding(DimenUtil.dip2px(mContext, 10f));
            groupViewHolder.parentClockKindTmes.setCompoundDrawables(null, null, drawable, null);
        } else {
            // A non-expandable kind whose count is zero gets the lighter text colour.
            if (mParent.get(i).getCount() == 0f) {
                color = mContext.getResources().getColor(R.color.color_bfbfbf);
            }
        }
        groupViewHolder.parentClockKindTmes.setTextColor(color);
        return convertView;
    }

    @Override
    public View getChildView(int i, int i2, boolean b, View convertView, ViewGroup viewGroup) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.monthly_kind_detail_item, viewGroup, false);
        ChildViewHolder childViewHolder = new ChildViewHolder(contentView);
        // Assigned once in either branch, so the click listener below can capture it.
        long finalTime;
        Object o = mChild.get(i);
        // A Long[] holds bare timestamps and hides the hours text; any other array is cast to
        // WorkOverTimeList[], which throws ClassCastException for another element type.
        if (o instanceof Long[]) {
            Long[] arr = ((Long[]) o);
            finalTime = arr[i2];
            childViewHolder.chidrenTime.setText(TimeUtil.getSpecialTime(finalTime));
            childViewHolder.childTimes.setVisibility(View.GONE);
        } else {
            ReportItem.WorkOverTimeList[] arr = ((ReportItem.WorkOverTimeList[]) o);

            finalTime = arr[i2].getRecordDate();
            childViewHolder.chidrenTime.setText(TimeUtil.getSpecialTime(finalTime));
            // Overtime rows also show the real hours, formatted and followed by an hours suffix.
            childViewHolder.childTimes.setText(TimeUtil.formateTime(arr[i2].getRealHour()) + "小时");
            childViewHolder.childTimes.setVisibility(View.VISIBLE);
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.toClockInHistory(mContext, finalTime,
                        userId,
                        userName,
                        false);
            }
        });
        return contentView;
    }


    /**
     * Children report as not selectable; taps are handled by the click listener set on each row in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int i, int i2) {
        return false;
    }

    static class GroupViewHolder {
        TextView parentClockKind;
        TextView parentClockKindTmes;

        public GroupViewHolder(View view) {
            parentClockKind = view.findViewById(R.id.clock_kind);
            parentClockKindTmes = view.findViewById(R.id.clock_kind_times);

        }
    }

    static class ChildViewHolder {
        TextView chidrenTime;
        TextView childTimes;

        public ChildViewHolder(View view) {
            chidrenTime = view.findViewById(R.id.child_time);
            childTimes = view.findViewById(R.id.child_times);

        }
    }
}
