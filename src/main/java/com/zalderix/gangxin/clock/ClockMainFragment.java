/*
 * Runs the attendance clock-in screen. It loads the account's clock setting and uses it to choose
 * the starting tab: 0 is in-office and 1 is field work. It then fetches the clock info for one
 * date and splits the records by type into two copies, one for each tab. Both view helpers are
 * created only after the first non-null clock info arrives, so the code before that sees them as
 * null. Tab clicks, ClockEvent messages and new intents each set selectTab and call
 * refreshClockData again. No network or a failed request shows the empty view, and its reload
 * button retries.
 */
package com.zalderix.gangxin.clock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.EventBusHelper;
import com.zalderix.common.utils.GXIdManager;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.clock.api.ClockApiHelper;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.ClockSetting;
import com.zalderix.gangxin.clock.event.ClockEvent;
import com.zalderix.gangxin.clock.viewhelp.InClockViewHelper;
import com.zalderix.gangxin.clock.viewhelp.OutClockViewHelper;
import com.zalderix.gangxin.common.CommonFragment;
import com.zalderix.gangxin.session.GaoDeMapLocationHelper;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 企业打卡-首页
 */
public class ClockMainFragment extends CommonFragment {
    //拼装的当前类的完整路径
    public static final String TAG = ClockMainFragment.class.getName();

