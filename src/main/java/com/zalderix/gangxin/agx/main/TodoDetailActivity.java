/*
 * Shows one workflow approval task and lets the user act on it: agree, reject, transfer, recall,
 * delete, urge or restart. initView reads the task id, type and status from the intent and asks
 * the server whether the task is still valid, then initData loads the detail, rebuilds the list
 * adapter and shows bottom buttons. Agree, reject and transfer all need a signature URL (fetched
 * in onResume) and then pass through getSignByCheck, which fetches a verified signature and
 * dispatches on the clicked button id saved in vierId. The adapter calls back through
 * IActivityDelegate to hand over the add-signer switch and the extra input fields, so those views
 * stay null until it does. EventBus events refresh the detail and track files still awaiting
 * signature, and each successful action posts a refresh event and finishes the screen.
 */
package com.zalderix.gangxin.agx.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.dialog.EasyProgressDialog;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.FileProviderUtils;
import com.zalderix.common.utils.MD5Util;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.MultiClickUtils;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.PdfUtils;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.common.utils.StatusTransparentUtils;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.GXCache;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.ApprovalSignManager;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResApprovalValidate;
import com.zalderix.gangxin.agx.entity.ResRadioItem;
import com.zalderix.gangxin.agx.entity.ResReminder;
import com.zalderix.gangxin.agx.entity.ResSign;
import com.zalderix.gangxin.agx.entity.ResTodoDetail;
import com.zalderix.gangxin.agx.entity.SpecialFlow;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.agx.main.adapter.TodoDetailAdapter;
import com.zalderix.gangxin.agx.main.workflow.IActivityDelegate;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.notification.CustomNotificationProfile;
import com.zalderix.gangxin.agx.signature.touchid.FingerprintCore;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.EnvironmentUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.agx.view.customdialog.IdentifyingCodeDialog;
import com.zalderix.gangxin.agx.view.customdialog.TouchIDDialog;
import com.zalderix.gangxin.api.data.ApprovalSignData;
import com.zalderix.gangxin.common.dialog.DateDialogUtil;
import com.zalderix.gangxin.common.h5.H5NavigateToConsumer;
import com.zalderix.gangxin.common.util.WheelCallback;
import com.zalderix.gangxin.common.util.WheelHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.AccountUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.activity.SelectedOrg;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsc.kit.wheel.base.IWheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodoDetailActivity extends BaseActivity implements IActivityDelegate {

    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = TodoDetailActivity.class.getName();
    /**
     * Request code for the contract-number picker opened from handleSelectData; onActivityResult
     * copies its result into contactNoText and specialFlow.
     */
    public static final int REQ_CHOOSE_CONTACT = 1105;

    /**
     * Request code for the add-signer contact selector started by selectMember; its result
     * replaces the three parallel selection lists.
     */
    private static final int REQ_CHOOSE_ORG_MEMBER = 1103;
    /**
     * Request code whose result is a JSON array of organisations parsed into selectedOrg.
     */
    private static final int REQ_CHOOSE_ORG = 1104;

    /**
     * Upper limit of added signers: passed to the selector as maxSelectNum and used by addSignUser
     * to hide the add button once the limit is reached.
     */
    private static final int ADD_SIGN_MAX_NUM = 5;
    /**
     * Task id from extra "AGAR_1", already normalised to a whole number by the static starters,
     * and sent as "id" or "taskId" in every request.
     */
    private String taskId;
    /**
     * Both come from the intent with 1000 as the default, a value no case in initButton matches,
     * so a missing extra leaves every action button hidden; status is never updated from the
     * loaded detail.
     */
    private int type, status;
    /**
     * userId is read from DataManager at start, content holds the rejection comment typed in
     * disagree, and transferId is the target user set just before the signature check of a
     * transfer.
     */
    private String userId, content, transferId;
    private EasyProgressDialog easyProgressDialog;
    /**
     * Starts as an empty object in initView and is replaced by the server result in initData;
     * later reads such as initButton and the share click use the replaced value.
     */
    private ResTodoDetail resTodoDetail;
    /**
     * Verification code typed into the SMS dialog and sent as "code" by getSignByCheck; it stays
     * null until the user has entered one.
     */
    private String identifyingCode;
    /**
     * Intent extra key; when false, this screen clears ApprovalSignManager state at start, on
     * finish and on destroy.
     */
    public static final String KEY_ASSOCIATE = "__associate";
    private boolean mAssociate;
    /**
     * User ids mapped from mSelectMember by getSelectUserId, in the same order, and sent as
     * addSignUserList.
     */
    private List<String> mSelectUserId;
    /**
     * Account ids of the chosen extra signers; index i here must match index i of
     * mSelectMemberName, because chip removal uses one index for both lists.
     */
    private ArrayList<String> mSelectMember;
    private ArrayList<String> mSelectMemberName;
    private TouchIDDialog touchIDDialog;
    private IdentifyingCodeDialog identifyingCodeDialog;
    /**
     * Id of the last clicked bottom button, recorded before any dialog opens so the asynchronous
     * signature check can later route to the matching request.
     */
    private int vierId;
    private int touchAccount;
    /**
     * List showing the task detail; its scroll offset is tracked in scrollPos.
     */
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    /**
     * Add-signer views found in the layout the adapter passes to addSign; they are null until
     * then, which is why swSign is null-checked before use.
     */
    private Switch swSign;
    private LinearLayout llSign;
    private ImageView addImg;
    /**
     * Extra-field description from the adapter, fetched lazily by agree or handleSelectData; it
     * says which fields are required, under which keys they are sent, and holds the chosen
     * contract number and pay time.
     */
    private SpecialFlow specialFlow;
    /**
     * Each text view is registered by handleSelectData when the user opens that field, so an
     * unopened field leaves its view null; agree treats a null view as empty.
     */
    private AppCompatTextView orgTextView;
    private AppCompatTextView businessGroupText;
    private AppCompatTextView departText;
    private AppCompatTextView moneyTypeText;
    private AppCompatTextView contactNoText;
    /**
     * Ids currently checked through handleCheckData.
     */
    private List<String> checkBoxList;
    /**
     * Organisations from the REQ_CHOOSE_ORG result; null until one arrives.
     */
    private ArrayList<SelectedOrg> selectedOrg;
    /**
     * Approval comment read from the agree dialog and sent as "comment" by agreeRequest.
     */
    private String agreeContent;
    /**
     * Vertical scroll offset summed from onScrolled deltas and restored after a reload.
     */
    private int scrollPos = 0;
    /**
     * Add-signer switch state saved before a refresh so addSign on the rebuilt adapter can set it
     * again.
     */
    private boolean isSignCheck = false;
    /**
     * Collects the initData and getSign subscriptions so onDestroy can dispose of them.
     */
    private final RxManager mRxm = new RxManager();
    /**
     * URLs of files still awaiting the user's signature, reported by the adapter through
     * update_sign_state; agreeing is blocked while the list is non-empty, and it is cleared
     * whenever the adapter is rebuilt.
     */
    private List<String> mUnsignedUrls = new ArrayList<>();

    /**
     * taskId is parsed as a double and truncated to a long, so "42.0" and "42.9" both become "42"
     * and "1.5E3" becomes "1500"; a non-numeric id throws NumberFormatException and a null id
     * throws NullPointerException before anything starts.
     */
    public static void startActivity(Context context, String taskId, int type, int status) {
        Intent intent = new Intent();
        intent.putExtra("AGAR_1", "" + Double.valueOf(taskId).longValue());
        intent.putExtra("AGAR_2", type);
        intent.putExtra("AGAR_3", status);
        intent.setClass(context, TodoDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startActivity but returns it, so the caller decides how to launch
     * it, for example for a result.
     */
    public static Intent createDetailIntent(Activity activity, String taskId, int type, int status) {
        Intent intent = new Intent();
        intent.putExtra("AGAR_1", "" + Double.valueOf(taskId).longValue());
        intent.putExtra("AGAR_2", type);
        intent.putExtra("AGAR_3", status);
        intent.setClass(activity, TodoDetailActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_todo_detail;
    }

    /**
     * Request codes for the preview screen that produces the PDF, for the share chooser, and for
     * the transfer contact selector.
     */
    private static final int REQ_GENERATE_PDF = 112;
    private static final int REQ_SHARE_PDF = 113;
    private static final int REQ_TRANSFER = 111;

    /**
     * Sets up the title bar with a back action in initView.
     */
    private StyledTitleBarHelper mStyleTitleBarHelper;

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;

    /**
     * Business instance id from the loaded detail; it forms the "print/" preview path and is also
     * handed to the adapter.
     */
    private String mSharePdfId;

    @BindView(R.id.ll_operate)
    LinearLayout llOperate;

    @BindView(R.id.no_network)
    protected EmptyView mEmptyView;

    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_disagree)
    TextView tvDisagree;
    @BindView(R.id.tv_restart)
    TextView tvRestart;
    @BindView(R.id.tv_transfer)
    TextView tvTransfer;
    @BindView(R.id.tv_undo)
    TextView tvUndo;
    @BindView(R.id.tv_urged)
    TextView tvUrged;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        StatusTransparentUtils.setStatusTransparent(getWindow());
        easyProgressDialog = new EasyProgressDialog(this);
        mStyleTitleBarHelper = new StyledTitleBarHelper(this, mTitleBar);
        mStyleTitleBarHelper.setupForBack();
        // Only shows the no-network view; nothing here hides it again, that happens when initData
        // succeeds.
        noNetWork();
        resTodoDetail = new ResTodoDetail();
        initIntent();
        if (!mAssociate) {
            ApprovalSignManager.destroy(getApplicationContext());
        }
        checkWorkFlow();
    }

    /**
     * Adds each dy to scrollPos, so scrolling down 300 px then up 100 px leaves 200; it is
     * attached only when checkWorkFlow answers, so a reload from the empty view does not attach it
     * again.
     */
    private void initRV() {
        rvContact.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollPos += dy;
            }
        });
    }

    @Override
    public void finish() {
        if (!mAssociate) {
            ApprovalSignManager.destroy(getApplicationContext());
        }
        super.finish();
    }

    /**
     * Handles refresh events on the main thread; "update_approval_detail" reloads the detail after
     * saving the switch state, and the other names adjust the adapter or the transfer button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(EventRefresh event) {
        if ("update_approval_detail".equals(event.getEventName())) {
            isSignCheck = swSign == null ? false : swSign.isChecked();
            initData();
        } else if ("update_sign_state".equals(event.getEventName())) {
            // Unsigned-file updates are accepted only when the event source equals the current
            // adapter's hashCode, so updates from an adapter replaced by a reload are logged and
            // dropped; the source must be an Integer to pass the cast.
            if (event.getSource() == null ||
                    (int) event.getSource() != contactsSimpleAdapter.hashCode()) {
                Logger.w(TAG, "UPDATE_UNSIGN_FILES: must set event source");
            } else {
                // The param is taken as the list itself, so later changes to that list by the
                // sender show up here too.
                mUnsignedUrls = (List<String>) event.getParam();
            }
        } else if ("update_transfer_bottom".equals(event.getEventName())) {
            // The param must be a Boolean; it enables or disables transferring, which addSign also
            // changes when the add-signer switch flips.
            tvTransfer.setEnabled((Boolean) event.getParam());
        } else if ("approval_temp_finish".equals(event.getEventName())) {
            // Marks the item named by the string param in the adapter and redraws the whole list.
            contactsSimpleAdapter.setSignTempFinish((String) event.getParam());
            contactsSimpleAdapter.notifyDataSetChanged();
        } else if ("approval_temp_remove".equals(event.getEventName())) {
            contactsSimpleAdapter.removeSignTempFinish((String) event.getParam());
            contactsSimpleAdapter.notifyDataSetChanged();
        }
    }

    private void noNetWork() {
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.showEmptyType(EmptyView.EmptyType.NONET);
        }
    }

    /**
     * Asks the server whether the task can still be handled: true loads the detail, false shows a
     * toast and closes the screen, and a failed request still loads the detail but shows the
     * error, so only an explicit false blocks the screen.
     */
    private void checkWorkFlow() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("id", taskId);
        map.put("type", type);
        String json = HttpMethods.mGson.toJson(map);
        HttpMethods.getInstance().mApi.postBody("workflow/task/checkCase", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<Boolean>(new TypeToken<HttpResult<Boolean>>() {
                }.getType(), "workflow/task/checkCase"))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOk) throws Exception {
                        if (isOk) {
                            initRV();
                            initData();
                        } else {
                            Toaster.show(TodoDetailActivity.this, "该审批已失效，请刷新列表");
                            mContext.finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        initRV();
                        initData();
                        ToastUtil.error(TodoDetailActivity.this, throwable);
                    }
                });
    }

    /**
     * Sets the title to the task name and adds a preview menu; its click opens the preview for
     * "print/" plus mSharePdfId, which returns the generated file under REQ_GENERATE_PDF.
     */
    private void enableShareRight() {
        StyledTitleBar titleBar = this.mTitleBar;
        titleBar.setTitle(this.resTodoDetail != null ? this.resTodoDetail.getName() : "");
        titleBar.getMenuBinder().setMenus(this, Items.TYPE_PREVIEW);
        SimpleViewBinder.Item item = titleBar.getItemByType(Items.TYPE_PREVIEW);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share file name is built from the applicant's name and the task name, so
                // both must be non-empty before the preview opens.
                if (TodoDetailActivity.this.resTodoDetail == null ||
                        TextUtils.isEmpty(resTodoDetail.getName()) ||
                        TextUtils.isEmpty(resTodoDetail.getUserName())) {
                    return;
                }
                ActivityUtil.toPreviewActivity(TodoDetailActivity.this,
                        "print/" + mSharePdfId, false,
                        new BundleHelper()
                                .putBoolean("AGAR_2", false)
                                .putBoolean("AGAR_6", true)
                                .putString("AGAR_5",
                                        TodoDetailActivity.this.getString(R.string.template_share_pdf_filename,
                                                resTodoDetail.getUserName(), resTodoDetail.getName()))
                                .getBundle()
                        , REQ_GENERATE_PDF
                );
            }
        });
        item.bind(this);
    }

    /**
     * Loads the task detail; on success it hides the empty view, notifies the home screen for
     * status 0 or 2, rebuilds title, list and buttons, and restores the previous scroll offset.
     */
    private void initData() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("id", taskId);
        map.put("type", type);
        String json = HttpMethods.mGson.toJson(map);
        Disposable d = HttpMethods.getInstance().mApi.postBody("workflow/task/detail", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResTodoDetail>(new TypeToken<HttpResult<ResTodoDetail>>() {
                }.getType(), "workflow/task/detail"))
                .subscribe(new Consumer<ResTodoDetail>() {
                    @Override
                    public void accept(ResTodoDetail result) throws Exception {
                        //更新未读消息数
                        EventBus.getDefault().postSticky(new EventRefresh("updateUnread_copy"));
                        // Replaced before any view set-up, because enableShareRight,
                        // initRecyclerView and initButton all read this field.
                        resTodoDetail = result;
                        mEmptyView.setVisibility(View.GONE);
                        if (result != null && (result.getStatus() == 0 || result.getStatus() == 2)) {
                            EventBus.getDefault().post(new EventRefresh("updateHome_state"));
                        }
                        mSharePdfId = result.getBusinessInstId();
                        enableShareRight();
                        // The adapter is rebuilt before the buttons, which clears the
                        // unsigned-file list; the new adapter reports that list again through
                        // EventBus.
                        initRecyclerView();
                        initButton();

                        // The new adapter starts at the top, so the saved offset is scrolled back.
                        // scrollPos is zeroed first because scrollBy fires onScrolled, which adds
                        // the delta again: a saved 480 becomes 0 and then 480 once more after
                        // scrollBy(0, 480), as long as the list is that long.
                        if (scrollPos > 0) {
                            Logger.d(TAG, "mScrollPos = " + scrollPos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int tempPos = scrollPos;
                                    scrollPos = 0;
                                    rvContact.scrollBy(0, tempPos);
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the no-network view stays up with a reload action that
                        // restarts from the top and calls initData again.
                        mEmptyView.showEmptyType(EmptyView.EmptyType.NONET);
                        mEmptyView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
                            @Override
                            public void onReloadClicked(View view) {
                                mEmptyView.showLoading();
                                scrollPos = 0;
                                initData();
                            }
                        });
                        ToastUtil.error(TodoDetailActivity.this, throwable);
                    }
                });
        // Registered so onDestroy cancels a detail request still in flight.
        mRxm.addDisposable(d);
    }

    /**
     * Reads the task identity and mode from the starting intent; the user id comes from
     * DataManager, not from the intent.
     */
    private void initIntent() {
        userId = DataManager.getUserId();
        Intent intent = getIntent();
        taskId = intent.getStringExtra("AGAR_1");
        type = intent.getIntExtra("AGAR_2", 1000);
        status = intent.getIntExtra("AGAR_3", 1000);
        mAssociate = intent.getBooleanExtra(KEY_ASSOCIATE, false);
    }

    /**
     * Action codes from the detail: 0 shows agree, 1 transfer, 2 reject; other codes show nothing.
     */
    private int operations[];

    /**
     * Recreated on every successful initData; update_sign_state events are matched against its
     * hashCode.
     */
    private TodoDetailAdapter contactsSimpleAdapter;

    /**
     * Only ever makes buttons visible and never hides them, so buttons shown by an earlier load
     * stay shown after a reload. For type 0, status 1 shows recall plus urge when no reminder has
     * been sent, status 2 shows restart unless it is a third-party approval, and status 3 also
     * shows delete.
     */
    private void initButton() {
        operations = resTodoDetail.getOperations();
        switch (type) {
            case 0:
                if (status == 1) {
                    tvUndo.setVisibility(View.VISIBLE);
                    if (resTodoDetail.getReminderCount() == 0) {
                        tvUrged.setVisibility(View.VISIBLE);
                    }
                } else if (status == 2) {
                    tvRestart.setVisibility(resTodoDetail.isThirdApproval() ? View.GONE : View.VISIBLE);
                } else if (status == 3) {
                    tvRestart.setVisibility(resTodoDetail.isThirdApproval() ? View.GONE : View.VISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (operations != null) {
                    for (int i = 0; i < operations.length; i++) {
                        if (operations[i] == 0) {
                            tvAgree.setVisibility(View.VISIBLE);
                        } else if (operations[i] == 1) {
                            tvTransfer.setVisibility(View.VISIBLE);
                        } else if (operations[i] == 2) {
                            tvDisagree.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Clears the unsigned-file list because the new adapter reports it afresh; a new layout
     * manager is attached on each rebuild.
     */
    private void initRecyclerView() {
        mUnsignedUrls.clear();
        contactsSimpleAdapter = new TodoDetailAdapter(this, resTodoDetail, mSharePdfId, type);
        rvContact.setAdapter(contactsSimpleAdapter);
        rvContact.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        getSign();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRxm.destroy();
        if (mFingerprintCore != null) {
            mFingerprintCore.onDestroy();
            mFingerprintCore = null;
        }
        if (mConsumer != null) {
            mConsumer.dispose();
            mConsumer = null;
        }
        if (!mAssociate) {
            ApprovalSignManager.destroy(getApplicationContext());
        }
        super.onDestroy();
    }

    /**
     * Signature image URL; set by getSign and replaced by the verified result of getSignByCheck,
     * and hasSign decides on it.
     */
    private String signUrl;

    /**
     * Loads the stored signature; an empty or null result leaves signUrl unchanged, and a
     * NullPointerException from the pipeline is not shown to the user.
     */
    private void getSign() {
        Disposable d = HttpMethods.getInstance().mApi.post("userinfo/getSign", MapUtil.empty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResSign>(new TypeToken<HttpResult<ResSign>>() {
                }.getType(), "userinfo/getSign"))
                .subscribe(new Consumer<ResSign>() {
                    @Override
                    public void accept(ResSign resSign) throws Exception {
                        if (resSign == null || TextUtils.isEmpty(resSign.getSign())) {
                            return;
                        }
                        signUrl = resSign.getSign();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!(throwable instanceof NullPointerException)) {
                            ToastUtil.error(TodoDetailActivity.this, throwable);
                        }
                    }
                });
        mRxm.addDisposable(d);
    }

    /**
     * Signature URL passed into the signing screen data built in showNoFileSignDialog.
     */
    public String getSignImageUrl() {
        return signUrl;
    }

    private EasyAlertDialog noSignDialog;

    /**
     * Returns whether a signature URL is known; when it is not, it builds a fresh prompt dialog
     * without showing it, and callers show it through showNoSignDialog.
     */
    public boolean hasSign() {
        if (TextUtils.isEmpty(signUrl)) {
            noSignDialog = EasyAlertDialogHelper.createOkCancelDiolag(this,
                    "您尚未设置签名", "设置签名后，才能进行审批工作",
                    "前往设置", "取消", true,
                    new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {
                            noSignDialog.dismiss();
                        }

                        @Override
                        public void doOkAction() {
                            noSignDialog.dismiss();
                            ActivityUtil.toSigntureShow(TodoDetailActivity.this);
                        }
                    });
        }
        return !TextUtils.isEmpty(signUrl);
    }

    /**
     * Shows the prompt built by hasSign; the toast covers the case where no prompt was ever built.
     */
    public void showNoSignDialog() {
        if (noSignDialog != null)
            noSignDialog.show();
        else {
            Toast.makeText(this, "未获取到电子签名", Toast.LENGTH_SHORT).show();
        }
    }

    private EasyAlertDialog noFileSignDialog;

    /**
     * Builds the unsigned-file prompt once and reuses it; its confirm action opens signing for the
     * first unsigned URL with an empty task id. onViewClicked shows it only while mUnsignedUrls is
     * non-empty.
     */
    private void showNoFileSignDialog() {
        if (noFileSignDialog == null) {
            noFileSignDialog = EasyAlertDialogHelper.createOkCancelDiolag(this,
                    "您有尚未签字文件", "签字后，才能进行审批工作",
                    "签字", "取消", true,
                    new EasyAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {
                            noFileSignDialog.dismiss();
                        }

                        @Override
                        public void doOkAction() {
                            String data = mUnsignedUrls.get(0);
                            ApprovalSignData signData = new ApprovalSignData.Builder()
                                    .setTaskId("")
                                    .setBusinessInstId(resTodoDetail.getBusinessInstId())
                                    .setPdfUrl(data)
                                    .setSignUrl(getSignImageUrl())
                                    .build();
                            ActivityUtil.toApprovalSign(TodoDetailActivity.this, signData);
                            noFileSignDialog.dismiss();
                        }
                    });
            noFileSignDialog.show();
        } else {
            noFileSignDialog.show();
        }
    }

    /**
     * True only when the per-account fingerprint preference is on and the device reports enrolled
     * fingerprints and hardware; mFingerprintCore must already be created by initFingerprintCore,
     * or this throws once the preference is on.
     */
    private boolean hasTouchId() {//判断是否有指纹设备
        boolean isOpen = SharedPrefsUtil.getBooleanPreference(this, "TOUCHID_" + NimUIKit.getAccount(), false);
        if (isOpen) {
            return mFingerprintCore.isHasEnrolledFingerprints() && mFingerprintCore.isHardwareDetected();
        } else
            return false;
    }

    /**
     * Creates the fingerprint helper and routes its results to mResultListener.
     */
    private void initFingerprintCore() {
        mFingerprintCore = new FingerprintCore(this);
        mFingerprintCore.setFingerprintManager(mResultListener);
    }

    @OnClick({R.id.tv_urged, R.id.tv_agree, R.id.tv_transfer, R.id.tv_disagree, R.id.tv_delete, R.id.tv_undo, R.id.tv_restart})
    public void onViewClicked(View view) {
        vierId = view.getId();
        switch (view.getId()) {
            case R.id.tv_agree:
                if (!hasSign()) {
                    showNoSignDialog();
                } else if (swSign != null && swSign.isChecked() &&
                        (mSelectMember == null || mSelectMember.isEmpty())) {
                    Toast.makeText(this, "请添加加签人", Toast.LENGTH_SHORT).show();
                } else if (Predicates.isEmpty(mUnsignedUrls)) {
                    agree();
                } else {
                    showNoFileSignDialog();
                }
                break;
            case R.id.tv_transfer:
                if (!hasSign()) {
                    showNoSignDialog();
                } else {
                    // Single selection from the organisation contacts; the chosen account comes
                    // back under REQ_TRANSFER and feeds transfer.
                    ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                    option.title = "选择联系人";
                    option.multi = false;
                    option.showOrg = false;
                    option.type = ContactSelectActivity.ContactSelectType.ORGANIZATION;
                    NimUIKit.startContactSelector(this, option, REQ_TRANSFER);
                }
                break;
            case R.id.tv_disagree:
                if (!hasSign()) {
                    showNoSignDialog();
                } else {
                    disagree();
                }
                break;
            case R.id.tv_delete:
                delete();
                break;
            case R.id.tv_undo:
                undo();
                break;
            case R.id.tv_urged:
                getReminders();
                break;
            case R.id.tv_restart:
                // Opens the web form with the template id and this instance id, then closes this
                // screen.
                ActivityUtil.toTodoWebView(this, resTodoDetail.getTemplateId(), String.valueOf(resTodoDetail.getId()));
                finish();
                break;
        }
    }

    private FingerprintCore mFingerprintCore;
    /**
     * Path of the generated PDF returned by the preview screen and passed to the share chooser.
     */
    private String mFilePath;

    /**
     * Fingerprint results: success closes the dialog and requests the signature with verify type 2
     * for the dialog's stored view id; failure shows a message and stops listening; an error
     * closes the dialog and, on lockout, switches to the SMS code dialog, which uses verify type
     * 3.
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            Log.e(TAG, "onAuthenticateSuccess: ");
            if (touchIDDialog != null && !touchIDDialog.isHidden()) {
                touchIDDialog.dismiss();
                getSignByCheck(touchIDDialog.getViewId(), 2);
                if (mFingerprintCore.isAuthenticating()) mFingerprintCore.cancelAuthenticate();
            }
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            Log.e(TAG, "onAuthenticateFailed: " + helpId);
            if (touchIDDialog != null) {
                touchIDDialog.setTvMsg("指纹识别失败");
                if (mFingerprintCore != null) mFingerprintCore.cancelAuthenticate();
            }
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            if (touchIDDialog != null) {
                touchIDDialog.dismiss();
                touchIDDialog = null;
            }
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                showMsgDialog();
            }
            Log.e(TAG, "onAuthenticateError: " + errMsgId);
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
            Log.e(TAG, "onStartAuthenticateResult: " + isSuccess);
            if (isSuccess) {
                showTouchDialog(vierId);
            }
        }
    };

    /**
     * Creates the fingerprint dialog once, keyed to the view id; its button closes it, stops
     * authentication and drops the instance so the next call builds a new one. isAdded prevents
     * showing the same fragment twice.
     */
    private void showTouchDialog(int viewId) {
        if (touchIDDialog == null) {
            touchIDDialog = TouchIDDialog.newInstance(viewId);
            touchIDDialog.setCancelable(false);
            touchIDDialog.setOnDialogActionListener(new TouchIDDialog.OnDialogActionListener() {
                @Override
                public void doOkAction() {
                    touchIDDialog.dismiss();
                    if (mFingerprintCore.isAuthenticating() || mFingerprintCore != null) {
                        mFingerprintCore.cancelAuthenticate();
                    }
                    if (touchIDDialog != null) {
                        touchIDDialog.onDestroy();
                        touchIDDialog = null;
                    }
                }
            });
        }
        if (!touchIDDialog.isAdded())
            touchIDDialog.show(getSupportFragmentManager(), "TodoDetailActivity");
    }

    /**
     * Fetches whom to remind for this task; a non-empty list sends notifications, while an empty
     * list still reports success and closes the progress dialog.
     */
    private void getReminders() {
        easyProgressDialog.show();
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("id", taskId);
        String json = HttpMethods.mGson.toJson(map);
        HttpMethods.getInstance().mApi.postBody("workflow/business/getReminders", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<List<ResReminder>>(new TypeToken<HttpResult<List<ResReminder>>>() {
                }.getType(), "workflow/business/getReminders"))
                .subscribe(new Consumer<List<ResReminder>>() {
                    @Override
                    public void accept(List<ResReminder> reminders) throws Exception {
                        if (reminders != null && reminders.size() > 0) {
                            sendCustomNotification(reminders);
                        } else {
                            easyProgressDialog.dismiss();
                            Toast.makeText(TodoDetailActivity.this, "催办成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(TodoDetailActivity.this, "催办失败，请重试", Toast.LENGTH_SHORT).show();
                        easyProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Sends one person-to-person custom notification per reminder, with push, unread count and a
     * payload of type and taskId, also to offline users. Sending is not awaited, so the success
     * toast and hiding the urge button follow the loop at once.
     */
    private void sendCustomNotification(List<ResReminder> list) {
        for (ResReminder resReminder : list) {
            CustomNotificationConfig config = new CustomNotificationConfig();
            config.enablePush = true;
            config.enableUnreadCount = true;
            String content = CustomNotificationProfile.sharedInstance().buildContentUrged(resReminder.getTaskId());
            CustomNotification notification = new CustomNotification();
            notification.setFromAccount(GXCache.getAccount());
            notification.setSessionId(resReminder.getAccid());
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(config);
            notification.setContent(content);
            notification.setApnsText(getString(R.string.notice_urged));
            Map<String, Object> map = new HashMap<>();
            map.put("type", CustomNotificationProfile.URGED);
            map.put("taskId", resReminder.getTaskId());
            notification.setPushPayload(map);
            notification.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
        Toast.makeText(this, "催办成功", Toast.LENGTH_SHORT).show();
        tvUrged.setVisibility(View.GONE);
        easyProgressDialog.dismiss();
    }

    /**
     * Builds the SMS code dialog once and requests a code only at that first build; later showings
     * reuse it and send a new code only through its resend action. Confirming a non-empty code
     * requests the signature with verify type 3 for vierId.
     */
    private void showMsgDialog() {
        if (identifyingCodeDialog == null) {
            sendVerifycode();
            identifyingCodeDialog = IdentifyingCodeDialog.newInstance(60);
            identifyingCodeDialog.setCancelable(false);
            identifyingCodeDialog.setOnDialogActionListener(new IdentifyingCodeDialog.OnDialogActionListener() {
                @Override
                public void doCancelAction() {
                    identifyingCodeDialog.dismiss();
                }

                @Override
                public void doOkAction(String content) {
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(TodoDetailActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        identifyingCode = content;
                        getSignByCheck(vierId, 3);
                    }
                }

                @Override
                public void onResend() {
                    sendVerifycode();
                }
            });
        }
        if (!identifyingCodeDialog.isAdded()) {
            identifyingCodeDialog.show(getSupportFragmentManager(), "SignatureEditActivity");
        }
    }

    /**
     * Requests a code from the server only for environment values 1 or 5, ignoring both result and
     * error; any other value shows a toast instead.
     */
    private void sendVerifycode() {
        int env = EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance());
        if (env == 1 || env == 5) {
            MapUtil.CustomerHashMap map = MapUtil.getInstance();
            map.put("templateCode", "GX_SIGN_USE_TEMPLATE_CODE");
            String json = HttpMethods.mGson.toJson(map);
            HttpMethods.getInstance().mApi.postBody("userinfo/sendVerifyCode", json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpFunc<String>(new TypeToken<HttpResult<String>>() {
                    }.getType(), "userinfo/sendVerifyCode"))
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String result) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            Toast.makeText(this, "非生产环境测试验证码：8888", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter type shadows the field of the same name and is the verify type. A non-empty
     * signature replaces signUrl and runs the request for viewId; otherwise the loading state is
     * hidden and an error shown.
     */
    private void getSignByCheck(int viewId, int type) {
        MapUtil.CustomerHashMap map = MapUtil.getInstance();
        map.put("taskId", taskId);
        map.put("verifyType", type);
        // String concatenation appends the int as decimal text, so task "42" with type 2 hashes
        // "422" followed by the fixed suffix.
        map.put("digest", MD5Util.md5(taskId + type + "SIGN_KEY_PLACEHOLDER"));
        map.put("code", identifyingCode);
        String json = HttpMethods.mGson.toJson(map);
        HttpMethods.getInstance().mApi.postBody("workflow/userSign/get", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResSign>(new TypeToken<HttpResult<ResSign>>() {
                }.getType(), "workflow/userSign/get"))
                .subscribe(new Consumer<ResSign>() {
                    @Override
                    public void accept(ResSign result) throws Exception {
                        if (result != null && !TextUtils.isEmpty(result.getSign())) {
                            signUrl = result.getSign();
                            requestBySign(viewId);
                        } else {
                            hideLoading();
                            Toast.makeText(TodoDetailActivity.this, "签名获取错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        ToastUtil.error(TodoDetailActivity.this, throwable);
                    }
                });
    }

    /**
     * Only agree, reject and transfer ids lead to a request; any other id does nothing, and the
     * loading state shown earlier stays up.
     */
    private void requestBySign(int viewId) {
        switch (viewId) {
            case R.id.tv_agree:
                agreeRequest();
                break;
            case R.id.tv_disagree:
                disagreeRequest();
                break;
            case R.id.tv_transfer:
                transferRequest();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SHARE_PDF:
                    Logger.e("TodoDetailActivity", "onActivityResult", "REQ_SHARE_PDF >>> " + data);
                    break;
                case REQ_GENERATE_PDF:
                    Logger.e("TodoDetailActivity", "onActivityResult", "REQ_GENERATE_PDF >>> " + data);
                    // The generated file path comes back under "AGAR_6" and is shared with the
                    // same file-name template used for the preview.
                    mFilePath = data.getStringExtra("AGAR_6");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PdfUtils.sharePdf(TodoDetailActivity.this,
                                    FileProviderUtils.getAuthority(TodoDetailActivity.this),
                                    mFilePath, getString(R.string.template_share_pdf_filename,
                                            resTodoDetail.getUserName(), resTodoDetail.getName()), REQ_SHARE_PDF);
                        }
                    });
                    break;
                case REQ_TRANSFER:
                    // Only the first selected account is used; it is turned into a user id before
                    // the confirmation dialog.
                    ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                    if (selected != null && !selected.isEmpty()) {
                        transfer(AccountUtils.getUserIdByAccountId(this, selected.get(0)));
                    }
                    break;
                case REQ_CHOOSE_CONTACT:
                    String contactNo = data.getStringExtra("AGAR_1");
                    contactNoText.setText(contactNo);
                    contactNoText.setTextColor(getResources().getColor(R.color.color_333333));
                    specialFlow.setContactNo(contactNo);
                    break;
                // The lists are created if needed and then emptied, so the selector's result
                // replaces the previous choice instead of adding to it; selectMember passes the
                // current accounts as preselected, so the result holds the full set.
                case REQ_CHOOSE_ORG_MEMBER:
                    if (mSelectMember == null) mSelectMember = new ArrayList<>();
                    if (mSelectMemberName == null) mSelectMemberName = new ArrayList<>();
                    if (mSelectUserId == null) mSelectUserId = new ArrayList<>();
                    clearSelectDate();
                    mSelectMember.addAll(data.getStringArrayListExtra("RESULT_DATA"));
                    mSelectMemberName.addAll(data.getStringArrayListExtra("RESULT_DATA_NAME"));
                    // Recomputed from the new accounts so the three lists keep the same length and
                    // order.
                    mSelectUserId = getSelectUserId(mSelectMember);
                    if (mSelectMember != null && !mSelectMember.isEmpty()) {
                        llSign.removeAllViews();
                        addSignUser();
                    }
                    break;
                case REQ_CHOOSE_ORG:
                    // An empty JSON string keeps the previous selection; a parsed non-empty list
                    // also shows the organisation names joined by commas.
                    String orgsJson = data.getStringExtra("AGAR_1");
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(orgsJson)) {
                        selectedOrg = gson.fromJson(orgsJson, new TypeToken<ArrayList<SelectedOrg>>() {
                        }.getType());
                        if (!selectedOrg.isEmpty()) {
                            orgTextView.setTextColor(getResources().getColor(R.color.color_333333));
                            orgTextView.setText(getOrgName());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fills specialFlow from the adapter on first use, then blocks with a toast if any required
     * field is empty or its view was never opened. Only a flow that needs all three fields is
     * checked by the server before the comment dialog; for example, a flow needing only a
     * department goes straight to agreeDialog once that text is set.
     */
    private void agree() {
        if (specialFlow == null) {
            specialFlow = contactsSimpleAdapter.getSpecialFlow();
        }
        if (specialFlow.isHasMoneyType() && (moneyTypeText == null || TextUtils.isEmpty(moneyTypeText.getText()))) {
            Toaster.show(this, "请输入必填项");
            return;
        }
        if (specialFlow.isHasDepart() && (departText == null || TextUtils.isEmpty(departText.getText()))) {
            Toaster.show(this, "请输入必填项");
            return;
        }
        if (specialFlow.isHasbusinessGroup() && (businessGroupText == null || TextUtils.isEmpty(businessGroupText.getText()))) {
            Toaster.show(this, "请输入必填项");
            return;
        }
        if (specialFlow.isHasMoneyType() && specialFlow.isHasDepart() && specialFlow.isHasbusinessGroup()) {
            validate();
        } else {
            agreeDialog();
        }
    }

    /**
     * Asks for an optional comment; on confirm it runs ApprovalSignManager.sign, and its callback,
     * where signOk is only logged, checks for fast clicks and the length limit before the type 2
     * signature check that ends in agreeRequest.
     */
    private void agreeDialog() {
        EasyEditDialog requestDialog = new EasyEditDialog(this);
        requestDialog.setEditHint("请输入您的审批意见...");
        requestDialog.addNegativeButtonListener(R.string.cancel, R.color.color_111111,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDialog.dismiss();
                    }
                });
        requestDialog.addPositiveButtonListener(R.string.agreeed, R.color.color_3491ff,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDialog.dismiss();
                        ApprovalSignManager.sign(TodoDetailActivity.this, mRxm, new ApprovalSignManager.Callback() {
                            @Override
                            public void onSignResult(boolean signOk) {
                                Logger.w(TAG, "onSignResult.", "signOk = " + signOk);
                                if (MultiClickUtils.isFastClick(TodoDetailActivity.this)) {
                                    return;
                                }
                                agreeContent = requestDialog.getEditMessage();
                                // At most 500 characters: 500 passes and 501 is refused; an empty
                                // comment is allowed here, unlike in disagree.
                                if (agreeContent.length() > 500) {
                                    Toast.makeText(TodoDetailActivity.this, "审批意见不能多于500字", Toast.LENGTH_SHORT).show();
                                } else {
                                    showLoading();
                                    getSignByCheck(vierId, 2);
                                }
                            }
                        });
                    }
                });
        requestDialog.show();
    }

    /**
     * Sends the department and business group names for a server check; a usable result opens the
     * comment dialog, an unusable one shows the server's tip, and a null result does nothing.
     */
    private void validate() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("name", departText.getText().toString());
        map.put("businessGroupName", businessGroupText.getText().toString());
        String json = HttpMethods.mGson.toJson(map);
        HttpMethods.getInstance().mApi.postBody("u8c/workflow/pledgeApproval/validate/orgBusinessGroupName", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResApprovalValidate>(new TypeToken<HttpResult<ResApprovalValidate>>() {
                }.getType(), "u8c/workflow/pledgeApproval/validate/orgBusinessGroupName"))
                .subscribe(new Consumer<ResApprovalValidate>() {
                    @Override
                    public void accept(ResApprovalValidate result) throws Exception {
                        if (result != null) {
                            if (result.isUsable()) {
                                agreeDialog();
                            } else {
                                Toaster.show(TodoDetailActivity.this, result.getTipMessage());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(TodoDetailActivity.this, throwable);
                    }
                });
    }

    /**
     * Completes the task with signature and comment; the added signers are sent only while the
     * switch is on, even if members remain selected.
     */
    private void agreeRequest() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("id", taskId);
        map.put("userId", userId);
        map.put("sign", signUrl);
        map.put("comment", agreeContent);
        if (swSign != null && swSign.isChecked()) {
            map.put("addSignUserList", mSelectUserId);
        }
        // Field values are keyed by names from specialFlow; contract number and pay time go in
        // only when non-empty, and "items" is left out when the map is empty.
        HashMap itemsMap = new HashMap();
        if (specialFlow.isHasDepart())
            itemsMap.put(specialFlow.getDepartKey(), departText.getText().toString());
        if (specialFlow.isHasMoneyType())
            itemsMap.put(specialFlow.getMoneyTypeKey(), moneyTypeText.getText().toString());
        if (specialFlow.isHasbusinessGroup())
            itemsMap.put(specialFlow.getBusinessGroupKey(), businessGroupText.getText().toString());
        if (!TextUtils.isEmpty(specialFlow.getContactNo()))
            itemsMap.put(specialFlow.getContactNoKey(), specialFlow.getContactNo());
        if (!TextUtils.isEmpty(specialFlow.getPayTimeKey()))
            itemsMap.put(specialFlow.getPayTimeKey(), specialFlow.getPayTimeValue());
        if (!itemsMap.isEmpty()) {
            map.put("items", itemsMap);
        }
        String json = HttpMethods.mGson.toJson(map);
        HttpMethods.getInstance().mApi.postBody("workflow/task/complete", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<Object>(new TypeToken<HttpResult<Object>>() {
                }.getType(), "workflow/task/complete"))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        EventBus.getDefault().post(new EventRefresh("updateWorkflow1"));
                        Toast.makeText(TodoDetailActivity.this, "审批成功", Toast.LENGTH_SHORT).show();
                        hideLoading();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A NullPointerException is handled exactly like success: refresh event,
                        // toast and finish.
                        hideLoading();
                        if (!(throwable instanceof NullPointerException)) {
                            ToastUtil.error(TodoDetailActivity.this, throwable);
                        } else {
                            EventBus.getDefault().post(new EventRefresh("updateWorkflow1"));
                            Toast.makeText(TodoDetailActivity.this, "审批成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Maps each account id to a user id through the local contact store; an unknown account
     * becomes "", so the result keeps the input's length and order, e.g. ["a", "b"] with b unknown
     * gives [id of a, ""].
     */
    private List<String> getSelectUserId(List<String> accid) {
        return VisitServices.from(accid).map(new ResultVisitor<String, String>() {
            @Override
            public String visit_2(String arrayItem, Object extralData) {
                RealmUser user = DBUtils.queryFirstUsersByKey("accid", arrayItem);
                return user != null ? user.getUserId() : "";
            }
        }).getAsList();
    }

    /**
     * Confirms first; on OK it saves the target and starts the type 2 signature check, and since
     * vierId still holds the transfer button, requestBySign then calls transferRequest.
     */
    private void transfer(final String userId) {
        EasyAlertDialogHelper.createOkCancelDiolag(this, "转移", "确认转移审批吗？转移后不可撤销",
                "确认", "取消", false, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        if (MultiClickUtils.isFastClick(TodoDetailActivity.this)) {
                            return;
                        }
                        transferId = userId;
                        getSignByCheck(vierId, 2);
                    }
                }).show();
    }


    /**
     * Hands the task to transferId with the verified signature; as with the other actions, a
     * NullPointerException counts as success.
     */
    private void transferRequest() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("id", taskId);
        map.put("userId", userId);
        map.put("toUserId", transferId);
        map.put("sign", signUrl);
        String json = HttpMethods.mGson.toJson(map);
        HttpMethods.getInstance().mApi.postBody("workflow/task/transfer", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<Object>(new TypeToken<HttpResult<Object>>() {
                }.getType(), "workflow/task/transfer"))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        EventBus.getDefault().post(new EventRefresh("updateWorkflow1"));
                        Toast.makeText(TodoDetailActivity.this, "转移成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!(throwable instanceof NullPointerException)) {
                            ToastUtil.error(TodoDetailActivity.this, throwable);
                        } else {
                            EventBus.getDefault().post(new EventRefresh("updateWorkflow1"));
                            Toast.makeText(TodoDetailActivity.this, "转移成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Requires a comment that is not blank after trimming and whose untrimmed length is at most
     * 500, then starts the type 2 signature check that ends in disagreeRequest; both buttons hide
     * the soft keyboard.
     */
    private void disagree() {
        final EasyEditDialog requestDialog = new EasyEditDialog(this);
        requestDialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        requestDialog.addPositiveButtonListener(R.string.advise, R.color.color_ff6927, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiClickUtils.isFastClick(TodoDetailActivity.this)) {
                    return;
                }
                // Stored in the field because disagreeRequest runs later, after the signature
                // check returns.
                content = requestDialog.getEditMessage();
                if (TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(TodoDetailActivity.this, "请填写修改意见", Toast.LENGTH_SHORT).show();
                } else {
                    if (content.length() > 500) {
                        Toast.makeText(TodoDetailActivity.this, "修改意见不能多于500字", Toast.LENGTH_SHORT).show();
                    } else {
                        showLoading();
                        getSignByCheck(vierId, 2);
                        requestDialog.dismiss();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                }
            }
        });
        requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        requestDialog.show();
    }


    /**
     * Rejects the task with the stored comment and signature, then posts the refresh event and
     * closes the screen.
     */
    private void disagreeRequest() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("id", taskId);
        map.put("userId", userId);
        map.put("comment", content);
        map.put("sign", signUrl);
        String json = HttpMethods.mGson.toJson(map);
        HttpMethods.getInstance().mApi.postBody("workflow/task/reject", json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<Object>(new TypeToken<HttpResult<Object>>() {
                }.getType(), "workflow/task/reject"))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        hideLoading();
                        EventBus.getDefault().post(new EventRefresh("updateWorkflow1"));
                        Toast.makeText(TodoDetailActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        if (!(throwable instanceof NullPointerException)) {
                            ToastUtil.error(TodoDetailActivity.this, throwable);
                        } else {
                            EventBus.getDefault().post(new EventRefresh("updateWorkflow1"));
                            Toast.makeText(TodoDetailActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }


    /**
     * After confirmation, recalls the application and posts both the list and home refresh events
     * before closing; the confirmation dialog cannot be cancelled by touching outside it.
     */
    private void undo() {
        EasyAlertDialogHelper.createOkCancelDiolag(this, "撤销", "确认撤销该申请吗？",
                "确认", "取消", false, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
                        map.put("id", taskId);
                        map.put("userId", userId);
                        String json = HttpMethods.mGson.toJson(map);
                        HttpMethods.getInstance().mApi.postBody("workflow/business/recall", json)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new HttpFunc<Object>(new TypeToken<HttpResult<Object>>() {
                                }.getType(), "workflow/business/recall"))
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object result) throws Exception {
                                        EventBus.getDefault().post(new EventRefresh("updateWorkflow0"));
                                        EventBus.getDefault().post(new EventRefresh("updateHome_state"));
                                        Toast.makeText(TodoDetailActivity.this, "撤销成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (!(throwable instanceof NullPointerException)) {
                                            ToastUtil.error(TodoDetailActivity.this, throwable);
                                        } else {
                                            EventBus.getDefault().post(new EventRefresh("updateHome_state"));
                                            EventBus.getDefault().post(new EventRefresh("updateWorkflow0"));
                                            Toast.makeText(TodoDetailActivity.this, "撤销成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });
                    }
                }).show();
    }

    /**
     * After confirmation, deletes the application instance and refreshes the list before closing.
     */
    private void delete() {
        EasyAlertDialogHelper.createOkCancelDiolag(this, "删除", "确认删除该申请吗？",
                "确认", "取消", false, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
                        map.put("id", taskId);
                        String json = HttpMethods.mGson.toJson(map);
                        HttpMethods.getInstance().mApi.postBody("workflow/business/deleteInstance", json)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new HttpFunc<Object>(new TypeToken<HttpResult<Object>>() {
                                }.getType(), "workflow/business/deleteInstance"))
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object result) throws Exception {
                                        EventBus.getDefault().post(new EventRefresh("updateWorkflow0"));
                                        Toast.makeText(TodoDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (!(throwable instanceof NullPointerException)) {
                                            ToastUtil.error(TodoDetailActivity.this, throwable);
                                        } else {
                                            EventBus.getDefault().post(new EventRefresh("updateWorkflow0"));
                                            Toast.makeText(TodoDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });
                    }
                }).show();
    }

    /**
     * Created on first preview and disposed of in onDestroy.
     */
    private H5NavigateToConsumer mConsumer;

    /**
     * Called from the adapter to preview an image, reusing one consumer for every preview.
     */
    public void previewImageUrl(int id, String url, String md5, String name) {
        if (mConsumer == null) {
            mConsumer = new H5NavigateToConsumer(true);
        }
        mConsumer.previewImageUrl(this, id, url, md5, name);
    }

    /**
     * Rebuilds one chip per selected signer. The add button's visibility is set on every pass, so
     * the last chip decides it: with exactly 5 members the fifth chip hides the add button and its
     * own divider, and with fewer the button stays visible.
     */
    private void addSignUser() {
        llSign.removeAllViews();
        for (int i = 0; i < mSelectMember.size(); i++) {
            View view = View.inflate(this, R.layout.item_todo_sign_head, null);
            HeadImageView headImg = (HeadImageView) view.findViewById(R.id.img_portrait);
            ImageView deleteImg = (ImageView) view.findViewById(R.id.img_delete);
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            View viewLine = view.findViewById(R.id.view_line);
            LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
            if ((mSelectMember.size() == ADD_SIGN_MAX_NUM && i == ADD_SIGN_MAX_NUM - 1)) {
                viewLine.setVisibility(View.GONE);
                addImg.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
                addImg.setVisibility(View.VISIBLE);
            }
            String accountId = mSelectMember.get(i);

            // The account is looked up again at click time, because earlier removals shift
            // indices; the name at the same index is dropped, the user ids are rebuilt, and the
            // add button returns since the count is now below the limit.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llSign.removeView(view);
                    int index = mSelectMember.indexOf(accountId);
                    mSelectMember.remove(index);
                    mSelectMemberName.remove(index);
                    mSelectUserId = getSelectUserId(mSelectMember);
                    addImg.setVisibility(View.VISIBLE);
                }
            });
            headImg.loadBuddyAvatar(accountId);
            setLeft(name, i);
            llSign.addView(view);
        }
    }

    /**
     * Centres the name under a 36 dp avatar using the width of at most four characters. With 36 dp
     * = 108 px, a 60 px name gets a margin of (108 - 60) / 2 = 24, and a 140 px name gets -(140 -
     * 108) / 2 = -16, except the first chip, which keeps 0 so it does not shift past the edge.
     */
    private void setLeft(TextView tvContact, int position) {
        String text = mSelectMemberName.get(position);
        text = text.length() > 4 ? text.substring(0, 4) : text;
        float textLength = tvContact.getPaint().measureText(text);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvContact.getLayoutParams();
        if (textLength > DimenUtil.dip2px(this, 36)) {
            layoutParams.leftMargin = -((int) textLength - DimenUtil.dip2px(this, 36)) / 2;
        } else {
            layoutParams.leftMargin = (DimenUtil.dip2px(this, 36) - (int) textLength) / 2;
        }
        if (position == 0 && textLength > DimenUtil.dip2px(this, 36)) {
            layoutParams.leftMargin = 0;
        }
        // Names longer than four characters wrap after the fourth, e.g. "ABCDEF" becomes "ABCD"
        // and "EF" on two lines.
        tvContact.setText(mSelectMemberName.get(position).length() > 4 ? mSelectMemberName.get(position).substring(0, 4) + "\n" +
                mSelectMemberName.get(position).substring(4, mSelectMemberName.get(position).length()) : mSelectMemberName.get(position));
    }

    /**
     * Opens the organisation selector with the current signers preselected, the adapter's disabled
     * members greyed out and the selection capped at ADD_SIGN_MAX_NUM.
     */
    private void selectMember() {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.type = ContactSelectActivity.ContactSelectType.ORGANIZATION;
        if (mSelectMember != null && !mSelectMember.isEmpty()) {
            option.alreadySelectedAccounts = mSelectMember;
        }
        option.itemDisableFilter = new ContactIdFilter(contactsSimpleAdapter.getDisableMemberId());
        option.maxSelectNumVisible = true;
        option.maxSelectNum = ADD_SIGN_MAX_NUM;
        option.title = "添加";
        NimUIKit.startContactSelector(this, option, REQ_CHOOSE_ORG_MEMBER);
    }

    /**
     * Empties the lists in place, so the same instances remain and stay non-null once created.
     */
    private void clearSelectDate() {
        if (mSelectMember != null) mSelectMember.clear();
        if (mSelectMemberName != null) mSelectMemberName.clear();
        if (mSelectUserId != null) mSelectUserId.clear();
    }

    @Override
    public void addSign(LinearLayout layout) {
        swSign = (Switch) layout.findViewById(R.id.sign_toggle);
        llSign = (LinearLayout) layout.findViewById(R.id.ll_add);
        LinearLayout llSignRoot = (LinearLayout) layout.findViewById(R.id.ll_sign_add_root);
        addImg = (ImageView) layout.findViewById(R.id.img_add);
        swSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d(TAG, "onCheckedChanged: " + b);
                llSignRoot.setVisibility(b ? View.VISIBLE : View.GONE);
                tvTransfer.setEnabled(!b);
                addImg.setVisibility(View.VISIBLE);
                llSign.removeAllViews();
                if (!b) {
                    clearSelectDate();
                }
            }
        });
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMember();
            }
        });
        // Restores the state saved before a refresh; the listener fires only if this actually
        // changes the switch.
        swSign.setChecked(isSignCheck);
        if (mSelectMember != null && !mSelectMember.isEmpty()) {
            addSignUser();
        }
    }

    @Override
    public void handleSelectData(final AppCompatTextView view, Object extras, String type) {
        if (specialFlow == null) {
            specialFlow = contactsSimpleAdapter.getSpecialFlow();
        }
        if ("depart".equals(type)) {
            departText = view;
        } else if ("businessGroup".equals(type)) {
            businessGroupText = view;
        } else if ("moneyType".equals(type)) {
            moneyTypeText = view;
        } else if ("contractNo".equals(type)) {
            contactNoText = view;
            ActivityUtil.toSelectContact(this, specialFlow.getSeller(), specialFlow.getBuyer(), REQ_CHOOSE_CONTACT);
            return;
        }
        if (extras instanceof List) {
            // extras must hold strings; each becomes a radio item carrying only its text.
            List<ResRadioItem> items = VisitServices.from((List<String>) extras).map(new ResultVisitor<String, ResRadioItem>() {
                @Override
                public ResRadioItem visit_2(String s, Object par) {
                    ResRadioItem resRadioItem = new ResRadioItem();
                    resRadioItem.setText(s);
                    return resRadioItem;
                }
            }).getAsList();
            showDialog(view, items);
        } else {
            DateDialogUtil.showTimeDialog(this, "", extras.toString(), true, new DateDialogUtil.OnClickCallBack() {
                @Override
                public void onSelectDate(String date) {
                    specialFlow.setPayTimeValue(date);
                    view.setText(date);
                }
            });
        }

    }

    @Override
    public void handleCheckData(boolean isCheck, String id, String name) {
        if (checkBoxList == null) checkBoxList = new ArrayList<>();
        if (isCheck) {
            checkBoxList.add(id);
        } else {
            if (checkBoxList.contains(id)) {
                checkBoxList.remove(id);
            }
        }
    }

    /**
     * Organisation ids in selection order; no selection gives an empty list, and a null entry
     * gives "".
     */
    private List<String> getOrgId() {
        if (selectedOrg == null || selectedOrg.isEmpty()) {
            return new ArrayList<>();
        }
        return VisitServices.from(selectedOrg).map(new ResultVisitor<SelectedOrg, String>() {
            @Override
            public String visit_2(SelectedOrg selectedOrg, Object par) {
                if (selectedOrg != null) {
                    return selectedOrg.getId();
                } else {
                    return "";
                }
            }
        }).getAsList();
    }

    /**
     * Like getOrgId but parsed as integers: a non-numeric id throws NumberFormatException and a
     * null entry gives 0.
     */
    private List<Integer> getOrgIntId() {
        if (selectedOrg == null || selectedOrg.isEmpty()) {
            return new ArrayList<>();
        }
        return VisitServices.from(selectedOrg).map(new ResultVisitor<SelectedOrg, Integer>() {
            @Override
            public Integer visit_2(SelectedOrg selectedOrg, Object par) {
                if (selectedOrg != null) {
                    return Integer.parseInt(selectedOrg.getId());
                } else {
                    return 0;
                }
            }
        }).getAsList();
    }

    /**
     * Joins the names with commas, e.g. ["A", "B"] gives "A,B", and gives "" when nothing is
     * selected.
     */
    private String getOrgName() {
        if (selectedOrg == null || selectedOrg.isEmpty()) {
            return "";
        }
        return VisitServices.from(selectedOrg).map(new ResultVisitor<SelectedOrg, String>() {
            @Override
            public String visit_2(SelectedOrg selectedOrg, Object par) {
                return selectedOrg.getOrgName();
            }
        }).asListService().joinToString(",");
    }

    /**
     * Shows a one-column wheel of items; on OK the first wheel's text is written into the view and
     * its colour changes from hint to normal.
     */
    private void showDialog(final TextView textView, List<ResRadioItem> items) {
        new WheelHelper.Builder().setActivity(this)
                .setList1(items)
                .setWheelCallback(new WheelCallback() {
                    @Override
                    public void onClickOk(Activity activity, IWheel wheel, IWheel wheel2, IWheel wheel3, IWheel wheel4, IWheel wheel5, Object obj) {
                        textView.setText(wheel.getShowText());
                        textView.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }).build().show();
    }
}
