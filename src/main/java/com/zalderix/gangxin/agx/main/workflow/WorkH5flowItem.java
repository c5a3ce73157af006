/*
 * Renders one workflow row with a selection checkbox and keeps a shared list of selected workflows
 * in step with the ticks. bindViews runs once per row view and installs the checkbox listener.
 * handleData runs for each bound item: it stores the item in the checkbox tag, derives the checked
 * state from the selection list, and fills in status, title, date, avatar and field lines. Every
 * tick or untick calls notifyDataSetChanged on the page adapter, so all visible rows rebind and
 * their checkboxes match the list again.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.utils.DateUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.H5Workflow;
import com.zalderix.gangxin.agx.entity.ResWorkflow;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.view.SwipeRecycler.PageLoaderAdapter;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;

import kale.adapter.item.AdapterItem;

/**
 * 工作流列表项
 */
public class WorkH5flowItem implements AdapterItem<ResWorkflow> {


    /**
     * Chooses the status display in handleData: "0" and "2" show a coloured status and "1" and "3"
     * hide it. Any other value leaves the status and unread views as they were last set.
     */
    private String type;
    private Context context;

    /**
     * Selection limit: zero or less means no limit, one means single choice where a new tick
     * replaces the old one, and larger values refuse ticks once the list is full.
     */
    private int maxcount;

    private PageLoaderAdapter adapter;

    /**
     * Shared selection list that this item reads and writes. It must be set through setH5Workflows
     * before any row is bound or clicked, and its owner sees every change.
     */
    private ArrayList<H5Workflow> h5Workflows;

    public ArrayList<H5Workflow> getH5Workflows() {
        return h5Workflows;
    }

    public void setH5Workflows(ArrayList<H5Workflow> h5Workflows) {
        this.h5Workflows = h5Workflows;
    }

    /**
     * Leaves context and adapter null and maxcount at 0, meaning no limit.
     */
    public WorkH5flowItem(String type) {
        this.type = type;
    }


    public WorkH5flowItem(String type, int maxcount, PageLoaderAdapter adapter, Context context) {
        this.type = type;
        this.maxcount = maxcount;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_h5_workflow;
    }

