/*
 * Models one file entry that is stored in Realm, keyed by its path, and passed between Android
 * components as a Parcelable. Equality and hashing use only filePath, which matches the primary
 * key, so two records for the same path are equal even when their size, time or selection state
 * differ. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * longTime is not part of the parcel, so it arrives as its default 0.
 */
package dallavex;

import android.os.Parcel;
import android.os.Parcelable;

import dallavex.bean.IFileInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class FileInfoRecord extends RealmObject implements IFileInfo , Parcelable {
    public boolean isPhoto = false;
    public boolean isDirectory;//是否是文件夹
    boolean isCheck=false;//是否选中;

    /**
     * The primary key lets insertOrUpdate overwrite a record instead of duplicating it; deletion
     * lookups query this field by the name filePath.
     */
    @PrimaryKey
    String filePath;
    String fileName;
    long fileSize;
    /**
     * Queried by the name suffix when records are filtered or deleted by extension.
     */
    String suffix;// 文件后缀
    String time; // 文件时间
    long longTime;//时间

    public FileInfoRecord() {
    }

    public FileInfoRecord(String fileName, String filePath, long fileSize, boolean isDirectory, String suffix, String time,
                          boolean isCheck, boolean isPhoto) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.isDirectory = isDirectory;
        this.suffix = suffix;
        this.time = time;
        this.isCheck = isCheck;
        this.isPhoto = isPhoto;
    }

    /**
     * This read order must stay in step with writeToParcel. Each boolean travels as one byte, and
     * any nonzero value means true.
     */
    protected FileInfoRecord(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        isDirectory = in.readByte() != 0;
        suffix = in.readString();
        time = in.readString();
        isCheck = in.readByte() != 0;
        isPhoto = in.readByte() != 0;
    }




    @Override
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean isDirectory() {
        return isDirectory;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    /**
     * Writes the same field as setDirectory.
     */
    public void setIsDirectory(boolean directory) {
        isDirectory = directory;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain FileInfoRecord.
        if (o == null || getClass() != o.getClass()) return false;
        FileInfoRecord record = (FileInfoRecord) o;
        return Objects.equals(filePath, record.filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filePath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeByte((byte) (isDirectory ? 1 : 0));
        dest.writeString(suffix);
        dest.writeString(time);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (isPhoto ? 1 : 0));
    }

    /**
     * Parcelable consumers use this to rebuild records; it delegates to the Parcel constructor.
     */
    public static final Creator<FileInfoRecord> CREATOR = new Creator<FileInfoRecord>() {
        @Override
        public FileInfoRecord createFromParcel(Parcel in) {
            return new FileInfoRecord(in);
        }

        @Override
        public FileInfoRecord[] newArray(int size) {
            return new FileInfoRecord[size];
        }
    };

    public boolean getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(boolean photo) {
        isPhoto = photo;
    }

    public long getLongTime() {
        return longTime;
    }

    public void setLongTime(long longTime) {
        this.longTime = longTime;
    }

}
