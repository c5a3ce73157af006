/*
 * Covers a list area with one of three states: a dotted loading animation, an empty or error
 * panel, or nothing. init inflates the layout and binds its child views during construction, so
 * every public method can use them afterwards. Each show method makes the view visible and
 * switches between progress and panel through toggleEmpty, then picks the icon, message and button
 * for its case. The panel's button leads to onClick, which calls the reload listener only while
 * the device has a connection, and the view consumes all touches so nothing underneath reacts.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.ApiException;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.gangxin.R;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

public class EmptyView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.im_icon)
    ImageView mImIcon;
    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.tv_msg_dis)
    TextView mTvMsgDis;
    //等待的进度条
    @BindView(R.id.progress)
    DilatingDotsProgressBar mProgress;
    //空布局
    @BindView(R.id.ll_empty)
    LinearLayout mLlEmpty;
    //超链接可以点击的文本提低
    @BindView(R.id.tv_link)
    TextView mTvLink;
    //按钮文本
    @BindView(R.id.tv_button)
    TextView mTvButton;
    /**
     * Type that showEmpty uses when it gets no exception; it stays NONET until changeType or the
     * four-argument constructor replaces it.
     */
    private EmptyType mEmptyType = EmptyType.NONET;
    private ReloadClickedListener reloadClickedListener;

    public void setReloadClickedListener(ReloadClickedListener reloadClickedListener) {
        this.reloadClickedListener = reloadClickedListener;
    }

    public interface ReloadClickedListener {
        void onReloadClicked(View view);
    }

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The type is stored after init, which does not read it, so this order has no effect on
     * inflation.
     */
    public EmptyView(Context context, EmptyType emptyType) {
        super(context);
        init();

        this.mEmptyType = emptyType;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing, not even the connection check.
        if (reloadClickedListener != null) {
            int connectivityStatus = NetworkUtil.getConnectivityStatus(getContext());
            // With no connection the listener is not called, so no reload starts offline; the
            // toast is shown instead.
            if (connectivityStatus == NetworkUtil.TYPE_NOT_CONNECTED) {
                Toast.makeText(getContext(), "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                return;
            }
            reloadClickedListener.onReloadClicked(v);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this);
        ButterKnife.bind(this, this);
    }

    /**
     * True shows the panel and stops the dots animation; false shows the progress bar without
     * starting it, which showLoading does next.
     */
    private void toggleEmpty(boolean showEmpty) {
        setVisibility(View.VISIBLE);
        if (showEmpty) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mProgress.hideNow();
        } else {
            mLlEmpty.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        toggleEmpty(false);
        mProgress.showNow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the view either way also stops the dots animation, so it does not keep running
        // out of sight.
        if (View.GONE == visibility || View.INVISIBLE == visibility) {
            mProgress.hideNow();
        }
        super.setVisibility(visibility);
    }

    /**
     * Every child is hidden first so that views left visible by an earlier call do not linger. A
     * non-null exception then shows the error icon, its message and the reload button, while null
     * shows mEmptyType's icon and text without a button.
     */
    public void showEmpty(ApiException exception) {
        setVisibility(View.VISIBLE);
        toggleEmpty(true);
        mImIcon.setVisibility(View.GONE);
        mTvMsg.setVisibility(View.GONE);
        mTvButton.setVisibility(View.GONE);
        mTvLink.setVisibility(View.GONE);
        mTvMsgDis.setVisibility(View.GONE);
        if (exception != null) {
            mImIcon.setVisibility(View.VISIBLE);
            mTvMsg.setVisibility(View.VISIBLE);
            mTvButton.setVisibility(View.VISIBLE);
            mTvButton.setOnClickListener(this);
            mImIcon.setImageResource(R.drawable.error);
            mTvMsg.setText(exception.getMessage());
        } else {
            mImIcon.setVisibility(View.VISIBLE);
            mTvMsg.setVisibility(View.VISIBLE);
            mImIcon.setImageResource(mEmptyType.mIconSource);
            mTvMsg.setText(mEmptyType.getValue());
            // Neither EmptyType constant supplies a link label, so this branch runs only for a
            // type built with the four-argument constructor.
            if (!TextUtils.isEmpty(mEmptyType.mLinkLabel)) {
                mTvMsgDis.setVisibility(View.VISIBLE);
                mTvMsgDis.setText(mEmptyType.mLinkLabel);
                mTvMsgDis.setOnClickListener(mEmptyType.onClickListener);
            }
        }
    }

    /**
     * The error icon, the message and the reload button are shown for any message. The button's
     * label is set only for the three messages checked below; any other message leaves the label
     * as it was set earlier or by the layout.
     */
    public void showEmptyError(String message) {
        setVisibility(View.VISIBLE);
        toggleEmpty(true);
        mImIcon.setVisibility(View.VISIBLE);
        mTvMsg.setVisibility(View.VISIBLE);
        mTvButton.setVisibility(View.VISIBLE);
        mTvLink.setVisibility(View.GONE);
        mTvMsgDis.setVisibility(View.GONE);
        mTvButton.setOnClickListener(this);
        mImIcon.setImageResource(R.drawable.error);
        mTvMsg.setText(message);
        if ("网络环境较差，请检查网络配置".equals(message)) {
            mTvButton.setText("重新加载");
        } else if ("页面出错了，请稍后再试".equals(message)) {
            mTvButton.setText("刷新");
        }
        // This message also gets the secondary hint line, which was hidden above.
        if ("网络竟然崩溃了".equals(message)) {
            mTvButton.setText("重新加载");
            mTvMsgDis.setVisibility(View.VISIBLE);
            mTvMsgDis.setText("别紧张，刷新页面试试");
        }
    }

    /**
     * The given type is used for this call only, and mEmptyType is left unchanged. The texts here
     * are not the enum's getValue() strings; for example, NONET shows the same message that
     * showEmptyError matches.
     */
    public void showEmptyType(EmptyType emptyType) {
        setVisibility(View.VISIBLE);
        toggleEmpty(true);
        mImIcon.setVisibility(View.GONE);
        mTvMsg.setVisibility(View.GONE);
        mTvButton.setOnClickListener(this);
        mTvButton.setVisibility(View.GONE);
        mTvLink.setVisibility(View.GONE);
        mTvMsgDis.setVisibility(View.GONE);
        switch (emptyType) {
            case NONET:
                mImIcon.setVisibility(View.VISIBLE);
                mTvMsg.setVisibility(View.VISIBLE);
                mTvButton.setVisibility(View.VISIBLE);
                mTvMsgDis.setVisibility(View.VISIBLE);
                mImIcon.setImageResource(R.drawable.error);
                mTvButton.setText("重新加载");
                mTvMsg.setText("网络竟然崩溃了");
                mTvMsgDis.setText("别紧张，刷新页面试试");
                break;
            case EMPTY:
                mImIcon.setVisibility(View.VISIBLE);
                mTvMsg.setVisibility(View.VISIBLE);
                mImIcon.setImageResource(R.drawable.empty);
                mTvMsg.setText("暂时没有数据");
                break;
        }
    }

    public void changeType(EmptyType emptyType) {
        this.mEmptyType = emptyType;
    }

    /**
     * Consuming every touch keeps taps on the overlay from reaching the views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Icon and message pairs for showEmpty; the link label and its click listener stay null when
     * the two-argument constructor is used.
     */
    public enum EmptyType {
        NONET(R.drawable.error, "网络环境较差，请检查网络配置"),
        EMPTY(R.drawable.empty, "暂无内容");

        private int mIconSource;
        private String mValue;
        private OnClickListener onClickListener;
        private String mLinkLabel;

        EmptyType(int iconSource, String value) {
            this(iconSource, value, null, null);
        }

        EmptyType(int iconSource, String value, String linkLabel, OnClickListener onClickListener) {
            this.mIconSource = iconSource;
            this.mValue = value;
            this.mLinkLabel = linkLabel;
            this.onClickListener = onClickListener;
        }

        public String getLinkLabel() {
            return mLinkLabel;
        }

        public String getValue() {
            return mValue;
        }
    }
}
