/*
 * Shows one user's profile. The user id comes from the launching intent, and a POST request
 * fetches the profile. The result fills a header with avatar, name and phone, a list of
 * organizations, and a footer with message, dial and report actions. Header and footer stay hidden
 * until a response arrives. A failed request swaps the list for an error view whose reload button
 * repeats the request. Tapping the avatar grows a full-size photo view out of it, and tapping the
 * photo shrinks it back; both animations share one field, so starting one cancels the one still
 * running.
 */
package com.zalderix.gangxin.agx.main.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zalderix.gangxin.agx.entity.ResUserInfo;
import com.zalderix.gangxin.agx.main.adapter.PersonalAdpter;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.session.SessionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.AccountUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.RcvAdapterWrapper;

public class UserInfoActivity extends BaseActivity {


    /**
     * Bound by ButterKnife in initView; this id comes from the avchatkit module's R class, unlike
     * the other bound views.
     */
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    private StyledTitleBarHelper mTitleBarHelper;
    @BindView(R.id.photoView)
    PhotoView mPhotoView;
    @BindView(R.id.vg_photo)
    ViewGroup mVg_photo;
    private String userId;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ev_empty)
    EmptyView networkError;
    /**
     * Same list instance the adapter reads; the request callback appends to it and then notifies
     * the adapter.
     */
    private List<Object> mOrgList;
    private PersonalAdpter mOrgAdpter;
    private RcvAdapterWrapper wrapper;
    private TextView mSendMsg;
    private TextView mUserCall;
    private TextView mReport;
    /**
     * Gates the avatar tap: it stays null until a profile arrives, so tapping before then does
     * nothing.
     */
    private String mHeadIconUrl;
    private HeadImageView mImageHead;
    private TextView mUserName;
    private TextView mPhoneNum;
    /**
     * Holds either the real number or a masked placeholder; the dial button is disabled in the
     * masked case.
     */
    private String phoneNum;
    /**
     * Milliseconds, used by both the zoom-in and the zoom-out animations.
     */
    private int mShortAnimationDuration = 200;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        mTitleBarHelper = new StyledTitleBarHelper(this, mTitleBar);
        mTitleBarHelper.setupForBack();

        userId = getIntent().getStringExtra("AGAR_1");
        mOrgList = new ArrayList<>();
        // Must run before initDate, because initDate dereferences mImageHead, which initHeaderView
        // assigns.
        initRecycleview();
        initDate();

        // Reload repeats the whole request, including re-attaching the avatar click listener.
        networkError.setReloadClickedListener(v -> {
            initDate();
        });
    }


    /**
     * The wrapper turns the inflated header and footer layouts into rows of the list around the
     * organization items.
     */
    private void initRecycleview() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mOrgAdpter = new PersonalAdpter(mOrgList, PersonalAdpter.TYPE_USER);
        wrapper = new RcvAdapterWrapper(mOrgAdpter, mRecyclerView.getLayoutManager());
        View hView = LayoutInflater.from(this).inflate(R.layout.user_info_header, null);
        wrapper.setHeaderView(hView);
        initHeaderView(hView);
        View fView = LayoutInflater.from(this).inflate(R.layout.user_info_footer, null);
        initFooterView(fView);
        wrapper.setFooterView(fView);
        // Hidden until the request answers, so an unfilled profile does not show while loading.
        setHeaderFooterVisible(false);
        mRecyclerView.setAdapter(wrapper);
    }


    private void initHeaderView(View header) {
        mImageHead = header.findViewById(R.id.img_head);
        mUserName = header.findViewById(R.id.tv_name);
        mPhoneNum = header.findViewById(R.id.phone_num);
    }

    private void initFooterView(View footer) {
        mSendMsg = footer.findViewById(R.id.send_msg);
        mUserCall = footer.findViewById(R.id.user_call);
        mReport = footer.findViewById(R.id.tv_to_report);

        mSendMsg.setOnClickListener(v -> {
            // The chat opens with the account id mapped from userId, not with userId itself.
            SessionHelper.startP2PSession(mContext, AccountUtils.getAccountIdByUserId(mContext, userId));
        });

        mUserCall.setOnClickListener(v -> {
            // Skips dialing while no number is set, so a tap before the profile loads does
            // nothing.
            if (!TextUtils.isEmpty(phoneNum)) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
            }
        });

        mReport.setOnClickListener(v->{
            ActivityUtil.toReport(this);
        });
    }

    /**
     * Null checks cover a wrapper that has no header or footer view set.
     */
    private void setHeaderFooterVisible(boolean v) {
        View hView = wrapper.getHeaderView();
        View fView = wrapper.getFooterView();
        if (hView != null) {
            hView.setVisibility(v ? View.VISIBLE : View.GONE);
        }
        if (fView != null) {
            fView.setVisibility(v ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Called on start and on every reload; each call replaces the avatar click listener before
     * sending the request.
     */
    private void initDate() {

        mImageHead.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mHeadIconUrl)) {
                doScaleUpImage();
            }
        });

        showLoading();
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("userId", userId);

        // The chain is bound to the activity until DESTROY. The request runs on the io scheduler,
        // but map comes after observeOn, so HttpFunc parses into ResUserInfo on the main thread.
        HttpMethods.getInstance().mApi.postBody("userinfo/v2/getByUserId", HttpMethods.mGson.toJson(map))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResUserInfo>(new TypeToken<HttpResult<ResUserInfo>>() {
                }.getType(), "userinfo/v2/getByUserId"))
                .subscribe(info -> {
                    // Header and footer become visible even when info is null; in that case the
                    // list and error view keep their current visibility.
                    setHeaderFooterVisible(true);
                    if (info != null) {
                        mHeadIconUrl = info.getAvatar();
                        // Avatar drawn at 64 dp converted to pixels.
                        mImageHead.loadAvatar(info.getAvatar(), DimenUtil.dip2px(mContext, 64.0F));
                        // Preloads the full image into the photo view so it is ready when the
                        // avatar is tapped.
                        loadBigImage(info.getAvatar());
                        mUserName.setText(info.getUsername());

                        if (!info.isHidePhone()) {
                            phoneNum = info.getPhone();
                            mUserCall.setEnabled(true);
                        } else {
                            // The masked placeholder is both shown and stored, and the dial button
                            // is disabled.
                            phoneNum = "***********";
                            mUserCall.setEnabled(false);
                        }
                        mPhoneNum.setText(phoneNum);

                        // Appended to the list the adapter already holds, so only
                        // notifyDataSetChanged is needed to redraw.
                        mOrgList.addAll(info.getCompanyInfos());
                        mOrgAdpter.notifyDataSetChanged();

                        networkError.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // Runs whether or not info was null.
                    hideLoading();
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On any error the list is replaced by the error view, whose reload button
                        // calls initDate again.
                        hideLoading();
                        networkError.showEmptyError("网络竟然崩溃了");
                        networkError.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * The zoom animation that is running, or null; both listeners clear it on end or cancel.
     */
    Animator mCurrentAnimator;

    private void doScaleUpImage() {
        zoomImageFromThumb(mImageHead);
    }

    private void zoomImageFromThumb(final View thumbView) {
        // Cancels a running zoom so two animations do not drive the same view properties at once.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        // Hide the thumbnail and grow the full-size image out of it
        final ImageView expandedImageView = mPhotoView;
        final Rect finalBounds = new Rect();
        final Rect startBounds = new Rect();
        final Point globalOffset = new Point();

        thumbView.getGlobalVisibleRect(startBounds);
        // globalOffset receives the container's screen origin, used below to shift both rects.
        mVg_photo.getGlobalVisibleRect(finalBounds, globalOffset);

        // Both rects become relative to the container's origin. For example, with the container
        // at (0, 0), a fully visible 128x128 thumb at (100, 300) stays (100, 300, 228, 428).
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        startBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // Compares aspect ratios to pick the axis. Both branches set startScale to 0, so the start
        // rect collapses to its center on that axis: a 128 px wide thumb gives deltaWidth = -64,
        // so left moves right by 64 and right moves left by 64.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = 0;
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = 0;
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // The thumbnail is hidden so it seems to turn into the photo; the close animation restores
        // it.
        thumbView.setAlpha(0f);
        mVg_photo.setVisibility(View.VISIBLE);
        mVg_photo.setAlpha(1);

        // Pivot at the top-left corner, so scaling grows from the animated X/Y position instead of
        // the view's center.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        // X, Y and both scales run together, from the collapsed start rect at scale 0 to the
        // container's bounds at scale 1.
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImageView, View.X,
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored so the close tap, or another zoom, can cancel it.
        mCurrentAnimator = set;

        // Each single-value animator starts from the view's current value, so closing during a
        // zoom-in reverses smoothly from wherever it is.
        expandedImageView.setOnClickListener(v -> {
            if (mCurrentAnimator != null) {
                mCurrentAnimator.cancel();
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(expandedImageView, View.X,
                    startBounds.left);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Fades the container out as the thumbnail fades in; at fraction 0.25 the
                    // container alpha is 0.75 and the thumbnail alpha is 0.25.
                    mVg_photo.setAlpha(1f - animation.getAnimatedFraction());
                    thumbView.setAlpha(animation.getAnimatedFraction());
                }
            });
            AnimatorSet set2 = new AnimatorSet();
            set2.play(objectAnimator)
                    .with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
                            startBounds.top))
                    .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, 0))
                    .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, 0));
            set2.setDuration(mShortAnimationDuration);
            set2.setInterpolator(new DecelerateInterpolator());
            // End and cancel do the same cleanup, so a cancelled close never leaves the thumbnail
            // invisible or the container shown.
            set2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    thumbView.setAlpha(1f);
                    mVg_photo.setVisibility(View.GONE);
                    mCurrentAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    thumbView.setAlpha(1f);
                    mVg_photo.setVisibility(View.GONE);
                    mCurrentAnimator = null;
                }
            });
            set2.start();
            mCurrentAnimator = set2;
        });
    }

    /**
     * A null path leaves the photo view as it is. Glide is given the application context, so the
     * load follows the application's lifecycle rather than this activity's.
     */
    private void loadBigImage(String path) {
        if (null == path) {
            return;
        }
        RequestOptions options = new RequestOptions().
                placeholder(R.drawable.nim_avatar_default). // 加载成功之前占位图
                error(R.drawable.nim_avatar_default);  // 加载错误之后的错误图
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(path)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only the finished bitmap is set here; it is the image the zoom animation
                        // shows.
                        mPhotoView.setImageBitmap(resource);
                    }
                });
    }
}
