/*
 * Holds one Realm-stored download record keyed by fileMD5, with the source url, a name, a local
 * path, a total size and a downloaded count. Realm needs the public no-argument constructor to
 * create instances when it reads rows.
 */
package com.netease.nim.uikit.common.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DownloadInfoRealmModel extends RealmObject {
    /**
     * As the primary key, fileMD5 identifies the row, so insertOrUpdate with an existing fileMD5
     * replaces that record.
     */
    @PrimaryKey
    private String fileMD5;

    private String url;
    private String name;
    private String path;
    private long total;
    private long downloaded;

    public DownloadInfoRealmModel() {
    }

    /**
     * Sets only url and downloaded; fileMD5, name, path and total keep their default values until
     * their setters are called.
     */
    public DownloadInfoRealmModel(String url, long downloaded) {
        this.url = url;
        this.downloaded = downloaded;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }
}
