/*
 * Shows the quick-publish entries allowed for the signed-in user, using the activity_notice
 * layout. initView binds the views, sets the title and back action, then calls getAuth. getAuth
 * posts the user id to access/findByUser and, on the main thread, fills the RecyclerView with a
 * QuickPublishAdapter over the returned list. If the request or its mapping fails, a toast is
 * shown and the activity closes.
 */
package com.zalderix.gangxin.agx.main;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResAccess;
import com.zalderix.gangxin.agx.main.adapter.QuickPublishAdapter;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.view.GXActionBar;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class QuickPublishActivity extends BaseActivity {
    @BindView(R.id.gxa_title)
    GXActionBar gxaTitle;

    @BindView(R.id.rv_notices)
    RecyclerView rvNotices;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding must come before the lines below, because gxaTitle and rvNotices stay null until
        // it runs.
        ButterKnife.bind(this);
        gxaTitle.tvTitle.setText("快捷发布");
        gxaTitle.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the layout manager is set here; the adapter arrives when getAuth's request
        // succeeds, so the list stays empty until then.
        rvNotices.setLayoutManager(new LinearLayoutManager(this));
        getAuth();
    }

    private void getAuth() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        // The request body is this one-entry map serialized to JSON by HttpMethods.mGson.
        map.append("userId", DataManager.getUserId());
        HttpMethods.getInstance().mApi.postBody("access/findByUser", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpFunc<ArrayList<ResAccess>>(new TypeToken<HttpResult<ArrayList<ResAccess>>>() {
                }.getType(), "access/findByUser"))
                .subscribe(new Consumer<ArrayList<ResAccess>>() {
                    @Override
                    public void accept(ArrayList<ResAccess> data) throws Exception {
                        rvNotices.setAdapter(new QuickPublishAdapter(QuickPublishActivity.this, data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(QuickPublishActivity.this, "未查询到发布权限，请重试", Toast.LENGTH_SHORT).show();
                        // Any error ends the screen, including an exception thrown inside the
                        // HttpFunc map step.
                        finish();
                    }
                });
    }

}
