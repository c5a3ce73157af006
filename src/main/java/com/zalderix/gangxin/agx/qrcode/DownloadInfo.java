/*
 * Mutable in-memory progress for one download, which DownloadFileActivity saves to Realm and
 * restores by matching fileMD5.
 */
package com.zalderix.gangxin.agx.qrcode;

public class DownloadInfo {
    /**
     * 下载的地址
     */
    public String url;
    public String name;
    /**
     * 总进度
     */
    public long total = 0;
    /**
     * 当前进度
     */
    public long download = 0;
    /**
     * 下载保存路径
     */
    public String path;

    /**
     * 标识文件
     */
    public String fileMD5;
}
