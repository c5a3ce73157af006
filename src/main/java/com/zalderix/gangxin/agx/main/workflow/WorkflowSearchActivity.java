/*
 * Shows one of four workflow lists, chosen by the "AGAR_1" extra, with keyword search and a filter
 * screen, and loads pages of "workflow/task/list" through a PageDataLoader into a
 * PageLoaderAdapter. initDataBeforeView reads the extras and requests per-category template
 * counts. initView wires the search box, adapter and empty view, and initDataAfterView starts the
 * first page load, which creates the shared params map. Every later reload goes through doRefresh,
 * which rewrites the keyword and filter keys in that same map and restarts the loader. Filters
 * arrive in onActivityResult and are cleared by showChooseLayout(false, ...); EventBus refresh
 * events reload the counts and, when the event name fits the current type, the list.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResPage;
import com.zalderix.gangxin.agx.entity.ResWorkFlowCount;
import com.zalderix.gangxin.agx.entity.ResWorkflow;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.agx.view.SwipeRecycler.IDataLoader;
import com.zalderix.gangxin.agx.view.SwipeRecycler.PageDataLoader;
import com.zalderix.gangxin.agx.view.SwipeRecycler.PageLoaderAdapter;
import com.zalderix.gangxin.agx.view.SwipeRecycler.SwipeRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作流列表搜索
 */

public class WorkflowSearchActivity extends BaseActivity {
    private StyledTitleBarHelper mHeple;
    private String type = "";      //该页面根据不同参数配置，显示不同的页面
    private String id = "";     //ID
    private String search = "";     //关键字
    private String filterText; //筛选页面返回的条件文字
    private String start1; //开始时间
    private String start2;   //开始时间
    private String end1;     //结束时间
    private String end2;    //结束时间
    private String categoryId;    //类 ID
    private String businessDefId;   //流程 ID
    /**
     * Request map built once in buildParams and handed to the loader; doRefresh changes it in
     * place, so it stays null until the first loadData runs.
     */
    private MapUtil.CustomerHashMap params;
    /**
     * Handle for the running count request, kept so refreshData can cancel it before starting a
     * new one.
     */
    private Disposable subscribe;

    /**
     * Categories from the count request; cData holds the template list of the category at
     * pPosition.
     */
    private ArrayList<ResWorkFlowCount> pData = new ArrayList<>();
    private ArrayList<ResWorkFlowCount.TemplatesBean> cData = new ArrayList<>();
    private int prePPosition = 0;    //初始左边item选中状态(上次左边item选中状态的position)默认为 0 代表选中第一个item
    private int pPosition = 0;          //当前中左边item选中 position
    private int cPosition = -1;         //当前中右边item选中 position
    private String pId = null;   //当前左边item的数据id(categoryId)
    private String cId = null;  //当前右边item的数据id (businessDefId)

    /**
     * Created by the first loadData call and reused afterwards; it is bound to mSwiperecyclerview
     * and mAdapter.
     */
    private PageDataLoader             mLoader;
    private PopupWindow                popupWindow;
    private WorkflowSearchPAdapter     wpAdapter;
    private WorkflowSearchCAdapter     wcAdapter;
    private LinearLayoutManager        layoutManager;

