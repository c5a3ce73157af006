package com.zalderix.gangxin.agx.main.workflow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.utils.DateUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResWorkflow;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.view.SwipeRecycler.PageLoaderAdapter;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import kale.adapter.item.AdapterItem;

/**
 * A single instance is reused for each record its row shows, so every view state that depends on
 * the record is set again in handleData.
 */
public class WorkflowItem implements AdapterItem<ResWorkflow> {
    @BindView(R.id.hiv_avatar)
    HeadImageView hivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_date_time)
    TextView tvDateTime;
    @BindView(R.id.cv_root)
    LinearLayout cvRoot;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_unread_image)
    TextView tvUnReadImage;
    @BindView(R.id.field_root)
    LinearLayout fieldRoot;
    /**
     * Used to start the detail activity, read color resources and create the field TextViews.
     */
    private Activity context;
    /**
     * Chooses the display branch in handleData and is passed to Integer.valueOf on click, so a
     * non-numeric value throws NumberFormatException when the row is tapped; values other than "0"
     * to "3" leave the status and unread views as they were.
     */
    private String type;
    private boolean checkFlag = false;
    /**
     * Stays null with the two-argument constructor, and then tapping never marks an item as read.
     */
    private PageLoaderAdapter adapter;

    private Callback mCallback;

    /**
     * Supplies the scroll position that the click handler sends to the detail screen as the "pos"
     * extra; with no callback the extra is left out.
     */
    public interface Callback {
        int getFirstVisiblePosition();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Without an adapter, rows built this way open the detail screen but never update their unread
     * state.
     */
    public WorkflowItem(String type, Activity context) {
        this.context = context;
        this.type = type;
    }

    public WorkflowItem(String type, PageLoaderAdapter adapter, Activity context) {
        this.type = type;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_workflow;
    }

    @Override
    public void bindViews(View root) {
        // Must run before handleData, because the view fields stay null until this binding assigns
        // them.
        ButterKnife.bind(this, root);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(ResWorkflow item, int position) {
        // The listener is replaced on every bind, so a recycled row always captures the record and
        // position it currently shows.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type string goes to the detail screen as an integer, together with the
                // record id and status.
                Intent intent = TodoDetailActivity.createDetailIntent(context, item.getId(), Integer.valueOf(type), item.getStatus());
                if (mCallback != null) {
                    intent.putExtra("pos", mCallback.getFirstVisiblePosition());
                }
                context.startActivity(intent);
                // 未读需要标记为已读
                if (adapter != null && (item.isUnRead())) {
                    // Runs only after the detail screen has been started; notifyItemChanged
                    // rebinds this row, so handleData runs again and the unread marker follows the
                    // changed record.
                    item.markAsRead();
                    adapter.notifyItemChanged(position);
                }
            }
        });
        // Every branch sets the visibility of both the status and unread views, because a recycled
        // row would otherwise keep the previous record's state.
        switch (type) {
            case "0":
                tvUnReadImage.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // Statuses 0 and 12 share a label and color, and status 1 matches the default
                // branch; 2, 3 and 10 use the same color resource with different labels.
                switch (item.getStatus()) {
                    case 0:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText("通过");
                        break;
                    case 1:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                        tvStatus.setText("审批中");
                        break;
                    case 2:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("驳回");
                        break;
                    case 3:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("已撤销");
                        break;
                    case 12:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText("通过");
                        break;
                    case 10:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("管理员终止");
                        break;
                    default:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                        tvStatus.setText("审批中");
                }
                break;
            case "1":
                tvStatus.setVisibility(View.GONE);
                tvUnReadImage.setVisibility(View.GONE);
                // Hidden first, then shown only when readFlag is 0; any other value, such as 1,
                // leaves the marker hidden.
                if (item.getReadFlag() == 0) {
                    tvUnReadImage.setVisibility(View.VISIBLE);
                }
                break;
            case "2":
                tvUnReadImage.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // In this mode, statuses 0 and 12 take their label from a string resource, and any
                // status not listed hides the label; status 1, for example, shows no label.
                switch (item.getStatus()) {
                    case 0:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText(tvStatus.getContext().getString(R.string.agree));
                        break;
                    case 2:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("驳回");
                        break;
                    case 4:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                        tvStatus.setText("已转移");
                        break;
                    case 12:
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText(tvStatus.getContext().getString(R.string.agree));
                        break;
                    default:
                        tvStatus.setVisibility(View.GONE);
                }
                break;
            case "3":
                tvUnReadImage.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                if (item.getReadFlag() == 0) {
                    tvUnReadImage.setVisibility(View.VISIBLE);
                }
                break;
        }
        // String concatenation turns a null user name or item name into the text "null" and does
        // not throw.
        tvName.setText(item.getUserName() + "的" + item.getName());
        String timeStr = DateUtil.getTime("yyyy.MM.dd", item.getTime());
        tvDateTime.setText(timeStr);
        hivAvatar.loadAvatarWithoutThumb(item.getAvatar());

        String[] field = item.getImportantFields();
        // Cleared first, because a recycled row would otherwise add this record's fields after
        // those of the previous record.
        fieldRoot.removeAllViews();

        if (field != null) {
            for (String str : field) {
                TextView textView = new TextView(context);
                textView.setTextSize(14);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(str);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The cast is safe because LinearLayout.LayoutParams were set just above, and
                // setting them again applies the margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 5);
                textView.setLayoutParams(layoutParams);
                fieldRoot.addView(textView);
            }
        }


    }


}
