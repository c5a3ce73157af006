package dallavex;

import dallavex.bean.IFileInfo;

/**
 * represent the delegate of file info.
 */
public class FileInfoRecordDelegateImpl extends BaseFileInfoDelegate<FileInfoRecord>{

    /**
     * Returns a new unmanaged record, stored only once passed to insertFile or insertAll.
     */
    @Override
    public IFileInfo newFileInfo() {
        return new FileInfoRecord();
    }

    @Override
    public void deleteFileBy(String[] suffixes) {
       // deleting by suffix is not supported here
    }
}
