/*
 * Drives the out-of-office clock-in panel: it shows the loaded item's clock records as a reversed
 * timeline, a live server clock and the current address, and posts a clock-in. A tap on the clock
 * button, or a tap replayed once sync finishes, sets isClock and starts location. The location
 * listener stores the coordinates and, if isClock is set, runs the server pre-check, which may
 * show a device dialog. The flow then either posts the clock directly or first takes, compresses
 * and uploads a photo. Server time arrives through EventBus timer events and feeds the request
 * digest, and the host fragment must forward onResume, onActivityResult and onDestroy.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.ClockHelper;
import com.zalderix.gangxin.clock.ClockMainFragment;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.ClockInStatus;
import com.zalderix.gangxin.clock.holder.OutClockInHolder;
import com.zalderix.gangxin.common.dialog.ContentDialog;
import com.zalderix.gangxin.common.dialog.cb.ClockExceptionCallback;
import com.zalderix.gangxin.event.TimerEvent;
import com.zalderix.gangxin.session.GaoDeMapLocationHelper;
import com.zalderix.gangxin.session.SimpleLocationProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.ImageParser;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OutClockViewHelper extends SimpleLocationProvider {
    public static final String TAG = OutClockViewHelper.class.getName();

    @BindView(R.id.out_clock_recycle)
    RecyclerView recyclerView;
    @BindView(R.id.out_clock_times)
    TextView tvClockTimes;
    @BindView(R.id.out_clock_time)
    TextView tvClockTime;
    @BindView(R.id.out_current_location)
    TextView tvCurrentLoation;
    @BindView(R.id.head_icon)
    HeadImageView headIcon;


    /**
     * Values of getOutworkPhoto(): NO_TAKE_PHOTO lets the pre-check go straight to doClock, while
     * any other value routes through the camera and upload first.
     */
    public static final int NO_TAKE_PHOTO = 0;
    public static final int TAKE_PHOTO = 1;
    private boolean outWorkPhoto = false;

    private Context context;
    private ClockMainFragment fragment;

    private OutClockInAdpter mAdpter;
    /**
     * Latest server time from TimerEvent. It is static, so every instance shares it, and it is
     * used both for the clock display and for the doClock digest; it stays zero until the first
     * event arrives.
     */
    private static long serviceTime;

    private GaoDeMapLocationHelper mMapHelper;
    private ClockInItem clockInItem;
    private String address;
    private double longitude;
    private double latitude;

    /**
     * Backing list handed to the adapter; updateView refills it in place so the adapter's
     * reference stays the same list.
     */
    private List<ClockInItem.ClockRecords> outRecords;

    private static final int REQ_CHOOSE = 1101;
    /**
     * One-shot flag: a clock tap sets it so that the next location result continues into the
     * pre-check. The listener clears it when consumed, and refreshLocation clears it when location
     * services are off.
     */
    private boolean isClock = false;
    /**
     * Camera file path from the picker, which handlePath also overwrites with the compressed
     * image.
     */
    private String path;
    /**
     * Uploaded photo URL sent with doClock; each tap resets it to empty, so a clock without a
     * photo sends an empty value.
     */
    private String photoUrl;
    /**
     * Detailed address sent as clockAddress, while address is the one shown on screen and checked
     * before posting.
     */
    private String mTransportAddress;


    public OutClockViewHelper(ClockMainFragment fragment, View view, ClockInItem clockInItem, GaoDeMapLocationHelper mapLocationHelper) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.clockInItem = clockInItem;
        // Binding must come first, because the avatar and RecyclerView fields used below stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this, view);
        // This registration is undone only by onDestroy; until that is called the helper keeps
        // receiving timer and sync events.
        EventBus.getDefault().register(this);
        headIcon.loadBuddyAvatar(NimUIKit.getAccount());
        this.mMapHelper = mapLocationHelper;
        outRecords = new ArrayList<>();
        mAdpter = new OutClockInAdpter(outRecords);
        DotItemDecoration dotItemDecoration = new DotItemDecoration.Builder(context)
                .setLineColor(context.getResources().getColor(R.color.color_e5e5e5))
                .setLineWidth(0.5f)
                .setDotRadius(4)
                .setDotColor(context.getResources().getColor(R.color.color_d8d8d8))
                .setDotPaddingTop(9)
                .setItemPaddingLeft(36f)
                .setItemInterVal(0f)
                .setLineLeftDistance(19f)
                .setDotPaddingText(12f)
                .setOneChildLine(false)
                .create();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdpter);
        recyclerView.addItemDecoration(dotItemDecoration);
    }

    private class OutClockInAdpter extends CommonRcvAdapter<ClockInItem.ClockRecords> {

        public OutClockInAdpter(List<ClockInItem.ClockRecords> list) {
            super(list);
        }

        @Override
        public Object getItemType(ClockInItem.ClockRecords clockRecords) {
            return clockRecords;
        }

        @Override
        public AdapterItem createItem(Object o) {
            // The holder gets the list size as it is when the holder is created, not when it is
            // bound.
            return new OutClockInHolder(outRecords.size(), fragment);
        }
    }

    /**
     * Set when the button is tapped before sync is done; onSubscribe replays the tap once the
     * sync-done event arrives.
     */
    private volatile boolean mNeedClock; //需要打卡

    @OnClick(R.id.ll_clock)
    public void onClickClock() {
        // Until the fragment reports sync done, the tap is only remembered, and no location
        // request or network call starts.
        if (fragment.isDidSyncDone()) {
            photoUrl = "";
            // A non-empty list of forbidden installed apps blocks clocking entirely, and the toast
            // names those apps.
            String appNameList = ClockHelper.getExistForbidAppNameList(context);
            if (!TextUtils.isEmpty(appNameList)) {
                Toast.makeText(context, "请卸载" + appNameList, Toast.LENGTH_LONG).show();
                return;
            }
            if (clockInItem != null) {
                isClock = true;
                // The clock continues asynchronously in mListener, which checks isClock when the
                // next location result arrives.
                refreshLocation(true);
            } else {
                Toast.makeText(context, "数据正在加载...", Toast.LENGTH_SHORT).show();
            }
        } else {
            mNeedClock = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(EventBusHelper.Event event) {
        if (event.getType() == EventBusHelper.TYPE_DID_SYNC_DONE && mNeedClock) {
            // Cleared before the replay, so a second sync event does not clock again; if sync
            // still reports not done, onClickClock sets it again.
            this.mNeedClock = false;
            onClickClock();
        }
    }



    private void updateView() {
        outRecords.clear();
        ClockInItem.ClockRecords[] records = clockInItem.getClockRecords();
        outRecords.addAll(Arrays.asList(records));
        // Reversed so that the last record in the server's array is shown at the top.
        Collections.reverse(outRecords);
        mAdpter.notifyDataSetChanged();
        // The next clock number is one past the record count, e.g. two records produce the label
        // for the third clock.
        int i = records.length + 1;
        tvClockTimes.setText("第" + i + "次打卡");
    }

    public void onResume() {
        // Passing false means no location request is made when services are off, and isClock stays
        // unset, so only the shown address refreshes.
        refreshLocation(false);
    }


    /**
     * The left button runs next despite the device warning, and the right button opens the
     * approval page for statusResult's approval id without clocking.
     */
    private void showDeviceExceptionDialog(final ClockInStatus statusResult, final Runnable next) {
        ContentDialog contentDialog = new ContentDialog();
        ClockExceptionCallback callback = new ClockExceptionCallback.Builder()
                .setContent("当前手机非常用设备，请更改常用手机")
                .setLeftText(fragment.getString(R.string.clock_still))
                .setRightText("设备审批")
                .setClockCallback(new ClockExceptionCallback.ClockCallback() {
                    @Override
                    public void doClock(FragmentActivity activity, int type, Object param) {
                        next.run();
                    }

                    @Override
                    public void toApproval(FragmentActivity activity, int type, Object param) {
                        ActivityUtil.toTodoWebViewByTemplateId(activity, statusResult.getApprovalId());
                    }
                })
                .build();
        contentDialog.setCallback(callback);
        contentDialog.show(fragment.getActivity());
    }

    private void doCheckClock(final Runnable next) {
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The pre-check sends the loaded item's type, while doClock always sends type 3; the date
        // is formatted with the device's default time zone.
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("clockLon", longitude)
                .append("clockLat", latitude)
                .append("deviceCode", DeviceUtil.getDeviceId())
                .append("clockWifiMac", "")
                .append("clockDate", dateString)
                .append("locationMethod", "")
                .append("clockMapType", 2)
                .append("type", clockInItem.getType());

        HttpMethods.getInstance().mApi.postBody("attendance/clock/checkClock", HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .map(new HttpFunc<ClockInStatus>(new TypeToken<HttpResult<ClockInStatus>>() {
                }.getType(), "attendance/clock/checkClock"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClockInStatus>() {
                    @Override
                    public void accept(ClockInStatus clockInStatus) throws Exception {
                        // A device exception only inserts the dialog; the same continuation still
                        // runs if the user chooses to clock anyway.
                        if (clockInStatus != null && clockInStatus.isDeviceException()) {
                            showDeviceExceptionDialog(clockInStatus, new Runnable() {
                                @Override
                                public void run() {
                                    if (next != null) {
                                        next.run();
                                    } else {
                                        doClock();
                                    }
                                }
                            });
                        } else {
                            // With no continuation the clock is posted at once; with one, the
                            // photo step runs and doClock is left to the upload callback.
                            if (next != null) {
                                next.run();
                            } else {
                                doClock();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(context, throwable);
                    }
                });
    }

    private void doClock() {
        // An empty address or a zero latitude or longitude counts as no location fix, so the
        // request is not sent and loading ends.
        if (TextUtils.isEmpty(address) || latitude == 0 || longitude == 0) {
            fragment.hideLoading();
            Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
            return;
        }
        // The digest is the MD5 of CLOCK, the user id, the type 3 and this formatted server time,
        // e.g. user 42 gives CLOCK423 followed by the time string. It depends on serviceTime
        // having been set by a timer event.
        String serviceTimeString = TimeUtil.getDateString(serviceTime);
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("clockLon", longitude)
                .append("clockLat", latitude)
                .append("clockAddress", mTransportAddress)
                .append("type", 3)
                .append("digest", MD5Util.md5("CLOCK" + DataManager.getUserId() + "3" + serviceTimeString))
                .append("deviceCode", DeviceUtil.getDeviceId())
                .append("deviceName", DeviceUtil.getDeviceName())
                .append("photo", photoUrl)
                .append("sourceType", 0)
                .append("clockMapType", 2);
        HttpMethods.getInstance().mApi.postBody("attendance/clock/doClock", HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The raw body is parsed here rather than through HttpFunc: code 0 means
                        // success and reloads the clock data, and any other code shows the
                        // server's message.
                        JSONObject jsonObject = new JSONObject(s);
                        if (0 == jsonObject.getInt("code")) {
                            fragment.refreshClockData(false, false);
                            Toast.makeText(context, "打卡成功", Toast.LENGTH_LONG).show();
                        } else {
                            fragment.hideLoading();
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        fragment.hideLoading();
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private AMapLocationListener mListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The detailed address is updated on every callback, including a failed one.
            mTransportAddress = aMapLocation != null ? ClockHelper.getDetailAddress(aMapLocation) : "";
            Log.d(TAG, "onLocationChanged: " + (aMapLocation != null ? aMapLocation.getErrorCode() + new Gson().toJson(aMapLocation) : "null"));
            // Failure is reported only while no address is known yet; once one exists, later
            // callbacks fall through and replace the coordinates with what they carry.
            if (TextUtils.isEmpty(address) && (aMapLocation == null || aMapLocation.getErrorCode() != 0)) {
                tvCurrentLoation.setText("定位失败，请刷新");
                Toast.makeText(context, "位置获取失败，请检查位置服务或授权", Toast.LENGTH_LONG).show();
                return;
            }
            latitude = aMapLocation != null ? aMapLocation.getLatitude() : 0;
            longitude = aMapLocation != null ? aMapLocation.getLongitude() : 0;
            address = aMapLocation != null ? ClockHelper.getAddress(aMapLocation) : "";
            tvCurrentLoation.setText(address);

            // isClock is consumed before the request, so further location updates do not start
            // more clock attempts.
            if (isClock) {
                isClock = false;
                // The photo step is skipped only for NO_TAKE_PHOTO; any other value opens the
                // camera after the pre-check passes.
                if (clockInItem.getOutworkPhoto() == NO_TAKE_PHOTO) {
                    doCheckClock(null);
                } else {
                    doCheckClock(new Runnable() {
                        @Override
                        public void run() {
                            startTakePhoto();
                        }
                    });
                }
            }
        }
    };

    /**
     * 定时器
     *
     * @param event 时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTimer(TimerEvent event) {
        tvClockTime.getText();
        // The displayed clock and the doClock digest both read this pushed value.
        serviceTime = event.getTime();
        tvClockTime.setText(TimeUtil.getHourTime(serviceTime));
    }

    /**
     * Loading is hidden even when data is null. A null item keeps the old records on screen but
     * leaves clockInItem null, so the next tap only shows the loading toast.
     */
    public void refresh(Object data, boolean refreshLocation) {
        if (refreshLocation) {
            refreshLocation(true);
        }
        fragment.hideLoading();
        clockInItem = (ClockInItem) data;
        if (clockInItem == null) return;
        outWorkPhoto = clockInItem.getOutworkPhoto() == TAKE_PHOTO;
        Log.d(TAG, "handleData: ....refresh");
        updateView();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With services on, location starts whatever startLocation is. With services off, the address
     * and pending clock are cleared, and requestLocation is called only when startLocation is
     * true.
     */
    public void refreshLocation(boolean startLocation) {
        Log.d(TAG, "refreshLocation: ....");
        if (isLocalSeviceOpen(context)) {
            onLocationEnabled(context, null);
        } else {
            address = "";
            isClock = false;
            tvCurrentLoation.setText(address);
            if (startLocation) {
                requestLocation(context, false, null);
            }
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, e.g. a cancelled camera, ends the loading that startTakePhoto began.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CHOOSE:
                    // The picker returns the saved file under file_path; an empty value ends the
                    // flow without clocking.
                    String path = data.getStringExtra("file_path");
                    if (!TextUtils.isEmpty(path)) {
                        this.path = path;
                        handlePath();
                    } else {
                        fragment.hideLoading();
                    }
                    break;
            }
        } else {
            fragment.hideLoading();
        }
    }

    private void handlePath() {
        // The image is reparsed with the 1600 by 1600 arguments and written back over the same
        // file as JPEG at quality 80 before upload.
        Bitmap bitmap = new ImageParser(1600, 1600).parseToBitmap(path);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(path);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)) {
                os.flush();
            }
        } catch (Exception e) {
            fragment.hideLoading();
            e.printStackTrace();
            // If reading or writing the file fails, the method returns before upload, so no clock
            // is posted.
            return;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The file is sent as multipart form field file, under the name icon.png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "icon.png", RequestBody.create(MediaType.parse("image/png"), new File(path)));
        HttpMethods.getInstance().mApi.uploadFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<String>(new TypeToken<HttpResult<String>>() {
                }.getType(), "$upload_file"))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Log.d(TAG, "handlePath: .......competle");
                        // An empty URL ends the flow without clocking.
                        if (!TextUtils.isEmpty(result)) {
                            photoUrl = result;
                            doClock();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        fragment.hideLoading();
                        Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void startTakePhoto() {
        // The loading shown here is hidden by onActivityResult or by the upload and clock
        // callbacks.
        fragment.showLoading();
        // The context is cast to Activity, and the camera result comes back through
        // onActivityResult with REQ_CHOOSE.
        PickImageActivity.start((Activity) context, REQ_CHOOSE, PickImageActivity.FROM_CAMERA,
                StorageUtil.getWritePath(context, "temp.png", StorageType.TYPE_TEMP));
    }

    @Override
    protected void onLocationEnabled(Context context, Object o) {
        // Removing the listener before adding it keeps a single registration across repeated
        // refreshes, so one location fix is not handled twice.
        mMapHelper.removeAmapLocationListener(mListener);
        mMapHelper.addAmapLocationListener(mListener);
        mMapHelper.startLocation(context);
    }
}
