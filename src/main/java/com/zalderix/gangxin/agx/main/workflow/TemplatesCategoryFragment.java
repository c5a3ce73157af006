/*
 * Lists the current user's templates in a three-column grid under a titled action bar. Data setup
 * posts to the templates endpoint on an IO thread, maps the reply into a list of ResTemplates on
 * the main thread, and drops the subscription when the view is destroyed. View setup binds the
 * views, configures the title bar and builds the adapter over the fragment's current list. A
 * response either updates the adapter directly or, if the adapter does not exist yet, just
 * replaces the field that initView later hands to it. Tapping a template triggers a permission
 * check.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResTemplates;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.view.GXActionBar;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 模板目录，用于模板列表展示
 */
public class TemplatesCategoryFragment extends BaseFragment {

    //危险权限申请码
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * These permissions are checked together when a template is tapped, under request code
     * REQUEST_PERMISSIONS.
     */
    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    @BindView(R.id.gxa_title)
    GXActionBar gxTitle;
    @BindView(R.id.rl_list)
    RecyclerView rlList;
    Unbinder unbinder;

    private TemplatesCategoryAdapter adapter;

    private ArrayList<ResTemplates> data;

    @Override
    protected int getLayoutId() {
        return R.layout.frament_templates_category;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();

        // Starts empty so the adapter built in initView has a list to size even before the
        // response arrives.
        data = new ArrayList<>();
        HttpMethods.getInstance().mApi.post("workflow/business/listMyTemplates", MapUtil.empty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ArrayList<ResTemplates>>(new TypeToken<HttpResult<ArrayList<ResTemplates>>>() {
                }.getType(), "workflow/business/listMyTemplates"))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ArrayList<ResTemplates>>() {
                    @Override
                    public void accept(ArrayList<ResTemplates> resTemplates) throws Exception {
                        // The field and the adapter point at the same list, so positions reported
                        // by the adapter index correctly into data in the click handler.
                        data = resTemplates;
                        if (adapter != null) {
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the request or the mapping step is shown as an error
                        // toast, and the list keeps its previous contents.
                        ToastUtil.error(getContext(), throwable);
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding must happen before the action bar and list fields below are used, and the
        // returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, getView());

        // titlebar
        gxTitle.setStyle(4);
        gxTitle.tvTitle.setText("新建审批");
        gxTitle.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // recycle view
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        rlList.setLayoutManager(layoutManager);
        adapter = new TemplatesCategoryAdapter(data, getContext());
        rlList.setAdapter(adapter);

        // 点击表单项
        adapter.setOnTempItemClickListener(new TemplatesCategoryAdapter.OnTempItemClickListener() {
            @Override
            public void onTempItemClick(int position) {
                ResTemplates resTemplates = data.get(position);
                // 申请权限
                CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS,
                        REQUEST_PERMISSIONS, getActivity());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
