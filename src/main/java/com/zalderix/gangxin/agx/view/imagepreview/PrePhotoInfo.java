/*
 * A Parcelable pair of a path-or-URL string and an int index, so a list of them can travel in an
 * Intent extra, which is how PhotoPreviewActivity reads them. writeToParcel and the Parcel
 * constructor use the same order, path then index; changing one without the other would misread
 * the data.
 */
package com.zalderix.gangxin.agx.view.imagepreview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a preview: its path or url, and the index its caller keeps it under.
 */
public class PrePhotoInfo implements Parcelable {
    private String path;
    private int index;

    public PrePhotoInfo() {
    }

    protected PrePhotoInfo(Parcel in) {
        path = in.readString();
        index = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild the object from a Parcel and to make arrays of
     * it.
     */
    public static final Creator<PrePhotoInfo> CREATOR = new Creator<PrePhotoInfo>() {
        @Override
        public PrePhotoInfo createFromParcel(Parcel in) {
            return new PrePhotoInfo(in);
        }

        @Override
        public PrePhotoInfo[] newArray(int size) {
            return new PrePhotoInfo[size];
        }
    };
}
