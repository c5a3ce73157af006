/*
 * Shows one notice in full, for either a receiver or a sender, chosen by the role extra. initView
 * checks connectivity and then posts the notice id to one of two query endpoints. Each reply fills
 * the title, author, post, time and content. A receiver whose copy has status 0 also triggers a
 * read-status update. A sender sees read/unread counts and a recall button: a releaseStatus of 2
 * means recalled, so the button opens the publish screen to re-edit; any other value asks for
 * confirmation, calls the recall endpoint, posts a NoticeEvent and flips the button. releaseStatus
 * is shared by the load callback, the recall callback and the click handler.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.DateUtil;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResNotification;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知详情
 */
public class NoticeDetailActivity extends BaseActivity {

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.nd_title)
    TextView ndTitle;
    @BindView(R.id.nd_content)
    TextView ndContent;
    @BindView(R.id.nd_image)
    HeadImageView ndImage;
    @BindView(R.id.nd_name)
    TextView ndName;
    @BindView(R.id.nd_office_name)
    TextView ndOfficeName;
    @BindView(R.id.nd_time)
    TextView ndTime;
    @BindView(R.id.nd_read_count)
    TextView ndReadCount;
    @BindView(R.id.nd_recall)
    LinearLayout ndRecall;
    @BindView(R.id.nd_recall_content)
    TextView ndRecallContent;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.network_error)
    EmptyView networkError;

    /**
     * Read from the "AGAR_2" extra. Sent as "id" in every request here, and passed to the
     * receive-list and publish screens.
     */
    private String noticeId;
    /**
     * Last release status seen for this notice, either from the sender query or from a successful
     * recall. It stays 0 until a reply arrives, and 0 falls into the recall (not re-edit) branch
     * of onViewClicked.
     */
    private int releaseStatus;
    /**
     * Either NoticeFragment.RECEIVE (3) or SEND (4); any value other than RECEIVE takes the sender
     * path in initData and initView(ResNotification).
     */
    private int role;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDataBeforeView() {
        // When the extra is missing, the role falls back to RECEIVE.
        role = getIntent().getIntExtra("AGAR_1", NoticeFragment.RECEIVE);
        noticeId = getIntent().getStringExtra("AGAR_2");
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before anything below touches a bound field, because the title bar, the retry
        // listener and initData all use views that are null until binding.
        ButterKnife.bind(this);


        new StyledTitleBarHelper(this, mTitleBar).setupForBack();
        // A retry passes true, so a user still offline gets a toast; the first automatic load
        // passes false and stays silent.
        networkError.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View view) {
                initData(true);
            }
        });

        initData(false);
    }

    /**
     * Chooses between the offline state and one of the two loads. The content layout is made
     * visible before the request returns, so it shows empty views until the reply fills them.
     */
    private void initData(boolean showToast) {
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            //无网络
            networkError.setVisibility(View.VISIBLE);
            networkError.showEmptyType(EmptyView.EmptyType.NONET);

            llRoot.setVisibility(View.GONE);
            if (showToast) {
                Toast.makeText(this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        } else {
            networkError.setVisibility(View.GONE);

            llRoot.setVisibility(View.VISIBLE);
            if (role == NoticeFragment.RECEIVE) {
                ndRecall.setVisibility(View.GONE);
                initReceiveData();
            } else {
                // Kept disabled until the sender reply sets releaseStatus, so an early tap cannot
                // act on the default 0 and open the recall dialog.
                ndRecallContent.setEnabled(false);
                initSendData();
            }
        }
    }

    /**
     * The generated binding routes clicks from both views here. The read-count line opens the list
     * of receivers for this notice. The recall button opens re-edit (and closes this screen) when
     * releaseStatus is 2, and otherwise asks for recall confirmation.
     */
    @OnClick({R.id.nd_read_count, R.id.nd_recall_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nd_read_count:
                ActivityUtil.toNoticeReceiveList(this,noticeId);
                break;
            case R.id.nd_recall_content:
                if (releaseStatus == 2){
                    ActivityUtil.toPublishNotice(this,noticeId);
                    finish();
                }else {
                    showDialog();
                }
                break;
        }
    }


    private void showDialog() {
        // OK runs recallNotice; cancel only closes the dialog.
        EasyAlertDialogHelper.createOkCancelDiolag(NoticeDetailActivity.this,
                getString(R.string.dialog_confirm_recall),
                getString(R.string.dialog_confirm_recall_content),
                getString(R.string.confirm),
                getString(R.string.cancel),
                false,
                new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doOkAction() {
                        recallNotice();
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();
    }


    /**
     * Sender view. The recall row appears on any successful reply. The button is enabled and
     * labelled only when data is non-null. A failed load shows the error view so the user can
     * retry.
     */
    private void initSendData() {
        MapUtil.CustomerHashMap body = new MapUtil.CustomerHashMap();
        body.put("id", noticeId);
        // The body is the JSON of {"id": noticeId}. Work runs on the io scheduler and results
        // arrive on the main thread, so the consumers can touch views. HttpFunc is given the
        // TypeToken type and the endpoint name, and maps the raw reply to a ResNotification.
        HttpMethods.getInstance().mApi.postBody("notice/queryById", HttpMethods.mGson.toJson(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResNotification>(new TypeToken<HttpResult<ResNotification>>() {
                }.getType(), "notice/queryById"))
                .subscribe(new Consumer<ResNotification>() {
                    @Override
                    public void accept(ResNotification resNotification) throws Exception {
                        ndRecall.setVisibility(View.VISIBLE);

                        if (resNotification != null) {
                            // Stored before updateButton so the label and the later click branch
                            // agree on the same value.
                            releaseStatus = resNotification.getReleaseStatus();

                            ndRecallContent.setEnabled(true);
                            updateButton(releaseStatus);

                            initView(resNotification);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The button is re-enabled even on failure, but the whole content layout
                        // is hidden below until a retry succeeds.
                        ndRecallContent.setEnabled(true);
                        networkError.setVisibility(View.VISIBLE);
                        networkError.showEmptyType(EmptyView.EmptyType.NONET);
                        llRoot.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Receiver view. A failed load shows the error view so the user can retry.
     */
    private void initReceiveData() {
        MapUtil.CustomerHashMap body = new MapUtil.CustomerHashMap();
        body.put("id", noticeId);
        HttpMethods.getInstance().mApi.postBody("notice/queryByAcceptId", HttpMethods.mGson.toJson(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResNotification>(new TypeToken<HttpResult<ResNotification>>() {
                }.getType(), "notice/queryByAcceptId"))
                .subscribe(new Consumer<ResNotification>() {
                    @Override
                    public void accept(ResNotification resNotification) throws Exception {
                        if (resNotification != null) {
                            //接收者
                            if (resNotification.getStatus() == 0) {
                                updateReadStatus();
                            }

                            initView(resNotification);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        networkError.setVisibility(View.VISIBLE);
                        networkError.showEmptyType(EmptyView.EmptyType.NONET);
                        llRoot.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fire-and-forget request: both consumers are empty, so the reply is ignored and a failure is
     * dropped without notice.
     */
    private void updateReadStatus() {
        MapUtil.CustomerHashMap body = new MapUtil.CustomerHashMap();
        body.put("id", noticeId);
        HttpMethods.getInstance().mApi.postBody("notice/updateReadStatus", HttpMethods.mGson.toJson(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * On success, the button switches to re-edit and releaseStatus becomes 2, so the next tap on
     * it goes to the publish screen. A NoticeEvent on the default bus lets NoticeFragment.refresh
     * reload its list. On failure only a toast appears and the state is unchanged.
     */
    private void recallNotice() {
        MapUtil.CustomerHashMap body = new MapUtil.CustomerHashMap();
        body.put("id", noticeId);
        HttpMethods.getInstance().mApi.postBody("notice/revocationNotice", HttpMethods.mGson.toJson(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        updateButton(2);
                        releaseStatus = 2;

                        EventBus.getDefault().post(new NoticeEvent());
                        Toast.makeText(NoticeDetailActivity.this, getString(R.string.recall_success), Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(NoticeDetailActivity.this, getString(R.string.recall_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Overload distinct from the lifecycle initView(); it fills the screen from a loaded notice.
     * For a sender with readNumber 5 and unreadNumber 2, the read-count line reads "已读5人，未读2人".
     */
    private void initView(ResNotification data) {
        if (role == NoticeFragment.RECEIVE) {
            ndReadCount.setVisibility(View.GONE);
        } else {
            ndReadCount.setVisibility(View.VISIBLE);
            ndReadCount.setText("已读" + data.getReadNumber() + "人，未读" + data.getUnreadNumber() + "人");
        }
        ndTitle.setText(data.getTitle());

        ndImage.loadAvatar(data.getIcon());
        ndName.setText(data.getReleaseUserName());
        ndOfficeName.setText(data.getPostName());
        // Formats releaseTime through DateUtil with minute precision, e.g. "2020.01.02 09:30"
        // style output for the given pattern.
        String time = DateUtil.getTime("yyyy.MM.dd HH:mm", data.getReleaseTime());
        ndTime.setText(time);
        ndContent.setText(data.getContent());
    }

    /**
     * Takes the status as a parameter rather than reading the field, so recallNotice can redraw
     * before it updates releaseStatus. Status 2 shows the re-edit icon and label; any other value
     * shows recall.
     */
    private void updateButton(int releaseStatus) {
        Drawable recallDrawable;
        String name;
        if (releaseStatus == 2) {
            //已撤回
            recallDrawable = getResources().getDrawable(R.drawable.notice_icon_reedit_normal);
            name = getString(R.string.reset_edit);
        } else {
            recallDrawable = getResources().getDrawable(R.drawable.ic_recall);
            name = getString(R.string.recall);
        }
        ndRecallContent.setText(name);

        // 8dp is converted to pixels for the gap between the icon and the label.
        ndRecallContent.setCompoundDrawablePadding(DimenUtil.dip2px(this, 8));

        recallDrawable.setBounds(0, 0, recallDrawable.getIntrinsicWidth(), recallDrawable.getIntrinsicHeight());
        // The icon goes in the top slot, so it sits above the label.
        ndRecallContent.setCompoundDrawablesWithIntrinsicBounds(null, recallDrawable, null, null);
    }
}
