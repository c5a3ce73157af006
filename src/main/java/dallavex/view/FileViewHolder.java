/*
 * Fills a reused picker row from one file's info and handles taps on that row. bindViews has to
 * run before handleData, because handleData writes into the views that bindViews caches. Each
 * handleData call replaces the click listener with one bound to the current info, so a recycled
 * row acts on its new file. The check state lives in the IFileInfo and the selection count in
 * FileManagerUtils; the row only reads them and shows the result.
 */
package dallavex.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dallavex.bean.IFileInfo;
import dallavex.bean.MultipleItem;
import dallavex.util.FileItemClickCallback;
import dallavex.util.FileManagerUtils;
import dallavex.util.FileUtil;

import com.heaven7.core.util.Toaster;
import com.netease.nim.uikit.R;

import kale.adapter.item.AdapterItem;

/**
 * A file row of the picker: type icon, name, size and time, and a check box for the selection.
 * A tap toggles the file through the callback, up to FileManagerUtils.MAX_SELECT_FILE files.
 */
public class FileViewHolder implements AdapterItem<IFileInfo> {

    private final FileItemClickCallback mCallback;
    private View mRoot;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvInfo;
    private CheckBox mCbCheck;

    public FileViewHolder(FileItemClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_file_manager_file;
    }

    @Override
    public void bindViews(View root) {
        mRoot = root;
        mIvIcon = root.findViewById(R.id.iv_file_icon);
        mTvName = root.findViewById(R.id.tv_file_name);
        mTvInfo = root.findViewById(R.id.tv_file_info);
        mCbCheck = root.findViewById(R.id.cb_file_check);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(final IFileInfo info, int position) {
        mIvIcon.setImageResource(FileUtil.getFileTypeImageId(mRoot.getContext(), info.getFileName()));
        mTvName.setText(info.getFileName());
        // The formatted size and the time are joined by two spaces on one line.
        mTvInfo.setText(FileUtil.FormetFileSize(info.getFileSize()) + "  " + info.getTime());
        mCbCheck.setChecked(info.getIsCheck());
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap that would add a file is blocked at the limit; unchecking a checked
                // file always goes through. With N = MAX_SELECT_FILE files already selected, a tap
                // on an unchecked file shows the toast and nothing changes.
                if (!info.getIsCheck()
                        && FileManagerUtils.getSelectFiles().size() >= FileManagerUtils.MAX_SELECT_FILE) {
                    Toaster.show(v.getContext(), "最多选择" + FileManagerUtils.MAX_SELECT_FILE + "个文件");
                    return;
                }
                // The FILE tag lets a callback shared with folder rows tell this tap apart.
                mCallback.itemClick(info, MultipleItem.FILE);
                // The check state is read again after the callback, so the box shows whatever
                // state the callback left in info.
                mCbCheck.setChecked(info.getIsCheck());
            }
        });
    }
}
