/*
 * Shows the user's approval template groups as a searchable list and opens a web view for the
 * template the user taps, once storage and internet permissions are held. refresh posts to
 * workflow/business/listMyTemplateGroup on an IO thread, parses the reply on the main thread and
 * gives the list to the adapter; the subscription ends when the view is destroyed. Typing in the
 * title bar search field filters the adapter locally. An EventRefresh named "updateWorkflow_new"
 * reloads the list. The tapped item's id is kept in selectId so the permission result callback can
 * open the same item after the user grants access.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CharFilter;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.common.view.ClearableEditText;
import com.zalderix.gangxin.agx.entity.ResTemplates;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.TextWatcherAdapter;
import com.heaven7.core.util.Toaster;
import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.business.contact.selector.activity.BackClickListener;
import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class WorkflowNewFragment extends BaseFragment implements WorkflowNewChildAdapter.ItemClickInterface {
    @BindView(com.zalderix.gangxin.R.id.rl_list)
    RecyclerView rlList;
    Unbinder unbinder;
    private WorkflowNewAdapter adapter;

    /**
     * Starts as an empty list so the adapter built in initView always has one; each successful
     * refresh replaces it with the server's list.
     */
    private ArrayList<ResTemplates> data;
    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    private StyledTitleBarHelper mHelper;

    /**
     * Request code passed to the permission check in itemClick and matched again in
     * onRequestPermissionsResult.
     */
    private static final  int REQUEST_PERMISSIONS = 1;
    private static final  String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET};
    /**
     * Id of the last tapped item, kept across the permission prompt so the result callback knows
     * what to open.
     */
    private String selectId;
    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        data = new ArrayList<>();
        // The request starts before initView, so the reply may arrive before the adapter exists;
        // the null check in the success callback covers that case, and initView then builds the
        // adapter from the already-replaced data.
        refresh();
    }

    @Override
    protected void initView() {
        super.initView();
        // Binds against getView(), so this must run after the fragment's view has been created.
        unbinder = ButterKnife.bind(WorkflowNewFragment.this, getView());
        mHelper = new StyledTitleBarHelper(getActivity(), mTitleBar);

        ClearableEditText searchView = (ClearableEditText) mTitleBar.getSearchStyleDelegate().getRealSearchView();
        searchView.setFilters(new InputFilter[]{ CharFilter.wnrCharFilter()}); //限制过滤
        searchView.setHint("请输入审批模板名称");
        // The watcher uses adapter, which is assigned further down in this method, before any text
        // can be typed.
        mHelper.setupForSearch(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }
        });

        // 设置布局管理器
        rlList.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), com.zalderix.gangxin.R.drawable.divider_f2f3f7_10));

        // 添加分割线
        rlList.addItemDecoration(dividerItemDecoration);
        adapter=new WorkflowNewAdapter(data,getContext(),this);
        rlList.setAdapter(adapter);
        ((CommonFragmentActivity) getActivity()).setBackClickListener(new BackClickListener() {
            @Override
            public void backClick() {
                if (!mHelper.handleBackPressed()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if initView never ran, so the check avoids a null dereference.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Subscribe
    public void onSubscribe(EventRefresh eventRefresh){
        if ("updateWorkflow_new".equals(eventRefresh.getEventName())){
            refresh();
        }
    }
    @Override
    protected int getLayoutId() {
        return com.zalderix.gangxin.R.layout.frament_templates_category;
    }
    @Override
    public void refresh() {
        showLoading();
        HashMap<String, Object> params = MapUtil.empty();
        Type type = new TypeToken<HttpResult<ArrayList<ResTemplates>>>() {
        }.getType();
        HttpMethods.getInstance().mApi.post("workflow/business/listMyTemplateGroup", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc(type, "workflow/business/listMyTemplateGroup"))
                .compose(this.<ArrayList<ResTemplates>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ArrayList<ResTemplates>>() {
                    @Override
                    public void accept(ArrayList<ResTemplates> result) throws Exception {
                        data = result;
                        if (adapter != null){
                            // setData is needed as well as the field assignment, because the
                            // adapter still holds the list it was built with.
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                        }
                        WorkflowNewFragment.this.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Loading is hidden before the error toast, so the spinner is cleared on
                        // failure as well as on success.
                        WorkflowNewFragment.this.hideLoading();
                        ToastUtil.error(getContext(), throwable);
                    }
                });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                boolean hasPermissionDismiss = false;
                // A single denied permission is enough to block opening; the loop stops at the
                // first one.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasPermissionDismiss = true;
                        break;
                    }
                }
                if (!hasPermissionDismiss) {
                    ActivityUtil.toTodoWebView(getContext(),String.valueOf(selectId),null);
                }else{
                    Toaster.show(getContext(),"请开启必要权限");
                }
                break;
        }
    }

    @Override
    public void itemClick(View view,String declareId) {
        selectId=declareId;
        // When the check returns true the template opens at once; otherwise opening waits for
        // onRequestPermissionsResult, which reads selectId set just above.
        if (CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS,REQUEST_PERMISSIONS, (Activity) getContext())){
            ActivityUtil.toTodoWebView(getContext(),String.valueOf(declareId),null);
        }
    }
}
