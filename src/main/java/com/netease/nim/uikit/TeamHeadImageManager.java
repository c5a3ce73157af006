/*
 * Builds composite team avatars from up to four member avatars, caches each one by team id and
 * delivers it to a callback. loadHeadImage and start run on the shared pool, check the cache and
 * skip teams already in mRunnings; otherwise members are fetched and the Item is queued for the
 * looping thread in run. That thread serves preferred tasks first, resolves avatar URLs from the
 * local user table and starts CombineBitmap on the main thread. The result is cached and handed to
 * the callback or posted on the EventBus, and get returns null until init has run.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalderix.common.utils.LogUtil;
import com.zalderix.common.utils.RxManager;
import com.heaven7.core.util.MainWorker;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.base.util.ThreadProxy;
import com.netease.nim.uikit.api.LauncherManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.helper.Builder;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.greenrobot.eventbus.EventBus;

public final class TeamHeadImageManager implements Runnable{

    private static final String TAG = "TeamHeadImageManager";
    //组装image url size
    private static final int MAX_HEAD_COUNT = 4;
    /**
     * Shared by the RxJava scheduler and the CombineBitmap executor. The pool is sized to the core
     * count capped at five, so 8 cores give 5 threads and 2 cores give 2.
     */
    private static final ExecutorService sService = Executors.newFixedThreadPool(Math.min(Runtime.getRuntime().availableProcessors(), 5));

    private final Context mAppContext;
    private final ExecutorScheduler mScheduler = new ExecutorScheduler(sService, false);
    /**
     * Keeps each scheduled lookup's Disposable under its team id. Entries are removed by team id
     * when a build finishes or is dropped, and all of them are destroyed in clear.
     */
    private final RxManager mRxM = new RxManager();
    /**
     * Teams whose avatar is being built, used as a per-team in-flight set because Item equality
     * uses only the team id. It is synchronized because pool threads, the loop thread and the main
     * thread all touch it.
     */
    private final List<Item> mRunnings = Collections.synchronizedList(new ArrayList<>());

    private final ThreadProxy mProxy = ThreadProxy.create(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Daemon threads do not keep the process alive, which matters because run never
            // returns.
            thread.setDaemon(true);
            return thread;
        }
    });
    private final LinkedList<Task> mTasks = new LinkedList<>();
    private final LinkedList<Task> mPreferTasks = new LinkedList<>();

    private static volatile TeamHeadImageManager INSTANCE;
    private final ImageCacher mCacher;

    @Override
    public void run() {
        Looper.prepare();
        while (true ){
            Task task = null;
            // The preferred queue is checked again after every task, so a steady stream of
            // preferred tasks keeps regular tasks waiting.
            synchronized (mPreferTasks){
                task = mPreferTasks.pollFirst();
            }
            if(task != null){
                task.run();
                continue;
            }
            synchronized (mTasks){
                task = mTasks.pollFirst();
            }
            // When both queues are empty, the thread polls again after 200 ms instead of blocking.
            if(task == null){
                SystemClock.sleep(200);
            }else {
                if(task instanceof Item){
                    // While organizations are being pulled, an Item goes back to the tail and the
                    // thread pauses 500 ms. Avatar building is put off until isOrgsPulling reports
                    // false.
                    if(LauncherManager.getLauncher().isOrgsPulling()){
                        addTask(task);
                        SystemClock.sleep(500);
                    }else {
                        final Item item = (Item) task;
                        // Items are not run directly, because their run is empty; the members
                        // stored by fetchMembers drive loadHeadIcon instead.
                        loadHeadIcon(item, item.members);
                    }
                }else {
                    task.run();
                }
            }
        }
    }

    /**
     * A bitmap store keyed by team id and supplied to init. hasCache gates new builds, and put
     * receives every finished composite.
     */
    public interface ImageCacher{
        Bitmap get(String teamId);
        boolean hasCache(String teamId);
        void put(String teamId, Bitmap bitmap);
        void clear();
    }

    /**
     * The manager posts both calls through MainWorker, and pos is passed back unchanged.
     */
    public interface Callback {
        void apply(String teamId, int pos, Bitmap bitmap);

        void applyDefault(String teamId, int pos);
    }
    public interface Task extends Runnable{
        @Override
        void run();
    }
    /**
     * One avatar build for a team, carrying the caller's position and callback plus the members
     * filled in after fetching. Because equality is by team id, requests for team t1 at positions
     * 0 and 3 count as the same Item. The second start finds the first in mRunnings and returns,
     * so only the first callback gets the bitmap.
     */
    private static class Item implements Task{
        final Callback callback;
        final String teamId;
        final int position;
        List<TeamMember> members;

        public Item(String teamId, int position, Callback callback) {
            this.callback = callback;
            this.teamId = teamId;
            this.position = position;
        }
        @Override
        public void run() {
        }
        public boolean applyBitmap(Bitmap bitmap){
            if(callback != null){
                callback.apply(teamId, position, bitmap);
                return true;
            }
            return false;
        }

        public String getTeamId() {
            return teamId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Item item = (Item) o;
            return getTeamId().equals(item.getTeamId());
        }

        @Override
        public int hashCode() {

            return Objects.hash(getTeamId());
        }
    }

    /**
     * The application context outlives any caller's Activity. The loop thread is started through
     * the proxy as soon as the manager is built.
     */
    private TeamHeadImageManager(Context context, ImageCacher cacher) {
        this.mAppContext = context.getApplicationContext();
        this.mCacher = cacher;
        mProxy.start(this);
    }

    public static void init(Context context, ImageCacher cacher) {
        // Each call replaces the shared instance with a new manager that starts its own loop
        // thread.
        INSTANCE = new TeamHeadImageManager(context, cacher);
    }

    public static TeamHeadImageManager get(){
        return INSTANCE;
    }

    public Scheduler.Worker newWorker() {
        return mScheduler.createWorker();
    }

    public void addPreferTask(Task task) {
        synchronized (mPreferTasks) {
            mPreferTasks.addLast(task);
        }
    }
    public void addTask(Task task) {
        synchronized (mTasks) {
            mTasks.addLast(task);
        }
    }

    public void loadHeadImage(final String teamId, final int pos, final Callback callback) {
        // On a pool thread, a cached bitmap is posted to callback.apply. On a miss, applyDefault
        // is posted first so the placeholder shows, and then startSync runs on that same pool
        // thread.
        Disposable d = newWorker().schedule(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = mCacher.get(teamId);
                if (bitmap == null) {
                    MainWorker.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.applyDefault(teamId, pos);
                        }
                    });
                    startSync(teamId, pos, callback);
                } else {
                    MainWorker.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.apply(teamId, pos, bitmap);
                        }
                    });
                }
            }
        });
        mRxM.addDisposable(teamId, d);
    }
    /** 不检查已存在缓存*/
    public void startForce(final String teamId, final int pos, final Callback callback){
        // Skips both the cache check and the in-flight check, so a team that is already cached or
        // being built is fetched and built again.
        final Item item = new Item(teamId, pos, callback);

        mRunnings.add(item);
        //fire request sync
        fetchMembers(item);
    }

    /** 异步检查缓存和 in running*/
    public void start(final String teamId, final int pos, final Callback callback) {
        // Unlike loadHeadImage, nothing reaches the callback on a cache hit or while another build
        // for the team is running.
        Disposable d = newWorker().schedule(new Runnable() {
            @Override
            public void run() {
                startSync(teamId, pos, callback);
            }
        });
        mRxM.addDisposable(teamId, d);
    }

    /** 检查缓存和 in running */
    private void startSync(final String teamId, final int pos, final Callback callback){
        if (mCacher.hasCache(teamId)) {
            return;
        }
        final Item item = new Item(teamId, pos, callback);
        if(mRunnings.contains(item)){
            return;
        }
        // The Item is registered before fetching, so another request for the same team that
        // arrives meanwhile is dropped.
        mRunnings.add(item);
        //fire request sync
        fetchMembers(item);
    }

    private void fetchMembers(final Item item){
        NimUIKit.getTeamProvider().fetchTeamMemberList(item.getTeamId(),
                new SimpleCallback<List<TeamMember>>() {
                    @Override
                    public void onResult(boolean success, List<TeamMember> result, int code) {
                        // A failed or empty member fetch drops the team from mRunnings so a later
                        // start can retry. No callback is invoked.
                        if (!success || Predicates.isEmpty(result)){
                            mRunnings.remove(item);
                            return;
                        }
                        item.members = result;
                        addTask(item);
                    }
                });
    }

    private void loadHeadIcon(final Item item, final List<TeamMember> members){
        final List<String> mUrls = new ArrayList<>();
        // Walks the members in list order, skips those with no local user row or an empty avatar,
        // and stops at MAX_HEAD_COUNT. Example: A (no row), B (empty avatar), then C, D, E, F with
        // avatars give the URLs C, D, E, F.
        for (TeamMember member : members) {
            RealmUser user = DBUtils.queryFirstUsersByKey("accid", member.getAccount());
            if (user == null) {
                continue;
            }
            final String avatar = user.getAvatar();
            if (TextUtils.isEmpty(avatar)) {
                continue;
            }
            mUrls.add(avatar);
            if (mUrls.size() == MAX_HEAD_COUNT) {
                break;
            }
        }
        // With no usable avatar, the team leaves mRunnings and the callback is never called.
        if (mUrls.isEmpty()) {
            removeTask(item);
            LogUtil.d(TAG, "load avatar failed for team. id = " + item.getTeamId());
            return;
        }
        // The database lookups run on the loop thread, and only the bitmap combine is started from
        // the main thread.
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                loadHeadIconImpl(item, mUrls);
            }
        });
    }

    private void loadHeadIconImpl(final Item item, final List<String> mUrls){
        Builder build = CombineBitmap.init(mAppContext)
                .setLayoutManager(new DingLayoutManager())
                .setSize(HeadImageView.DEFAULT_AVATAR_THUMB_SIZE)
                .setGap(1)
                .setUrls(mUrls.toArray(new String[mUrls.size()]))
                .setPlaceholder(R.drawable.nim_avatar_default)
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        mRxM.removeByKey(item.getTeamId());
                        if(bitmap != null){
                            mRunnings.remove(item);
                            // The bitmap is cached before refresh runs, so later loadHeadImage
                            // calls for this team hit the cache.
                            mCacher.put(item.getTeamId(), bitmap);
                            refresh(item, bitmap);
                        }else {
                            // A null bitmap keeps the Item in mRunnings and retries the same URLs
                            // after 500 ms, so duplicate requests stay blocked meanwhile.
                            MainWorker.postDelay(500, () -> loadHeadIconImpl(item, mUrls));
                        }
                    }
                });
        try {
            build.setExecutor(sService)
                    .build();
        }catch (Exception e){
            e.printStackTrace();
            // A build that throws frees the team's in-flight slot and its disposable, so a later
            // start can retry.
            removeTask(item);
        }
    }

    private void refresh(final Item item, final Bitmap bitmap){
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                // With no callback, the team id string is posted on the default EventBus so that
                // subscribers can refresh that team.
                if(!item.applyBitmap(bitmap)){
                    EventBus.getDefault().post(item.getTeamId());
                }
                mRxM.removeByKey(item.getTeamId());
            }
        });
    }
    private void removeTask(Item item) {
        mRunnings.remove(item);
        mRxM.removeByKey(item.getTeamId());
    }

    /**
     * Resets the queues, the in-flight set and the cache, but the loop thread keeps running and
     * will pick up new tasks.
     */
    public void clear() {
        mRxM.destroy();
        synchronized (mPreferTasks) {
            mPreferTasks.clear();
        }
        synchronized (mTasks) {
            mTasks.clear();
        }
        mRunnings.clear();
        mCacher.clear();
    }
}
