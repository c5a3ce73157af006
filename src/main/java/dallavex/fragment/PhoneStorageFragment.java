/*
 * Browses device storage one directory at a time, starting at /storage/emulated/0. showFile lists
 * the non-hidden entries of a directory into totalFile, the same list the adapter holds, wrapping
 * folders in MultipleItem with their entry count and marking entries already in the shared
 * FileManagerUtils selection. A folder click calls showFile on that folder, while a file click
 * toggles it in the selection and notifies the hosting activity. onBackPressed climbs back toward
 * the start directory before finishing the activity.
 */
package dallavex.fragment;

import android.util.Log;
import android.view.View;

import dallavex.adpter.FileAdpter;
import dallavex.bean.IFileInfo;
import dallavex.bean.MultipleItem;
import dallavex.util.FileItemClickCallback;
import dallavex.util.FileManageerCallback;
import dallavex.util.FileManagerUtils;
import dallavex.util.FileUtil;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.ui.BaseFragment;
import com.netease.nim.uikit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneStorageFragment extends BaseFragment implements FileItemClickCallback{

    private   RecyclerView  recyclerView;
    private   AppCompatTextView tvEmpty;
    private   FileAdpter mAdapter;
    private  List<IFileInfo> fileInfos= new ArrayList<>();
    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private  List<Object> totalFile= new ArrayList<>();
    private File mCurrentPathFile=null;
    private File mSDCardPath=null;
    private FileManageerCallback callback;
  @Override
    protected int getLayoutId() {
        return R.layout.frg_phone_storage;
    }

    @Override
    protected void initView() {
        recyclerView = getView().findViewById(R.id.recyclerView);
        tvEmpty = getView().findViewById(R.id.tv_empty);
        mAdapter = new FileAdpter(totalFile,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mSDCardPath =new File("/storage/emulated/0");
        // The hosting activity must implement FileManageerCallback, or this cast throws
        // ClassCastException.
        callback= (FileManageerCallback) getActivity();
        showFile(mSDCardPath);
    }
    private void showFile(File file){
        // Clearing first means an empty or unreadable directory shows no leftover rows from the
        // previous one.
        totalFile.clear();
        mCurrentPathFile=file;
        final File[] files = FileUtil.fileFilter(file);
        // listFiles gives null for a path that is not a readable directory; both null and an empty
        // array show the empty text.
        if(files==null||files.length==0){
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Log.e("files","files::为空啦");
        }else{
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fileInfos=FileUtil.getFileInfosFromFileArray(files);
            final List<IFileInfo> selectFiles = FileManagerUtils.getSelectFiles();
            // Entries are matched to the shared selection by full file path.
            for (int i=0;i<fileInfos.size();i++){
                for ( IFileInfo info :selectFiles){
                    if(info.getFilePath().equals(fileInfos.get(i).getFilePath())){
                        fileInfos.get(i).setIsCheck(true);
                    }
                }
            }
            for(int i = 0;i<fileInfos.size();i++){
                // Each folder is listed once more to get its count, e.g. a folder holding a.txt
                // and .cache counts 1, since hidden entries are skipped.
                if((fileInfos.get(i).getIsDirectory())){
                    File file1 = new File(fileInfos.get(i).getFilePath());
                    File[] files1 = FileUtil.fileFilter(file1);
                    MultipleItem item = new MultipleItem(MultipleItem.FOLD, files1 == null ? 0 : files1.length, fileInfos.get(i));
                    totalFile.add(item);
                } else{
                    totalFile.add(fileInfos.get(i));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onBackPressed() {
        // Paths are compared as absolute strings, so reaching /storage/emulated/0 again ends the
        // activity instead of moving above it.
        if(mSDCardPath.getAbsolutePath().equals(mCurrentPathFile.getAbsolutePath())){
            getActivity().finish();
        }else{
            mCurrentPathFile=mCurrentPathFile.getParentFile();
            showFile(mCurrentPathFile);
        }
    }

    @Override
    public void itemClick(IFileInfo info, int type) {
//      文件项：切换选中状态
        if(type == MultipleItem.FILE){
            // The record's flag and the shared selection are toggled together so the row state and
            // the selection stay in step.
            info.setIsCheck(!info.getIsCheck());
            FileManagerUtils.toggleSelect(info);
            callback.callback();
        }else{
            //文件夹项：进入该目录
            showFile(new File(info.getFilePath()));
        }
    }

}
