/*
 * Binds group and member rows for both the flat adapters and the multi-part delegates, and routes
 * row taps to the group and member click listeners set from outside. Member rows get a job label,
 * avatar, name and leader mark, with leader and job visibility steered by an optional Callback.
 * When select mode is enabled, both row kinds also show a select icon. The icon's image and click
 * go through SelectStateProcessor, falling back to SelectorDelegate.toggleSelect.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.util.ViewHelper2;
import com.heaven7.core.util.ViewHelper;
import com.heaven7.core.util.viewhelper.action.IViewGetter;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.base.util.TextUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.List;

/**
 * the workmate binder
 */
public class WorkmateBinder {

    /**
     * Off by default; setForSelectMode touches the select icon only while this is true.
     */
    private boolean mSelectMode;
    private Callback callback;
    private SelectStateProcessor selectStateProcessor;
    private SelectorDelegate selectorDelegate;

    private OnItemClickListener onClickGroupItemListener;
    private OnItemClickListener onClickMemberItemListener;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSelectStateProcessor(SelectStateProcessor selectStateProcessor) {
        this.selectStateProcessor = selectStateProcessor;
    }

    public void setSelectorDelegate(SelectorDelegate selectorDelegate) {
        this.selectorDelegate = selectorDelegate;
    }

    public void setEnableSelect(boolean mSelectMode) {
        this.mSelectMode = mSelectMode;
    }

    public void setOnClickGroupItemListener(OnItemClickListener onClickGroupItemListener) {
        this.onClickGroupItemListener = onClickGroupItemListener;
    }

    public void setOnClickMemberItemListener(OnItemClickListener onClickMemberItemListener) {
        this.onClickMemberItemListener = onClickMemberItemListener;
    }

    public void onBindGroupData(Context context, int position, IOrgInfo item, ViewHelper2 helper) {
        helper.setImageResource(R.id.iv_icon, R.drawable.contacts_icon_organization)
                .setText(R.id.tv_org, item.getName()).setRootOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, not bind time, so setting it later still
                // affects rows already shown; position and item are the ones from this bind.
                if (onClickGroupItemListener != null) {
                    onClickGroupItemListener.onClick(context, position, item);
                }
            }
        });
        setForSelectMode(item, helper);
    }

    public void onBindMemberData(final Context context, final int position, final IMemberInfo item, ViewHelper2 helper) {
        // getSubItems returns null here, so only a subclass that overrides it can reach the
        // multi-post branches.
        List<IMemberInfo> mainJobs = getSubItems(item);

        //set job label and text.
        TextView tvJob = (TextView) helper.getView(R.id.tv_job);
        if (Predicates.isEmpty(mainJobs)) {
            //not multi post
            tvJob.setText(item.getPostName());
            tvJob.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (mainJobs.size() > 1) {
                //multi post
                StringBuilder text = new StringBuilder();
                // Main jobs are put at the front and other posts are appended after "/". Sub items
                // B (other) then A (main, getMainJob() == 1) first build "/B", then "A/B".
                for (int i = 0; i < mainJobs.size(); i++) {
                    if (mainJobs.get(i).getMainJob() == 1) {
                        text.insert(0, mainJobs.get(i).getPostName());
                    } else {
                        text.append("/");
                        text.append(mainJobs.get(i).getPostName());
                    }
                }
                tvJob.setText(text.toString());
                // The main-job label icon is drawn on the left only when a member has more than
                // one post.
                tvJob.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mainjob_label, 0, 0, 0);
            } else {
                //one post
                tvJob.setText(mainJobs.get(0).getPostName());
                tvJob.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // && binds before ||, so the label hides when the callback says not to show jobs or when
        // its text is empty; INVISIBLE keeps the label's space in the row.
        tvJob.setVisibility((callback != null && !callback.shouldShowJob() || TextUtils.isEmpty(tvJob.getText())) ? View.INVISIBLE : View.VISIBLE);
        //set other
        helper.performViewGetter(R.id.iv_icon, new IViewGetter<HeadImageView>() {
            @Override
            public void onGotView(HeadImageView v, ViewHelper helper) {
                v.loadAvatar(item.getAvatar());
            }
        }).setText(R.id.tv_title, item.getUsername())
                .setVisibility(R.id.tv_leader, isLeader(item))
                .setRootOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickMemberItemListener != null) {
                            onClickMemberItemListener.onClick(context, position, item);
                        }
                    }
                });

        setForSelectMode(item, helper);
    }

    /**
     * false if no leader, otherwise true.
     *
     * @param member the member info
     * @return true if is leader
     */
    private boolean isLeader(IMemberInfo member) {
        // Without a callback the member's own flag decides; with one the callback decides, and its
        // default also uses that flag.
        return callback == null ? member.isLeader() : callback.isLeader(member);
    }

    /**
     * get the sub items of the member. null by default.
     *
     * @param parent the parent info
     * @return the sub items.
     */
    protected List<IMemberInfo> getSubItems(IMemberInfo parent) {
        // Returning null means every member shows only its own post name.
        return null;
    }

    /**
     * whether item should show job.
     */
    public interface Callback {

        /**
         * false if no leader, otherwise true.
         *
         * @param member the member info
         * @return true if is leader
         */
        default boolean isLeader(IMemberInfo member) {
            return member.isLeader();
        }

        /**
         * Job labels are shown unless a callback overrides this.
         */
        default boolean shouldShowJob() {
            return true;
        }
    }

    public interface SelectStateProcessor {
        /**
         * set the image resource for select mode if need.
         *
         * @param item the item
         * @return the image resource
         */
        int getImageResource(ISelectable item);

        /**
         * handle the action to check icon.
         *
         * @param item the item
         * @return true if handled , false will perform normal selection.
         */
        boolean handleClickSelectIcon(ISelectable item);
    }

    public interface SelectorDelegate {

        void toggleSelect(ISelectable item);
    }

    /**
     * Does nothing unless select mode is on. In select mode selectStateProcessor must be set,
     * because its image is read on every bind. selectorDelegate must also be set whenever the
     * processor is absent or declines the click.
     */
    protected void setForSelectMode(ISelectable item, ViewHelper2 helper) {
        if (!mSelectMode) {
            return;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The processor gets the first say, and returning true skips the normal toggle.
                if (selectStateProcessor == null || !selectStateProcessor.handleClickSelectIcon(item)) {
                    selectorDelegate.toggleSelect(item);
                }
            }
        };
        helper.view(R.id.iv_select).setVisibility(true)
                .setImageResource(selectStateProcessor.getImageResource(item)).setOnClickListener(clickListener);
        // For members, the whole row also toggles selection; this is set after the member's own
        // root listener in onBindMemberData. Group rows keep their root tap that opens the group.
        if(item instanceof IMemberInfo){
            helper.setRootOnClickListener(clickListener);
        }
    }
}
