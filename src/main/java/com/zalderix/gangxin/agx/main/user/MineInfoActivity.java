/*
 * Shows the signed-in user's profile and lets them replace their avatar. initView binds the views
 * and builds a RecyclerView whose wrapper adapter puts a header (avatar, phone) and a footer
 * (personal fields) around the company entries in mList, then initDate fetches the user info and
 * fills all three parts. Tapping the header's avatar row opens a single-image picker.
 * onActivityResult passes the chosen file to a crop screen and then hands the cropped path to
 * updateUserIcon, which uploads it to NIM's NOS storage and posts the returned URL to the server.
 * The header and footer TextViews are assigned only inside initRecycleview, so it must run before
 * initDate and before llHead gets its listener.
 */
package com.zalderix.gangxin.agx.main.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResUserInfo;
import com.zalderix.gangxin.agx.eventbus.EventUpdateIcon;
import com.zalderix.gangxin.agx.main.adapter.PersonalAdpter;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.ImageUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.zhihu.matisse.Matisse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kale.adapter.RcvAdapterWrapper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MineInfoActivity extends BaseActivity {
    private StyledTitleBarHelper mTitleBarHelper;
    /**
     * Footer views, assigned in initFooterView; they stay null until initRecycleview has run.
     */
    private TextView mSex, mBirthday, mAddress, mIdCard,mHometown,mWedding;
    private HeadImageView headImage;//头像
    private TextView phoneNum;//电话号码
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.ev_empty)
    EmptyView networkError;
    private PersonalAdpter mineAdpter;
    private RcvAdapterWrapper wrapper;
    private LinearLayout llHead;
    /**
     * Backing list shared with mineAdpter; initDate appends the company entries to it and then
     * notifies the adapter.
     */
    private List<Object> mList;

    /**
     * Request codes that let onActivityResult tell a picker result apart from a crop result.
     */
    private static final int REQ_CHOOSE = 1101;
    private static final int REQ_CROP_IMG = 1102;
    /**
     * Path of the image last picked or cropped, kept between the two results so that a crop
     * returning no path falls back to the picked image.
     */
    private String imgPath = "";
    /**
     * Set when a crop is confirmed. Android calls onActivityResult before onResume when returning
     * from another screen, so onResume is where the loading indicator gets shown.
     */
    private boolean isLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_info;
    }


    @Override
    protected void initView() {
        // Must come first, because mRecycleView, mTitleBar and networkError stay null until bind
        // runs.
        ButterKnife.bind(this);
        mTitleBarHelper = new StyledTitleBarHelper(this, mTitleBar);
        mTitleBarHelper.setupForBack();
        mList = new ArrayList<>();
        // Assigns llHead and the header and footer TextViews, so it has to run before initDate
        // fills them and before the click listener below.
        initRecycleview();
        initDate();
        llHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection with no cropping in the picker; cropping is a separate step
                // started from the REQ_CHOOSE result.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = false ;
                option.crop = false ;
                PickImageHelper.pickImage(MineInfoActivity.this, REQ_CHOOSE, option,"");
            }
        });
        // Reload repeats the same profile request.
        networkError.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View view) {
                initDate();
            }
        });
    }

    /**
     * Wraps PersonalAdpter in RcvAdapterWrapper so the header and footer views sit around the
     * company items from mList. The wrapper, not mineAdpter, is set as the RecyclerView's adapter.
     */
    private void initRecycleview() {
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        //  绑定一个适配器
        mineAdpter = new PersonalAdpter(mList,PersonalAdpter.TYPE_MINE);
        //绑定为带头部适配器
        wrapper = new RcvAdapterWrapper(mineAdpter, mRecycleView.getLayoutManager());
        View headerView = LayoutInflater.from(this).inflate(R.layout.mine_info_header, null);
        wrapper.setHeaderView(headerView);
        //绑定头部数据
        initHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.mine_info_footer, null);
        initFooterView(footerView);
        wrapper.setFooterView(footerView);
        mRecycleView.setAdapter(wrapper);
    }

    /**
     * Looks views up inside the inflated header view, because they are not part of
     * activity_mine_info.
     */
    private void initHeaderView(View view){

        llHead = view.findViewById(R.id.ll_user_img);
        headImage = view.findViewById(R.id.img_head);
        phoneNum = view.findViewById(R.id.phone_num);//手机号

    }
    /**
     * Same lookup for the footer view; these fields receive the personal details in initDate.
     */
    private void initFooterView(View view){
        mIdCard = view.findViewById(R.id.tv_id_card);//身份证号
        mAddress = view.findViewById(R.id.tv_address);//现居地

        mBirthday = view.findViewById(R.id.tv_birthday);//生日
        mSex = view.findViewById(R.id.tv_sex);//性别
        mWedding = view.findViewById(R.id.tv_wedding);//婚姻状态
        mHometown = view.findViewById(R.id.tv_hometown);//籍贯
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before showing loading, so a later resume does not show the indicator
        // again.
        if (isLoading) {
            isLoading = false;
            showLoading();
        }
    }

    /**
     * Posts {"userId": ...} as a JSON body to userinfo/v2/getByUserId on an IO thread. HttpFunc
     * unwraps the HttpResult envelope into ResUserInfo, and the views are filled on the main
     * thread. On success the error view is hidden and the list is shown; on any error the error
     * view is shown with a message and the list is hidden.
     */
    private void initDate() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("userId", DataManager.getUserId());
        HttpMethods.getInstance().mApi.postBody("userinfo/v2/getByUserId", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResUserInfo>(new TypeToken<HttpResult<ResUserInfo>>() {
                }.getType(), "userinfo/v2/getByUserId"))
                .subscribe(new Consumer<ResUserInfo>() {
                    @Override
                    public void accept(ResUserInfo resUserInfo) throws Exception {
                        // A null result leaves every view and the error-view state as they were.
                        if (resUserInfo != null) {
                            headImage.loadAvatar(resUserInfo.getAvatar(), DimenUtil.dip2px(mContext, 64.0F));
                            phoneNum.setText(resUserInfo.getPhone());
                            mIdCard.setText(resUserInfo.getIdentityCard());
                            mAddress.setText(resUserInfo.getAddress());
                            // A birthday of 0 counts as unset and is shown blank instead of being
                            // formatted.
                            mBirthday.setText(resUserInfo.getBirthday() == 0 ? "" :
                                    TimeUtil.getStringDatetime(resUserInfo.getBirthday()));
                            // Sex code 1 shows 男 and 2 shows 女; 0 or any other value leaves the
                            // field empty.
                            String sex = "";
                            if (resUserInfo.getSex() != 0) {
                                if (resUserInfo.getSex() == 1) {
                                    sex = "男";
                                } else if (resUserInfo.getSex() == 2) {
                                    sex = "女";
                                }
                            }
                            mSex.setText(sex);
                            //婚姻状态
                            mWedding.setText(getMaritalSatue(resUserInfo.getMaritalStatus()));
                            mHometown.setText(resUserInfo.getNativePlace());
                            //机构信息
                            mList.addAll(resUserInfo.getCompanyInfos());
                            mineAdpter.notifyDataSetChanged();
                            networkError.setVisibility(View.GONE);
                            mRecycleView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        networkError.showEmptyError("网络竟然崩溃了");
                        networkError.setVisibility(View.VISIBLE);
                        mRecycleView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Handles both steps of the avatar flow and ignores any result that is not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CHOOSE) {
                // The picker may return the path in "file_path". Otherwise the path is read
                // through Matisse and the first entry is taken.
                String tPath = data.getStringExtra("file_path");
                if(!TextUtils.isEmpty(tPath)){
                    imgPath = tPath ;
                }else{
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths != null && paths.size() > 0) {
                        imgPath = paths.get(0);
                    }
                }

                // Only a non-empty path opens the crop screen; an empty pick ends the flow here.
                if (!TextUtils.isEmpty(imgPath)) {
                    ActivityUtil.toCrop(this, imgPath, REQ_CROP_IMG);
                }
            } else if (requestCode == REQ_CROP_IMG) {
                // "handle" defaults to true when it is absent, so a missing flag counts as
                // confirmed.
                boolean confirmed = data.getBooleanExtra("handle", true);
                String tPath = data.getStringExtra("crop_path");
                // Keeps the picked image's path when the crop screen returns no "crop_path".
                imgPath = TextUtils.isEmpty(tPath) ? imgPath : tPath;
                if (confirmed) {
                    isLoading = true;
                    updateUserIcon(imgPath);
                }
            }
        }
    }


    /**
     * The file is first uploaded to NOS as image/jpeg. Only on code 200 with a non-empty URL is
     * that URL posted with the user id to userinfo/updateAvatar. Every branch shown calls
     * hideLoading. Every branch except the empty-path one also shows a success or failure toast.
     */
    private void updateUserIcon(final String path) {
        if (TextUtils.isEmpty(path)) {
            hideLoading();
            return;
        }
        File file = new File(path);
        NIMClient.getService(NosService.class).upload(file, "image/jpeg")
                .setCallback(new RequestCallbackWrapper<String>() {
                    @Override
                    public void onResult(int code, final String url, Throwable exception) {
                        if (code == 200 && !TextUtils.isEmpty(url)) {
                            MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
                            map.put("id", DataManager.getUserId());
                            map.put("avatar", url);
                            HttpMethods.getInstance().mApi.postBody("userinfo/updateAvatar", HttpMethods.mGson.toJson(map))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String result) throws Exception {
                                            JSONObject obj = new JSONObject(result);
                                            hideLoading();
                                            // A "code" of 0 means success. The header then shows
                                            // the local file decoded by ImageUtil rather than the
                                            // remote URL, and EventUpdateIcon carries the URL to
                                            // other subscribers.
                                            if (obj.getInt("code") == 0) {
                                                headImage.setImageBitmap(ImageUtil.getimage(path));
                                                EventBus.getDefault().post(new EventUpdateIcon(url));
                                                Toast.makeText(MineInfoActivity.this, R.string.head_update_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(MineInfoActivity.this, R.string.head_update_failed, Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            hideLoading();
                                            Toast.makeText(MineInfoActivity.this, R.string.head_update_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            hideLoading();
                            Toast.makeText(MineInfoActivity.this, R.string.head_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Maps marital status 1 to 已婚 and 2 to 未婚; 0 and any other value give an empty string.
     */
    private String getMaritalSatue(int status){
        String satue = "";
        switch (status){
            case 0 :
                break;
            case 1 :
                satue = "已婚";
                break;
            case 2 :
                satue = "未婚";
                break;

        }
        return satue;
    }


}
