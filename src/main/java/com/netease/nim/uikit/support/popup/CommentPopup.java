/*
 * A PopupWindow that inflates the popup_comment layout and keeps references to its action
 * TextViews for callers to reach through getters. Callers set click handlers and visibility on
 * those views themselves. The popup sizes itself to its content and can be dismissed by touching
 * outside it. reversalPopup mirrors it vertically for placement below an anchor. buildAnima
 * prepares a scale-and-fade animation that dismisses the popup when it finishes.
 */
package com.netease.nim.uikit.support.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * 评论PopupWindow
 */
public class CommentPopup extends PopupWindow {


    private TextView tvTransform;
    private LinearLayout llRoot;
    private TextView tvTransLanguage;
    private TextView tvCopy;
    private TextView tvRevoke;
    private TextView tvRelay;
    private final LinearLayout linearLayout;
    private TextView mTv_multi_select;
    private Context context;
    private AnimationSet mAnimationSet;
    private Handler mHandler;
    private OnCommentPopupClickListener mOnCommentPopupClickListener;

    public CommentPopup(final Context context) {
        super(context);
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_comment, null);
        // A no-argument Handler binds to the looper of the thread running the constructor, so the
        // delayed dismiss below runs on that thread.
        mHandler = new Handler();
        llRoot = (LinearLayout) linearLayout.findViewById(R.id.ll_root);
        tvTransform = (TextView) linearLayout.findViewById(R.id.tv_transform);
        tvTransLanguage = (TextView) linearLayout.findViewById(R.id.tv_trans_language);
        tvCopy = (TextView) linearLayout.findViewById(R.id.tv_copy);
        tvRevoke = (TextView) linearLayout.findViewById(R.id.tv_revoke);
        tvRelay = (TextView) linearLayout.findViewById(R.id.tv_relay);
        mTv_multi_select = (TextView) linearLayout.findViewById(R.id.tv_multi_select);

        setContentView(linearLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow外部区域是否可触摸
        setOutsideTouchable(true);
        // A non-null background drawable is what lets a PopupWindow react to outside touches and
        // dismiss on them.
        setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 设置背景灰色程度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Casts context to Activity and sets the whole window's alpha, so this only works when an
        // Activity has been stored in context.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /**
     * Flipping the root with scaleY -1 turns everything upside down. Giving each listed child
     * scaleY -1 as well flips it back, so its text reads upright while the order of the rows is
     * mirrored.
     */
    public void reversalPopup() {
        llRoot.setScaleY(-1);
        tvTransform.setScaleY(-1);
        tvTransLanguage.setScaleY(-1);
        tvCopy.setScaleY(-1);
        tvRevoke.setScaleY(-1);
        tvRelay.setScaleY(-1);
    }

    /**
     * The scale grows from 1 to 2 around the view's centre over 200 ms. The alpha fades from 1 to
     * 0.2 over 400 ms. Neither keeps its end state, because the popup is dismissed afterwards
     * anyway.
     */
    private void buildAnima() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setFillAfter(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setFillAfter(false);
        // With false passed in, each child animation keeps its own
        // AccelerateDecelerateInterpolator instead of sharing one from the set.
        mAnimationSet = new AnimationSet(false);
        mAnimationSet.setDuration(400);
        mAnimationSet.addAnimation(scaleAnimation);
        mAnimationSet.addAnimation(alphaAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 150 ms delay after the animation ends gives a short pause before the window
                // goes away.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 150);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setOnCommentPopupClickListener(OnCommentPopupClickListener onCommentPopupClickListener) {
        this.mOnCommentPopupClickListener = onCommentPopupClickListener;
    }

    /**
     * Callback contract for the like and comment actions. The popup only stores the listener and
     * hands it back through the getter.
     */
    public interface OnCommentPopupClickListener {
        void onLikeClick(View view, TextView tvLike);

        void onCommentClick(View view);
    }

    public OnCommentPopupClickListener getOnCommentPopupClickListener() {
        return mOnCommentPopupClickListener;
    }

    public TextView getTvTransform() {
        return tvTransform;
    }

    public LinearLayout getLlRoot() {
        return llRoot;
    }

    public TextView getTvTransLanguage() {
        return tvTransLanguage;
    }

    public TextView getTvCopy() {
        return tvCopy;
    }

    public TextView getTvRevoke() {
        return tvRevoke;
    }

    public TextView getTvRelay() {
        return tvRelay;
    }

    public void setTvTransform(TextView tvTransform) {
        this.tvTransform = tvTransform;
    }


}
