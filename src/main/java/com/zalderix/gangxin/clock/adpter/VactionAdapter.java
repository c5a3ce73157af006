/*
 * Backs an expandable list whose groups are rules showing a name and a member count. Their
 * children, taken from mChild at the same index, are user statistics shown with avatar, name and
 * post name. getGroupView and getChildView also manage divider lines between groups and children.
 * Child rows are display only: isChildSelectable returns false and no click listener is set.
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
import com.zalderix.gangxin.clock.bean.ReportRule;
import com.zalderix.gangxin.clock.bean.TimeUserStatistic;
import com.heaven7.java.base.util.TextUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

public class VactionAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<ReportRule> mParent;
    /**
     * Entry i lists the users of group i, and a null entry means none.
     */
    private List<TimeUserStatistic[]> mChild;
    private LayoutInflater inflater;

    public VactionAdapter(Context context, List<ReportRule> parent, List<TimeUserStatistic[]> child) {
        this.mContext = context;
        this.mParent = parent;
        this.mChild = child;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return mParent.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // There is no size check on the list itself, so mChild needs at least as many entries as
        // mParent.
        TimeUserStatistic[] users = mChild.get(i);
        return users == null ? 0 : users.length;
    }

    @Override
    public Object getGroup(int i) {
        return mParent.get(i);
    }

    @Override
    public Object getChild(int i, int i2) {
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
            convertView = inflater.inflate(R.layout.vaction_rule_kind_item, parent, false);
        }
        GroupViewHolder groupViewHolder = new GroupViewHolder(convertView);
        groupViewHolder.parentClockRule.setText(mParent.get(i).getRuleName());
        groupViewHolder.parentClockNum.setText(mParent.get(i).getNum() + "人");
        int color = mContext.getResources().getColor(R.color.color_666666);
        Drawable drawable;
        // With no users the arrow is the disabled one and the count text is lighter; otherwise the
        // arrow follows the expanded state.
        if (mChild == null || mChild.isEmpty() || mChild.get(i) == null || mChild.get(i).length == 0) {
            drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_down_disabled);
            color = mContext.getResources().getColor(R.color.color_bfbfbf);
        } else {
            if (isExpanded) {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_up);
                groupViewHolder.parentLine.setVisibility(View.GONE);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_down);
                groupViewHolder.parentLine.setVisibility(View.VISIBLE);
            }
        }
        // Bounds must be set before setCompoundDrawables, which uses them as the drawing size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        groupViewHolder.parentClockNum.setCompoundDrawablePadding(DimenUtil.dip2px(mContext, 10f));
        groupViewHolder.parentClockNum.setCompoundDrawables(null, null, drawable, null);
        // A zero count greys the text even if the group has users.
        if (mParent.get(i).getNum() == 0f) {
            color = mContext.getResources().getColor(R.color.color_bfbfbf);
        }
        groupViewHolder.parentClockNum.setTextColor(color);
        // Runs after the branch above, so the final divider visibility depends only on position:
        // the last group hides it and every other group shows it; with 3 groups only i=2 hides it.
        if (mParent.size() - 1 == i) {
            groupViewHolder.parentLine.setVisibility(View.GONE);
        } else {
            groupViewHolder.parentLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int i, int i2, boolean b, View convertView, ViewGroup viewGroup) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.vaction_rule_detail_item, viewGroup, false);
        ChildViewHolder childViewHolder = new ChildViewHolder(contentView);
        TimeUserStatistic bean = mChild.get(i)[i2];
        childViewHolder.childName.setText(bean.getUsername());
        childViewHolder.childPostName.setText(bean.getPostName());
        // An empty avatar falls back to the default avatar image; otherwise HeadImageView loads
        // it.
        if (TextUtils.isEmpty(bean.getAvatar())) {
            childViewHolder.childImg.setImageResource(R.drawable.nim_avatar_default);
        } else {
            childViewHolder.childImg.loadAvatar(bean.getAvatar());
        }
        // The child divider is hidden on the last child of every group but the last, where the
        // next group's row follows; e.g. group 0 with 2 children hides it at i2=1, while the last
        // group's last child keeps it.
        if (i2 == getChildrenCount(i) - 1 && i != mParent.size() - 1) {
            childViewHolder.childLine.setVisibility(View.GONE);
        } else {
            childViewHolder.childLine.setVisibility(View.VISIBLE);
        }
        return contentView;
    }


    @Override
    public boolean isChildSelectable(int i, int i2) {
        return false;
    }

    static class GroupViewHolder {
        TextView parentClockRule;
        TextView parentClockNum;
        View parentLine;

        public GroupViewHolder(View view) {
            parentClockRule = view.findViewById(R.id.clock_rule);
            parentClockNum = view.findViewById(R.id.clock_rule_num);
            parentLine = view.findViewById(R.id.parent_line);
        }
    }

    static class ChildViewHolder {
        HeadImageView childImg;
        TextView childName;
        TextView childPostName;
        View childLine;

        public ChildViewHolder(View view) {
            childImg = view.findViewById(R.id.head_img);
            childName = view.findViewById(R.id.tv_name);
            childPostName = view.findViewById(R.id.tv_postName);
            childLine = view.findViewById(R.id.child_line);
        }
    }
}
