/*
 * Drives the clock-in section of an attendance screen. It binds the header, date label and record
 * list, decides whether the user clocks by office WiFi or by location, and sends the clock,
 * redo-clock and remark requests. Clock data arrives through refresh, is paired with the server
 * time (fetched once while none is known, then updated by TimerEvent) and is turned into list rows
 * by a ClockInDelegate chosen from the rule type. A row tap passes a forbidden-app check, a WiFi
 * check, an optional late or early-leave prompt, a fresh location fix delivered through Callback0,
 * a server checkClock call and finally doClock. The constructor registers with EventBus, and with
 * a WiFi receiver when the rule lists WiFi, so onDestroy must be called to release both.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.DeviceUtil;
import com.zalderix.common.utils.EventBusHelper;
import com.zalderix.common.utils.MD5Util;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.MapUtil.CustomerHashMap;
import com.zalderix.common.utils.MultiClickUtils;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.AddressChangeCallBack;
import com.zalderix.gangxin.clock.ClockHelper;
import com.zalderix.gangxin.clock.ClockInConstant;
import com.zalderix.gangxin.clock.ClockMainFragment;
import com.zalderix.gangxin.clock.DialogUtil;
import com.zalderix.gangxin.clock.LocalClockItem;
import com.zalderix.gangxin.clock.NetWorkWifiChangeCallBack;
import com.zalderix.gangxin.clock.WifiChangedReceiver;
import com.zalderix.gangxin.clock.adpter.ClockInAdapter2;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.ClockInStatus;
import com.zalderix.gangxin.clock.event.ClockEvent;
import com.zalderix.gangxin.common.dialog.ContentDialog;
import com.zalderix.gangxin.common.dialog.SelectDateDialog;
import com.zalderix.gangxin.common.dialog.cb.ClockExceptionCallback;
import com.zalderix.gangxin.event.TimerEvent;
import com.zalderix.gangxin.session.AddressOrDataUpdateCallback;
import com.zalderix.gangxin.session.GaoDeMapLocationHelper;
import com.zalderix.gangxin.session.SimpleLocationProvider;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.MainWorker;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Receives row actions from ClockInAdapter2 (clock, redo-clock, remark) and turns them into the
 * request flows below.
 */
public class InClockViewHelper implements ClockInAdapter2.Callback {

    private static final String TAG = InClockViewHelper.class.getName();
    /**
     * These four views are filled by ButterKnife.bind in the constructor and are null until it
     * runs.
     */
    @BindView(R.id.head_icon)
    HeadImageView mHeadImageView;
    @BindView(R.id.current_location)
    TextView mLocationAddress;
    @BindView(R.id.go_recycler_view)
    RecyclerView mRv;
    @BindView(R.id.tv_date)
    TextView mTv_date;
    private ClockInAdapter2 mGoAdpter;
    private ClockMainFragment fragment;
    private GaoDeMapLocationHelper mMapHelper;
    private Context context;
    private DotItemDecoration mGoItemDecoration;
    private ClockInItem clockInItem;
    private WifiChangedReceiver wifiReceiver;
    /**
     * Office WiFi entry that matches the connected network, or null when nothing is connected or
     * no entry matches; set on NET_REFRESH events and read by updateHeadView and by the clock
     * request builders through Callback0.
     */
    private ClockInItem.ClockWifiList currentWifiInfo;
    /**
     * Both mode flags are computed once in setClockKind from the item given to the constructor; a
     * later refresh with a new item does not recompute them.
     */
    private boolean isClockWifi;
    private boolean isClockAddress;
    /**
     * Built only in WiFi mode and read only in the WiFi branch of updateHeadView, so it stays null
     * otherwise.
     */
    private SpannableStringBuilder noWifi;
    /**
     * Epoch millis of the day shown in the date label; it is the day sent as clockDate in clock
     * and redo requests.
     */
    private long mSelectDate;
    /**
     * Zero means the server time is not yet known, which makes updateView fetch it; TimerEvent
     * overwrites it afterwards, and it feeds the request digest.
     */
    private volatile long mServiceTime;
    /**
     * 1 for location clocking, 2 for WiFi clocking, as chosen by updateHeadView and returned by
     * Callback0.getClockMethod.
     */
    private int clockMethod;
    /**
     * Coordinates and address are copied from Callback0 in checkClockInfo; address is also written
     * by onLocationChanged and cleared by handleAddress when location service is off.
     */
    private double longitude;
    private double latitude;
    private String address;
    private final LocationHelper0 mLocationHelper = new LocationHelper0();
    private final Callback0 mCallback0 = new Callback0();
    /**
     * Clock tap waiting for the fragment's sync to finish; only the latest tap is kept, and it is
     * consumed by onSubscribe.
     */
    private volatile LocalClockItem mClockItem;

