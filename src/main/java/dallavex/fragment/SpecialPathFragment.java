/*
 * Shows the readable files of one category of fixed directories, chosen by the "type" argument,
 * newest first. initView starts a FileScaner scan, and complete receives the result on a
 * background worker thread, sorts it there and posts the list update to the main thread. refresh
 * rescans with another category. Every row is a file, and a click toggles it in the shared
 * FileManagerUtils selection and notifies the hosting activity.
 */
package dallavex.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import dallavex.adpter.FileAdpter;
import dallavex.bean.IFileInfo;
import dallavex.util.FileItemClickCallback;
import dallavex.util.FileManageerCallback;
import dallavex.util.FileManagerUtils;
import dallavex.util.FileScanCompleteCallBack;
import dallavex.util.FileScaner;
import dallavex.util.FileUtil;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.ui.BaseFragment;
import com.heaven7.core.util.MainWorker;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpecialPathFragment extends BaseFragment implements FileItemClickCallback, FileScanCompleteCallBack {
    private RecyclerView recyclerView;
    private FileAdpter mAdpter;
    private List<IFileInfo> fileInfos=new ArrayList<>();
    private TextView tvEmpty;
    private FileManageerCallback callback;
    private FileScaner fileScaner;
    private static final String TAG = SpecialPathFragment.class.getName();
    private  int type;

    @Override
    protected int getLayoutId() {

        return R.layout.frg_special_path;
    }

    @Override
    protected void initView() {
        callback = (FileManageerCallback) getActivity();
        // A missing "type" argument reads as 0, which FileScaner matches to no directories, so the
        // list ends up empty.
        type = getArguments().getInt("type");
        recyclerView = getView().findViewById(R.id.recyclerView);
        tvEmpty = getView().findViewById(R.id.tv_empty);
        mAdpter = new FileAdpter(fileInfos,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdpter);
        fileScaner = new FileScaner(getContext(),this);
        fileScaner.scan(type);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state shown here is cleared only in complete.
        showLoading();

    }
    public void refresh(int type){
        // Each scan delivers its own complete call, and the list shows whichever result arrives
        // last.
        this.type=type;
        showLoading();
        fileScaner.scan(this.type);
    }
    @Override
    public void itemClick(IFileInfo info, int type) {
        info.setIsCheck(!info.getIsCheck());
        FileManagerUtils.toggleSelect(info);
        callback.callback();
    }
    @Override
    public void complete(final List<IFileInfo> fileInfoList) {
        Log.d(TAG, "complete: "+ Thread.currentThread().getName());
        // Sorting happens on the scanner's thread before posting, so the main thread only copies
        // the list; FileTimeComparator puts larger lastModified values first.
        if(!fileInfoList.isEmpty()){
            Collections.sort(fileInfoList,new FileUtil.FileTimeComparator());
        }
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "complete:11 "+Thread.currentThread().getName());
                // fileInfos is the adapter's list, so it is changed only inside this main-thread
                // runnable and refilled in place.
                fileInfos.clear();
                fileInfos.addAll(fileInfoList);
                hideLoading();
                if(fileInfos.isEmpty()){
                    tvEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    tvEmpty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    mAdpter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the scanner's workers so a scan that has not started yet does not run after the
        // fragment is gone.
        fileScaner.destroy();
    }
}
