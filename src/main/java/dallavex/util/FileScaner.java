/*
 * Collects the readable regular files directly inside fixed directories under external storage and
 * reports them as IFileInfo records. scan hands the work to an RxJava io worker. scanFiles picks
 * the directory group for the type, lists each directory without recursion, builds one record per
 * path through the FileInfoOperator delegate and calls the completion callback on that worker
 * thread. destroy cancels workers still tracked in mSet.
 */
package dallavex.util;

import android.content.Context;
import android.os.Environment;

import dallavex.bean.FileInfoOperator;
import dallavex.bean.IFileInfo;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FileScaner {
    private static final String TAG = FileScaner.class.getName();
    /**
     * Type 3 scans dir1 and dir2, type 2 scans dir6 and dir7, and type 1 scans dir3, dir4 and
     * dir5; the paths are built once, when the class is initialized.
     */
    public static String dir1= Environment.getExternalStorageDirectory()+"/tencent/QQfile_recv";
    public static String dir2= Environment.getExternalStorageDirectory()+"/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    public static String dir3= Environment.getExternalStorageDirectory()+"/gangxin/temp";
    public static String dir4= Environment.getExternalStorageDirectory()+"/gangxin/cloud";
    public static String dir5= Environment.getExternalStorageDirectory()+"/gangxin/gen";
    public static String dir6= Environment.getExternalStorageDirectory()+"/Android/data/com.tencent.mm/MicroMsg/Download";
    public static String dir7= Environment.getExternalStorageDirectory()+"/tencent/MicroMsg/Download";
    /**
     * Holds one worker per scan in progress; clear disposes them but leaves the set usable for
     * later scans.
     */
    private final CompositeDisposable mSet = new CompositeDisposable();
    private FileScanCompleteCallBack completeCallBack;
    private Context context;

    public FileScaner(Context context, FileScanCompleteCallBack fileScanCompleteCallBack){
        this.completeCallBack=fileScanCompleteCallBack;
        this.context =context;
    }
    /**
     * Each call runs on its own io worker. The worker is kept until the scan ends so destroy can cancel it.
     */
    public void scan(final int type) {
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        mSet.add(worker);
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    scanFiles(type);
                } finally {
                    // Removing the worker disposes it, so its thread goes back to the pool.
                    mSet.remove(worker);
                }
            }
        });
    }

    private void scanFiles(int type) {
        // Must have been set through FileInfoOperator before scanning, since every record is
        // created by its newFileInfo.
        final FileInfoOperator.FileDaoDelegate daoDelegate = FileInfoOperator.getAllFileDaoDelegate();
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only readable regular files pass, so subdirectories and unreadable files are
                // left out of the result.
                return file.isFile()&&file.canRead();
            }
        };
        final List<String> mAllFiles = new ArrayList<>();
        // 1: 本应用目录, 2: 微信目录, 3: QQ目录
        if(type==1){
            // The false flag keeps the listing to each directory's own entries, so files in its
            // subfolders are not found.
            final List<String> o1=FileUtil.getFiles(new File(dir3),  filter, false);
            final List<String> o2=FileUtil.getFiles(new File(dir4),  filter, false);
            final List<String> o3=FileUtil.getFiles(new File(dir5),  filter, false);
            mAllFiles.addAll(o1);
            mAllFiles.addAll(o2);
            mAllFiles.addAll(o3);
        }else if(type==2){
            final List<String> w1=FileUtil.getFiles(new File(dir6),  filter, false);
            final List<String> w2=FileUtil.getFiles(new File(dir7),  filter, false);
            mAllFiles.addAll(w1);
            mAllFiles.addAll(w2);
        }else if(type==3){
            final List<String> o1=FileUtil.getFiles(new File(dir1),  filter, false);
            final List<String> o2=FileUtil.getFiles(new File(dir2), filter, false);
            mAllFiles.addAll(o1);
            mAllFiles.addAll(o2);
        }
        List<IFileInfo> iFileInfos = new ArrayList<>();
        // Paths keep the group's directory order, unsorted; SpecialPathFragment sorts the records
        // by time afterwards.
        for(String path : mAllFiles){
            File file = new File(path);
            IFileInfo iFileInfo = FileUtil.setFileInfo(daoDelegate.newFileInfo(), file);
            iFileInfos.add(iFileInfo);
        }
        // Runs on the io worker thread, so the callback has to move any view work to the main
        // thread.
        completeCallBack.complete(iFileInfos);
    }

    public void destroy() {
        // A scan that has not started is cancelled, and the set stays usable, so scan can be
        // called again afterwards.
        mSet.clear();
    }
}
