/*
 * Stores one read-message record in Realm: a random UUID primary key, the required mid string and
 * the time it was read. equals and hashCode use only mid, so comparisons and hash-based
 * collections treat two records with the same mid as one even when their ids and read times
 * differ.
 */
package com.netease.nim.uikit.common.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Objects;
import java.util.UUID;

public class IMMsgInfo extends RealmObject {

    @PrimaryKey
    private String id;
    @Required
    private String mid;
    private long readTime;

    /**
     * Builds an unmanaged record. The id is a fresh random UUID, so two calls with the same mid
     * give two distinct primary keys. readTime is the current wall-clock time in milliseconds.
     */
    public static IMMsgInfo create(String mid) {
        IMMsgInfo info = new IMMsgInfo();
        info.setMid(mid);
        info.setId(UUID.randomUUID().toString());
        info.setReadTime(System.currentTimeMillis());
        return info;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Compares by mid only and ignores id and readTime, which keeps it consistent with hashCode
     * below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMMsgInfo)) {
            return false;
        }
        IMMsgInfo readMessageInfo = (IMMsgInfo) o;
        return Objects.equals(mid, readMessageInfo.mid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mid);
    }
}