    /**
     * If getOutwork() equals OUT_CLOSE, initInOutHelperIfNeed hides the tab bar; any other value
     * shows it.
     */
    public static final int OUT_OPEN = 1;
    public static final int OUT_CLOSE = 0;
    /**
     * The title bar's id comes from the imported library R class, not the app's R, and the
     * generated binding uses the same id.
     */
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.clock_in)
    TextView mClockIn;
    @BindView(R.id.clock_out)
    TextView mClockOut;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.ll_root_in)
    LinearLayout llRootIn;
    @BindView(R.id.ll_root_out)
    LinearLayout llRootOut;
    @BindView(R.id.ev_empty)
    EmptyView emptyView;
    /**
     * Created in initView and destroyed in onDestroyView. Its RxManager collects the disposables
     * of both network requests in this fragment.
     */
    private ClockApiHelper mApiHelper;
    private StyledTitleBarHelper mTitleHelp;
    private View inClockView;
    private View outClockView;
    /**
     * Both helpers stay null until the first successful clock-info response, which is why
     * onResume, onDestroy and the date lookup in refreshClockData check for null.
     */
    private InClockViewHelper inClockViewHelper;
    private OutClockViewHelper outClockViewHelper;
    //是否是第一次进入界面
    private boolean isFirst = true;
    //选中的tab
    private int selectTab = 0;
    /**
     * Holds the server's starting tab as a string such as "1". It is parsed into selectTab only
     * when currentPage is not "0".
     */
    private String initPage = "0";  //0 进入 内勤 1 进入 外勤
    /**
     * Read from the "AGAR_1" argument. While it is "0", the in-office tab wins over the server's
     * initPage.
     */
    private String currentPage = "0";  //当前页面 默认0
    //获取当前定位类
    private GaoDeMapLocationHelper mMapHelper;
    /**
     * These scratch lists are reused and cleared on every handleData call before the records are
     * split by type.
     */
    private List<ClockInItem.ClockRecords> inClockList;
    private List<ClockInItem.ClockRecords> outClockList;
    //拿到当前返回的数据类
    private ClockInItem mClockItem;
    //动态生成布局资源文件的类
    private LayoutInflater layoutInflater;
    /**
     * Becomes true once the device-id sync callback runs, and is read through isDidSyncDone().
     * compareAndSet only ever moves it from false to true.
     */
    private final AtomicBoolean mDidSyncDone = new AtomicBoolean(false);

    @Override
    protected int getLayoutId() {
        //加载菜单布局
        return R.layout.fragment_clock_main;
    }

    /**
     * Order matters here. mApiHelper must exist before getClockSetting adds its disposable, and
     * currentPage is read before the asynchronous setting response uses it. initRootView sets up
     * the inflater that initInOutHelperIfNeed needs later.
     */
    @Override
    protected void initView() {
        //同步设备ID，完成后标记同步已结束
        GXIdManager.syncDId(getActivity(), new Runnable() {
            @Override
            public void run() {
                mDidSyncDone.compareAndSet(false, true);
            }
        });
        //获取webApi接口
        mApiHelper = new ClockApiHelper(((BaseActivity) getActivity()));
        //设置title
        mTitleHelp = new StyledTitleBarHelper(getActivity(), mTitleBar);
        mTitleHelp.setupForBack();
        initTitle();
        //获取高德地图类
        mMapHelper = new GaoDeMapLocationHelper(getContext(), false, 10 * 1000);
        //实例化定位list
        inClockList = new ArrayList<>();

        outClockList = new ArrayList<>();
        // Without arguments, currentPage stays "0" and the in-office tab is used. If the bundle
        // lacks "AGAR_1", getString returns null, "0".equals(null) is false, and the server's
        // initPage decides the tab.
        if (getArguments() != null) {
            currentPage = getArguments().getString("AGAR_1");
        }
        //获取服务器时间
        mApiHelper.getServerTime(true);
        //获取打卡配置信息
        getClockSetting();
        //初始化view布局
        initRootView();
        // The host is cast to ClockActivity, so this listener needs that activity. It retries the
        // report rule when the activity says report data needs refreshing, and otherwise reloads
        // the clock info.
        emptyView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View v) {
                ClockActivity activity = (ClockActivity) getActivity();
                if (activity.isRefreshReportData()) {
                    activity.getReportRule(true);
                } else {
                    //重新加载打卡数据
                    refreshClockData(false, false);
                }
            }
        });

        //处理无网络的情况
        handleNoNetWork();
    }

    @Override
    public void onDestroyView() {
        // Tears down the helper that holds the request disposables together with the view, before
        // the superclass teardown.
        mApiHelper.destroy();
        super.onDestroyView();
    }

    /**
     * The first resume only clears isFirst, because initView has just started loading. Later
     * resumes while visible refresh only the helper of the selected tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        //如果不是第一次进入界面且当前fragment可见，则刷新本地数据
        if (!isFirst && isVisible()) {
            //刷新内部打卡的view
            if (inClockViewHelper != null && selectTab == 0) {
                inClockViewHelper.onResume();
            }
            //刷新外部打卡的view
            if (outClockViewHelper != null && selectTab == 1) {
                outClockViewHelper.onResume();
            }
        } else {
            isFirst = false;
        }
    }

    //得到WebApi
    public ClockApiHelper getApiHelper() {
        return mApiHelper;
    }

    public boolean isDidSyncDone() {
        return mDidSyncDone.get();
    }

    @Subscribe
    public void onEventMainThread(ClockEvent event) {
        //接收打卡事件
        if (event.getEvent() == ClockEvent.REFRESH_CLOCK_KIND) {
            // The clock kind's string form is parsed as the tab number, so "1" switches to the
            // field tab. The reload that follows also updates the map.
            selectTab = Integer.parseInt(event.getClockKind().toString());
            //重新加载界面
            refreshClockData(false, true);
        } else if (event.getEvent() == ClockEvent.REFRESH_SERVER_TIME) {
            // This event only fetches the server time again and does not reload the clock data.
            mApiHelper.getServerTime(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            //这里需要区分跳转到哪一页
            selectTab = Integer.parseInt(intent.getStringExtra("AGAR_1"));
            refreshClockData(false, true);
        }
    }

    private void initTitle() {
    }

    //初始化内部显示地址的布局view和外部打卡的布局view
    private void initRootView() {
        //实例化
        layoutInflater = LayoutInflater.from(getContext());
        //移除已经加载的
        llRootIn.removeAllViews();
        // Clearing both containers leaves them empty for the helper layouts inflated later in
        // initInOutHelperIfNeed.
        llRootOut.removeAllViews();
        //内勤
        mClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click requests the data again instead of only toggling visibility, because
                // handleData builds each tab's record copy from a fresh response.
                selectTab = 0;
                refreshClockData(false, true);
            }
        });
        //外勤
        mClockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab = 1;
                refreshClockData(false, true);
            }
        });
    }

    //初始化内勤和外勤的布局
    private void initInOutHelperIfNeed(ClockInItem mClockItem) {
        if (inClockViewHelper == null) {
            // inflate with a non-null root attaches the layout and returns the root, so
            // inClockView is llRootIn itself. The helper keeps the first item it gets; later data
            // arrives through refresh.
            inClockView = layoutInflater.inflate(R.layout.frag_inside_clock_in, llRootIn);
            inClockViewHelper = new InClockViewHelper(this, inClockView, mClockItem, mMapHelper);
        }
        if (outClockViewHelper == null) {
            outClockView = layoutInflater.inflate(R.layout.frag_out_clock_in, llRootOut);
            outClockViewHelper = new OutClockViewHelper(this, outClockView, mClockItem, mMapHelper);
        }

        // This runs on every response, so the tab bar follows the latest outwork flag.
        if (mClockItem.getOutwork() == OUT_CLOSE) {
            //如果不是外勤，则不显示tab控件
            llTab.setVisibility(View.GONE);
        } else {
            llTab.setVisibility(View.VISIBLE);
        }
    }

    //处理无网络的回调
    private boolean handleNoNetWork() {
        // Callers use this as a guard. It returns true after showing the error when disconnected,
        // and otherwise hides the empty view and returns false.
        final int type = NetworkUtil.getConnectivityStatus(getContext());
        if (type == NetworkUtil.TYPE_NOT_CONNECTED) {
            showError();
            return true;
        }
        emptyView.setVisibility(View.GONE);
        return false;
    }

    //显示错误布局
    private void showError() {
        emptyView.showEmptyError("网络竟然崩溃了");
        emptyView.setVisibility(View.VISIBLE);
        llRootIn.setVisibility(View.GONE);
        llRootOut.setVisibility(View.GONE);
        // With null data, selectView only restyles the tab titles and hides the loading indicator.
        selectView(null, false);
    }

    //获取服务器上对应账户的打卡配置信息
    private void getClockSetting() {
        //根据webapi获取打卡配置信息
        Disposable disposable = HttpMethods.getInstance()
                .mApi
                .postBody("attendance/clock/getClockSetting")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ClockSetting>(new TypeToken<HttpResult<ClockSetting>>() {
                }.getType(), "attendance/clock/getClockSetting"))
                .subscribe(new Consumer<ClockSetting>() {
                               @Override
                               public void accept(ClockSetting clockSetting) throws Exception {
                                   //获取进入页面，如果为内勤则为0，外勤则为1
                                   initPage = clockSetting.getInitPage();
                                   if ("0".equals(currentPage)) {
                                       selectTab = 0;
                                   } else {
                                       selectTab = Integer.parseInt(initPage);
                                   }
                                   //重新刷新界面
                                   refreshClockData(true, true);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failure leaves selectTab at its current value. The reload button
                                // later calls refreshClockData or the report rule, not this
                                // request.
                                throwable.printStackTrace();
                                //显示错误布局，可点击重新加载
                                showError();
                            }
                        });
        //添加到容器
        mApiHelper.getRxManager().addDisposable(disposable);
    }

    //刷新打卡数据
    public void refreshClockData(boolean initBaseInfo, final boolean updateMap) {
        // Returns without a request when offline; handleNoNetWork has already shown the error.
        if (handleNoNetWork()) {
            return;
        }
        showLoading();
        //定义选择的日期
        long selectDate = 0;
        // Until the in-office helper exists, today's date is used. After that, the date selected
        // in the in-office helper is used even on the field tab.
        if (inClockViewHelper != null) {
            //获取当前选中的日期
            selectDate = inClockViewHelper.getSelectDate();
        } else {
            //如果内勤日期未被选中，则以当前系统的时间为基准
            selectDate = System.currentTimeMillis();
        }

        // Formatted as yyyy-MM-dd in the device's default time zone and sent as the "date" field
        // of the JSON body.
        final String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date(selectDate));
        //请求参数
        MapUtil.CustomerHashMap params = MapUtil.getInstance().append("date", d);
        //请求当前打卡信息
        Disposable disposable = HttpMethods.getInstance()
                .mApi
                //RxAndroid中的observeOn和subscribeOn:subscribeOn()指定的就是发射事件的线程,observeOn()指定的就是订阅者接收事件的线程
// 其中，Schedulers.io()代表io操作的线程, 通常用于网络,读写文件等io密集型的操作,
// Schedulers.computation()代表CPU计算密集型的操作, 例如需要大量计算的操作,
// Schedulers.newThread()代表一个常规的新线程,
// AndroidSchedulers.mainThread()代 表Android的主线程
                .postBody("attendance/clock/getCurrentClockInfo", HttpMethods.mGson.toJson(params))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ClockInItem>(new TypeToken<HttpResult<ClockInItem>>() {
                }.getType(), "attendance/clock/getCurrentClockInfo"))
                .subscribe(new Consumer<ClockInItem>() {
                               @Override
                               public void accept(ClockInItem clockInItem) throws Exception {
                                   mClockItem = clockInItem;
                                   if (clockInItem != null && clockInItem.getClockRule() != null) {
                                       // isTxl is 1 when the rule id is null or empty, so arg1 = 1
                                       // ^ isTxl is 1 only when the rule has an id. For example,
                                       // ruleId "" gives isTxl 1 and arg1 0.
                                       int isTxl = TextUtils.isEmpty(clockInItem.getClockRule().getRuleId()) ? 1 : 0;
                                       EventBus.getDefault().post(EventBusHelper.newBuilder().setType(EventBusHelper.TYPE_CLOCK_SETTING).setArg1(1 ^ isTxl).build());
                                   }
                                   if (clockInItem != null) {
                                       // Both conversions run on the item before it is posted,
                                       // split or shown.
                                       clockInItem.castRuleTypeIfNeed();
                                       clockInItem.castTypes();
                                       //获取当前的activity
                                       FragmentActivity activity = getActivity();
                                       // The outwork visibility is posted to the activity's
                                       // LiveData only when the host is a ClockActivity.
                                       if (activity instanceof ClockActivity) {
                                           //利用liveData，赋值
                                           ((ClockActivity) activity).getClockEvent().postValue(clockInItem.shouldShowOutwork());
                                       }
                                       //初始化内勤和外勤的布局和数据
                                       initInOutHelperIfNeed(clockInItem);
                                       // The helpers are created first because selectView calls
                                       // refresh on them without a null check.
                                       handleData(clockInItem, updateMap);
                                   } else {
                                       // A null body only hides loading and leaves the current
                                       // views as they are.
                                       hideLoading();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                //获取不到数据时，隐藏加载
                                hideLoading();
                                throwable.printStackTrace();
                                //显示空的视图布局
                                showError();
                            }
                        });
        mApiHelper.getRxManager().addDisposable(disposable);
    }

    /**
     * Styles the tab titles for selectTab. With data, it shows only the matching container and
     * hands the data to that tab's helper. Without data, it hides loading itself.
     */
    private void selectView(ClockInItem data, boolean updateMap) {
        if (selectTab == 0) {
            selectTabColor(true, mClockIn);
            selectTabColor(false, mClockOut);
            //内勤，外勤数据为空，则隐藏加载的动画
            if (data != null) {
                llRootIn.setVisibility(View.VISIBLE);
                llRootOut.setVisibility(View.GONE);

                inClockViewHelper.refresh(data, updateMap);
            } else {
                hideLoading();
            }
        } else {
            selectTabColor(false, mClockIn);
            selectTabColor(true, mClockOut);
            if (data != null) {
                //内勤布局隐藏，外勤布局显示
                llRootIn.setVisibility(View.GONE);
                llRootOut.setVisibility(View.VISIBLE);
                //刷新外勤布局里面的数据
                outClockViewHelper.refresh(data, updateMap);
            } else {
                hideLoading();
            }
        }
    }

    //显示底部线条的图片
    private void selectTabColor(boolean isSelected, TextView textView) {
        // The underline drawable is sized to its intrinsic bounds, and 11dp is converted to pixels
        // for the gap below the text. The selected tab gets dark text and the underline; the other
        // gets grey text and no drawable.
        Drawable lineDrawable = getResources().getDrawable(R.drawable.btn_clock_line);
        lineDrawable.setBounds(0, 0, lineDrawable.getIntrinsicWidth(), lineDrawable.getIntrinsicHeight());
        textView.setCompoundDrawablePadding(DimenUtil.dip2px(getContext(), 11));
        if (isSelected) {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, lineDrawable);
        } else {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_999999));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    //刷新当前view的数据
    public void handleData(ClockInItem d, boolean updateMap) {
        // Builds two items from d with ClockInItem.of and gives each a record array filtered by
        // type. Records typed [CLOCK_OUT, other, other] give the field copy 1 record and the
        // in-office copy 2. Only the selected tab's copy is shown.
        ClockInItem inClockData = ClockInItem.of(d);
        ClockInItem outClockData = ClockInItem.of(d);
        inClockList.clear();
        outClockList.clear();
        //根据type区分内勤和外勤记录
        for (ClockInItem.ClockRecords c : d.getClockRecords()) {
            // Any type other than CLOCK_OUT counts as in-office.
            if (c.getType() == ClockInConstant.CLOCK_OUT) { //外勤的type
                outClockList.add(c);
            } else {
                inClockList.add(c);
            }
        }
        //创建类的数组
        ClockInItem.ClockRecords[] inClockData_ = new ClockInItem.ClockRecords[inClockList.size()];
        ClockInItem.ClockRecords[] outClockData_ = new ClockInItem.ClockRecords[outClockList.size()];
        //将获得的打卡记录装载进数组中
        inClockData.setClockRecords(inClockList.toArray(inClockData_));
        outClockData.setClockRecords(outClockList.toArray(outClockData_));
        if (selectTab == 0) {
            selectView(inClockData, updateMap);
        } else {
            selectView(outClockData, updateMap);
        }
    }

    //停止定位
    public void stopLocation() {
        if (mMapHelper != null) {
            mMapHelper.stopLocation();
        }
    }

    @Override
    public void onStop() {
        // Location updates stop whenever the fragment stops; the map helper itself is released
        // only in onDestroy.
        super.onStop();
        stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map helper and whichever view helpers were created release their resources here.
        if (mMapHelper != null) {
            mMapHelper.onDestroy();
        }
        if (inClockViewHelper != null) {
            inClockViewHelper.onDestroy();
        }
        if (outClockViewHelper != null) {
            outClockViewHelper.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded only while the field tab is selected; the in-office
        // helper never receives them.
        if (selectTab == 1) {
            outClockViewHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
