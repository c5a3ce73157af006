/*
 * Shows a paged list of workflow tasks for one task type and user, supplying the endpoint, request
 * parameters, response type and item view that the BaseListFragment base class asks for.
 * newInstance stores type, user id and a check flag as arguments, and initDataBeforeView reads
 * them back, falling back to the current user's id and taking H5 selection state from a hosting
 * WorkflowActivity. In check mode the rows are selectable H5 items and an inline search field
 * reloads from page one on each edit; otherwise tapping the header opens a separate search screen.
 * EventRefresh events reload the list, ask the host activity to refresh unread counts, or both.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.H5Workflow;
import com.zalderix.gangxin.agx.entity.ResPage;
import com.zalderix.gangxin.agx.entity.ResWorkflow;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.BaseListFragment;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkflowPagerFragment extends BaseListFragment implements WorkflowItem.Callback {

    private String type;
    private String id;
    /**
     * The map built by getParams; doRefresh changes its page number and search term in place, so
     * getParams must have run before any search edit.
     */
    private MapUtil.CustomerHashMap params;

    /**
     * Set from the last EventRefresh whose param is an Integer; stays -1 until such an event
     * arrives.
     */
    private int mLastPos = -1;
    private String search;

    private ArrayList<H5Workflow> h5Workflows;
    /**
     * Taken from the host activity and passed to the H5 item in check mode; stays 0 when the host
     * is not a WorkflowActivity.
     */
    private int maxcount;
    private boolean checkFlag;

    /**
     * Stays false until initDataAfterView, so wpLoadData does nothing before the view is set up.
     */
    private boolean loadDataFlag = false;

    /**
     * The keys AGAR_1 to AGAR_3 must match the ones read in initDataBeforeView.
     */
    public static WorkflowPagerFragment newInstance(String type, String id, boolean checkFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("AGAR_1", type);
        bundle.putString("AGAR_2", id);
        bundle.putBoolean("AGAR_3", checkFlag);
        WorkflowPagerFragment fragment = new WorkflowPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        loadDataFlag = true;
    }

    @Override
    protected int headerLayout() {
        // checkFlag comes from the arguments; check mode gets the input header, other modes the
        // plain search header.
        return checkFlag ? R.layout.header_search_input : R.layout.header_search;
    }

    @Override
    protected void initView() {
        super.initView();
        mLlRoot.setBackgroundColor(getResources().getColor(R.color.white));
        underLine.setVisibility(View.VISIBLE);
        // The inline search is wired only in check mode, and only when the header root is a
        // LinearLayout.
        if (checkFlag && headerLayoutView instanceof LinearLayout) {
            LinearLayout headerLayoutView = (LinearLayout) super.headerLayoutView;
            EditText etSearch = (EditText) headerLayoutView.findViewById(R.id.et_search);
            ImageView ivDelete = (ImageView) headerLayoutView.findViewById(R.id.iv_delete);
            // Hidden at first; onTextChanged below shows it whenever the field holds text.
            ivDelete.setVisibility(View.GONE);
            final EditText finalEtSearch = etSearch;
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search = "";
                    // Clearing the field fires afterTextChanged in the watcher below, which
                    // reloads with an empty search.
                    finalEtSearch.setText("");
                    if (!TextUtils.equals("", search)) {
                        search = "";
                        doRefresh();
                    }
                }
            });

            final ImageView finalIvDelete = ivDelete;
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        finalIvDelete.setVisibility(View.GONE);
                    } else {
                        finalIvDelete.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including each typed character, resets to page one and reloads
                    // with the new term.
                    search = s == null ? "" : s.toString();
                    doRefresh();
                }
            });
        }
    }

    /**
     * pageNum is compared as a string, so an Integer 1 and the string "1" both count as the first
     * page; any other page, for example 3, clears the shown rows before the reload.
     */
    private void doRefresh() {
        //此处重置为空的处理，如果返回下一页重新开始，如果返回是第一页的情况，就不需要清空集合
        // 判断 params 参数是否已经是 1 ，如果不为 1 ，即进行清空操作
        if (!TextUtils.equals(String.valueOf(1), String.valueOf(params.get("pageNum")))) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
        params.put("pageNum", 1);
        params.put("usernameOrTemplateName", search);
        loadData();
    }

    @Override
    protected View.OnClickListener getOnclickListener() {
        // Check mode has no header click; in other modes a tap opens the search screen for the
        // same type and user id.
        return checkFlag ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toWorkflowSearchActivity(WorkflowPagerFragment.this.getContext(), type, id);
            }
        };
    }

    @Override
    protected ViewGroup.LayoutParams getHeaderLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DimenUtil.dip2px(getContext(), 15), DimenUtil.dip2px(getContext(), 15),
                DimenUtil.dip2px(getContext(), 15), DimenUtil.dip2px(getContext(), 0));
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }

    /**
     * Delivered on the main thread because the handlers reload the list and update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh event) {
        if (event == null) return;
        // The instanceof check also rejects null, so only Integer params update mLastPos.
        if (event.getParam() != null && event.getParam() instanceof Integer) {
            mLastPos = (Integer) event.getParam();
        }
        // "updateUnread_copy" refreshes only the unread counts, "updateWorkflow2" and
        // "updateWorkflow0" only the list, and "updateWorkflow1" and "updateWorkflow3" both.
        switch (event.getEventName()) {
            case "updateUnread_copy":
                //请求角标数 更新UI
                refreshUnread();
                break;
            case "updateWorkflow2":
                //刷新
                refreshData();
                break;
            case "updateWorkflow1":
                //请求角标数 更新UI
                refreshUnread();
                //刷新
                refreshData();
                break;
            case "updateWorkflow3":
                refreshUnread();
                //刷新
                refreshData();
                break;
            case "updateWorkflow0":
                refreshData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("AGAR_1");
            id = bundle.getString("AGAR_2");
            checkFlag = bundle.getBoolean("AGAR_3");
        }
        // A missing or empty id argument means the list is for the current user.
        if (TextUtils.isEmpty(id)) {
            id = DataManager.getUserId();
        }

        FragmentActivity activity = getActivity();
        // When the host is not a WorkflowActivity, h5Workflows stays null and maxcount stays 0.
        if (activity instanceof WorkflowActivity) {
            WorkflowActivity a = (WorkflowActivity) activity;
            h5Workflows = a.getH5Workflows();
            maxcount = a.getMaxcount();
        }
    }

    @Override
    protected HashMap<String, Object> getParams() {
        // Builds a new map on each call with ten rows per page starting at page one, and keeps it
        // in the field so doRefresh can change page and search term.
        params = MapUtil.getInstance().append("pageSize", 10)
                .append("pageNum", 1)
                .append("type", type)
                .append("userId", id);
        return params;
    }

    /**
     * Reloads the list and the unread counts, but only after initDataAfterView has set
     * loadDataFlag; earlier calls are ignored.
     */
    public void wpLoadData() {
        if (loadDataFlag) {
            super.loadData();
            refreshUnread();
        }
    }

    @Override
    protected void refreshUnread() {
        super.refreshUnread();
        FragmentActivity activity = getActivity();
        if (activity instanceof WorkflowActivity) {
            WorkflowActivity a = (WorkflowActivity) activity;
            if (a != null) {
//                需要更新两个 item 的未读数量
                a.refreshUnRead0();
                a.refreshUnRead3();
            }
        }
    }

    @Override
    protected Type getDataType() {
        // The response is an HttpResult wrapping one page of ResWorkflow rows.
        return new TypeToken<HttpResult<ResPage<ResWorkflow>>>() {
        }.getType();
    }

    @Override
    protected AdapterItem getAdapterItem() {
        // Check mode uses the H5 item, which receives the selection list and max count from the
        // host activity; otherwise each row uses WorkflowItem with this fragment as its callback.
        if (checkFlag) {
            WorkH5flowItem workH5flowItem = new WorkH5flowItem(type, maxcount, mAdapter, getActivity());
            workH5flowItem.setH5Workflows(h5Workflows);
            return workH5flowItem;
        } else {
            WorkflowItem workflowItem = new WorkflowItem(type, mAdapter, getActivity());
            workflowItem.setCallback(this);
            return workflowItem;
        }
    }

    @Override
    protected EmptyView.EmptyType getEmptyType() {
        return EmptyView.EmptyType.EMPTY;
    }

    @Override
    protected String getApi() {
        return "workflow/task/list";
    }
}
