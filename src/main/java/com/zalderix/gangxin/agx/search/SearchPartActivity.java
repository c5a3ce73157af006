/*
 * Runs a search screen for one category at a time. The launch bundle sets a SearchType and a
 * starting query. Each settled edit of the title bar's search field runs the matching loader off
 * the main thread and shows its result list in one shared adapter on the main thread. Edits are
 * throttled to the last value in each 500 ms window, and each new search disposes the previous
 * one, so a late result cannot replace newer rows. The adapter picks a row holder from each
 * entity's runtime class, and highlighting holders read the current query back through
 * getHighLightText. Clearing the field empties the list at once without searching.
 */
package com.zalderix.gangxin.agx.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CharFilter;
import com.zalderix.common.utils.StatusBarUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.view.ClearableEditText;
import com.zalderix.gangxin.agx.entity.ResMicroApp;
import com.zalderix.gangxin.agx.utils.CacheUtil;
import com.gturedi.views.StatefulLayout;
import com.heaven7.core.util.TextWatcherAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.provider.OrgDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.query.TextSearcher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class SearchPartActivity extends BaseActivity implements IHighLightOwner {

    /**
     * Bundle keys shared by createBundle and initDataAfterView; the two must use the same keys or
     * the launched screen finds no type.
     */
    private static final String EXT_TYPE = "ext_type";
    private static final String EXT_DATA = "ext_data";

    /**
     * Builds the launch extras. initDataAfterView calls getTips on the type and length on the data
     * without null checks, so both must be set.
     */
    public static Bundle createBundle(SearchType type, String data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_TYPE, type);
        bundle.putString(EXT_DATA, data);
        return bundle;
    }

    private static final String TAG = SearchPartActivity.class.getSimpleName();
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar titleBar;
    @BindView(com.zalderix.gangxin.R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Not bound by view injection: initView takes it from the title bar's search delegate after
     * binding, so it is null until initView runs.
     */
    ClearableEditText tvSearch;
    @BindView(com.zalderix.gangxin.R.id.statefullayout)
    StatefulLayout statefullayout;
    @BindView(com.zalderix.gangxin.R.id.root)
    LinearLayout root;

    /**
     * Search category read from the launch bundle; while it is null, edits record the highlight
     * text but start no loader.
     */
    private SearchType mType;
    /**
     * Handle of the search in flight; each throttled edit disposes it before starting another, so
     * only the newest query reaches changeView.
     */
    private Disposable searchSubscribe;
    /**
     * One adapter serves every category; changeView clears and refills its data list in place
     * rather than swapping adapters.
     */
    private CommonRcvAdapter<Object> mAdapter;
    /**
     * Last non-empty query; it is not reset when the field is cleared, because the throttled
     * subscriber returns before assigning empty text.
     */
    private String mHighLightText;

    /**
     * Each constant carries the hint shown in the search field; the enum travels through the
     * launch Bundle as a Serializable.
     */
    public enum SearchType {
        //搜索应用
        APP("搜索应用"),
        //搜索消息
        MESSAGE("搜索消息"),
        //搜索同事
        COLLEGUE("搜索同事"),
        //搜索群聊
        GROUP("搜索群聊");

        SearchType(String tips) {
            this.tips = tips;
        }

        private String tips;

        public String getTips() {
            return tips;
        }
    }

    /**
     * Built in the constructor so the adapter already exists when initView attaches it to the
     * list.
     */
    public SearchPartActivity() {
        mAdapter = new CommonRcvAdapter<Object>(null) {
            @Override
            public AdapterItem createItem(Object entity) {
                // The holder is chosen by the entity's runtime class: contacts, teams, colleagues,
                // String labels and apps each get their own holder, and any other type gets null.
                AdapterItem item = null;
                if (entity instanceof RecentContact) {
                    item = new RecentContactHolder();
                } else if (entity instanceof Team) {
                    item = new GroupHolder();
                } else if (entity instanceof ContactItem) {
                    item = new ColleagueHolder();
                } else if (entity instanceof String) {
                    item = new LabelHolder();
                } else if (entity instanceof ResMicroApp) {
                    item = new AppHolder(SearchPartActivity.this);
                }
                // Only BaseSearchItem holders get the activity as highlight owner, which lets them
                // call getHighLightText while binding rows.
                if (item != null && item instanceof BaseSearchItem) {
                    ((BaseSearchItem) item).setHighLightOwner(SearchPartActivity.this);
                }
                return item;
            }

            @Override
            public Object getItemType(Object o) {
                return o;
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return com.zalderix.gangxin.R.layout.act_search_part;
    }

    @Override
    protected void initView() {
        // Binding must come first, because the title bar, list, state layout and root fields stay
        // null until it runs and the next line reads titleBar.
        ButterKnife.bind(this);
        tvSearch = (ClearableEditText) titleBar.getSearchStyleDelegate().getRealSearchView();

        StyledTitleBarHelper titleBarHelper = new StyledTitleBarHelper(this, titleBar);
        titleBarHelper.setupForBack();
        // Adds the status bar height to the top padding and keeps the other three paddings, so the
        // content starts below the status bar.
        root.setPadding(root.getPaddingLeft(),
                root.getPaddingTop() + StatusBarUtil.getStatusBarHeight(mContext),
                root.getPaddingRight(),
                root.getPaddingBottom());

        // Applies the shared character filter, so every query the loaders see has already passed
        // through it.
        tvSearch.setFilters(new InputFilter[]{CharFilter.wnrCharFilter()});
        tvSearch.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field resets the list here, without waiting for the throttle. The
                // throttled subscriber returns early on empty text, so this listener is the only
                // code that clears the rows.
                if (s.length() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statefullayout.showContent();
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // throttleLast passes only the newest event of each 500 ms window. For example, typing a,
        // ab and abc inside one window runs a single search for abc. bindUntilEvent ends this
        // stream when the activity is destroyed.
        RxTextView.afterTextChangeEvents(tvSearch)
                .throttleLast(500, TimeUnit.MILLISECONDS)
                .compose(this.<TextViewAfterTextChangeEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
                        // The old search is cancelled before the empty-text check, so clearing the
                        // field also stops a pending result from refilling the list.
                        if (searchSubscribe != null && !searchSubscribe.isDisposed()) {
                            searchSubscribe.dispose();
                        }
                        final String text = textViewAfterTextChangeEvent.editable().toString();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        mHighLightText = text;
                        // Without a type from the launch bundle there is no loader to run, so only
                        // the highlight text is kept.
                        if (mType == null) {
                            return;
                        }
                        // Every loader observes on the main thread, so changeView updates views on
                        // the UI thread.
                        switch (mType) {
                            case COLLEGUE:
                                searchSubscribe = loadCollegue(text).subscribe(new Consumer<List<AbsContactItem>>() {
                                    @Override
                                    public void accept(List<AbsContactItem> items) throws Exception {
                                        changeView(items);
                                    }
                                });
                                break;
                            case APP:
                                searchSubscribe = loadApp(text).subscribe(new Consumer<List<ResMicroApp>>() {
                                    @Override
                                    public void accept(List<ResMicroApp> appList) throws Exception {
                                        changeView(appList);
                                    }
                                });
                                break;
                            case MESSAGE:
                                searchSubscribe = loadMessage(text).subscribe(new Consumer<List<RecentContact>>() {
                                    @Override
                                    public void accept(List<RecentContact> recentContacts) throws Exception {
                                        changeView(recentContacts);
                                    }
                                });
                                break;
                            case GROUP:
                                searchSubscribe = loadGroup(text).subscribe(new Consumer<List<Team>>() {
                                    @Override
                                    public void accept(List<Team> teamList) throws Exception {
                                        changeView(teamList);
                                    }
                                });
                                break;
                        }
                    }
                });

        // Recycling children on detach returns row views to the pool when the list leaves the
        // window.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

    }

    /**
     * Runs after the views exist because it writes the hint and text into tvSearch. mType is set
     * before setText, so the text events that setText fires already have a category, and a
     * non-empty starting query gets searched once its throttle window passes.
     */
    @Override
    protected void initDataAfterView() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mType = (SearchType) bundle.getSerializable(EXT_TYPE);
        tvSearch.setHint(mType.getTips());
        String data = bundle.getString(EXT_DATA);
        tvSearch.setText(data);
        // Puts the cursor after the starting text.
        tvSearch.setSelection(data.length());
    }

    /**
     * Runs OrgDataProvider on an IO thread and emits its list once on the main thread. The stream
     * never completes, so it ends only by disposal.
     */
    private Observable loadCollegue(final String text) {
        // Empty text returns an empty list, which changeView shows as the empty state.
        if (TextUtils.isEmpty(text)) {
            return Observable.just(new ArrayList<AbsContactItem>(0));
        }
        return Observable.create(new ObservableOnSubscribe<List<AbsContactItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbsContactItem>> e) throws Exception {
                List<AbsContactItem> result = OrgDataProvider.provide(new TextQuery(text));
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Filters the apps cached under the key miniProgram by label, using TextSearcher.contains with
     * both forms of the query. The cache is read on the calling thread when loadApp is invoked;
     * only the flatMap filtering moves to the IO thread.
     */
    private Observable loadApp(final String text) {
        if (TextUtils.isEmpty(text)) {
            return Observable.just(new ArrayList<ResMicroApp>(0));
        }
        ArrayList<ResMicroApp> cachedApps = (ArrayList<ResMicroApp>) CacheUtil.get(this).getAsObject("miniProgram");
        // Observable.just does not accept null, so a missing cache becomes an empty list
        return Observable.just(cachedApps != null ? cachedApps : new ArrayList<ResMicroApp>(0))
                .flatMap(new Function<List<ResMicroApp>, ObservableSource<List<ResMicroApp>>>() {
                    @Override
                    public ObservableSource<List<ResMicroApp>> apply(List<ResMicroApp> res) throws Exception {
                        List<ResMicroApp> result = new ArrayList<>();
                        if (res == null || res.isEmpty()) {
                            return Observable.just(result);
                        }
                        final int size = res.size();
                        // Null entries are skipped, and matches keep the order of the cached list.
                        for (int i = 0; i < size; i++) {
                            ResMicroApp app = res.get(i);
                            if (app != null) {
                                TextQuery query = new TextQuery(text);
                                if (TextSearcher.contains(query.t9, app.getLabel(), query.text)) {
                                    result.add(app);
                                }
                            }
                        }
                        return Observable.just(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Team search reads all Advanced teams at call time, then filters by name on the IO thread and
     * sorts the matches by creation time.
     */
    private Observable loadGroup(final String text) {
        if (TextUtils.isEmpty(text)) {
            return Observable.just(new ArrayList<Team>(0));
        }
        return Observable.just(NimUIKit.getTeamProvider().getAllTeamsByType(TeamTypeEnum.Advanced))
                .flatMap(new Function<List<Team>, ObservableSource<List<Team>>>() {
                    @Override
                    public ObservableSource<List<Team>> apply(List<Team> teams) throws Exception {
                        List<Team> teamList = new ArrayList<>();
                        if (teams == null || teams.isEmpty()) {
                            return Observable.just(teamList);
                        }
                        int size = teams.size();
                        Team team;
                        for (int i = 0; i < size; i++) {
                            team = teams.get(i);
                            if (team != null) {
                                TextQuery query = new TextQuery(text);
                                if (TextSearcher.contains(query.t9, team.getName(), query.text)) {
                                    teamList.add(team);
                                }
                            }
                        }
                        //按照创建时间升序排列,晚创建的排在后面
                        Collections.sort(teamList, new Comparator<Team>() {
                            @Override
                            public int compare(Team team, Team t1) {
                                // Orders by the sign of the time difference. For create times 200
                                // and 100 this returns 1, so the team created at 200 sorts after
                                // the one created at 100.
                                if (team.getCreateTime() - t1.getCreateTime() > 0) {
                                    return 1;
                                } else if (team.getCreateTime() - t1.getCreateTime() == 0) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        return Observable.just(teamList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the message service for recent contacts. All three callbacks route into onResult, which
     * emits the list or an empty list, so a failure code or exception shows the empty state rather
     * than an error.
     */
    private Observable loadMessage(final String text) {
        if (TextUtils.isEmpty(text)) {
            return Observable.just(new ArrayList<RecentContact>(0));
        }
        return Observable.create(new ObservableOnSubscribe<List<RecentContact>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<RecentContact>> e) throws Exception {
                NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
                    @Override
                    public void onSuccess(List<RecentContact> recentContacts) {
                        onResult(ResponseCode.RES_SUCCESS, recentContacts, null);
                    }

                    @Override
                    public void onFailed(int i) {
                        onResult(i, null, null);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        onResult(ResponseCode.RES_EXCEPTION, null, throwable);
                    }

                    public void onResult(int code, List<RecentContact> result, Throwable exception) {
                        // The response code and exception are discarded here; only whether a list
                        // arrived matters.
                        e.onNext(result != null ? result : new ArrayList<RecentContact>(0));
                    }
                });
            }
        }).flatMap(new Function<List<RecentContact>, ObservableSource<List<RecentContact>>>() {
            @Override
            public ObservableSource<List<RecentContact>> apply(List<RecentContact> recentContacts) throws Exception {
                List<RecentContact> result = new ArrayList<>();
                if (recentContacts == null || recentContacts.isEmpty()) {
                    return Observable.just(result);
                }

                // Each contact is matched on a display name: the team name for team sessions and
                // the user's name for one-to-one sessions. Other session types and ids that do not
                // resolve keep an empty name.
                final int size = recentContacts.size();
                for (int i = 0; i < size; i++) {
                    RecentContact contact = recentContacts.get(i);
                    String name = "";
                    SessionTypeEnum type = contact.getSessionType();
                    if (type == SessionTypeEnum.Team) {
                        String teamId = contact.getContactId();
                        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
                        if (team != null) {
                            name = team.getName();
                        }
                    } else if (type == SessionTypeEnum.P2P) {
                        String account = contact.getContactId();
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
                        if (userInfo != null) {
                            name = userInfo.getName();
                        }
                    }
                    // A contact with no resolved name is still tested, against the empty string.
                    TextQuery query = new TextQuery(text);
                    if (TextSearcher.contains(query.t9, name, query.text)) {
                        result.add(contact);
                    }
                }

                return Observable.just(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null list hides the state layout, an empty list shows its empty view, and otherwise the
     * new rows replace the old ones and the content is shown. The adapter data is cleared in all
     * three cases before the change is announced.
     */
    private void changeView(List list) {
        boolean isEmpty = list == null;
        statefullayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mAdapter.getData().clear();
        if (!isEmpty) {
            if (list.isEmpty()) {
                statefullayout.showEmpty();
            } else {
                mAdapter.getData().addAll(list);
                statefullayout.showContent();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Read by search row holders while binding; it is null until the first non-empty query.
     */
    @Override
    public String getHighLightText() {
        return mHighLightText;
    }

    @Override
    protected void onDestroy() {
        // The search handle is kept outside the lifecycle binding that ends the text stream, so it
        // has to be disposed here separately.
        if (searchSubscribe != null && !searchSubscribe.isDisposed()) {
            searchSubscribe.dispose();
        }
        super.onDestroy();
    }
}