    @Override
    public void bindViews(View root) {
        ButterKnife.bind(this, root);
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the item most recently bound to this row, set in handleData, since
                // this listener is installed once and the view is reused.
                ResWorkflow workflowItem = (ResWorkflow) v.getTag();
                if (cbCheck.isChecked()){
                    // With maxcount 1 and one entry, the old entry is replaced and the refresh
                    // below unticks the previous row. With maxcount 3 and three entries, a fourth
                    // tick only shows a toast, and the refresh resets this checkbox to unticked
                    // because its item is not in the list.
                    if (maxcount > 0 && h5Workflows.size() >= maxcount){
                        if (maxcount == 1){
                            h5Workflows.clear();
                            h5Workflows.add(createH5Workflow(workflowItem));
                        } else {
                            Toast.makeText(cbCheck.getContext(), "选择超限",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        h5Workflows.add(createH5Workflow(workflowItem));
                   }
                } else {
                    H5Workflow ret = null;
                    // Only the first entry matching both ids is removed, and if none matches the
                    // list is left unchanged.
                    for (H5Workflow h5Workflow : h5Workflows) {
                        // Removal matches on both workflow id and approval id, as handleData does
                        // when it ticks a row.
                        if (TextUtils.equals(h5Workflow.getWorkflowId(), workflowItem.getBusinessInstId()) && TextUtils.equals(h5Workflow.getApprovalId(), workflowItem.getId())){
                            ret = h5Workflow;
                            break;
                        }
                    }
                    if (ret != null){
                        h5Workflows.remove(ret);
                    }
                }
                // Needed even when the list did not change, since the checkbox has already toggled
                // itself and must be reset by handleData.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies the display name and the two ids used for matching into a new selection entry.
     */
    private static H5Workflow createH5Workflow(ResWorkflow workflowItem) {
        H5Workflow h5Workflow = new H5Workflow();
        h5Workflow.setName(workflowItem.getName());
        h5Workflow.setWorkflowId(workflowItem.getBusinessInstId());
        h5Workflow.setApprovalId(workflowItem.getId());
        return h5Workflow;
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(final ResWorkflow item, int position) {
        // Tapping the row body opens the detail screen for the business instance, separately from
        // the checkbox.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoDetailActivity.startActivity(llRoot.getContext(), item.getBusinessInstId(), 0, 0);
            }
        });

        cbCheck.setVisibility(View.VISIBLE);
        // A row is ticked only if an entry matches both ids, the same rule the untick search uses.
        boolean inList = false;
        for (H5Workflow h5Workflow : h5Workflows) {
            if (TextUtils.equals(h5Workflow.getWorkflowId(), item.getBusinessInstId()) && TextUtils.equals(h5Workflow.getApprovalId(), item.getId())){
                inList = true;
                break;
            }
        }
        cbCheck.setChecked(inList);
        // Stored for the listener installed in bindViews, which has no other way to reach the
        // bound item.
        cbCheck.setTag(item);

        switch (type) {
            case "0":
                tvUnReadImage.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // Statuses 0 and 12 show as passed in green, and 2, 3 and 10 show in red with
                // their own labels. Status 1 and any unknown code show as in progress in blue.
                switch (item.getStatus()) {
                    case 1:
                        //待审批
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                        tvStatus.setText("审批中");
                        break;
                    case 2:
                        //驳回
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("驳回");
                        break;
                    case 3:
                        //已撤销
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("已撤销");
                        break;
                    case 10:
                        //管理员终止
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("管理员终止");
                        break;
                    case 12:
                        //审批通过
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText("通过");
                        break;
                    case 0:
                        //审批通过
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText("通过");
                        break;
                    default:
                        //待审批
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_3491ff));
                        tvStatus.setText("审批中");
                        break;
                }
                break;
            case "1":
                tvUnReadImage.setVisibility(View.GONE);
               int readFlag = item.getReadFlag();    // 已读标识
               this.tvStatus.setVisibility(View.GONE);
                break;
            case "2":
                tvUnReadImage.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                // Here only 0 and 12 (agree, green) and 2 and 4 (red) are labelled. Any other
                // status hides the view, which is made visible again at the start of this case on
                // the next bind.
                switch (item.getStatus()) {
                    case 0:
                        //同意
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText(tvStatus.getContext().getString(R.string.agree));
                        break;
                    case 2:
                        //驳回
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("驳回");
                        break;
                    case 4:
                        //已转移
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_e32423));
                        tvStatus.setText("已转移");
                        break;
                    case 12:
                        //同意
                        tvStatus.setTextColor(context.getResources().getColor(R.color.color_0cd12d));
                        tvStatus.setText(tvStatus.getContext().getString(R.string.agree));
                        break;
                    default:
                        tvStatus.setVisibility(View.GONE);
                        break;
                }
                break;
            case "3":
                tvUnReadImage.setVisibility(View.GONE);
               this.tvStatus.setVisibility(View.GONE);
                break;
        }

        tvName.setText(item.getUserName() + "的" + item.getName());

        //时间
        String dateNow = DateUtil.getTime("yyyy.MM.dd", item.getTime());
        tvDateTime.setText(dateNow);
        //头像
        hivAvatar.loadAvatarWithoutThumb(item.getAvatar());

        //流程字段
        String[] formFields = item.getImportantFields();

        // Cleared first because the row view is reused; without this, field lines from earlier
        // items would pile up.
        fieldRoot.removeAllViews();
        // A null array leaves the area empty. Otherwise each entry becomes one 14sp single-line
        // text that ends in an ellipsis when too long.
        if (formFields != null){
            for (String formField : formFields) {
                TextView textView = new TextView(context);
                textView.setTextSize(14);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(formField);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                // The bottom margin is 5 pixels, since setMargins takes raw pixel values.
                linearLayoutParams.setMargins(0, 0,0, 5);
                textView.setLayoutParams(linearLayoutParams);
                fieldRoot.addView(textView);
            }
        }
    }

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
    @BindView(R.id.tv_unread_image)
    TextView tvUnReadImage;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.cb_check)
    AppCompatCheckBox cbCheck;
    @BindView(R.id.field_root)
    LinearLayout fieldRoot;
}
