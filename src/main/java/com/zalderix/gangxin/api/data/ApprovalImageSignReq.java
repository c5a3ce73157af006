package com.zalderix.gangxin.api.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of workflow/business/manualSignFile/signPictureBatch: each signed picture with the URL
 * it had before and the URL of the signed copy. localPath is the signed copy on this device until
 * it is uploaded.
 */
public class ApprovalImageSignReq {
    private String taskId;
    private String businessInstId;
    private String signImageUrl;
    private List<SignData> signList = new ArrayList<>();

    public ApprovalImageSignReq() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBusinessInstId() {
        return businessInstId;
    }

    public void setBusinessInstId(String businessInstId) {
        this.businessInstId = businessInstId;
    }

    public String getSignImageUrl() {
        return signImageUrl;
    }

    public void setSignImageUrl(String signImageUrl) {
        this.signImageUrl = signImageUrl;
    }

    public List<SignData> getSignList() {
        return signList;
    }

    public void setSignList(List<SignData> signList) {
        this.signList = signList;
    }

    public void clearSignList() {
        signList.clear();
    }

    /** True when some picture has a signed copy. */
    public boolean hasValidSignData() {
        for (SignData d : signList) {
            if (!TextUtils.isEmpty(d.localPath) || !TextUtils.isEmpty(d.postSignUrl)) {
                return true;
            }
        }
        return false;
    }

    public void setPostSignUrl(String localPath, String url) {
        for (SignData d : signList) {
            if (TextUtils.equals(d.localPath, localPath)) {
                d.postSignUrl = url;
            }
        }
    }

    /** The entry of the picture at preUrl, made when there is none. */
    public SignData getSignData(String preUrl) {
        for (SignData d : signList) {
            if (TextUtils.equals(d.preSignUrl, preUrl)) {
                return d;
            }
        }
        SignData d = new SignData();
        d.preSignUrl = preUrl;
        signList.add(d);
        return d;
    }

    /** Forgets the signed copy of the picture at url. */
    public void resetSignData(String url) {
        for (SignData d : signList) {
            if (TextUtils.equals(d.preSignUrl, url)) {
                d.localPath = null;
                d.postSignUrl = null;
                d.size = 0;
            }
        }
    }

    public static class SignData {
        private String preSignUrl;
        private String postSignUrl;
        private String localPath;
        private int size;

        public String getPostSignUrl() {
            return postSignUrl;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setPreSignUrl(String preSignUrl) {
            this.preSignUrl = preSignUrl;
        }
    }
}
