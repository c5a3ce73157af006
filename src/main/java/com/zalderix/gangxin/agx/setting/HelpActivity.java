/*
 * Shows a vertical list of help article titles. initView sets up the back title bar and the
 * RecyclerView, then immediately requests the help categories. A successful non-empty response is
 * flattened by cover2NewInfo into one list of articles, shown through mAdapter with HelpItem rows,
 * and the raw category list is cached under helplist. If the request fails, the cached list is
 * shown when one exists. Tapping a title opens a preview screen for that article's helpDetail
 * address.
 */
package com.zalderix.gangxin.agx.setting;

import android.content.Context;
import android.util.Log;
import android.view.View;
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
import com.zalderix.common.utils.CacheUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.agx.entity.ResHelpCategory;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

/**
 * 使用帮助
 */
public class HelpActivity extends BaseActivity {

    /**
     * The title bar id comes from the imported R class, so the app's own ids and layouts below are
     * fully qualified.
     */
    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(com.zalderix.gangxin.R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonRcvAdapter<ResHelpCategory.NewsInfosBean> mAdapter
            = new CommonRcvAdapter<ResHelpCategory.NewsInfosBean>(null) {
        // There is a single row type: every position gets a new HelpItem, whatever its type.
        @Override
        public AdapterItem createItem(Object type) {
            return new HelpItem();
        }
    };

    @Override
    protected int getLayoutId() {
        return com.zalderix.gangxin.R.layout.act_helplist;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        initActionbar();
        LinearLayoutManager linear = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Returns the rows to the recycled view pool when the RecyclerView is detached from its
        // window.
        linear.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linear);
        recyclerView.setAdapter(mAdapter);
        // The request is sent only once, while the view is set up; no refresh path is shown.
        requestData();
    }

    private void initActionbar() {
        StyledTitleBarHelper helper = new StyledTitleBarHelper(HelpActivity.this, mTitleBar);
        helper.setupForBack();
    }

    private void requestData() {
        MapUtil.CustomerHashMap params = MapUtil.getInstance().append("platform", "OA_APP")
                .append("parentId", "0");
        HttpMethods.getInstance().mApi.postBody("/api/gangxin/cms/help/list", HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<List<ResHelpCategory>>(new TypeToken<HttpResult<List<ResHelpCategory>>>() {
                }.getType()))
                .subscribe(new Consumer<List<ResHelpCategory>>() {
                    @Override
                    public void accept(List<ResHelpCategory> bean) throws Exception {
                        // A non-empty result replaces the adapter's contents and is then cached
                        // for later failures. An empty or null result only shows a toast and
                        // leaves both the list and the cache as they were.
                        if (bean != null && !bean.isEmpty()) {
                            mAdapter.getData().clear();
                            mAdapter.getData().addAll(cover2NewInfo(bean));
                            mAdapter.notifyDataSetChanged();
                            // The cache stores the categories, not the flattened articles, so the
                            // fallback path must flatten them again.
                            CacheUtil.get(GXApplication.getInstance()).put("helplist", (ArrayList<ResHelpCategory>) bean);
                        } else {
                            Toast.makeText(mContext, "暂无帮助文档", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, the categories from the last successful load are used; with
                        // no cache entry, the list keeps whatever it already shows.
                        List<ResHelpCategory> data = (List<ResHelpCategory>) CacheUtil.get(GXApplication.getInstance()).getAsObject("helplist");
                        if (data != null && !data.isEmpty()) {
                            mAdapter.getData().clear();
                            mAdapter.getData().addAll(cover2NewInfo(data));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Flattens the categories' article lists in order, skipping null or empty ones. For example,
     * categories holding [a, b], null and [c] give [a, b, c]. Returns null only for null or empty
     * input, and an empty list if no category has articles.
     */
    private List<ResHelpCategory.NewsInfosBean> cover2NewInfo(List<ResHelpCategory> data) {
        if (data != null && !data.isEmpty()) {
            int size = data.size();
            List<ResHelpCategory.NewsInfosBean> newInfos = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                List<ResHelpCategory.NewsInfosBean> newsInfos = data.get(i).getNewsInfos();
                if (newsInfos == null || newsInfos.isEmpty()) {
                    continue;
                }
                newInfos.addAll(newsInfos);
            }
            return newInfos;
        }
        return null;
    }

    /**
     * Row view for one article: it inflates item_help, binds its views through the generated
     * HelpActivity$HelpItem_ViewBinding, and fills them per position.
     */
    public static class HelpItem implements AdapterItem<ResHelpCategory.NewsInfosBean> {
        private static final String TAG = HelpItem.class.getSimpleName();
        @BindView(com.zalderix.gangxin.R.id.tv_label)
        TextView tvLabel;
        @BindView(com.zalderix.gangxin.R.id.line)
        View line;

        @Override
        public int getLayoutResId() {
            return com.zalderix.gangxin.R.layout.item_help;
        }

        @Override
        public void bindViews(View root) {
            ButterKnife.bind(this, root);
        }

        @Override
        public void setViews() {

        }

        @Override
        public void handleData(final ResHelpCategory.NewsInfosBean resHelp, int position) {
            final String name = resHelp.getTitle();
            // Logs each bound title at error level under the class's simple name.
            Log.e(TAG, "handleData: " + name);
            tvLabel.setText(name);
            // The listener is set again on every bind, so a recycled row opens the article it
            // currently shows, not the one it showed before.
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a relative address from the article's help id; the title is passed
                    // along as the preview screen's title.
                    String url = "helpDetail?id=" + resHelp.getHelpId();
                    Context context = view.getContext();
                    ActivityUtil.toPreviewActivity(context, url, name);
                }
            });
        }
    }
}
