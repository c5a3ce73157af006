/*
 * Paged notice list for one role, taken from the "AGAR_1" argument. BaseListFragment drives
 * loading and paging; this class supplies the endpoint (received or released notices), the
 * response type, the row item and the empty state. A sender's title bar gets an edit item that
 * opens a blank publish screen. A receiver's title bar gets a "发布通知" item that fetches the user's
 * access list and, if it contains 3, opens this fragment again in SEND role. refresh reloads the
 * list whenever a NoticeEvent is delivered to it.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResNotification;
import com.zalderix.gangxin.agx.entity.ResPage;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.BaseListFragment;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeFragment extends BaseListFragment {

    /**
     * These values also travel as the "AGAR_1" role to NoticeDetailActivity and NoticeItem, which
     * compare against them.
     */
    public static final int RECEIVE = 3;
    public static final int SEND = 4;

    private int role = RECEIVE;

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        // getArguments() must be non-null here; a missing key falls back to RECEIVE.
        role = getArguments().getInt("AGAR_1", RECEIVE);
    }

    @Override
    protected void initView() {
        super.initView();

        mLlRoot.setBackgroundColor(getResources().getColor(R.color.color_main));
        underLine.setVisibility(View.GONE);
        // The title bar lives inside the header inflated from headerLayout(), so it is found
        // there, not in the activity.
        StyledTitleBar tb = (StyledTitleBar) ((LinearLayout) headerLayoutView).findViewById(com.netease.nim.avchatkit.R.id.stb);
        StyledTitleBarHelper helper = new StyledTitleBarHelper(getActivity(), tb);

        // These are two separate checks: a role that is neither RECEIVE nor SEND gets no menu
        // item, yet getApi still returns the released-notices endpoint for it.
        if (role == SEND) {
            tb.getMenuBinder().setMenus(getContext(), Items.TYPE_NOTICE_EDIT);
            final SimpleViewBinder.Item item = tb.getItemByType(Items.TYPE_NOTICE_EDIT);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes an empty id, unlike the re-edit path in NoticeDetailActivity, which
                    // passes the notice id.
                    ActivityUtil.toPublishNotice(getContext(), "");
                }
            });
            item.bind(getContext());
        }
        if (role == RECEIVE) {
            tb.getMenuBinder().setMenus(getContext(), Items.TYPE_MENU_TEXT);
            final SimpleViewBinder.TextItem item = (SimpleViewBinder.TextItem) tb.getItemByType(Items.TYPE_MENU_TEXT);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNotice(item);
                }
            });
            item.setText("发布通知");
            item.bind(getContext());
        }
        helper.setupForBack();
    }

    /**
     * The item is disabled while the request runs so repeated taps don't stack requests, and both
     * outcomes re-enable it. A reply of [1, 3] opens the SEND list; [1, 2], an empty list or null
     * shows the no-permission toast.
     */
    private void addNotice(final SimpleViewBinder.TextItem item) {
        item.setEnable(false);
        MapUtil.CustomerHashMap body = new MapUtil.CustomerHashMap();
        body.append("userId", DataManager.getUserId());
        HttpMethods.getInstance().mApi.postBody("access/findByUser", HttpMethods.mGson.toJson(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ArrayList<Integer>>(new TypeToken<HttpResult<ArrayList<Integer>>>() {
                }.getType(), "access/findByUser"))
                .subscribe(new Consumer<ArrayList<Integer>>() {
                    @Override
                    public void accept(ArrayList<Integer> list) throws Exception {
                        if (list != null && !list.isEmpty() && list.contains(3)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("AGAR_1", SEND);
                            ActivityUtil.toCommonFragmentActivity(getContext(), NoticeFragment.class.getName(), bundle);
                        } else {
                            Toast.makeText(getContext(), "暂无发布通知权限", Toast.LENGTH_SHORT).show();
                        }
                        item.setEnable(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        item.setEnable(true);
                        ToastUtil.error(getContext(), throwable);
                    }
                });
    }

    @Override
    protected int headerLayout() {
        return R.layout.header_notice_list;
    }

    @Override
    protected String getApi() {
        // The same role decides both the endpoint here and the row rendering in getAdapterItem.
        return (role == RECEIVE) ? "notice/acceptNotices" : "notice/releaseNotices";
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<HttpResult<ResPage<ResNotification>>>() {
        }.getType();
    }

    @Override
    protected AdapterItem getAdapterItem() {
        // mAdapter is passed so a row can redraw itself after marking a notice read.
        return new NoticeItem(getContext(), mAdapter, role);
    }

    @Override
    protected EmptyView.EmptyType getEmptyType() {
        return EmptyView.EmptyType.EMPTY;
    }

    /**
     * MAIN delivery makes loadData run on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(NoticeEvent event) {
        loadData();
    }

}
