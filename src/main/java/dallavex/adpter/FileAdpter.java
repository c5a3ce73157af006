/*
 * Adapter for the file lists that picks a row holder from the kind of data object: entries wrapped
 * in MultipleItem get a FolderViewHolder, anything else gets a FileViewHolder, and both receive
 * the same click listener.
 */
package dallavex.adpter;

import dallavex.bean.MultipleItem;
import dallavex.util.FileItemClickCallback;
import dallavex.view.FileViewHolder;
import dallavex.view.FolderViewHolder;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class FileAdpter extends CommonRcvAdapter {
    private FileItemClickCallback itemListener;

    public FileAdpter(List dataSet, FileItemClickCallback itemListener) {
        super(dataSet);
        this.itemListener = itemListener;
    }


    @Override
    public AdapterItem createItem(Object type) {
        if (type instanceof MultipleItem) {
            return new FolderViewHolder(itemListener);
        }
        return new FileViewHolder(itemListener);
    }

    /**
     * Returns the item itself as its type, so createItem receives the data object and can test it
     * with instanceof.
     */
    @Override
    public Object getItemType(Object o) {
        return o;
    }
}