    @BindView(R.id.et_search)
    EditText                    etSearch;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_kind_search)
    LinearLayout llKindSearch;
    @BindView(R.id.iv_expand)
    ImageView          iv_expand;
    @BindView(R.id.tv_choose_type)
    TextView           tvChooseType;
    @BindView(R.id.ll_choose_type)
    LinearLayout       llChooseType;
    @BindView(R.id.ll_kind)
    LinearLayout       llKind;
    @BindView(R.id.ll_kind_text)
    TextView           llKindText;    //筛选条目
    @BindView(R.id.ll_search)
    LinearLayout       llSearch;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar                  mTitleBar;
    @BindView(R.id.ev_empty)
    EmptyView mEmptyView;
    @BindView(R.id.swiperecyclerview)
    SwipeRecyclerView                mSwiperecyclerview;


    /**
     * 读取页面参数并获取流程模板数
     */
    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                type = extras.getString("AGAR_1");      //0->我发起的  1->我的待办  2->我的已办  3->抄送我的
                id = extras.getString("AGAR_2"); //ID     userID
            }
        }

        // Counts are requested before the views exist; the result handler only touches the
        // adapters when both of them are set.
        initCount();
    }

    /**
     * 获取流程模板数
     */
    private void initCount() {
        // Only the list type is sent; the reply holds each category together with its templates.
        MapUtil.CustomerHashMap pms = MapUtil.getInstance()
                .append("type", type);    //0->我发起的  1->我的待办  2->我的已办  3->抄送我的
        // Runs the request on the io scheduler, delivers on the main thread and ends the
        // subscription when the activity is destroyed; HttpFunc turns the HttpResult JSON into the
        // category list.
        subscribe = HttpMethods.getInstance().mApi.postBody("workflow/business/listMyBusinessCount", HttpMethods.mGson.toJson(pms))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpFunc<ArrayList<ResWorkFlowCount>>(new TypeToken<HttpResult<ArrayList<ResWorkFlowCount>>>() {
                                                               }.getType()
                        , "workflow/business/listMyBusinessCount")
                )
                .subscribe(new Consumer<ArrayList<ResWorkFlowCount>>() {
                    @Override
                    public void accept(ArrayList<ResWorkFlowCount> list) throws Exception {
                        //一级数据
                        pData.clear();
                        pData.addAll(list);

                        //一级分类更新数据之后，保持原来选中的条目
                        if (pData != null) {
                            boolean pf = false;   //用于判断是否找到选中点
                            // Restores the previous category by id rather than by position, so a
                            // selection follows its category even when positions differ from the
                            // last reply. Example: with pId "B" and categories [A, B], pPosition
                            // becomes 1; with pId "Z" nothing matches, and the first category A
                            // becomes the selection.
                            for (ResWorkFlowCount item : pData) {
                                if (TextUtils.equals(item.getCategoryId(), pId)) {
                                    pPosition = pData.indexOf(item);
                                    pf = true;
                                    break;
                                }
                            }

                            if (!pf) {
                                pPosition = 0; //置首
                                if (pData.size() >= 1) {
                                    pId = pData.get(pPosition).getCategoryId();
                                } else {
                                    pId = null;
                                }
                            }
                        } else {
                            pPosition = 0; //置首
                            pId = null;
                        }

                        //二级数据,一级数据不为空时才做更新
                        if (list != null && list.size() >= 1) {
                            cData.clear();
                            if (pPosition >= 0) {
                                cData.addAll(list.get(pPosition).getTemplates());
                            } else {
                                cData.addAll(list.get(0).getTemplates());
                            }
                            boolean cf = false;   //用于判断是否找到选中点
                            for (ResWorkFlowCount.TemplatesBean item : cData) {
                                if (TextUtils.equals(item.getBusinessDefId(), cId)) {
                                    cPosition = cData.indexOf(item);
                                    cf = true;
                                    break;
                                }
                            }

                            if (!cf) {
                                //二级已选中条目不存在时清除选中
                                cPosition = -1;
                                cId = null;
                            }
                        } else {
                            cData.clear();
                            cPosition = -1;
                            cId = null;
                        }

                        // Records the restored category as the last selected one.
                        prePPosition = pPosition;
                        // When a template is still selected, showChooseLayout(true, ...) only
                        // updates the labels; with cPosition -1 it clears all filters and reloads
                        // the list.
                        if (wpAdapter != null && wcAdapter != null) {
                            wpAdapter.setpPosition(pPosition);
                            wpAdapter.notifyDataSetChanged();
                            wcAdapter.setcPosition(cPosition);
                            wcAdapter.notifyDataSetChanged();
                            showChooseLayout(cPosition < 0 ? false : true, cPosition);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(WorkflowSearchActivity.this, throwable);
                    }
                });
    }

    //type=0  我发起的 -> updateWorkflow0
    //type=1  我的待办 -> updateWorkflow1
    //type=2  我的已办 -> updateWorkflow2
    //type=3  抄送我的 -> updateWorkflow3
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventRefresh event) {
        if (event != null) {
            // Cancels an unfinished count request so that two replies cannot overwrite pData one
            // after the other.
            if (subscribe != null && !subscribe.isDisposed()) {
                subscribe.dispose();
            }

            // Counts are reloaded for every event, while the list is reloaded only when the event
            // name ends in this page's type digit; for example, type "1" reacts to
            // "updateWorkflow1" only.
            initCount();

            String eventName = event.getEventName();
            switch (type) {
                case "0":       //我发起的
                    if (TextUtils.equals(eventName, "updateWorkflow0")) {
                        doRefresh();
                    }
                    break;
                case "1":          //我的待办
                    if (TextUtils.equals(eventName, "updateWorkflow1")) {
                        doRefresh();
                    }
                    break;
                case "2":       //我的已办
                    if (TextUtils.equals(eventName, "updateWorkflow2")) {
                        doRefresh();
                    }
                    break;
                case "3":         //抄送我的
                    if (TextUtils.equals(eventName, "updateWorkflow3")) {
                        doRefresh();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        ButterKnife.bind(this);
        String title = "";
        // Unknown type values leave the title empty.
        switch (type) {
            case "0":
                title = "我发起的";
                break;
            case "1":
                title = "我的待办";
                break;
            case "2":
                title = "我的已办";
                break;
            case "3":
                title = "抄送我的";
                break;

            default:
                break;
        }
        mHeple = new StyledTitleBarHelper(this, mTitleBar);
        mHeple.setTitle(title);
        mHeple.setupForBack();

        ivDelete.setVisibility(View.GONE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old keyword is read before setText because setText fires afterTextChanged,
                // which already resets search to empty; the list reloads only when the box held
                // text.
                String oldSearch = search;
                etSearch.setText("");
                if (!TextUtils.equals("", oldSearch)) {
                    search = "";
                    doRefresh();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // search tracks every keystroke, but the list reloads only on the keyboard search
                // action, the clear icon or another doRefresh caller, which then sends the current
                // text.
                search = s == null ? "" : s.toString();

            }
        });

        mEmptyView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View reloadView) {
                doRefresh();
            }
        });
        // Page 1 clears the old rows in preSuccess before success appends the new page, so later
        // pages add onto the earlier ones.
        mAdapter = new PageLoaderAdapter(null) {

            @Override
            public void success(int pageNum, int pageSize, int total, List list) {
                mAdapter.getData().addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void preSuccess(int pageNum, int pageSize, int total, List list) {
                if (1 == pageNum) {
                    mAdapter.getData().clear();
                }
            }

            @Override
            public void fail(int pageNum, Throwable throwable) {

            }

            @Override
            public AdapterItem createItem(Object o) {
                // Each row is a WorkflowItem built with the page type.
                return WorkflowSearchActivity.this.getAdapterItem();
            }
        };

//点击软件盘上的“搜索”按钮时触发；
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action applies the keyword; returning false leaves the
                // event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search = etSearch.getText().toString();
                    //搜索关键字
                    doRefresh();
                    //隐藏键盘
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                }
                return false;
            }
        });

        RecyclerView recyclerView = mSwiperecyclerview.getRecyclerView();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mSwiperecyclerview.setEmptyView(mEmptyView);
    }

    /**
     * Created in initView; loadData binds it to the loader, so it must exist before the first
     * load.
     */
    protected PageLoaderAdapter mAdapter;
    /**
     * params is assigned only in buildParams, so this must not run before the first loadData.
     */
    private void doRefresh() {
        // Comparing strings matches pageNum whether it is stored as an Integer or a String. When
        // the list was past page 1, the rows are cleared at once; on page 1 the adapter's
        // preSuccess clears them when the new page arrives.
        if(!TextUtils.equals(String.valueOf(1),String.valueOf(params.get("pageNum")))){
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();

        }
        // Writes the keyword into both search keys and stores the current filters, then restarts
        // the load; null filter values are stored as they are.
        params.put("pageNum", 1);
        params.put("usernameOrTemplateName", search);
        params.put("itemSearchKey", search);
        params.put("categoryId", categoryId);
        params.put("businessDefId", businessDefId);
        params.put("startTime1", start1);
        params.put("startTime2", start2);
        params.put("endTime1", end1);
        params.put("endTime2", end2);
        loadData();
    }


    private AdapterItem getAdapterItem() {
        return new WorkflowItem(type, mAdapter, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workflow_search;
    }

    @Override
    protected void initDataAfterView() {
        // The first load runs here, after initView has created mAdapter, because loadData binds
        // the loader to that adapter.
        loadData();
    }
    protected void loadData() {
        // Shows the loading state over a visible list, since onFail may have hidden the list.
        mEmptyView.showLoading();
        mSwiperecyclerview.setVisibility(View.VISIBLE);
        if (mLoader == null) {
            // The loader is built once with the map from buildParams. Later calls stop the running
            // load and start again with the same loader and map.
            mLoader = new PageDataLoader("workflow/task/list", buildParams(), getDataType(), new IDataLoader<ResPage<ResWorkflow>>() {
                @Override
                public void onPreSuccess(HashMap map, ResPage<ResWorkflow> data) {
                    // Stops any load-more footer when a first page arrives, as it does after a
                    // refresh.
                    if(String.valueOf(1).equals(String.valueOf(map.get("pageNum")))){
                        mSwiperecyclerview.stopLoadingMore();
                    }
                    mSwiperecyclerview.onFooterListener(null);
                }

                @Override
                public void onSuccess(HashMap map, ResPage<ResWorkflow> data) {
                    mSwiperecyclerview.setRefreshing(false);
                    mSwiperecyclerview.stopLoadingMore();
                    List<ResWorkflow> mlist = data.getList();
                    //数据为空时展示空页
                    if (mAdapter.getItemCount() == 0 && (mlist != null && mlist.isEmpty())) {
                        mEmptyView.showEmptyType(EmptyView.EmptyType.EMPTY);
                    }
                }
                @Override
                public void onFail(HashMap map, Throwable e) {
                    mSwiperecyclerview.setRefreshing(false);
                    // A null error only ends the refresh indicator and keeps the current view.
                    if(e == null){
                        return;
                    }
                    mEmptyView.showEmptyType(EmptyView.EmptyType.NONET);
                    mSwiperecyclerview.setVisibility(View.INVISIBLE);
                    // Replaces the reload listener set in initView, so the retry now goes through
                    // the swipe view's onRefresh rather than doRefresh.
                    mEmptyView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
                        @Override
                        public void onReloadClicked(View reloadView) {
                            mEmptyView.showLoading();
                            mSwiperecyclerview.setVisibility(View.VISIBLE);
                            mSwiperecyclerview.onRefresh();
                        }
                    });
                }
            }, 0);
            mLoader.bindView(mSwiperecyclerview,mAdapter);
        } else {
            mLoader.stop();
        }
        mLoader.start();
    }

    private HashMap<String, Object> buildParams() {
        // Assigns the field so that doRefresh can later change the loader's map; pages hold 10
        // rows and start at 1.
        params = MapUtil.getInstance()
                .append("pageSize", 10)
                .append("pageNum", 1)
                .append("type", type)
                .append("userId", id)
                .append("usernameOrTemplateName", search);
        return params;
    }

    /**
     * Type used to parse the paged JSON reply into an HttpResult of ResPage of ResWorkflow; the
     * anonymous TypeToken subclass keeps the generic arguments at runtime.
     */
    private Type getDataType() {
        // 泛型的实际类型参数
        return new TypeToken<HttpResult<ResPage<ResWorkflow>>>() {
        }.getType();
    }



    /**
     * 展示筛选布局
     */
    private void showChooseLayout(boolean isSelected, int position) {
        // With a selection, the filters stay and only the chip text and the label change;
        // otherwise every filter is reset and the list reloads.
        if (isSelected) {
            if (!TextUtils.isEmpty(filterText)) {
                llChooseType.setVisibility(View.VISIBLE);
                tvChooseType.setText(filterText);
            }
            // The label reads as filtered when a template id is set, or when both start bounds or
            // both end bounds are set. Example: an empty businessDefId, start1 set, start2 empty
            // and no end bounds give the grey "筛选条件".
            if (TextUtils.isEmpty(businessDefId) && (TextUtils.isEmpty(start1) || TextUtils.isEmpty(start2)) && (TextUtils.isEmpty(end1) || TextUtils.isEmpty(end2))) {
                llKindText.setText("筛选条件");
                // Opaque grey in ARGB; the filtered state uses opaque blue.
                llKindText.setTextColor(0xff888888);
            } else {
                llKindText.setText("已筛选");
                llKindText.setTextColor(0xff0000ff);
            }

        } else {
            llKindText.setText("筛选条件");
            llKindText.setTextColor(0xff888888);
            // The dates become empty strings while the ids become null, and doRefresh then sends
            // these cleared values.
            cPosition = position;
            cId = null;
            llChooseType.setVisibility(View.GONE);
            categoryId = null;
            businessDefId = null;
            start1 = "";
            start2 = "";
            end1 = "";
            end2 = "";
            doRefresh();
        }
    }

    /**
     * Toggles the filter button's look; a Y scale of -1 flips the arrow icon vertically.
     */
    private void changeView(boolean isOpen) {
        if (isOpen) {
            llKind.setBackgroundResource(R.drawable.kind_bg_blue);
            iv_expand.setScaleY(-1);
        } else {
            llKind.setBackgroundResource(R.drawable.kind_bg);
            iv_expand.setScaleY(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result for request code 1 with result code 1 carries the filter values; any other
        // result code for that request clears them.
        if (requestCode == 1) {
            if (resultCode == 1) {

                start1 = intent.getStringExtra("start1");
                start2 = intent.getStringExtra("start2");
                end1 = intent.getStringExtra("end1");
                end2 = intent.getStringExtra("end2");
                filterText = intent.getStringExtra("filterText");
                categoryId = intent.getStringExtra("categoryId");
                businessDefId = intent.getStringExtra("businessDefId");
                // doRefresh must run here, because showChooseLayout(true, ...) only updates the
                // labels and does not reload.
                doRefresh();
                showChooseLayout(true, -1);
            } else {
                showChooseLayout(false, -1);
            }
        }
    }

    @OnClick({R.id.ll_label, R.id.ll_kind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_label:
                // Clears every filter and reloads the list.
                showChooseLayout(false, -1);

                break;
            case R.id.ll_kind:
                // Opens the filter screen with the page type and user id.
                ActivityUtil.toWorkflowFilterActivity(mContext,type,id);

                break;
        }
    }
}
