package com.zalderix.gangxin.agx.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.utils.DateUtil;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.EventBusHelper;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StringUtil;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.banner.ImageBanner;
import com.zalderix.gangxin.agx.banner.base.BaseBanner;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ResBannerImg;
import com.zalderix.gangxin.agx.entity.ResCompanyDetail;
import com.zalderix.gangxin.agx.entity.ResLastInfo;
import com.zalderix.gangxin.agx.entity.ResMicroApp;
import com.zalderix.gangxin.agx.entity.ResUnReadLogCount;
import com.zalderix.gangxin.agx.entity.ResWorkFlowStatistics;
import com.zalderix.gangxin.agx.eventbus.CommonEvent;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.main.adapter.MiniProgramAdpter;
import com.zalderix.gangxin.agx.main.notice.NoticeEvent;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.CacheUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.ViewUtil;
import com.zalderix.gangxin.clock.bean.StatisticConfigItem;
import com.zalderix.gangxin.common.util.WheelCallback;
import com.zalderix.gangxin.common.util.WheelHelper;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Toaster;
import com.netease.nim.uikit.business.contact.selector.activity.EventRefreshUIKit;
import com.netease.nim.uikit.business.recent.ResAppNotcie;
import com.netease.nim.uikit.common.fragment.TFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import jsc.kit.wheel.base.IWheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DesktopFragment extends TFragment {
    private static final String TAG = DesktopFragment.class.getSimpleName();
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_done)
    TextView tDone;
    @BindView(R.id.tv_initiate)
    TextView tvInitiate;
    @BindView(R.id.tv_upcoming)
    TextView tvUpcoming;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.ll_company)
    RelativeLayout llCompany;
    @BindView(R.id.ll_scroll)
    LinearLayout llScroll;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.srl_refresh_home)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.img_banner)
    ImageBanner imgBanner;
    @BindView(R.id.ll_news_group)
    LinearLayout llNewsGroup;
    @BindView(R.id.tv_news_more_group)
    FrameLayout tvNewsMoreGroup;
    @BindView(R.id.ll_miniprogram)
    LinearLayout llMiniProgram;
    @BindView(R.id.rv_item)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private List<ResBannerImg.CmsBannerBean> imgBeanList;
    private List<ResCompanyDetail> companyDetails;
    private ResLastInfo lastInfo;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    private MiniProgramAdpter miniProgramAdpter;
    private ArrayList<ResMicroApp> allItem = new ArrayList<>();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDropData();
            }
        });
        // Runs after layout, when llCompany has a real height. The scroll content is pushed down
        // by the bar height plus 8dp, so the bar does not cover it, and gets 20dp at the bottom.
        // fling(0) stops any running fling before the jump back to the top.
        llCompany.post(new Runnable() {
            @Override
            public void run() {
                llScroll.setPadding(0,
                        llCompany.getHeight() + DimenUtil.dip2px(getContext(), 8),
                        0,
                        DimenUtil.dip2px(getContext(), 20));
                scrollview.fling(0);
                scrollview.smoothScrollTo(0, 0);
            }
        });
        initBanner();
        initRv();
        // Starts from the cached latest info, so there is a value before the first network result.
        lastInfo = DataManager.getLastInfo();
        refreshBaseData();
        refreshCompany();
    }

    private void initRv() {
        miniProgramAdpter = new MiniProgramAdpter(allItem, getActivity());
        // Mini-programs are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(miniProgramAdpter);
    }

    private void initBanner() {
        imgBeanList = new ArrayList<>();
        // The banner is given the imgBeanList instance itself. requestImgData later refills this
        // same list and hands it over again.
        imgBanner.setSource(imgBeanList).setOnItemClickListener(new BaseBanner.OnItemClickListener<ResBannerImg.CmsBannerBean>() {
            @Override
            public void onItemClick(View view, ResBannerImg.CmsBannerBean cmsBanner, int pos) {
                // Banners without a link address ignore clicks.
                if (cmsBanner != null && !TextUtils.isEmpty(cmsBanner.getLinkAddress())) {
                    ViewUtil.openBrowser(getContext(), cmsBanner.getLinkAddress());
                }
            }
        }).startScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desktop, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * unbind releases the ButterKnife bindings, so late network callbacks guard view fields with
     * null checks or isDestroyed. The banner is recycled to stop its auto-scroll.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (imgBanner != null) {
            imgBanner.recycle();
        }
        super.onDestroy();
    }

    /**
     * The four workflow tiles map to types: upcoming 0, initiate 1, done 2, copy 3. tv_market
     * falls through into default, which only breaks.
     */
    @OnClick({R.id.img_arrow, R.id.tv_company, R.id.img_search, R.id.ll_copy, R.id.ll_done, R.id.ll_initiate, R.id.ll_upcoming, R.id.tv_market})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_arrow:
            case R.id.tv_company:
                showCompanyDialog();
                break;
            case R.id.img_search:
                // Search is also limited to registered users.
                if (DataManager.isRegistered()) {
                    ActivityUtil.toSearch(getActivity());
                } else {
                    Toaster.show(getContext(), "请加入或创建企业");
                }
                break;
            case R.id.ll_copy:
                toWorkflow(3);
                break;
            case R.id.ll_done:
                toWorkflow(2);
                break;
            case R.id.ll_initiate:
                toWorkflow(1);
                break;
            case R.id.ll_upcoming:
                toWorkflow(0);
                break;
            case R.id.tv_market:
                ActivityUtil.toWebActivity(getContext(), GXServers.H5_APP_MARKET, false);
            default:
                break;
        }
    }

    /**
     * Users who have not joined or created a company get a toast instead of the workflow screen.
     */
    private void toWorkflow(int type) {
        if (DataManager.isRegistered()) {
            ActivityUtil.toWorkflowActivity(getContext(), type);
        } else {
            Toaster.show(getContext(), "请加入或创建企业");
        }
    }

    /**
     * With exactly one company there is nothing to switch to, so the arrow is hidden and the name
     * cannot be clicked. A null, empty or multi-company list keeps the switcher available.
     */
    private void companyView() {
        if (companyDetails != null && companyDetails.size() == 1) {
            imgArrow.setVisibility(View.GONE);
            tvCompany.setEnabled(false);
        } else {
            imgArrow.setVisibility(View.VISIBLE);
            tvCompany.setEnabled(true);
        }
    }

    private void showCompanyDialog() {
        new WheelHelper.Builder()
                .setActivity(getActivity())
                .setList1(companyDetails)
                .setWheelCallback(new WheelCallback() {
                    @Override
                    public void onClickOk(Activity activity, IWheel IWheel1, IWheel IWheel2, IWheel IWheel3, IWheel IWheel4, IWheel IWheel5, Object callbackData) {
                        // The cast holds because list1 is companyDetails, so every wheel entry is
                        // a ResCompanyDetail.
                        ResCompanyDetail bean = (ResCompanyDetail) IWheel1;
                        switchCompany(bean.getId());
                    }
                })
                .build().show();


    }


    /**
     * Pull-to-refresh handler. On success, the cached company list is replaced and the company bar
     * and base data are reloaded. On failure, null is passed to the company list cache and only
     * the company bar is redrawn.
     */
    private void refreshDropData() {
        getCompanyList().subscribe(new Consumer<HttpResult<List<ResCompanyDetail>>>() {
            @Override
            public void accept(HttpResult<List<ResCompanyDetail>> httpResult) throws Exception {
                DataManager.updateCompanyList(httpResult.getResult());
                companyChange();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                DataManager.updateCompanyList(null);
                refreshCompany();
            }
        });
    }

    private void companyChange() {
        refreshCompany();
        refreshBaseData();
    }

    /**
     * The four counters are reset to "0" first, so counts from an earlier company never stay
     * visible while the new request runs or after it fails. A non-empty cached mini-program list
     * is shown at once, before the network result arrives.
     */
    private void refreshBaseData() {
        tvCopy.setText("0");
        tDone.setText("0");
        tvInitiate.setText("0");
        tvUpcoming.setText("0");
        ArrayList<ResMicroApp> object = (ArrayList<ResMicroApp>) CacheUtil.get(getActivity()).getAsObject("miniProgram");
        if(object != null && object.size() > 0){
            allItem.clear();
            allItem.addAll(object);
            llMiniProgram.setVisibility(View.VISIBLE);
            miniProgramAdpter.notifyDataSetChanged();
        }
        refreshBaseData(null);
    }

    /**
     * doOnNext runs before the subscriber's onNext, so the mini-program cache is written and the
     * follow-up requests start before the refresh spinner is stopped. With a null next, the full
     * home refresh runs; otherwise only next runs. If the fragment has no activity, nothing is
     * cached or requested, but the spinner is still stopped below.
     */
    private void refreshBaseData(final Runnable next) {
        fetchMicroAppInfos().doOnNext(new Consumer<HttpResult<ArrayList<ResMicroApp>>>() {
            @Override
            public void accept(HttpResult<ArrayList<ResMicroApp>> envs) throws Exception {
                FragmentActivity activity = getActivity();
                if(activity == null){
                    return;
                }
                if (envs != null) {
                    ArrayList<ResMicroApp> result = envs.getResult();
                    CacheUtil.get(activity).put("miniProgram", result);
                }
                if (next == null) {
                    refreshUnreadMicroApp();
                    requestHomeData();
                    requestImgData();
                    requestWorkflow();
                } else {
                    next.run();
                }
            }
        }).subscribe(new Consumer<HttpResult<ArrayList<ResMicroApp>>>() {
            @Override
            public void accept(HttpResult<ArrayList<ResMicroApp>> httpResult) throws Exception {
                if (srlRefresh != null) {
                    srlRefresh.setRefreshing(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (srlRefresh != null) {
                    srlRefresh.setRefreshing(false);
                }
                ToastUtil.error(getContext(), throwable);
            }
        });
    }

    /**
     * The bar shows the first company flagged as activated. If none is flagged, the previous text
     * stays. A null or empty list hides the whole bar. View fields are checked because this can
     * run after the views are unbound.
     */
    private void refreshCompany() {
        companyDetails = DataManager.getCompanyList();
        if (companyDetails != null && !companyDetails.isEmpty()) {
            if (llCompany != null) {
                llCompany.setVisibility(View.VISIBLE);
            }
            if (tvCompany != null) {
                for (ResCompanyDetail o : companyDetails) {
                    if (o.isIsActivited()) {
                        tvCompany.setText(o.getCompanyName());
                        break;
                    }
                }
            }

            companyView();
        } else {
            if (llCompany != null) {
                llCompany.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * "updateWorkflow1" also refreshes mini-program badges. The other two names reload only the
     * latest home info.
     */
    @Subscribe
    public void onEventMainThread(EventRefresh event) {
        if (event == null) {
            return;
        }

        if (TextUtils.equals(event.getEventName(), "updateWorkflow1")) {
            refreshUnreadMicroApp();
            requestHomeData();
        }

        if (TextUtils.equals(event.getEventName(), "updateWorkflow_new")) {
            requestHomeData();
        }

        if (TextUtils.equals(event.getEventName(), "updateHome_state")) {
            requestHomeData();
        }
    }

    @Subscribe
    public void onEventMainThread(NoticeEvent event) {
        if (event != null) {
            requestHomeData();
            refreshUnreadMicroApp();
        }
    }

    /**
     * Type 2 reloads home info, workflow counts and badges. Type 5 reloads badges only, and type 6
     * reloads the system config flag.
     */
    @Subscribe
    public void onSubscribed(EventBusHelper.Event event) {
        if (event != null) {
            switch (event.getType()) {
                case EventBusHelper.TYPE_ENTER_APP:
                    requestHomeData();
                    requestWorkflow();
                    refreshUnreadMicroApp();
                    break;
                case EventBusHelper.TYPE_APP_NOTICE:
                    refreshUnreadMicroApp();
                    break;
                case EventBusHelper.TYPE_APP_UPDATE_CONFIG:
                    requestSystemConfig();
                    break;
                default:
            }
        }
    }

    /**
     * Stores whether the clock statistics tab is shown. Failures are only printed.
     */
    private void requestSystemConfig() {
        HttpMethods.getInstance().mApi
                .postBody("system/getSystemConfig")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<StatisticConfigItem>(new TypeToken<HttpResult<StatisticConfigItem>>() {
                }.getType(), "attendance/report/listUserReportRules"))
                .subscribe(new Consumer<StatisticConfigItem>() {
                    @Override
                    public void accept(StatisticConfigItem item) throws Exception {
                        DataManager.updateShowStatistic(item.getAppSystemConfig().isClockStatsTab());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Posts the notice list as "update_message" for other subscribers. It then rebuilds allItem
     * from the cached mini-program list and copies unread counts onto items by appId. Each notice
     * marks at most the first matching item. An empty result hides the mini-program section.
     */
    private void refreshUnreadMicroApp() {
        HttpMethods.getInstance().mApi.postBody("homepage/appNotice")
                .map(new HttpFunc<List<ResAppNotcie>>(new TypeToken<HttpResult<List<ResAppNotcie>>>() {
                        }.getType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ResAppNotcie>>() {
                    @Override
                    public void accept(List<ResAppNotcie> list) throws Exception {
                        if(list!= null && !list.isEmpty()){
                            EventBus.getDefault().post(new EventRefresh("update_message", list));
                        }

                        allItem.clear();
                        ArrayList<ResMicroApp> object = (ArrayList<ResMicroApp>) CacheUtil.get(getActivity()).getAsObject("miniProgram");
                        allItem.addAll(object);
                        if(allItem != null && !allItem.isEmpty()){
                            for (ResAppNotcie appNotcie : list) {
                                for (ResMicroApp resMicroApp : allItem) {
                                    if(resMicroApp.getAppId().equals(appNotcie.getAppId())){
                                        resMicroApp.setBadgeNum(appNotcie.getUnReadCount());
                                        resMicroApp.setHasBadge(true);
                                        break;
                                    }
                                }

                            }
                            llMiniProgram.setVisibility(View.VISIBLE);
                            miniProgramAdpter.notifyDataSetChanged();
                            getLogUnReadCount();
                        }else{
                            llMiniProgram.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * The URL is the "miniprogram" platform base with "listMiniProgram" appended. HttpBaseFunc
     * keeps the HttpResult wrapper, so callers call getResult themselves. The HttpFunc calls
     * elsewhere hand over only the inner object.
     */
    private Observable<HttpResult<ArrayList<ResMicroApp>>> fetchMicroAppInfos() {
        String mp_url = NetworkConfig.getApiPlatform("miniprogram");
        String url = mp_url + "listMiniProgram";
        return HttpMethods.getInstance().mApi.postBody(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<>(new TypeToken<HttpResult<ArrayList<ResMicroApp>>>() {
                }.getType()));
    }


    /**
     * The desktop cache is updated before the isDestroyed check, so a response that arrives after
     * the fragment is gone is still kept for later use.
     */
    private void requestHomeData() {
        HttpMethods.getInstance().mApi.postBody("homepage/v2/getLatestInfo").map(new HttpFunc<ResLastInfo>(new TypeToken<HttpResult<ResLastInfo>>() {
        }.getType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResLastInfo>() {
                    @Override
                    public void accept(ResLastInfo resLastInfo) throws Exception {
                        DataManager.updateDesktop(resLastInfo);
                        if (isDestroyed()) {
                            return;
                        }
                        lastInfo = resLastInfo;
                        srlRefresh.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDestroyed()) {
                            return;
                        }
                        Log.e(TAG, "accept: " + throwable.getMessage());
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    private void requestImgData() {
        HttpMethods.getInstance().mApi.postBody("homepage/banner").map(new HttpFunc<ResBannerImg>(new TypeToken<HttpResult<ResBannerImg>>() {
        }.getType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResBannerImg>() {
                    @Override
                    public void accept(ResBannerImg resBannerImg) throws Exception {
                        if (resBannerImg != null && imgBannerChange(resBannerImg.getCmsBanner())) {
                            imgBeanList.clear();
                            imgBeanList.addAll(resBannerImg.getCmsBanner());
                            // The page indicator is hidden when there is a single banner image.
                            if (imgBeanList.size() == 1) {
                                imgBanner.setIndicatorShow(false);
                            } else {
                                imgBanner.setIndicatorShow(true);
                            }
                            imgBanner.setSource(imgBeanList).startScroll();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDestroyed()) {
                            return;
                        }
                        Log.e(TAG, "accept: " + throwable.getMessage());
                        srlRefresh.setRefreshing(false);
                    }
                });
    }

    private boolean imgBannerChange(List<ResBannerImg.CmsBannerBean> cmsBanner) {
        // A null banner list never replaces the current one, and a change in size always does.
        if (cmsBanner == null) {
            return false;
        }
        if (cmsBanner.size() != imgBeanList.size()) {
            return true;
        }
        for (int i = 0; i < cmsBanner.size(); i++) {
            if (!TextUtils.equals(cmsBanner.get(i).getImage(), imgBeanList.get(i).getImage())
                    || !TextUtils.equals(cmsBanner.get(i).getLinkAddress(), imgBeanList.get(i).getLinkAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the four workflow counters. On error they keep the "0" set by refreshBaseData.
     */
    private void requestWorkflow() {
        HttpMethods.getInstance().mApi.postBody("workflow/task/taskStatistics").map(new HttpFunc<ResWorkFlowStatistics>(new TypeToken<HttpResult<ResWorkFlowStatistics>>() {
        }.getType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResWorkFlowStatistics>() {
                    @Override
                    public void accept(ResWorkFlowStatistics resWorkFlowStatistics) throws Exception {
                        if (resWorkFlowStatistics != null) {
                            tvCopy.setText(resWorkFlowStatistics.getViewNum()+"");
                            tDone.setText(resWorkFlowStatistics.getDoneNum()+"");
                            tvInitiate.setText(resWorkFlowStatistics.getStartInstNum()+"");
                            tvUpcoming.setText(resWorkFlowStatistics.getPendingNum()+"");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isDestroyed()) {
                            return;
                        }
                    }
                });
    }

    /**
     * Sends an empty JSON object as the body and keeps the HttpResult wrapper for the caller.
     */
    private Observable<HttpResult<List<ResCompanyDetail>>> getCompanyList() {
        return HttpMethods.getInstance().mApi.postBody("userinfo/companyList",
                HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<>(new TypeToken<HttpResult<List<ResCompanyDetail>>>() {
                }.getType()));
    }

    /**
     * After the server switch, the company list is fetched again and "sync_data" is posted. This
     * fragment's own onSubscribeOrg receives that event and runs companyChange, so the company
     * name and all home data are refreshed through the event rather than here.
     */
    private void switchCompany(String id) {
        MapUtil.CustomerHashMap hashMap = MapUtil.getInstance().append("companyId", id);
        HttpMethods.getInstance().mApi.postBody("userinfo/switchCompany", HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResCompanyDetail>(new TypeToken<HttpResult<ResCompanyDetail>>() {
                }.getType(), "userinfo/switchCompany"))
                .subscribe(new Consumer<ResCompanyDetail>() {
                    @Override
                    public void accept(ResCompanyDetail resCompanyDetail) throws Exception {
                        getCompanyList().subscribe(new Consumer<HttpResult<List<ResCompanyDetail>>>() {
                            @Override
                            public void accept(HttpResult<List<ResCompanyDetail>> httpResult) throws Exception {
                                DataManager.updateCompanyList(httpResult.getResult());
                                companyView();
                                EventBus.getDefault().post(new EventRefreshUIKit("sync_data"));
                                Toaster.show(getContext(), "切换成功");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.error(getContext(), throwable);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(getContext(), throwable);
                    }
                });
    }

    /**
     * Only the item whose appId is "1011" gets this count as its badge, and only that row is
     * redrawn. Errors are ignored, so the previous badge stays.
     */
    private void getLogUnReadCount() {
        HttpMethods.getInstance().mApi.postBody("workflow/business/countNotRead",
                HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new com.netease.nim.uikit.gxnetwork.HttpFunc<ResUnReadLogCount>(new TypeToken<HttpResult<ResUnReadLogCount>>() {}
                        .getType()))
                .subscribe(new Consumer<ResUnReadLogCount>() {
                               @Override
                               public void accept(ResUnReadLogCount resUnReadLogCount) throws Exception {
                                   for (int i = 0; i < allItem.size(); i++) {
                                       ResMicroApp resMicroApp = allItem.get(i);
                                       if("1011".equals(resMicroApp.getAppId())){
                                           resMicroApp.setBadgeNum(resUnReadLogCount.getNotReadCount());
                                           resMicroApp.setHasBadge(true);
                                           miniProgramAdpter.notifyItemChanged(i);
                                           break;
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }


    private void changeNews(List<ResLastInfo.LatestNewsBean> latestNewsBeans) {
        if (latestNewsBeans == null || latestNewsBeans.isEmpty()) {
            llNewsGroup.setVisibility(View.GONE);
            return;
        }
        llNewsGroup.setVisibility(View.VISIBLE);
        ViewGroup newsItem0 = (ViewGroup) findView(R.id.layout_news_1);
        ViewGroup newsItem1 = (ViewGroup) findView(R.id.layout_news_2);
        ViewGroup newsItem2 = (ViewGroup) findView(R.id.layout_news_3);
        newsItem0.setVisibility(View.GONE);
        newsItem1.setVisibility(View.GONE);
        newsItem2.setVisibility(View.GONE);
        // Only the first three news items are shown. Slots without an item stay hidden.
        if (latestNewsBeans.size() > 2) {
            newsItem2.setVisibility(View.VISIBLE);
            changeNewsItem(newsItem2, latestNewsBeans.get(2));
            newsItem1.setVisibility(View.VISIBLE);
            changeNewsItem(newsItem1, latestNewsBeans.get(1));
            newsItem0.setVisibility(View.VISIBLE);
            changeNewsItem(newsItem0, latestNewsBeans.get(0));
        } else if (latestNewsBeans.size() > 1) {
            newsItem1.setVisibility(View.VISIBLE);
            changeNewsItem(newsItem1, latestNewsBeans.get(1));
            newsItem0.setVisibility(View.VISIBLE);
            changeNewsItem(newsItem0, latestNewsBeans.get(0));
        } else {
            newsItem0.setVisibility(View.VISIBLE);
            changeNewsItem(newsItem0, latestNewsBeans.get(0));
        }

        llNewsGroup.setVisibility(View.GONE);
    }

    /**
     * The picture is shown only when the item has an image path. Relative image and link paths are
     * resolved against the API base URL. The date is shown as month and day.
     */
    private void changeNewsItem(final ViewGroup newsItem, final ResLastInfo.LatestNewsBean resLastInfo) {
        if (resLastInfo == null) {
            return;
        }
        TextView tvTitle = (TextView) newsItem.findViewById(R.id.tv_title);
        TextView tvDate = (TextView) newsItem.findViewById(R.id.tv_date);
        TextView tvTag = (TextView) newsItem.findViewById(R.id.tv_category);
        tvTitle.setText(resLastInfo.getTitle());
        tvDate.setText(DateUtil.getTime("MM月dd日", resLastInfo.getStartTime()));
        tvTag.setText(resLastInfo.getCategoryName());
        String image = resLastInfo.getImage();
        if (!TextUtils.isEmpty(image)) {
            ImageView pic = (ImageView) newsItem.findViewById(R.id.iv_pic);
            pic.setVisibility(View.VISIBLE);
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(StringUtil.buildUrl(GXServers.getAPIUrl(), image))
                    .into(pic);

        }

        newsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = resLastInfo.getLinkAddress();
                address = StringUtil.buildUrl(GXServers.getAPIUrl(), address);
                ActivityUtil.toWebActivity(getContext(), address);
            }
        });

    }

    /**
     * "sync_workflow" refreshes both the workflow counters and the log unread badge.
     */
    @Subscribe
    public void onSubscribeOrg(EventRefreshUIKit event) {
        if (event == null) {
            return;
        }
        if (event.getEventName().equals("sync_data")) {
            companyChange();
        }
        if (event.getEventName().equals("sync_workflow")) {
            requestWorkflow();
        }
        if (event.getEventName().equals("sync_workflow")) {
            getLogUnReadCount();
        }
    }

    /**
     * Type 1 refetches the mini-program list and then refreshes only the unread badges. The home,
     * banner and workflow requests that a plain refresh would also start are skipped.
     */
    @Subscribe
    public void onSubscribeCommonEvent(CommonEvent event) {
        if (event.getType() == 1) {
            refreshBaseData(new Runnable() {
                @Override
                public void run() {
                    refreshUnreadMicroApp();
                }
            });
        }
    }
}
