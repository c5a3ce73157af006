/*
 * Fills a reused picker row from a folder's MultipleItem and passes taps to the callback tagged
 * FOLD, while file rows use FILE. Views cached in bindViews are written in handleData. Each call
 * replaces the listener, so a recycled row opens its current folder.
 */
package dallavex.view;

import android.view.View;
import android.widget.TextView;

import dallavex.bean.MultipleItem;
import dallavex.util.FileItemClickCallback;

import com.netease.nim.uikit.R;

import kale.adapter.item.AdapterItem;

/**
 * A folder row of the picker: name and the number of entries inside. A tap opens the folder
 * through the callback.
 */
public class FolderViewHolder implements AdapterItem<MultipleItem> {

    private final FileItemClickCallback mCallback;
    private View mRoot;
    private TextView mTvName;
    private TextView mTvCount;

    public FolderViewHolder(FileItemClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_file_manager_folder;
    }

    @Override
    public void bindViews(View root) {
        mRoot = root;
        mTvName = root.findViewById(R.id.tv_folder_name);
        mTvCount = root.findViewById(R.id.tv_folder_count);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(final MultipleItem item, int position) {
        mTvName.setText(item.getData().getFileName());
        // The count comes from the MultipleItem itself, not from its wrapped file info, and the
        // row's unit suffix is appended to it.
        mTvCount.setText(item.getFilleCount() + "项");
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapped file info is passed on, not the MultipleItem.
                mCallback.itemClick(item.getData(), MultipleItem.FOLD);
            }
        });
    }
}