    /**
     * Binding must come before initRecyclerView and setClockKind, since both touch bound views;
     * setClockKind also reads the item stored just before it.
     */
    public InClockViewHelper(ClockMainFragment fragment, View parent, ClockInItem item,
                             GaoDeMapLocationHelper mapHelper) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.clockInItem = item;
        ButterKnife.bind(this, parent);
        // Registration here is undone only in onDestroy, which also releases the WiFi receiver.
        EventBus.getDefault().register(this);
        this.mMapHelper = mapHelper;
        initRecyclerView();
        setClockKind();
    }

    /**
     * The dialog is seeded with the current selection under key AGAR_1; picking a day updates the
     * label, hides the list until the next TimerEvent shows it again, and asks the fragment to
     * reload clock data.
     */
    @OnClick(R.id.tv_date)
    public void onClickDate() {
        // Without an attached activity the dialog has nothing to show on, so the tap is ignored.
        if (fragment.getActivity() == null) return;
        new SelectDateDialog(new SelectDateDialog.Callback() {
            @Override
            public void onDateSelected(long selectedDate) {
                setSelectDate(selectedDate);
                mRv.setVisibility(View.GONE);
                fragment.refreshClockData(false, false);
            }
        }).show(fragment.getActivity(), new BundleHelper().putLong("AGAR_1", mSelectDate).getBundle());
    }

    /**
     * set the clock-in kind
     */
    private void setClockKind() {
        // WiFi mode needs a rule whose WiFi list is non-null and non-empty; a null rule or an
        // empty array leaves the flag false.
        isClockWifi = clockInItem.getClockRule() != null &&
                clockInItem.getClockRule().getClockWifiList() != null &&
                clockInItem.getClockRule().getClockWifiList().length != 0;

        isClockAddress = clockInItem.getClockRule() != null &&
                clockInItem.getClockRule().getClockAddresses() != null &&
                clockInItem.getClockRule().getClockAddresses().length != 0;

        // The receiver is registered only in WiFi mode, which is why onDestroy checks it for null.
        if (isClockWifi) {
            register();
            ForegroundColorSpan blue_color = new ForegroundColorSpan(context
                    .getResources().getColor(R.color.color_2d8fff));
            BackgroundColorSpan grey_color = new BackgroundColorSpan(context.getResources()
                    .getColor(R.color.color_f2f3f7));
            noWifi = new SpannableStringBuilder("未连接指定WiFi，查看办公WiFi");
            // The colour, background and click spans all cover the last eight characters, the link
            // phrase after the comma; the full text has 18 characters, so each span runs from
            // index 10 to 18.
            noWifi.setSpan(blue_color, noWifi.length() - 8, noWifi.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noWifi.setSpan(grey_color, noWifi.length() - 8, noWifi.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            mLocationAddress.setMovementMethod(LinkMovementMethod.getInstance());

            noWifi.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the default link underline so only the colour spans style the phrase.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    ClockHelper.showWifiList(context, clockInItem);
                    // Movement method is set again after the list is shown so later taps on the
                    // phrase still reach the span.
                    mLocationAddress.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }, noWifi.length() - 8, noWifi.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Starts on today's date and draws the header before any location fix, so in location mode
        // the address line starts empty.
        setSelectDate(System.currentTimeMillis());
        updateHeadView();
    }

    /**
     * Stores the chosen millis and shows them as yyyy-MM-dd in the device's default time zone.
     */
    private void setSelectDate(long selectDate) {
        this.mSelectDate = selectDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String clockDate = sdf.format(new Date(selectDate));
        mTv_date.setText(clockDate);
    }

    /**
     * register the wifi receiver
     */
    private void register() {
        wifiReceiver = new WifiChangedReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for network state changes, the trigger for refreshing the connected-WiFi state.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
    }

    /**
     * With location service on, the listener is re-attached and location restarted; with it off,
     * the address is cleared, the header redrawn and location stopped, and a forced call still
     * asks the provider for location.
     */
    private void handleAddress(boolean forceRequest) {
        if (SimpleLocationProvider.isLocalSeviceOpen(context)) {
            mLocationHelper.onLocationEnabled(context, mCallback0);
        } else {
            // Clearing the address makes the header line empty and makes the address checks in
            // checkAddress and doClock refuse to clock.
            address = "";
            updateHeadView();
            mMapHelper.stopLocation();
            if (forceRequest) {
                // Only updateAddress and a forced refresh pass true, so plain resumes never
                // trigger this request.
                mLocationHelper.requestLocation(context, false, mCallback0);
            }
        }
    }

    /**
     * Chooses the header content and sets clockMethod as a side effect, so it must run again
     * whenever address, currentWifiInfo or the mode flags change.
     */
    private void updateHeadView() {
        if (isClockWifi) {
            CharSequence text;
            if (currentWifiInfo == null) {
                text = noWifi;
            } else {
                text = "已连接指定WiFi";
            }
            // In WiFi mode the location header wins only when the rule also lists addresses, an
            // address is known and no complete WiFi match exists; for example, no matched WiFi
            // plus a known address gives avatar, address and method 1, while a match with both
            // SSID and MAC gives the WiFi icon and method 2.
            if (isClockAddress && !TextUtils.isEmpty(address) &&
                    (currentWifiInfo == null || TextUtils.isEmpty(currentWifiInfo.getMacAddr())
                            || TextUtils.isEmpty(currentWifiInfo.getSsid()))) {
                mHeadImageView.loadBuddyAvatar(NimUIKit.getAccount());
                mLocationAddress.setText(address);
                clockMethod = 1;
            } else {
                mHeadImageView.setImageResource(R.drawable.icon_middle_wifi);
                mLocationAddress.setText(text);
                clockMethod = 2;
            }
        } else {
            mHeadImageView.loadBuddyAvatar(NimUIKit.getAccount());
            mLocationAddress.setText(address);
            clockMethod = 1;
        }
    }

    /**
     * Starts the adapter empty; rows arrive later from handleClockInItems.
     */
    private void initRecyclerView() {
        mGoAdpter = new ClockInAdapter2(fragment.getActivity(), this, new ArrayList<LocalClockItem>());
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        mRv.setNestedScrollingEnabled(false);
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRv.setAdapter(mGoAdpter);
        DotItemDecoration.Builder builder = new DotItemDecoration.Builder(context)
                .setLineColor(context.getResources().getColor(R.color.color_e5e5e5))
                .setLineWidth(0.5f)
                .setDotRadius(4)
                .setDotColor(context.getResources().getColor(R.color.color_d8d8d8))
                .setDotPaddingTop(9)
                .setItemPaddingLeft(36)
                .setItemInterVal(0)
                .setLineLeftDistance(19).setDotPaddingText(12)
                .setOneChildLine(true);
        // Draws the timeline dots and connecting line beside each row, using the sizes configured
        // above.
        mGoItemDecoration = new ClockDotItemDecoration(context, builder.build());
        mRv.addItemDecoration(mGoItemDecoration);
    }

    /**
     * Restarts location on each resume; handleAddress removes the listener before adding it again,
     * so repeated resumes leave a single registration.
     */
    public void onResume() {
        handleAddress(false);
    }

    /**
     * Must be called once to balance the constructor's EventBus registration and the WiFi receiver
     * registration.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * update the recyclerview
     *
     * @param result the ClockInItem
     */
    private void updateView(final ClockInItem result) {
        // When a server time is already known the rows are built at once; otherwise the time is
        // fetched first, and the loading indicator is hidden on both paths, including failure.
        if (mServiceTime > 0) {
            fragment.hideLoading();
            handleClockInItems(result);
        } else {
            fragment.getApiHelper().getServerTimeDirect(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // Keeps a value already set by a TimerEvent that arrived during the fetch,
                    // while the item itself is stamped with the fetched time.
                    if (mServiceTime == 0) {
                        mServiceTime = aLong;
                    }
                    result.setServerTime(aLong);
                    fragment.hideLoading();
                    // Row building changes the adapter, so it is posted to the main thread through
                    // MainWorker.
                    MainWorker.post(new Runnable() {
                        @Override
                        public void run() {
                            handleClockInItems(result);
                        }
                    });
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure the list is left unchanged and the error is shown as a toast.
                    fragment.hideLoading();
                    throwable.printStackTrace();
                    ToastUtil.error(context, throwable);
                }
            });
        }
    }

    /**
     * Declared without a thread mode, so EventBus delivers it on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(ClockEvent event) { //update the view
        // REFRESH_DATA reloads the clock data; NET_REFRESH recomputes the WiFi match and redraws
        // the header.
        if (event.getEvent() == ClockEvent.REFRESH_DATA) {
            fragment.refreshClockData(false, false);
        } else if (event.getEvent() == ClockEvent.NET_REFRESH) {
            // No connected MAC means no WiFi match, so the ClockHelper lookup is skipped and the
            // header falls back to the no-WiFi text.
            if (TextUtils.isEmpty(ClockHelper.getConnectedWifiMacAddress(context))) {
                currentWifiInfo = null;
                updateHeadView();
            } else {
                currentWifiInfo = ClockHelper.isRightWifi(context, clockInItem);
                updateHeadView();
            }
        }
    }

    /**
     * handle the result and show the LocalClockItems
     *
     * @param result the ClockInItem
     */
    private void handleClockInItems(final ClockInItem result) {
        // The list stays hidden after rebuilding until refreshTimer makes it visible on the next
        // tick.
        mRv.setVisibility(View.GONE);
        ClockInDelegate delegate;
        if (result.getClockRule() == null) {
            // no clock rule
            delegate = new ClockInDelegate.EmptyDelegate();
        } else if (result.getClockRule().getType() == ClockInConstant.CLOCK_TIMES_2) {
            // two-time clock kind
            delegate = new ClockInDelegate.ClockIn2Delegate();
        } else if (result.getClockRule().getType() == ClockInConstant.CLOCK_TIMES_4) {
            // four-time clock kind
            delegate = new ClockInDelegate.ClockIn4Delegate();
        } else {
            // Any rule type other than the two-time and four-time kinds aborts with an exception,
            // which reaches the caller.
            throw new UnsupportedOperationException("wrong clock rule type");
        }
        // Overwrites the item's server time with the shared value, so the delegate sees the same
        // clock the timer uses.
        result.setServerTime(mServiceTime);
        List<LocalClockItem> clocks = delegate.process(result);
        // Clears and refills the adapter's own list, replacing all old rows before the full
        // redraw.
        mGoAdpter.getAdapterManager().getItems().clear();
        mGoAdpter.getAdapterManager().getItems().addAll(clocks);
        mGoAdpter.notifyDataSetChanged();
    }

    /**
     * A forced refresh also starts a location request; data must be a ClockInItem or null, and a
     * null item only hides the loading indicator.
     */
    public void refresh(Object data, boolean force) {
        if (force) {
            handleAddress(true);
        }

        clockInItem = (ClockInItem) data;
        if (clockInItem != null) {
            updateView(clockInItem);
        } else {
            fragment.hideLoading();
        }

    }

    public long getSelectDate() {
        return mSelectDate;
    }

    /**
     * Each server tick updates the shared time, shows the list if hidden, and lets the adapter
     * refresh its time display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTimer(TimerEvent event) {
        mServiceTime = event.getTime();
        if (mRv.getVisibility() != View.VISIBLE) {
            mRv.setVisibility(View.VISIBLE);
        }
        mGoAdpter.refreshClockTime(mServiceTime);
    }

    /*
     * ============================implement the clock-in interface of ClockInAdapter2====================================*/
    @Override
    public void onClickClockAgain(final LocalClockItem clockItem) {
        // Redo-clock repeats the forbidden-app and WiFi checks of a first clock but skips the late
        // and early prompts and the checkClock call.
        String appName = ClockHelper.getExistForbidAppNameList(context);
        if (!TextUtils.isEmpty(appName)) {
            Toast.makeText(context, "请卸载" + appName, Toast.LENGTH_LONG).show();
            return;
        }
        Callback0 callback0 = mCallback0;
        ClockInItem.ClockWifiList currentWifi = callback0.getCurrentWifi();
        // In WiFi mode, a matched entry with both an SSID and a MAC is required; otherwise the
        // WiFi error is shown and nothing is sent.
        if (callback0.getClockMethod() == 2
                && (currentWifi == null
                || TextUtils.isEmpty(currentWifi.getSsid()) || TextUtils.isEmpty(currentWifi.getMacAddr()))) {
            ClockHelper.showWifiError(context);
            return;
        }
        EasyAlertDialogHelper.createOkCancelColorDiolag(context, "", "确定重新打卡吗？", "确定", "取消",
                true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        // After confirmation, location is requested and the redo request is sent
                        // only when a fix with a non-empty address arrives.
                        mCallback0.updateAddress(new AddressChangeCallBack() {
                            @Override
                            public void changeAddress() {
                                // With no rule the clock type passed to getRawType is 0.
                                int clockType = clockInItem.getClockRule() == null ? 0 : clockInItem.getClockRule().getType();
                                updateClockIn(clockItem.getClockId(), clockItem.getRawType(clockType));
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onClickClockException(LocalClockItem clockItem) {
    }

    /**
     * Remark submissions go straight to the server, and success refreshes the data.
     */
    @Override
    public void onClickAddMark(int clockId, String content) {
        submitNote(clockId, content);
    }

    /**
     * Fast repeated taps are dropped; before the fragment's sync is done the tap is parked in
     * mClockItem instead of being handled.
     */
    @Override
    public void onClickClock(final LocalClockItem item) {
        if (MultiClickUtils.isFastClick(context)) return;

        if (fragment.isDidSyncDone()) {
            doClockClock(item);
        } else { //wait the sync done.
            // A newer tap before sync completes replaces the older parked one.
            this.mClockItem = item;
        }
    }

    /**
     * When the sync-done event arrives, the parked tap, if any, is handled once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(EventBusHelper.Event event) {
        if (event.getType() == EventBusHelper.TYPE_DID_SYNC_DONE && mClockItem != null) {
            LocalClockItem item = this.mClockItem;
            // The field is cleared before handling so a second sync-done event cannot replay the
            // same tap.
            this.mClockItem = null;
            doClockClock(item);
        }
    }

    /**
     * Runs the same forbidden-app and WiFi checks as redo-clock, then compares the item's clock
     * time with its standard time to decide whether to warn first.
     */
    private void doClockClock(final LocalClockItem item) {
        String appName = ClockHelper.getExistForbidAppNameList(context);
        if (!TextUtils.isEmpty(appName)) {
            Toast.makeText(context, "请卸载" + appName, Toast.LENGTH_LONG).show();
            return;
        }
        final Callback0 callback0 = this.mCallback0;
        ClockInItem.ClockWifiList currentWifi = callback0.getCurrentWifi();
        if (callback0.getClockMethod() == 2
                && (currentWifi == null
                || TextUtils.isEmpty(currentWifi.getMacAddr())
                || TextUtils.isEmpty(currentWifi.getSsid()))) {
            ClockHelper.showWifiError(context);
            return;
        }
        // For an on-duty item a clock time after the standard time is late; for example clockTime
        // 1000 against stdClockTime 900 opens the lateness prompt, while 900 against 900 goes
        // straight to checkClockInfo.
        if (item.getType() == ClockInConstant.CLOCK_1_ON
                || item.getType() == ClockInConstant.CLOCK_2_ON) {
            if (item.getClockTime() <= item.getStdClockTime()) {
                checkClockInfo(item.getCurrentRawType());
            } else {
                handleClockIn(item.getCurrentRawType(), "你今日考勤为迟到，是否继续打卡");
            }
        } else {
            if (item.getClockTime() >= item.getStdClockTime()) {
                checkClockInfo(item.getCurrentRawType());
            } else {
                handleClockIn(item.getCurrentRawType(), "你今日考勤为早退，是否继续打卡");
            }
        }
    }

    /**
     * Shows a warning dialog; only the confirm button continues to checkClockInfo, and cancelling
     * drops the clock.
     */
    private void handleClockIn(final int clockType, String content) {
        DialogUtil.alertIconDialog(context, content, "确定",
                new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        checkClockInfo(clockType);
                    }
                });
    }

    /**
     * check and get the location information for uploading the clock-in information
     *
     * @param clockType the clock type
     */
    private void checkClockInfo(final int clockType) {
        // updateAddress starts a location request and stores the continuation, which runs only on
        // the next non-null fix with a non-empty address.
        final Callback0 callback = this.mCallback0;
        mCallback0.updateAddress(new AddressChangeCallBack() {
            @Override
            public void changeAddress() {
                // Copies the fix into the fields that checkAddress and doClock read, so both use
                // the same coordinates.
                longitude = callback.getLongitude();
                latitude = callback.getLatitude();
                address = callback.getAddress();
                checkAddress(clockType);
            }
        });
    }

    /**
     * check the user if is near the clock-in location
     *
     * @param clockType the clock type.
     */
    @SuppressLint("CheckResult")
    private void checkAddress(final int clockType) {
        // Both a non-empty address and non-zero latitude and longitude are needed; otherwise a
        // location failure toast is shown and no request is sent.
        if (!TextUtils.isEmpty(address)) {//是否拿到位置信息
            if (latitude != 0 && longitude != 0) {
                final Callback0 callback0 = this.mCallback0;
                String date = callback0.getSelectDateStr();
                // The MAC is sent as an empty string when no WiFi entry matched.
                String wifiMac = callback0.getCurrentWifi() != null ? callback0.getCurrentWifi().getMacAddr() : "";
                // Here locationMethod follows whether a WiFi match exists, 2 or 1, and not
                // clockMethod.
                CustomerHashMap params = MapUtil.getInstance()
                        .append("clockLon", longitude)
                        .append("clockLat", latitude)
                        .append("clockWifiMac", wifiMac)
                        .append("clockDate", date)
                        .append("locationMethod", callback0.getCurrentWifi() != null ? 2 : 1)
                        .append("clockMapType", 2)
                        .append("deviceCode", DeviceUtil.getDeviceId())
                        .append("type", clockType);
                // The response is mapped by HttpFunc into a ClockInStatus before reaching the main
                // thread.
                HttpMethods.getInstance().mApi.postBody("attendance/clock/checkClock", HttpMethods.mGson.toJson(params))
                        .subscribeOn(Schedulers.io())
                        .map(new HttpFunc<ClockInStatus>(new TypeToken<HttpResult<ClockInStatus>>() {
                        }.getType(), "attendance/clock/checkClock"))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ClockInStatus>() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void accept(final ClockInStatus result) throws Exception {
                                // A null status ends the flow silently.
                                if (result != null) {
                                    final Runnable next = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Location status 2 means the position is off the
                                            // clock-in location, which needs the user's
                                            // confirmation before clocking.
                                            if (result.getLocationStatus() == 2) {
                                                DialogUtil.alertIconDialog(context,
                                                        "你偏离打卡位置，是否继续打卡", "确定",
                                                        new EasyAlertDialogHelper.OnDialogActionListener() {
                                                            @Override
                                                            public void doCancelAction() {
                                                            }

                                                            @Override
                                                            public void doOkAction() {
                                                                doClock(clockType);
                                                            }
                                                        });
                                            } else {
                                                doClock(clockType);
                                            }
                                        }
                                    };
                                    // A device exception that needs approval shows the device
                                    // dialog first, and the location check runs only if the user
                                    // clocks anyway.
                                    if (result.isDeviceException() && result.isNeedApproval()) {
                                        showDeviceExceptionDialog(result, next);
                                    } else {
                                        next.run();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.error(context, throwable);
                            }
                        });
            } else {
                Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers a choice between clocking anyway, which runs next, and opening the device approval
     * page for this status's approval id.
     */
    private void showDeviceExceptionDialog(final ClockInStatus result, final Runnable next) {
        ContentDialog dialog = new ContentDialog();
        dialog.setCallback(new ClockExceptionCallback.Builder()
                .setContent("当前手机非常用设备，请更改常用手机")
                .setLeftText(fragment.getString(R.string.clock_still))
                .setRightText("设备审批")
                .setClockCallback(new ClockExceptionCallback.ClockCallback() {
                    @Override
                    public void doClock(FragmentActivity activity, int type, Object item) {
                        next.run();
                    }

                    @Override
                    public void toApproval(FragmentActivity activity, int type, Object item) {
                        ActivityUtil.toTodoWebViewByTemplateId(activity, result.getApprovalId());
                    }
                }).build());
        dialog.show(fragment.getActivity());
    }

    /**
     * do clock with clock-in information uploading.
     *
     * @param clockType the type of clock-in
     */
    private void doClock(int clockType) {
        final Callback0 callback0 = this.mCallback0;
        // In location mode an empty address stops the clock; in WiFi mode clocking proceeds even
        // without an address.
        if (callback0.getClockMethod() == 1 && TextUtils.isEmpty(address)) {
            Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
            return;
        }

        CustomerHashMap params = MapUtil.getInstance()
                .append("clockLon", longitude)
                .append("clockLat", latitude)
                .append("clockAddress", address)
                .append("deviceCode", DeviceUtil.getDeviceId())
                .append("type", clockType)
                .append("digest", MD5Util.md5("CLOCK" + DataManager.getUserId() + clockType + TimeUtil.getDateString(mServiceTime)))
                .append("deviceName", DeviceUtil.getDeviceName())
                .append("clockMapType", 2);
        // WiFi fields are sent only in WiFi mode with a matched entry.
        if (callback0.getClockMethod() == 2 && callback0.getCurrentWifi() != null) {
            params.append("clockWifiSsid", callback0.getCurrentWifi().getSsid());
            params.append("clockWifiMac", callback0.getCurrentWifi().getMacAddr());
        }
        params.append("locationMethod", callback0.getClockMethod());
        params.append("sourceType", 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // clockDate comes from the selected day, not from the server time used in the digest.
        params.append("clockDate", sdf.format(new Date(mSelectDate)));

        HttpMethods.getInstance().mApi.postBody("attendance/clock/doClock",
                HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   // The raw response is parsed by hand; code 0 refreshes the
                                   // data, and any other code shows a generic failure toast.
                                   JSONObject object = new JSONObject(s);
                                   if (object.getInt("code") == 0) {
                                       callback0.updateData();
                                       Toast.makeText(context, "打卡成功", Toast.LENGTH_LONG).show();
                                   } else {
                                       Toast.makeText(context, "打卡失败", Toast.LENGTH_LONG).show();
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.error(context, throwable);
                            }
                        });
    }

    /**
     * update the clock-in information uploading.
     *
     * @param clockType the clock type
     */
    private void updateClockIn(final int clock_id, final int clockType) {
        // Reads the location straight from Callback0's latest fix rather than the copied fields;
        // location mode needs an address and non-zero coordinates.
        final Callback0 callback0 = this.mCallback0;
        if (callback0.getClockMethod() == 1 && (TextUtils.isEmpty(callback0.getAddress()) ||
                callback0.getLatitude() == 0 || callback0.getLongitude() == 0)) {
            Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
            return;
        }
        CustomerHashMap params = MapUtil.getInstance()
                .append("clockLon", callback0.getLongitude())
                .append("clockLat", callback0.getLatitude())
                .append("clockAddress", callback0.getAddress())
                .append("clockId", clock_id)
                .append("deviceCode", GXApplication.privacy ? DeviceUtil.getDeviceId() : "did-unknown")
                .append("deviceName", DeviceUtil.getDeviceName())
                .append("digest", MD5Util.md5("CLOCK" + DataManager.getUserId() + clockType + TimeUtil.getDateString(mServiceTime)))
                .append("type", clockType)
                .append("clockMapType", 2);
        // Unlike doClock, WiFi fields are included whenever a match exists, whatever the clock
        // method.
        if (callback0.getCurrentWifi() != null) {
            params.append("clockWifiSsid", callback0.getCurrentWifi().getSsid());
            params.append("clockWifiMac", callback0.getCurrentWifi().getMacAddr());
        }
        params.append("locationMethod", callback0.getClockMethod());
        params.append("sourceType", 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        params.append("clockDate", sdf.format(new Date(mSelectDate)));
        HttpMethods.getInstance().mApi.postBody("attendance/clock/redoClock", HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   JSONObject object = new JSONObject(s);
                                   if (object.getInt("code") == 0) {
                                       callback0.updateData();
                                       Toast.makeText(context, "重新打卡成功", Toast.LENGTH_LONG).show();
                                   } else {
                                       // On failure the server's own message is shown instead of a
                                       // generic text.
                                       Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.error(context, throwable);
                            }
                        });
    }

    /**
     * submit note.
     *
     * @param dyId    the clock id
     * @param content the remark content.
     */
    private void submitNote(int dyId, String content) {
        // Sends the remark for a clock id; success reloads data and failure shows the server
        // message.
        CustomerHashMap params = MapUtil.getInstance()
                .append("clockId", dyId).append("remark", content);
        HttpMethods.getInstance().mApi.postBody("attendance/clock/addClockRemark", HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   JSONObject object = new JSONObject(s);
                                   if (object.getInt("code") == 0) {
                                       mCallback0.updateData();
                                       Toast.makeText(context, "备注添加成功", Toast.LENGTH_LONG).show();
                                   } else {
                                       Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.error(context, throwable);
                            }
                        });
    }

    /**
     * Removing the listener before adding it keeps a single registration however often location is
     * re-enabled.
     */
    private final class LocationHelper0 extends SimpleLocationProvider<AMapLocationListener> {
        @Override
        protected void onLocationEnabled(Context context, AMapLocationListener listener) {
            mMapHelper.removeAmapLocationListener(listener);
            mMapHelper.addAmapLocationListener(listener);
            mMapHelper.startLocation(context);
        }
    }

    /**
     * Holds the latest location fix and the pending continuation, and exposes the helper's WiFi,
     * method and date state to the request code.
     */
    public class Callback0 implements AddressOrDataUpdateCallback, NetWorkWifiChangeCallBack, AMapLocationListener {

        /**
         * Last non-null fix; stays null until the first one arrives.
         */
        private AMapLocation mLocation;
        /**
         * One-shot continuation set by updateAddress and cleared after each non-null fix.
         */
        private AddressChangeCallBack mCallback;

        @Override
        public Double getLongitude() {
            // Both coordinate getters return null while no fix has arrived.
            return mLocation != null ? mLocation.getLongitude() : null;
        }

        @Override
        public Double getLatitude() {
            return mLocation != null ? mLocation.getLatitude() : null;
        }

        @Override
        public String getAddress() {
            return mLocation == null ? null : ClockHelper.getAddress(mLocation);
        }

        @Override
        public void updateAddress(AddressChangeCallBack callback) {
            // Starts the request before storing the continuation; the stored callback fires from
            // onLocationChanged.
            handleAddress(true);
            this.mCallback = callback;
        }

        @Override
        public void updateData() {
            fragment.refreshClockData(false, false);
        }

        @Override
        public int getClockMethod() {
            return clockMethod;
        }

        @Override
        public ClockInItem.ClockWifiList getCurrentWifi() {
            return currentWifiInfo;
        }

        /**
         * DateFormat accepts the epoch millis directly as a Number and formats them as yyyy-MM-dd.
         */
        public String getSelectDateStr() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(mSelectDate);
        }


        /**
         * Each non-null fix updates the shared address and header, then runs and clears the
         * pending continuation; a null fix only shows the failure toast and keeps the
         * continuation.
         */
        @Override
        public void onLocationChanged(AMapLocation mLocation) {
            if (mLocation != null) {
                this.mLocation = mLocation;
                Log.d(TAG, "onLocationChanged: " + this.mLocation.getLocationType());
                Log.d(TAG, "onLocationChanged: " + this.mLocation.getLongitude() + "   " + this.mLocation.getLatitude());
                address = ClockHelper.getAddress(mLocation);
                updateHeadView();
                if (mCallback != null) {
                    if (TextUtils.isEmpty(address)) { //get the address
                        Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
                    } else {
                        mCallback.changeAddress();
                    }
                }
                // Location keeps running only when the rule lists addresses, so the header can
                // follow the user; otherwise it stops after one fix.
                if (!isClockAddress) mMapHelper.stopLocation();
                // Cleared even when the address was empty, so the user must tap again to retry the
                // clock.
                mCallback = null;
            } else {
                Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
            }
        }
    }
}
