/*
 * Lets the user write a notice, pick which organizations and members receive it, and publish it.
 * On start it fetches the org tree that bounds the choice and, when an id arrives in the intent,
 * loads that notice to prefill title, content and recipients. Tapping the recipient row opens
 * SelectOrgWithMembersActivity, waiting for the tree first if needed, and the picked orgs and
 * members come back through onActivityResult into mSelectOrgs and mSelectMembers. Submit checks
 * the inputs, sends the joined ids, posts a NoticeEvent and closes the screen after a successful
 * publish.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.ResOrgOrMember;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResMember;
import com.zalderix.gangxin.agx.entity.ResNotification;
import com.zalderix.gangxin.agx.entity.ResOrg;
import com.zalderix.gangxin.agx.main.notice.bean.ResOrgBean;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.select.SelectOrgWithMembersActivity;
import com.google.gson.reflect.TypeToken;
import com.heaven7.android.util2.LauncherIntent;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostNoticeActivity extends BaseActivity {
    /**
     * Request code for the picker started in selectOrg and checked in onActivityResult.
     */
    public static final int REQ_CHOOSE_ORG = 0x44F;
    /**
     * Chosen recipients; null until a notice is loaded or the picker returns, and read by
     * setSelectItems, submit and selectOrg.
     */
    private List<ResOrg> mSelectOrgs;
    private List<ResMember> mSelectMembers;
    /**
     * Holds the prefill and publish requests so onDestroy disposes them together.
     */
    private final RxManager mRxM = new RxManager();
    /**
     * Org tree from the server; null until getOrgRange succeeds, and selectOrg will not open the
     * picker without it.
     */
    private ResOrgBean mOrgRange;
    /**
     * The pending tree request, kept apart from mRxM so it can be cancelled before a new one
     * starts.
     */
    private Disposable mOrgRangeTasl;
    /**
     * Set when a tap on the recipient row had to wait for the tree; the success callback clears it
     * and opens the picker.
     */
    private boolean mShouldSelectOrg;
    @BindView(R.id.tv_selects)
    TextView mTv_selects;

    @Override
    protected void onDestroy() {
        // The tree request is not in mRxM, so it is disposed on its own before the rest.
        disposeOrgRange();
        mRxM.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_notice;
    }

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar titleBar;
    @BindView(R.id.tv_notice_submit)
    TextView noticeSubmit;
    @BindView(R.id.ed_notice_title)
    EditText noticeEdit;
    @BindView(R.id.et_notice_content)
    EditText noticeContent;
    private StyledTitleBarHelper titleBarHelper;
    private String noticeId;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        titleBarHelper = new StyledTitleBarHelper(this, titleBar);
        titleBarHelper.setupForBack();
        // An id under this key means an existing notice is loaded to fill the form; without it the
        // form starts empty.
        noticeId = getIntent().getStringExtra("AGAR_1");
        if (!TextUtils.isEmpty(noticeId)){
            initData();
        }
        // The tree is requested on every start so the picker can usually open at once when tapped.
        getOrgRange();
    }
    /**
     * Cancels the tracked tree request, if any, and forgets it; does nothing when none is pending.
     */
    private void disposeOrgRange(){
        if(mOrgRangeTasl != null){
            mOrgRangeTasl.dispose();
            mOrgRangeTasl=null;
        }
    }
    @OnClick({R.id.vg_selects ,R.id.tv_notice_submit})
    public void OnClick(View v) {
        switch (v.getId()){
            case R.id.vg_selects:
                selectOrg();
                break;
            case R.id.tv_notice_submit:
                // Checks run in order and stop at the first failure with a toast: title,
                // recipients (at least one org or member), content, then the length limits. The
                // limits count trimmed text, so a 22 character title with two leading spaces
                // passes as 20.
                if (TextUtils.isEmpty(noticeEdit.getText().toString())) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Predicates.isEmpty(mSelectOrgs) && Predicates.isEmpty(mSelectMembers)) {
                    Toast.makeText(this, "请选择接收范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(noticeContent.getText().toString())) {
                    Toast.makeText(this, "请输入通知内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (noticeEdit.getText().toString().trim().length() > 20){
                    Toast.makeText(this, "标题不能超过20", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (noticeContent.getText().toString().trim().length() > 2000){
                    Toast.makeText(this, "内容不能超过2000", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading indicator stays up until the publish request answers.
                showLoading();
                submit();
                break;
        }
    }
    private void getOrgRange(){
        showLoading();
        // A new request replaces any pending one, so only the latest result is stored.
        disposeOrgRange();
        mOrgRangeTasl= HttpMethods.getInstance().mApi
                .postBody("org/v2/getNoticeOrgTree",
                        HttpMethods.mGson.toJson(MapUtil.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResOrgBean>(new TypeToken<HttpResult<ResOrgBean>>() {}.getType(),
                        "org/v2/getNoticeOrgTree"))
                .subscribe(
                        new Consumer<ResOrgBean>() {
                            @Override
                            public void accept(ResOrgBean data)
                                    throws Exception {
                                hideLoading();
                                mOrgRange = data;
                                // Resumes a selection that selectOrg deferred while the tree was
                                // loading.
                                if(mShouldSelectOrg){
                                    mShouldSelectOrg=false;
                                    selectOrg();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(
                                    Throwable e)
                                    throws Exception {
                                // mOrgRange stays null, so the next tap on the recipient row
                                // requests the tree again.
                                hideLoading();
                                Toaster.show(getApplicationContext(),"获取通知范围失败。");
                            }
                        });
    }

    /**
     * Loads the notice named by noticeId and fills the form with its title, content and recipient
     * lists.
     */
    private void initData() {
        MapUtil.CustomerHashMap hashMap = new MapUtil.CustomerHashMap();
        hashMap.put("id", noticeId);
        Disposable fetch = HttpMethods.getInstance()
                .mApi
                .postBody("notice/queryById", HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResNotification>(
                        new TypeToken<HttpResult<ResNotification>>() {
                        }.getType(), "notice/queryById"))
                .subscribe(new Consumer<ResNotification>() {
                    @Override
                    public void accept(ResNotification data) throws Exception {
                        // The loaded lists replace the current selection outright, then the row
                        // text is rebuilt.
                        if(data != null){
                            noticeEdit.setText(data.getTitle());
                            noticeContent.setText(data.getContent());
                            mSelectOrgs=data.getOrgList();
                            mSelectMembers=data.getMemberList();
                            setSelectItems();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Registered so onDestroy can cancel a load still running.
        mRxM.addDisposable(fetch);
    }
    /**
     * Builds the recipient row text from the names of orgs first, then members, joined by commas;
     * for orgs A and B and member C it shows A,B,C.
     */
    private void setSelectItems(){
        List<INoticeItem> list= new ArrayList<>();
       if(!Predicates.isEmpty(mSelectOrgs)){
          list.addAll(mSelectOrgs);
       }
       if(!Predicates.isEmpty(mSelectMembers)){
           list.addAll(mSelectMembers);
       }
       String s = VisitServices.from(list)
                .map(new ResultVisitor<INoticeItem, String>() {
                    @Override
                    public String visit_2(INoticeItem noticeItem, Object o) {
                        return noticeItem.getName();
                    }
                }).asListService()
                .joinToString(",");
        mTv_selects.setText(s);
    }
    private void submit() {
       // Null selections become empty lists so both id joins below have a list to map.
       if(mSelectOrgs==null){
           mSelectOrgs=new ArrayList<ResOrg>();
       }
        if(mSelectMembers==null){
            mSelectMembers=new ArrayList<ResMember>();
        }
        MapUtil.CustomerHashMap hashMap = new MapUtil.CustomerHashMap();
        hashMap.put("title",noticeEdit.getText().toString());
        hashMap.put("content",noticeContent.getText().toString());
        // Scopes are ids joined by commas; orgs with ids 3 and 7 give an orgScope of 3,7.
        hashMap.put("orgScope", VisitServices
                .from(mSelectOrgs)
                .map(new ResultVisitor<ResOrg, String>() {
            @Override
            public String visit_2(ResOrg resOrg, Object o) {
                return resOrg.getId();
            }
        }).asListService().joinToString(","));
        hashMap.put("userScope", VisitServices
                .from(mSelectMembers)
                .map(new ResultVisitor<ResMember, String>() {
            @Override
            public String visit_2(ResMember resMember, Object o) {
                return resMember.getId();
            }
        }).asListService().joinToString(","));
       Disposable task= HttpMethods.getInstance()
                .mApi
                .postBody("notice/v2/publishApp", HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResNotification>(

                        new TypeToken<HttpResult<ResNotification>>() {
                        }.getType(), "notice/v2/publishApp"))
                .subscribe(new Consumer<ResNotification>() {
                    @Override
                    public void accept(ResNotification data) throws Exception {
                        // On success a NoticeEvent is posted on the default EventBus for other
                        // screens, then this screen closes.
                        if(data != null ){
                            hideLoading();
                            EventBus.getDefault().post(new NoticeEvent());
                            Toast.makeText(PostNoticeActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        Toast.makeText(PostNoticeActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                });
        // Kept in mRxM so leaving the screen cancels a publish in flight.
        mRxM.addDisposable(task);
    }
    /**
     * Opens the org and member picker with the current choice passed in, or defers until the tree
     * arrives.
     */
    private void selectOrg(){
       if(mOrgRange==null){
           //load the org range first; selection resumes once it arrives.
           mShouldSelectOrg=true;
           getOrgRange();
           return;
       }
       // use SelectOrgWithMembersActivity to select orgs and members
        final OrgSelectParams.Builder builder = new OrgSelectParams.Builder()
                .setMaxSelectCount(Integer.MAX_VALUE)
                .setAllowEmpty(true).setSupportSelectAll(false);
        // Current org and member ids are passed so the picker can show the existing choice.
        if(!Predicates.isEmpty(mSelectOrgs)){
            builder.setSelectOpOrgIds(VisitServices.from(mSelectOrgs).map(new ResultVisitor<ResOrg, String>() {
                @Override
                public String visit_2(ResOrg resOrg, Object o) {
                    return resOrg.getId();
                }
            }).getAsList());
        }
        if(!Predicates.isEmpty(mSelectMembers)){
            builder.setSelectedOpUids(VisitServices.from(mSelectMembers).map(new ResultVisitor<ResMember, String>() {
                @Override
                public String visit_2(ResMember resMember, Object o) {
                    return resMember.getId();
                }
            }).getAsList());
        }
        // The tree goes through OrgSelectParams.setTempData rather than the intent; only the
        // params built above travel under AGAR_1.
        OrgSelectParams.setTempData(mOrgRange);
        new LauncherIntent.Builder()
                .setClass(this, SelectOrgWithMembersActivity.class)
                .putExtra("AGAR_1", builder.build())
                .build()
                .startActivityForResult(REQ_CHOOSE_ORG);
    }
    /**
     * Returns the id of a ResOrg or ResMember and an empty string for null or any other type.
     */
    public String getId(Object o){
        if(o==null){
            return "";
        }else if(o instanceof  ResOrg){
            return  (((ResOrg) o).getId());
        }else if(o instanceof  ResMember){
            return  (((ResMember) o).getId());
        }
        return "";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave the current selection untouched.
        if(resultCode!=RESULT_OK){
            return;
        }
        if(requestCode==REQ_CHOOSE_ORG){
            noticeContent.clearFocus();
                // AGAR_2 carries the picked members and AGAR_3 the picked orgs; both come back as
                // ResOrgOrMember.
                final ArrayList<ResOrgOrMember> list1= data.getParcelableArrayListExtra("AGAR_2");
                final ArrayList<ResOrgOrMember>  list2= data.getParcelableArrayListExtra("AGAR_3");
                // An empty or missing list clears that side of the selection instead of keeping
                // the old one.
                if(Predicates.isEmpty(list1)){
                    mSelectMembers=new ArrayList<ResMember>();
                }else {
                    // Each pick becomes a ResMember with only id and username filled from the
                    // pick's id and name.
                    mSelectMembers= VisitServices.from(list1).map(new ResultVisitor<ResOrgOrMember, ResMember>() {
                        @Override
                        public ResMember visit_2(ResOrgOrMember resOrgOrMember, Object o) {
                            ResMember resMember = new ResMember();
                            resMember.setId(resOrgOrMember.getId());
                            resMember.setUsername(resOrgOrMember.getName());
                            return resMember;
                        }
                    }).getAsList();
                }
                if(Predicates.isEmpty(list2)){
                    mSelectOrgs=new ArrayList<ResOrg>();
                }else {
                    // Orgs likewise get only id and orgName set from the pick.
                    mSelectOrgs= VisitServices.from(list2).map(new ResultVisitor<ResOrgOrMember, ResOrg>() {
                        @Override
                        public ResOrg visit_2(ResOrgOrMember resOrgOrMember, Object o) {
                            ResOrg resOrg = new ResOrg();
                            resOrg.setId(resOrgOrMember.getId());
                            resOrg.setOrgName(resOrgOrMember.getName());
                            return resOrg;
                        }
                    }).getAsList();
                }
            // Refreshes the row text from the new selection.
            setSelectItems();
        }
    }
}
