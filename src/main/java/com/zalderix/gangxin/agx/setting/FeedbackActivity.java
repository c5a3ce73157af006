/*
 * Lets the user send a text of feedback. Tapping submit validates the text, shows a loading
 * indicator and posts it to feedback/insert. The response is parsed into HttpBaseResult on the
 * main thread and tied to DESTROY. A result code of 0 hides the indicator, shows a success toast
 * and closes the screen; an error hides the indicator and shows a failure toast.
 */
package com.zalderix.gangxin.agx.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.TypeTokenFactory;
import com.heaven7.core.util.Toaster;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * The title bar id comes from a different R class than the other two fields;
     * FeedbackActivity_ViewBinding uses that same class for it.
     */
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.edit_content)
    EditText mEditContent;
    @BindView(R.id.tv_sumbit)
    TextView mSubmit;
    private StyledTitleBarHelper mHelpe;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Sets up the title bar's back behaviour through StyledTitleBarHelper; the helper is kept
        // in a field for the activity's lifetime.
        mHelpe = new StyledTitleBarHelper(mContext, mTitleBar);
        mHelpe.setupForBack();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check uses the raw text, but the length check trims it: 205 characters
                // with 10 trailing spaces count as 195 and pass. A text of only spaces is not
                // empty here, so it passes too.
                if (!TextUtils.isEmpty(mEditContent.getText().toString())) {
                    if (mEditContent.getText().toString().trim().length() > 200) {
                        Toast.makeText(mContext, "反馈不能超过200字", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading indicator is shown before the request starts and is hidden
                        // only in the callbacks below.
                        showLoading();
                        submit();
                    }
                } else {
                    Toast.makeText(mContext, "反馈不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void submit() {
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("content", mEditContent.getText().toString());
        HttpMethods.getInstance().mApi.postBody("feedback/insert", HttpMethods.mGson.toJson(params))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.<HttpBaseResult>getHttpResultBaseType()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult result) throws Exception {
                        int code = result.getCode();
                        // Only code 0 is handled; it hides the indicator, confirms with a toast
                        // and finishes the activity.
                        if (code == 0) {
                            hideLoading();
                            Toaster.show(FeedbackActivity.this, "反馈成功 ");
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any stream error hides the indicator and keeps the screen open, so the
                        // text stays available for another attempt.
                        hideLoading();
                        Toaster.show(FeedbackActivity.this, "反馈失败 ");
                    }
                });
    }
}
