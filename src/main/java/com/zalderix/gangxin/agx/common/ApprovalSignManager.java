/*
 * Holds app-wide signing state for an approval: per-PDF mark managers, one image sign request, and
 * file paths to delete on teardown. save and restore persist the marks and the image request as
 * JSON in shared preferences and run on the RxJava io scheduler. The sOPing flag and the sCMDs
 * queue make sure only one save or restore runs at a time; later ones are queued, and an idle task
 * runs once the queue drains. sign submits PDF marks first and then image signatures through
 * ApprovalApiHelper, and reports back through a Callback. destroy clears the in-memory state and
 * deletes the registered files.
 */
package com.zalderix.gangxin.agx.common;

import android.content.Context;
import android.widget.Toast;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.GsonUtils;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.agx.eventbus.EventRefresh;
import com.zalderix.gangxin.api.ApprovalApiHelper;
import com.zalderix.gangxin.api.data.ApprovalImageSignReq;
import com.zalderix.gangxin.api.data.ApprovalSignReq;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.SPHelper;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public final class ApprovalSignManager {
    /**
     * Normally holds one entry per pdfUrl, because getPdfSignNotNull adds an entry only when the
     * lookup finds none. signPdf reads this list and clears it after a successful request.
     */
    private static final List<SignMarkManager> sMarkManagers = new ArrayList<>();
    /**
     * Created lazily by getImageSignReq. restore0 replaces it only with stored data that passes
     * hasValidSignData.
     */
    private static ApprovalImageSignReq sImageReq;
    /**
     * Paths are collected by addWillDeleteFile and are removed from disk only by destroy.
     */
    private static final List<String> sToDeleteFiles = new ArrayList<>();

    /**
     * True while a save, a restore or the queued commands after it are running. save and restore
     * set it with compareAndSet, and doNext clears it when the queue is empty. Every change to it
     * happens under the sCMDs lock, together with the queue and sIdle.
     */
    private static final AtomicBoolean sOPing = new AtomicBoolean(false); //SAVE, RESTORE
    /**
     * Holds one pending task only: a second setIdleTask call during the same busy period replaces
     * the first, so just the last one runs.
     */
    private static volatile Runnable sIdle;
    /**
     * FIFO of pending commands. Each task is wrapped so that it calls doNext when it finishes,
     * which chains the queue.
     */
    private static final LinkedList<Cmd> sCMDs = new LinkedList<>();

    private static class Cmd{
        final String tag;
        final Runnable task;

        public Cmd(String tag, Runnable task) {
            this.tag = tag;
            this.task = task;
        }
    }
    private static final String TAG = "PdfSignManager";
    /**
     * An empty string under either key means nothing is stored; restore0 tests for this with
     * Predicates.isEmpty.
     */
    private static final String KEY_PDFS = "__pdf_signs";
    private static final String KEY_IMGS = "__img_signs";

    /**
     * While an operation is running, stores r for doNext to run after the queue drains, on the
     * worker thread. Otherwise r runs at once on the caller's thread. The check and the store
     * share the sCMDs lock, so doNext cannot clear the flag between them and miss r.
     */
    public static void setIdleTask(Runnable r){
        synchronized (sCMDs){
            if(sOPing.get()){
                sIdle = r;
                return;
            }
        }
        r.run();
    }
    /**
     * Only queues the command and does not start it. Only doNext takes commands off the queue, so
     * a command added while nothing is running waits until the next save or restore finishes.
     */
    public static void addNextCmd(String tag, Runnable r){
        Runnable t = new Runnable() {
            @Override
            public void run() {
                r.run();
                // Runs only after r returns normally, then hands control to the next queued
                // command or the idle task.
                doNext();
            }
        };
        synchronized (sCMDs){
            sCMDs.addLast(new Cmd(tag, t));
        }
    }
    /**
     * When idle, claims sOPing and runs save0 on an io thread, followed by doNext. Otherwise the
     * save is queued. The whole decision sits under the sCMDs lock, so doNext cannot clear the
     * flag between a failed compareAndSet and the queueing.
     */
    public static void save(final Context context){
        synchronized (sCMDs){
            if(sOPing.compareAndSet(false, true)){
                //执行
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        save0(context);
                        doNext();
                    }
                });
            }else{
                //将save操作放入下一个待执行cmd
                addNextCmd("cmd:save", new Runnable() {
                    @Override
                    public void run() {
                        save0(context);
                    }
                });
            }
        }
    }
    /**
     * Same pattern as save. Example: restore called while a save is running is queued, and it then
     * runs on the save's io thread after save0 returns.
     */
    public static void restore(final Context context){
        synchronized (sCMDs){
            if(sOPing.compareAndSet(false, true)){
                //执行
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        restore0(context);
                        doNext();
                    }
                });
            }else{
                //将操作restore操作放入cmd
                addNextCmd("cmd:restore", new Runnable() {
                    @Override
                    public void run() {
                        restore0(context);
                    }
                });
            }
        }
    }

    /**
     * Takes the next command under the lock. If the queue is empty, clears the flag and takes the
     * idle task in the same locked step, so a setIdleTask running at the same moment either stores
     * its task before it is read here or sees the idle state and runs the task itself. The command
     * or idle task runs outside the lock, and each queued wrapper calls doNext again, so the queue
     * drains on one thread.
     */
    private static void doNext(){
        Cmd cmd ;
        Runnable r = null;
        synchronized (sCMDs){
            cmd = sCMDs.pollFirst();
            if(cmd == null){
                sOPing.compareAndSet(true, false);
                r = sIdle;
                sIdle = null;
            }
        }
        if(cmd != null){
            Logger.d(TAG, "doNext", "start cmd >>> "  + cmd.tag);
            cmd.task.run();
        }else{
            Logger.d(TAG, "doNext", "no next cmd. will run idle>>> ");
            if(r != null){
                r.run();
            }
        }
    }
    /**
     * Writes only state that is present. An empty list or a null request leaves the JSON saved
     * earlier unchanged. It is synchronized on the class, like the accessors, so those methods
     * cannot change the list while it is being serialized.
     */
    private static synchronized void save0(Context context) {
        Gson gson = new GsonBuilder().create();
        if (!Predicates.isEmpty(sMarkManagers)) {
            String json = gson.toJson(sMarkManagers);
            SPHelper.putString(context, KEY_PDFS, json);
            Logger.d(TAG, "save pdfs >>>>>>>>>>>\n" + json);
        }
        if (sImageReq != null) {
            String json = gson.toJson(sImageReq);
            SPHelper.putString(context, KEY_IMGS, json);
            Logger.d(TAG, "save imgs >>>>>>>>>>>\n" + json);
        }
        Logger.d(TAG, "save finished >>>>>>>>>>> ");
    }
    /**
     * Each key is read once and then reset to an empty string, so a second restore with no save in
     * between changes nothing. The PDF list is replaced as a whole, and listeners are told to
     * refresh through EventRefresh.
     */
    private static synchronized void restore0(Context context) {
        Gson gson = new GsonBuilder().create();
        String json = SPHelper.getString(context, KEY_PDFS);
        if(!Predicates.isEmpty(json)){
            Logger.d(TAG, "restore pdfs >>>>>>>>>>>\n" + json);
            ArrayList<SignMarkManager> datas = gson.fromJson(json, new TypeToken<ArrayList<SignMarkManager>>(){}.getType() );
            SPHelper.putString(context, KEY_PDFS, ""); //reset to default
            sMarkManagers.clear();
            sMarkManagers.addAll(datas);
            EventBus.getDefault().post(new EventRefresh("update_approval_sign_PDF"));
        }
        json = SPHelper.getString(context, KEY_IMGS);
        if(!Predicates.isEmpty(json)){
            Logger.d(TAG, "restore imgs >>>>>>>>>>>\n" + json);
            ApprovalImageSignReq req = gson.fromJson(json, ApprovalImageSignReq.class);
            // Invalid stored data is dropped and the current sImageReq is kept, but the key below
            // is still cleared.
            if(req.hasValidSignData()){
                sImageReq = req;
                EventBus.getDefault().post(new EventRefresh("update_approval_sign_IMG"));
            }
            SPHelper.putString(context, KEY_IMGS, ""); //reset to default
        }
        GsonUtils.BitmapAdapter.clearCache();
        Logger.d(TAG, "restore finished >>>>>>>>>>> ");
    }
    /**
     * Clears only the stored copies; the in-memory marks and image request stay as they are.
     */
    public static synchronized void deleteSpCache(Context context){
        SPHelper.putString(context, KEY_PDFS, "");
        SPHelper.putString(context, KEY_IMGS, "");
        Logger.d(TAG, "destroy finished >>>>>>>>>>> ");
    }

    /**
     * Returns the shared list itself, so a caller's changes affect what save0 and sign use.
     */
    public static synchronized List<SignMarkManager> getPdfSigns() {
        return sMarkManagers;
    }

    /**
     * Never returns null; the first call creates an empty request and stores it.
     */
    public static synchronized ApprovalImageSignReq getImageSignReq() {
        if(sImageReq == null){
            sImageReq = new ApprovalImageSignReq();
        }
        return sImageReq;
    }
    /**
     * Linear search by pdfUrl; getPdfSignNotNull treats a null result as no match. An entry whose
     * own URL is null makes equals throw NullPointerException.
     */
    public static synchronized SignMarkManager getPdfSign(final String pdfUrl) {
        return VisitServices.from(sMarkManagers)
                .query(new PredicateVisitor<SignMarkManager>() {
                    @Override
                    public Boolean visit(SignMarkManager data, Object param) {
                        return data.getPdfUrl().equals(pdfUrl);
                    }
                });
    }

    /**
     * Repeated calls with the same URL return the same instance, because the first call adds the
     * new manager to the list.
     */
    public static synchronized SignMarkManager getPdfSignNotNull(String pdfUrl) {
        SignMarkManager result = getPdfSign(pdfUrl);
        if(result == null){
            result = new SignMarkManager();
            result.setPdfUrl(pdfUrl);
            sMarkManagers.add(result);
        }
        return result;
    }

    /**
     * Duplicates are kept. Files are deleted only in destroy.
     */
    public static synchronized void addWillDeleteFile(String path){
        sToDeleteFiles.add(path);
    }

    /**
     * Keeps the sImageReq object, including its task ids, and empties only its sign list. The
     * results of delete are ignored, and the stored preferences are left alone; deleteSpCache
     * clears those.
     */
    public static synchronized void destroy(Context context) {
        sMarkManagers.clear();
        if(sImageReq != null) {
            sImageReq.clearSignList();
        }

        for(String filePath : sToDeleteFiles){
            new File(filePath).delete();
        }
        sToDeleteFiles.clear();
    }

    /**
     * The flag passed in only says whether there was anything to submit, because sign sets it
     * before any request is sent.
     */
    public interface Callback{
        void onSignResult(boolean signResult);
    }
    /**
     * First removes image sign entries that have no post sign URL, which changes sImageReq. Then
     * it picks a path: nothing to send gives false at once; images only goes to signImage; PDFs
     * only goes to signPdf; both sends PDFs first and images next. Example: 2 PDFs and 1 image
     * with a URL give one PDF request covering both, which clears the list, then one image
     * request.
     */
    public static void sign(final BaseActivity context, final RxManager rxM, final Callback callback){
        if(sImageReq != null && sImageReq.getSignList() != null){
            List<ApprovalImageSignReq.SignData> newDatas =
                    VisitServices.from(sImageReq.getSignList()).filter(new PredicateVisitor<ApprovalImageSignReq.SignData>() {
                        @Override
                        public Boolean visit(ApprovalImageSignReq.SignData data, Object param) {
                            return data.getPostSignUrl() != null;
                        }
                    }).getAsList();
            sImageReq.setSignList(newDatas);
        }
        final boolean hasImg = sImageReq != null && !Predicates.isEmpty(sImageReq.getSignList());

        final AtomicBoolean signResult = new AtomicBoolean(false);
        final Runnable next = new Runnable() {
            @Override
            public void run() {
                callback.onSignResult(signResult.get());
            }
        };

        if(sMarkManagers.isEmpty() && !hasImg){
            next.run();
            return;
        }
        signResult.set(true);
        if(sMarkManagers.isEmpty()){
            signImage(context, rxM, next);
        }else if(hasImg){
            signPdf(context, rxM, new Runnable() {
                @Override
                public void run() {
                    ApprovalSignManager.signImage(context, rxM, next);
                }
            });
        }else {
            signPdf(context, rxM, next);
        }
    }
    /**
     * Builds a new request that copies the task ids and image URL from sImageReq, plus only the
     * entries that have a post sign URL. next is called from the success consumer, and sImageReq
     * is not cleared afterwards.
     */
    private static void signImage(BaseActivity context, RxManager manager, final Runnable next){
        if(sImageReq == null || Predicates.isEmpty(sImageReq.getSignList())){
            next.run();
            return;
        }
        ApprovalImageSignReq req = new ApprovalImageSignReq();
        req.setTaskId(sImageReq.getTaskId());
        req.setBusinessInstId(sImageReq.getBusinessInstId());
        req.setSignImageUrl(sImageReq.getSignImageUrl());
        req.setSignList(VisitServices.from(sImageReq.getSignList()).filter(new PredicateVisitor<ApprovalImageSignReq.SignData>() {
            @Override
            public Boolean visit(ApprovalImageSignReq.SignData data, Object param) {
                return data.getPostSignUrl() != null;
            }
        }).getAsList());
        // Every entry lacked a post sign URL, so no request is sent.
        if(Predicates.isEmpty(req.getSignList())){
            next.run();
            return;
        }
        ApprovalApiHelper helper = new ApprovalApiHelper(manager);
        context.showLoading();
        helper.signImages(context, req,
                new Runnable() {
                    @Override
                    public void run() {
                        context.hideLoading();
                    }
                }, new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult res) {
                        //sign result
                        next.run();
                    }
                });
    }
    /**
     * Sends every PDF in one request. On success it clears sMarkManagers under the class lock,
     * matching the synchronized accessors, and then runs next.
     */
    private static void signPdf(final BaseActivity context, RxManager manager, final Runnable next){
        if(sMarkManagers.isEmpty()){
            Logger.d(TAG, "sign", "sign ok");
            next.run();
            return;
        }
        context.showLoading();
        //sign all
        SignMarkManager save = sMarkManagers.get(0);

        ApprovalSignReq req = new ApprovalSignReq();
        req.setTaskId(save.getTaskId());
        req.setBusinessInstId(save.getBusinessInstId());

        req.setSignUrlDatas(VisitServices.from(sMarkManagers)
                .map(new ResultVisitor<SignMarkManager, ApprovalSignReq.SignUrlData>() {
            @Override
            public ApprovalSignReq.SignUrlData visit(SignMarkManager data, Object param) {
                ApprovalSignReq.SignUrlData d = new ApprovalSignReq.SignUrlData();
                d.setPdfUrl(data.getPdfUrl());
                ArrayList<ApprovalSignReq.PageData> pageDataList = new ArrayList<>();
                data.drainTo(pageDataList);
                d.setPageDataList(pageDataList);
                return d;
            }
        }).getAsList());
        ApprovalApiHelper helper = new ApprovalApiHelper(manager);
        helper.sign(context, req,
                new Runnable() {
                    @Override
                    public void run() {
                        context.hideLoading();
                    }
                }, new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult res) {
                        //sign result
                        Logger.d(TAG, "sign", "sign success");
                        //remove pdf
                        synchronized (ApprovalSignManager.class){
                            sMarkManagers.clear();
                        }
                        //sign next
                        next.run();
                    }
                });
    }

    /**
     * Uploads sImageReq through doUploadSign. next runs only after every upload succeeds. On an
     * error it prints the stack trace and shows two toasts, and next is not called.
     */
    public static void uploadImages(final BaseActivity context, RxManager manager, final Runnable next){
        final com.zalderix.common.ui.BaseActivity d = context;
        context.showLoading();
        ApprovalApiHelper helper = new ApprovalApiHelper(manager);
        helper.doUploadSign(manager, sImageReq,
                new Runnable() {
                    @Override
                    public void run() {
                        context.hideLoading();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "signImages", "upload all images success");
                        next.run();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.error(d, e);
                        Toast.makeText(d, "上传图片失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
