/*
 * Runs a live search over four sources (cached mini-apps, recent chat sessions, colleagues from
 * the organisation data provider, and advanced teams) and shows the results in one list. Each
 * typed key, sampled at most once per 500 ms, starts four observables; these do their work on the
 * io scheduler and deliver on the main thread, where zip joins them. Each non-empty part gets a
 * section label in front, and the parts are joined in the order apps, messages, colleagues,
 * groups. The running search is kept in searchSubscribe, so a new key, cleared text or destroy
 * disposes it first. Clicking a section header opens a per-type search page seeded with the
 * current text.
 */
package com.zalderix.gangxin.agx.search;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResMicroApp;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.CacheUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.ViewUtil;
import com.gturedi.views.StatefulLayout;
import com.heaven7.core.util.TextWatcherAdapter;
import com.jakewharton.rxbinding2.view.RxView;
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
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

/**
 * Implements IHighLightOwner so that each search item holder can ask this activity for the key to
 * highlight.
 */
public class SearchActivity extends BaseActivity implements IHighLightOwner {
    private final static String TAG = SearchActivity.class.getSimpleName();
    @BindView(R.id.tv_app)
    TextView tvApp;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_collegue)
    TextView tvCollegue;
    @BindView(R.id.statefullayout)
    StatefulLayout statefullayout;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar tvTitleBar;
    /**
     * Not bound by ButterKnife; initView takes it from the title bar's search delegate after
     * binding.
     */
    ClearableEditText tvSearch;
    /**
     * The one combined search now running; every new key, emptied field or onDestroy disposes it,
     * so a late result from an old key cannot overwrite a newer one.
     */
    private Disposable searchSubscribe;
    /**
     * Caps the number of matches that loadGroup and loadMessage return; loadCollegue applies its
     * own cap of 3 with subList, and loadApp has no cap.
     */
    private final static int MAX_SIZE = 3;
    /**
     * Last non-empty key that was searched; clearing the field does not reset it.
     */
    private String mHighLightText;
    /**
     * A single list of mixed row types; the holder for each row is chosen from the runtime class
     * of the data object.
     */
    private CommonRcvAdapter<Object> mAdapter = new CommonRcvAdapter<Object>(null) {

        @Override
        public AdapterItem createItem(Object type) {
            AdapterItem item = null;
            // The data object itself is the type key, so rows are matched by class: RecentContact,
            // Team, ContactItem, LabelEntity or ResMicroApp. Any other class gives a null item.
            if (type instanceof RecentContact) {
                item = new RecentContactHolder();
            } else if (type instanceof Team) {
                item = new GroupHolder();
            } else if (type instanceof ContactItem) {
                item = new ColleagueHolder();
            } else if (type instanceof LabelHolder.LabelEntity) {
                item = new LabelHolder();
            } else if (type instanceof ResMicroApp) {
                item = new AppHolder(SearchActivity.this);
            }
            // Gives highlight-aware holders access to getHighLightText so they can mark the
            // current key in their text.
            if (item != null && item instanceof BaseSearchItem)
                ((BaseSearchItem) item).setHighLightOwner(SearchActivity.this);
            return item;
        }

        @Override
        public Object getItemType(Object o) {
            // Returning the object means the type is decided per instance, and createItem receives
            // the item itself.
            return o;
        }
    };

    @Override
    protected void initView() {
        // Must run before any view field is used; tvTitleBar below comes from this binding.
        ButterKnife.bind(this);
        // The real search field sits inside the styled title bar, so it is fetched from the bar's
        // search delegate rather than bound by id.
        tvSearch = (ClearableEditText) tvTitleBar.getSearchStyleDelegate().getRealSearchView();
        StyledTitleBarHelper helper = new StyledTitleBarHelper(SearchActivity.this, tvTitleBar);
        helper.setupForBack();
        // Adds the status bar height to the root's top padding so the content starts below the
        // status bar; the other padding values stay as they were.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + StatusBarUtil.getStatusBarHeight(mContext), root.getPaddingRight(), root.getPaddingBottom());


        // Limits which characters can be typed into the search field.
        tvSearch.setFilters(new InputFilter[]{CharFilter.wnrCharFilter()});
        tvSearch.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.err.println("onTextChanged: " + s);
                // An emptied field cancels the search at once and clears the list. It does not
                // wait for the throttled stream below, which ignores empty keys.
                if (s.length() == 0) {
                    cancelDisposable(searchSubscribe);
                    // Posts the view update through runOnUiThread, so the list is cleared and
                    // refreshed on the UI thread.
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

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // throttleLast emits only the latest text change in each 500 ms window, so a burst of
        // typing starts one search per window, not one per keystroke. The subscription ends on
        // DESTROY.
        RxTextView.afterTextChangeEvents(tvSearch).throttleLast(500, TimeUnit.MILLISECONDS)
                .compose(this.<TextViewAfterTextChangeEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent editable) throws Exception {

                        // Disposes the previous search before anything else. An empty key
                        // therefore still stops an older search, even though no new one starts.
                        cancelDisposable(searchSubscribe);

                        String key = editable.editable().toString();
                        // Empty text is left to onTextChanged, which has already cleared the list.
                        if (!TextUtils.isEmpty(key)) {
                            mHighLightText = key;
                            Observable<List<RecentContact>> oMessages = loadMessage(key);
                            Observable<List<AbsContactItem>> oColleagues = loadCollegue(key);
                            Observable<List<Team>> oGroups = loadGroup(key);
                            Observable<List<ResMicroApp>> oMicroApp = loadApp(key);
                            // zip emits once all four sources have each emitted a list. Because
                            // every source observes on the main thread, both this combiner and the
                            // result consumer run on the main thread.
                            searchSubscribe = Observable.zip(oMessages, oColleagues, oGroups, oMicroApp, new Function4<List<RecentContact>, List<AbsContactItem>, List<Team>, List<ResMicroApp>, List<Object>>() {
                                @Override
                                public List<Object> apply(List<RecentContact> recentContactList, List<AbsContactItem> colleageList, List<Team> teams, List<ResMicroApp> resMicroApps) throws Exception {

                                    // raw lists so a section label can be put in front of each part
                                    List recentContacts = recentContactList;
                                    // A section label goes at index 0 of each non-empty part. Its
                                    // boolean is whether the part held more than two entries
                                    // before the label was added: 3 matches gives true, 2 gives
                                    // false. Empty parts get no label and add nothing.
                                    if (!recentContacts.isEmpty()) {
                                        int size = recentContacts.size();
                                        recentContacts.add(0, new LabelHolder.LabelEntity(SearchPartActivity.SearchType.MESSAGE, "消息", size > 2, key));
                                    }
                                    List items = colleageList;
                                    if (!items.isEmpty()) {
                                        int size = items.size();
                                        items.add(0, new LabelHolder.LabelEntity(SearchPartActivity.SearchType.COLLEGUE, "同事", size > 2, key));
                                    }
                                    List teamList = teams;
                                    if (!teamList.isEmpty()) {
                                        int size = teamList.size();
                                        teamList.add(0, new LabelHolder.LabelEntity(SearchPartActivity.SearchType.GROUP, "群组", size > 2, key));
                                    }
                                    List microApps = resMicroApps;
                                    if (!microApps.isEmpty()) {
                                        int size = microApps.size();
                                        microApps.add(0, new LabelHolder.LabelEntity(SearchPartActivity.SearchType.APP, "应用", size > 2, key));
                                    }
                                    // Final order is apps, then messages, colleagues and groups,
                                    // each headed by its label if present.
                                    List<Object> data = new ArrayList<>();
                                    data.addAll(microApps);
                                    data.addAll(recentContacts);
                                    data.addAll(items);
                                    data.addAll(teamList);
                                    return data;
                                }
                            }).subscribe(new Consumer<List<Object>>() {
                                @Override
                                public void accept(List<Object> data) throws Exception {
                                    Log.e(TAG, "accept: 2" + data.size());
                                    changeView(data);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    // A failure passes null, which changeView treats as the error
                                    // state, different from an empty result.
                                    changeView(null);
                                }
                            });
                        }

                    }
                });
        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // double tap opens the section page only once. The APP, GROUP, COLLEGUE and MESSAGE
        // headers below follow the same pattern.
        RxView.clicks(tvApp).throttleFirst(1000, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Passes the field's current text, which may differ from mHighLightText if the
                // field was edited after the last search.
                ActivityUtil.toSearchPart(mContext, SearchPartActivity.SearchType.APP, ViewUtil.getEditText(tvSearch));
            }
        });
        RxView.clicks(tvGroup).throttleFirst(1000, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.toSearchPart(mContext, SearchPartActivity.SearchType.GROUP, ViewUtil.getEditText(tvSearch));
            }
        });
        RxView.clicks(tvCollegue).throttleFirst(1000, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.toSearchPart(mContext, SearchPartActivity.SearchType.COLLEGUE, ViewUtil.getEditText(tvSearch));
            }
        });
        RxView.clicks(tvMessage).throttleFirst(1000, TimeUnit.MILLISECONDS).compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.toSearchPart(mContext, SearchPartActivity.SearchType.MESSAGE, ViewUtil.getEditText(tvSearch));
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Recycles the list's child views when the RecyclerView is detached from the window.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(mAdapter);

    }


    /**
     * Matches cached mini-apps by label using the same TextQuery matching as the other sources,
     * and returns every match without a cap.
     */
    private Observable<List<ResMicroApp>> loadApp(final String key) {
        if (TextUtils.isEmpty(key))
            return Observable.just(new ArrayList<ResMicroApp>(0));
        // Reads the app list stored in the cache under "miniProgram". This read happens on the
        // calling thread when the observable is built; only the filtering runs on io.
        List<ResMicroApp> microApps = (ArrayList<ResMicroApp>) CacheUtil.get(this).getAsObject("miniProgram");
        // With no cached list, the result is an empty list, so the apps section simply does not
        // appear.
        if (microApps == null) {
            return Observable.just(new ArrayList<ResMicroApp>());
        }
        return Observable.just(microApps).flatMap(new Function<List<ResMicroApp>, ObservableSource<List<ResMicroApp>>>() {
            @Override
            public ObservableSource<List<ResMicroApp>> apply(List<ResMicroApp> apps) throws Exception {
                List<ResMicroApp> matchedApps = new ArrayList<>();
                if (apps == null || apps.isEmpty()) {
                    return Observable.just(matchedApps);
                }
                for (int i = 0, n = apps.size(); i < n; i++) {
                    ResMicroApp app = apps.get(i);
                    if (app == null) {
                        continue;
                    }
                    // Each entry is tested with TextSearcher.contains, which takes the query's t9
                    // form and its text. Null entries are skipped.
                    TextQuery query = new TextQuery(key);
                    if (TextSearcher.contains(query.t9, app.getLabel(), query.text)) {
                        matchedApps.add(app);
                    }

                }
                return Observable.just(matchedApps);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns at most the first three colleagues that the organisation data provider gives back
     * for the key; the provider query runs on the io scheduler.
     */
    private Observable<List<AbsContactItem>> loadCollegue(String key) {
        if (TextUtils.isEmpty(key))
            return Observable.just(new ArrayList<AbsContactItem>(0));
        return Observable.create(new ObservableOnSubscribe<List<AbsContactItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbsContactItem>> emitter) throws Exception {
                List<AbsContactItem> items = OrgDataProvider.provide(new TextQuery(key));
                if (items != null) {
                    // Caps the list at three. A list of 5 becomes a subList view of the first 3.
                    // If the provider returns null, nothing is emitted and the zip produces no
                    // result for this key.
                    emitter.onNext(items.size()>3?items.subList(0,3):items);
                }


            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Filters the advanced teams by name and returns up to MAX_SIZE of them, ordered by creation
     * time.
     */
    private Observable<List<Team>> loadGroup(final String key) {
        if (TextUtils.isEmpty(key))
            return Observable.just(new ArrayList<Team>(0));
        // The argument to Observable.just is evaluated right here, so the full team list is
        // fetched on the calling thread; only the filtering and sorting below run on io.
        return Observable.just(NimUIKit.getTeamProvider().getAllTeamsByType(TeamTypeEnum.Advanced)).flatMap(new Function<List<Team>, ObservableSource<List<Team>>>() {
            @Override
            public ObservableSource<List<Team>> apply(List<Team> teams) throws Exception {
                List<Team> matchedTeams = new ArrayList<>();
                if (teams == null || teams.isEmpty()) {
                    return Observable.just(matchedTeams);
                }
                for (int i = 0, n = teams.size(); i < n; i++) {
                    Team team = teams.get(i);
                    if (team == null) {
                        continue;
                    }
                    TextQuery query = new TextQuery(key);
                    if (TextSearcher.contains(query.t9, team.getName(), query.text)) {
                        matchedTeams.add(team);
                        // Stops at the third match, so later teams in the provider's list are
                        // never checked.
                        if (matchedTeams.size() >= MAX_SIZE)
                            break;
                    }

                }
                // Sorts only the matches that were kept, oldest first by create time. For example,
                // if the first three matches found have create times 30, 10 and 20, the result is
                // ordered 10, 20, 30.
                Collections.sort(matchedTeams, new Comparator<Team>() {
                    @Override
                    public int compare(Team o1, Team o2) {
                        if (o1.getCreateTime() - o2.getCreateTime() > 0)
                            return 1;
                        if (o1.getCreateTime() - o2.getCreateTime() == 0)
                            return 0;
                        return -1;
                    }
                });
                return Observable.just(matchedTeams);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches recent sessions from the messaging service and keeps up to MAX_SIZE whose displayed
     * name matches the key.
     */
    private Observable<List<RecentContact>> loadMessage(final String key) {
        if (TextUtils.isEmpty(key))
            return Observable.just(new ArrayList<RecentContact>(0));
        return Observable.create(new ObservableOnSubscribe<List<RecentContact>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<RecentContact>> emitter) throws Exception {
                // The query is asynchronous, and the emitter receives the result from the
                // callback. onSuccess, onFailed and onException all go through onResult, so a
                // failure shows up as no message matches rather than as an error.
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallback<List<RecentContact>>() {

                            @Override
                            public void onSuccess(List<RecentContact> recents) {
                                onResult(ResponseCode.RES_SUCCESS, recents, null);
                            }

                            @Override
                            public void onFailed(int code) {
                                onResult(code, null, null);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                onResult(ResponseCode.RES_EXCEPTION, null, exception);
                            }

                            // Success, failure and exception all emit only the list, which is empty
                            // unless the query succeeded.
                            private void onResult(int code, List<RecentContact> recents, Throwable exception) {
                                emitter.onNext(recents != null ? recents : new ArrayList<RecentContact>());
                            }
                        });

            }
        }).flatMap(new Function<List<RecentContact>, ObservableSource<List<RecentContact>>>() {
            @Override
            public ObservableSource<List<RecentContact>> apply(List<RecentContact> recentContacts) throws Exception {
                List<RecentContact> matchedContacts = new ArrayList<>();
                if (recentContacts == null || recentContacts.isEmpty()) {
                    return Observable.just(matchedContacts);
                }
                for (int i = 0, n = recentContacts.size(); i < n; i++) {
                    RecentContact recentContact = recentContacts.get(i);
                    // The name to match against: the team name for team sessions, the user's name
                    // for one-to-one sessions, and otherwise an empty string. It also stays empty
                    // when the team or user cannot be found.
                    String contactName = "";
                    SessionTypeEnum sessionTypeEnum = recentContact.getSessionType();
                    if (sessionTypeEnum == SessionTypeEnum.Team) {
                        String contactId = recentContact.getContactId();
                        Team team = NimUIKit.getTeamProvider().getTeamById(contactId);
                        if (team != null) {
                            contactName = team.getName();
                        }
                    } else if (sessionTypeEnum == SessionTypeEnum.P2P) {
                        String contactId = recentContact.getContactId();
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(contactId);
                        if (userInfo != null) {
                            contactName = userInfo.getName();
                        }
                    }

                    TextQuery query = new TextQuery(key);
                    if (TextSearcher.contains(query.t9, contactName, query.text)) {
                        matchedContacts.add(recentContact);
                        // Stops at the third match and keeps the order the service returned, with
                        // no extra sorting.
                        if (matchedContacts.size() >= MAX_SIZE)
                            break;
                    }

                }
                return Observable.just(matchedContacts);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Null means the search failed: the empty view is shown and the stateful layout hidden. A
     * non-null list shows the stateful layout, either in its empty state or with the rows.
     */
    private void changeView(List data) {
        boolean empty = data == null;
        llEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        statefullayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The adapter data is cleared in every case, so rows from an earlier key never stay on
        // screen next to the new state.
        mAdapter.getData().clear();

        if (!empty) {
            // A successful search with no matches in any source still shows the stateful layout,
            // but in its empty state.
            if (data.isEmpty()) {
                statefullayout.showEmpty();
            } else {
                mAdapter.getData().addAll(data);
                statefullayout.showContent();
            }
        }
        // One full refresh after each change; the list is rebuilt as a whole, not diffed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Accepts null and skips a disposable that is already disposed, so it can be called
     * repeatedly.
     */
    private void cancelDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_search;
    }

    @Override
    protected void onDestroy() {
        // The combined search is not tied to the lifecycle binding used for the text and click
        // streams, so it is disposed here.
        cancelDisposable(searchSubscribe);
        super.onDestroy();
    }

    @Override
    public String getHighLightText() {
        // Read by the search item holders while binding rows; it holds the key of the last started
        // search.
        return mHighLightText;
    }
}
