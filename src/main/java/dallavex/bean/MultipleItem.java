/*
 * Wraps a file record with a row kind, FOLD or FILE, and a child count; PhoneStorageFragment uses
 * it for folders so the adapter can tell them apart from plain IFileInfo rows.
 */
package dallavex.bean;

public class MultipleItem {
    public static final int FOLD=1;
    public static final int FILE=2;
    private IFileInfo data;
    private int itemType;
    /**
     * As filled by PhoneStorageFragment, the number of non-hidden entries in the folder, or 0 when
     * it could not be listed.
     */
    private int filleCount;

    public MultipleItem(int itemType, int filleCount, IFileInfo data) {
        this.data=data;
        this.itemType = itemType;
        this.filleCount = filleCount;
    }

    public IFileInfo getData() {
        return data;
    }


    public int getItemType() {
        return itemType;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    public int getFilleCount() {
        return filleCount;
    }
    public void setFilleCount(int filleCount) {
        this.filleCount = filleCount;
    }
}
