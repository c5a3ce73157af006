/*
 * Tracks which group messages the current user has read and which ones they sent, keeping read
 * records in a local Realm file until the server accepts them. addReadMessage stores one ReadItem
 * per read message. doUpload, run periodically by startUpload, groups pending items by reader,
 * marks them uploading and sends them through ReadItemApiHelper; ApiCallback or ApiErrorCallback
 * later set them to success or failed by item id. addSendMessageIds collects ids of messages sent
 * by the current account, and doRefreshReadState, run by startUpdateReadState, asks the server for
 * their read records.
 */
package com.netease.nim.uikit.common.realm;

import com.zalderix.common.utils.FileLogger;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.base.util.threadpool.Executors2;
import com.heaven7.java.visitor.MapFireVisitor;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.KeyValuePair;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.LauncherManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.api.ReadItemApiHelper;
import com.netease.nim.uikit.common.api.bean.MessageRecordData;
import com.netease.nim.uikit.common.api.bean.MsgRecordReq;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReadItemManager implements Runnable {
    public static final String TAG = "ReadItemManager";

    /**
     * intervals in milliseconds
     */
    private int mUploadInterval = 20 * 1000;
    /**
     * Period in milliseconds between doRefreshReadState runs; like the upload period above, it is
     * read only when a schedule is started.
     */
    private int mRefreshInterval = 20 * 1000;

    /**
     * Ids of messages sent by the current account, filled by addSendMessageIds and cleared by
     * reset; every access locks on the set itself because the refresh reads it on the executor
     * thread while callers add to it.
     */
    private final Set<String> mSendMids = new HashSet<>();
    /**
     * True until a doUpload call claims it; the run that flips it to false resends items left in
     * the uploading state regardless of their age.
     */
    private final AtomicBoolean mFirst = new AtomicBoolean(true);

    private final FileLogger mLogger;

    /**
     * Single-thread executor shared by both periodic schedules, so the scheduled calls to doUpload
     * and doRefreshReadState run one after another, never at the same time.
     */
    private final ExecutorService mService;

    /**
     * Holder-class idiom: the shared instance is created on the first call, and class
     * initialization makes that creation happen once even across threads.
     */
    public static ReadItemManager get() {
        return Creator.INSTANCE;
    }

    private static class Creator{
        static final ReadItemManager INSTANCE = new ReadItemManager();
    }
    public ReadItemManager(){
        this.mLogger = new FileLogger("read_item_manager.txt");
        this.mService = Executors2.newSingleThreadExecutor();
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 15 becomes 15000; a schedule already started by
     * startUpload keeps the period it was created with.
     */
    public void setUploadInterval(int uploadInterval) {
        this.mUploadInterval = uploadInterval * 1000;
    }

    /**
     * Same seconds-to-milliseconds conversion, used by the next startUpdateReadState call.
     */
    public void setRefreshInterval(int refreshInterval) {
        this.mRefreshInterval = refreshInterval * 1000;
    }

    /**
     * Opens a Realm on the readitem.realm file at schema version 1, with ReadItemMigration
     * upgrading older files; each call builds a fresh configuration, and the caller must close the
     * instance it gets.
     */
    public static synchronized Realm getRealm() {
        return Realm.getInstance(
                new RealmConfiguration.Builder()
                        .name("readitem.realm")
                        .deleteRealmIfMigrationNeeded()
                        .schemaVersion(1)
                        .migration(new ReadItemMigration())
                        .build()
        );
    }

    /** Runs the transaction on a Realm of its own, closed afterwards. */
    private static void executeAndClose(Realm.Transaction transaction) {
        Realm realm = getRealm();
        try {
            realm.executeTransaction(transaction);
        } finally {
            realm.close();
        }
    }

    /**
     * Clears out uploaded records once they pile up: when 1000 or more items are in the success
     * state all of them are deleted, while 999 are left in place. Items in any other state are
     * untouched.
     */
    public void checkReadItemCount(){
        TeamHeadImageManager.get().addPreferTask(new TeamHeadImageManager.Task() {
            @Override
            public void run() {
                executeAndClose(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults<ReadItem> results = realm.where(ReadItem.class)
                                .equalTo("uploadState", ReadItem.STATE_SUCCESS)
                                .findAll();
                        if(Predicates.isEmpty(results)){
                            return;
                        }
                        if(results.size() >= 1000){
                            results.deleteAllFromRealm();
                        }
                    }
                });
            }
        });
    }

    /**
     * 启动定时上传
     *
     * @return disposable
     */
    public Disposable startUpload(){
        // The first run is immediate (delay 0), then one every mUploadInterval ms on mService;
        // disposing the returned Disposable stops the schedule.
        return new ExecutorScheduler(mService, false).createWorker().schedulePeriodically(new Runnable() {
            @Override
            public void run() {
                doUpload();
            }
        }, 0, mUploadInterval, TimeUnit.MILLISECONDS);
    }
    /**
     * Same scheduling as startUpload but with mRefreshInterval; callback receives whatever
     * ReadItemApiHelper.getMessageRecord delivers for the sent ids.
     */
    public Disposable startUpdateReadState(final Consumer<List<MessageRecordData>> callback){
         return new ExecutorScheduler(mService, false).createWorker().schedulePeriodically(new Runnable() {
             @Override
             public void run() {
                 doRefreshReadState(callback);
             }
         }, 0, mRefreshInterval, TimeUnit.MILLISECONDS);
    }
    public void doRefreshReadState(final Consumer<List<MessageRecordData>> consumer) {
        final List<String> mids;
        // Copy under the lock so the network call works on a snapshot while addSendMessageIds or
        // reset can change the set meanwhile.
        synchronized (mSendMids) {
            mids = new ArrayList<>(mSendMids);
        }
        Logger.d(TAG, "doUploadReadState", "start get read count. mids = " + mids);

        // With no sent ids the consumer is not called at all, so callers get no empty-list
        // notification.
        if (Predicates.isEmpty(mids)) {
            Logger.d(TAG, "doUploadReadState", "no send mids for current user.");
            return;
        }
        // Failures are only logged; the next scheduled run retries with the ids current at that
        // time.
        ReadItemApiHelper.getMessageRecord(mids, consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                e.printStackTrace();
                Logger.d(TAG, "get message record failed. mids = " + mids);
            }
        });
    }

   /*---------------------------------------------- upload read state ---------------------------------------*/

    public void doUpload() {
        Logger.d(TAG, "doUpload");

        //on the first run, items still marked as uploading are uploaded again.
        final boolean fistTime = mFirst.compareAndSet(true, false);
        // The first-run flag is captured before queuing, so the task uses the value claimed by
        // this call even though the task runs later.
        TeamHeadImageManager.get().addTask(new TeamHeadImageManager.Task() {
            @Override
            public void run() {
                executeAndClose(new Realm.Transaction() {
                    @Override
                    public void execute(final Realm realm) {
                        // Pending means every state except success: normal, uploading and failed
                        // items are all candidates, so failed items are retried on later runs.
                        RealmResults<ReadItem> items = realm.where(ReadItem.class).notEqualTo("uploadState", ReadItem.STATE_SUCCESS).findAll();
                        if (Predicates.isEmpty(items)) {
                            Logger.d(TAG, "no ReadItems to upload(realm end).");
                            return;
                        }

                        //for each . upload or filter it.
                        VisitServices.from(items).groupService(null,
                                new ResultVisitor<ReadItem, Long>() {
                                    @Override
                                    public Long visit_2(ReadItem item, Object param) {
                                        return item.getReaderId();
                                    }
                                }).fire(new MapFireVisitor<Long, List<ReadItem>>() {
                            @Override
                            public Boolean visit(KeyValuePair<Long, List<ReadItem>> pair, Object param) {
                                // Built per reader group: the request records, the message ids for
                                // logging, and the ReadItem ids the callbacks use to find the rows
                                // again, since the Realm objects here cannot be used once this
                                // transaction's Realm is closed.
                                List<MsgRecordReq.MsgRecord> mMsgrecords = new ArrayList<>();
                                final List<String> mids = new ArrayList<>();
                                final List<String> itemIds = new ArrayList<>();
                                for (ReadItem rItem : pair.getValue()) {
                                    int uploadState = rItem.getUploadState();
                                    // 0 : normal , 1 : uploading , 2 : success , 3 : failed
                                    boolean isUploading = uploadState == ReadItem.STATE_UPLOADING;

                                    // Age is taken from the first read message only;
                                    // addReadMessage always creates items with exactly one entry.
                                    long readTime = rItem.getReadMsgs().get(0).getReadTime();
                                    boolean expired = (System.currentTimeMillis() - readTime) >= 30 * 1000;
                                    // An item is sent when this is the first run, when it is not
                                    // already uploading, or when its read time is at least 30 s
                                    // old. Example: an uploading item read 10 s ago is skipped;
                                    // the same item read 40 s ago is sent again without its state
                                    // changing.
                                    if (!(fistTime || !isUploading || expired)) {
                                        continue;
                                    }
                                    //update state to uploading.
                                    if (!isUploading) {
                                        // Marking it uploading inside the transaction makes the
                                        // next run skip it unless its read time is 30 s or more
                                        // old.
                                        rItem.setUploadState(ReadItem.STATE_UPLOADING);
                                        realm.insertOrUpdate(rItem);
                                    }
                                    if (uploadState == ReadItem.STATE_FAILED /* upload state failed*/) {
                                        mLogger.log(TAG, "doUpload", "change uploading state. ====== Failed --> Uploading.");
                                    }
                                    //1.generate api param 2.generate callback
                                    itemIds.add(rItem.getId());

                                    // Each IMMsgInfo becomes one MsgRecord carrying its mid and
                                    // its read time as a decimal string, appended to mMsgrecords
                                    // while the mid is also recorded in mids.
                                    VisitServices.from(rItem.getReadMsgs())
                                            .map(new ResultVisitor<IMMsgInfo, MsgRecordReq.MsgRecord>() {
                                                @Override
                                                public MsgRecordReq.MsgRecord visit_2(IMMsgInfo msgInfo, Object param) {
                                                    MsgRecordReq.MsgRecord msgRecord = new MsgRecordReq.MsgRecord();

                                                    mids.add(msgInfo.getMid());
                                                    msgRecord.setMid(msgInfo.getMid());
                                                    msgRecord.setTime(msgInfo.getReadTime() + "");
                                                    return msgRecord;
                                                }
                                            }).save(mMsgrecords);
                                }

                                final Long uid = pair.getKey();
                                //may be all uploading
                                if (mMsgrecords.isEmpty()) {
                                    Logger.d(TAG, "doUpload", "no proper record to upload. uid = " + uid);
                                    return false;
                                }
                                // One addMessageRecord call per reader id; both callbacks receive
                                // the same itemIds, so they settle exactly the items included in
                                // this request.
                                Logger.d(TAG, "doUpload", "start upload. uid = " + uid + " ,mids = " + mids);
                                //call api to upload messages
                                ReadItemApiHelper.addMessageRecord(
                                        mLogger,
                                        uid, mMsgrecords,
                                        new ApiCallback(mLogger, uid, mids, itemIds),
                                        new ApiErrorCallback(mLogger, uid, mids, itemIds));
                                return false;
                            }
                        });
                    }
                });
            }
        });
    }

    //unused.
    @Override
    public void run() {
    }

    /**
     * Records that the current user read a message, keeping only group messages from other
     * accounts: a null sender is logged and dropped, and messages from NimUIKit.getAccount() or in
     * P2P sessions are ignored.
     */
    public void addReadMessage(IMMessage message) {
        if (message.getFromAccount() == null) {
            mLogger.log(TAG, "addReadMessage", "m.getFromAccount()== null. mid = " + message.getUuid());
            return;
        }
        if (message.getFromAccount().equals(NimUIKit.getAccount())) {
            return;
        }
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            return;
        }

        Logger.d(TAG, "addReadMessage", "add read message. mid = " + message.getUuid());
        // Each read message gets its own item with a random id; the reader id comes from
        // LauncherManager rather than the message.
        final ReadItem item = new ReadItem();
        item.setId(UUID.randomUUID().toString());
        item.setTeamId(message.getSessionId());
        item.setSenderId(message.getFromAccount());
        item.setReaderId(LauncherManager.getLauncher().getGXUid());

        RealmList<IMMsgInfo> readMsgInfos = new RealmList<>();
        final IMMsgInfo curInfo = IMMsgInfo.create(message.getUuid());

        readMsgInfos.add(curInfo);
        item.setReadMsgs(readMsgInfos);

        TeamHeadImageManager.get().addTask(new TeamHeadImageManager.Task() {
            @Override
            public void run() {
                executeAndClose(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Duplicate check: among items with the same sender, reader and team, any
                        // whose readMsgs already contains curInfo causes the insert to be skipped;
                        // the match relies on IMMsgInfo's equality.
                        RealmResults<ReadItem> results = realm.where(ReadItem.class)
                                .equalTo("senderId", item.getSenderId()).and()
                                .equalTo("readerId", item.getReaderId()).and()
                                .equalTo("teamId", item.getTeamId())
                                .findAll();
                        if (!Predicates.isEmpty(results)) {
                            for (ReadItem ri : results) {
                                if (ri == null || ri.getReadMsgs() == null) {
                                    continue;
                                }
                                if (ri.getReadMsgs().contains(curInfo)) {
                                    Logger.d(TAG, "addReadMessage", "add mid = " + curInfo.getMid() + " is ignored(exists).");
                                    return;
                                }
                            }
                        }
                        // A plain insert suffices because the random UUID id is new to the file.
                        realm.insert(item);
                    }
                });
            }
        });
    }

    /**
     * Runs when the upload request fails; the row updates are queued as a new task with its own
     * Realm because this callback runs outside the upload transaction.
     */
    private static class ApiErrorCallback implements Consumer<Throwable> {
        final FileLogger mLogger;
        final List<String> mids;
        final long uid;
        final List<String> itemIds;

        public ApiErrorCallback(FileLogger mLogger, long uid, List<String> mids, List<String> itemIds) {
            this.mLogger = mLogger;
            this.mids = mids;
            this.uid = uid;
            this.itemIds = itemIds;
        }

        @Override
        public void accept(Throwable e) throws Exception {
            e.printStackTrace();
            mLogger.log(TAG, "ApiErrorCallback", "upload read mids [Failed]. uid = " + uid + " ,mids = " + mids);

            TeamHeadImageManager.get().addTask(new TeamHeadImageManager.Task() {
                @Override
                public void run() {
                    executeAndClose(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (String id : itemIds) {
                                ReadItem item = realm.where(ReadItem.class).equalTo("id", id).findFirst();
                                // A success already recorded is never downgraded to failed, e.g.
                                // when a later resend of the same item succeeded before this error
                                // arrived.
                                if (item == null || item.getUploadState() == ReadItem.STATE_SUCCESS/* already success*/) {
                                    continue;
                                }
                                // Failed items are not uploading, so the next doUpload picks them
                                // up again regardless of age.
                                item.setUploadState(ReadItem.STATE_FAILED);//ApiErrorCallback :  upload failed.
                                realm.insertOrUpdate(item);
                            }
                            mLogger.log(TAG, "ApiErrorCallback", "update uploading = false. item.readerId  = " + uid);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs when the upload request succeeds and marks each included item as success by id; the
     * rows stay in the file until checkReadItemCount deletes them in bulk.
     */
    private static class ApiCallback implements Consumer<String> {
        final FileLogger mLogger;
        final List<String> mids;
        final long uid;
        final List<String> itemIds;

        public ApiCallback(FileLogger mLogger, long uid, List<String> mids, List<String> itemIds) {
            this.mLogger = mLogger;
            this.mids = mids;
            this.uid = uid;
            this.itemIds = itemIds;
        }

        @Override
        public void accept(final String response) throws Exception {
            Logger.d(TAG, "ApiCallback", "upload read mids [success]. uid = " + uid + " ,mids = " + mids);
            Logger.d(TAG, "ApiCallback", "\n" + response);

            TeamHeadImageManager.get().addTask(new TeamHeadImageManager.Task() {
                @Override
                public void run() {
                    executeAndClose(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (String id : itemIds) {
                                ReadItem item = realm.where(ReadItem.class).equalTo("id", id).findFirst();
                                // Items no longer in the file are skipped.
                                if (item == null) {
                                    continue;
                                }
                                item.setUploadState(ReadItem.STATE_SUCCESS);
                                realm.insertOrUpdate(item);
                            }
                            Logger.d(TAG, "ApiCallback", "delete from realm. item.readerId  = " + uid);
                        }
                    });
                }
            });
        }
    }

    //===================================================
    public void reset() {
        // Forgets the sent ids so the next refresh has nothing to query until addSendMessageIds
        // runs again; the first-run flag and stored items are left alone.
        synchronized (mSendMids) {
            mSendMids.clear();
        }
    }

    /**
     * Passing true makes the next doUpload resend items left in the uploading state.
     */
    public void setFirstTime(boolean b) {
        mFirst.set(b);
    }

    public void addSendMessageIds(List<IMMessage> messages) {
        // Iterates a copy of the caller's list; keeps only non-null messages whose sender is known
        // and equals NimUIKit.getAccount() and whose type is not tip, robot or notification, then
        // maps them to their uuids.
        List<String> ids = VisitServices.from(new ArrayList<>(messages))
                .filter(new PredicateVisitor<IMMessage>() {
                    @Override
                    public Boolean visit_2(IMMessage imMessage, Object param) {
                        if (imMessage == null) {
                            return false;
                        }
                        if (imMessage.getFromAccount() == null) {
                            mLogger.log("addSendMessageIds", "getFromAccount() == null. mid = " + imMessage.getUuid());
                            return false;
                        }
                        MsgTypeEnum type = imMessage.getMsgType();
                        switch (type) {
                            case tip:
                            case robot:
                            case notification:
                                return false;
                        }
                        return imMessage.getFromAccount().equals(NimUIKit.getAccount());
                    }
                }).map(new ResultVisitor<IMMessage, String>() {
                    @Override
                    public String visit_2(IMMessage imMessage, Object param) {
                        return imMessage.getUuid();
                    }
                }).getAsList();
        // The set drops ids already present, so repeated calls with the same messages do not grow
        // it.
        synchronized (mSendMids) {
            mSendMids.addAll(ids);
            Logger.d(TAG, "addSendMessageIds", "after add. mSendMids = " + mSendMids);
        }
    }
}
