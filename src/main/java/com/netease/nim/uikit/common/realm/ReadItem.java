/*
 * Realm model of one reader's read state for messages from a sender in a team, keyed by id. It
 * holds an upload state and a list of IMMsgInfo read records. The FIELD_ constants give field
 * names for string-based queries, and replaceReadMsgs swaps the list contents in a single call.
 */
package com.netease.nim.uikit.common.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Collection;

public class ReadItem extends RealmObject {

    /**
     * Values stored in uploadState. A new object starts at 0, STATE_NONE, because int fields
     * default to zero.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    /**
     * FIELD_uploadState and FIELD_ReadMsgs match the uploadState and readMsgs fields, so queries
     * built with them stay correct only while those field names do.
     */
    public static final String FIELD_uploadState = "uploadState";
    public static final String FIELD_uploading = "uploading";
    public static final String FIELD_ReadMsgIds = "readMsgIds";
    public static final String FIELD_ReadMsgs = "readMsgs";

    @PrimaryKey
    private String id;
    private long readerId;
    private String senderId;
    private String teamId;
    private int uploadState;
    private RealmList<IMMsgInfo> readMsgs;

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public RealmList<IMMsgInfo> getReadMsgs() {
        return readMsgs;
    }

    public void setReadMsgs(RealmList<IMMsgInfo> readMsgs) {
        this.readMsgs = readMsgs;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public long getReaderId() {
        return readerId;
    }

    public void setReaderId(long readerId) {
        this.readerId = readerId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Creates the list on first use; otherwise it empties the existing list and refills it in
     * place. On a managed object this must run inside a write transaction. Clearing a managed list
     * only unlinks the IMMsgInfo entries and does not delete them from the Realm.
     */
    public void replaceReadMsgs(Collection<IMMsgInfo> msgs) {
        if (this.readMsgs == null) {
            this.readMsgs = new RealmList<>();
        } else {
            this.readMsgs.clear();
        }
        this.readMsgs.addAll(msgs);
    }
}
