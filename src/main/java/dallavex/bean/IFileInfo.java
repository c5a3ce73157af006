/*
 * Record for one file or folder: path, name, size, suffix, folder and checked flags, a formatted
 * time string alongside the millisecond time, and a photo flag. FileUtil.setFileInfo fills it, and
 * the comparators and fragments read it.
 */
package dallavex.bean;

public  interface IFileInfo {
    String getFilePath();

    void setFilePath(String filePath) ;

    String getFileName() ;

    void setFileName(String fileName) ;

    long getFileSize() ;

    void setFileSize(long fileSize) ;

    boolean isDirectory() ;

    void setDirectory(boolean directory);

    boolean getIsDirectory() ;
    void setIsDirectory(boolean isDirectory) ;
    boolean getIsCheck() ;
    void setIsCheck(boolean isCheck) ;

    java.lang.String getSuffix() ;

    void setSuffix(java.lang.String suffix) ;

    String getTime() ;
    void setTime(String time) ;
    long getLongTime() ;
    void setLongTime(long longTime) ;
    boolean getIsPhoto() ;
    void setIsPhoto(boolean isPhoto) ;
}
