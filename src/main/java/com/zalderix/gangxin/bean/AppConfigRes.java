/*
 * Response model that Gson fills from the server JSON: recordInsertInterval maps to uploadInterval
 * and recordSelectInterval maps to refreshInterval. Both sit beside the fields inherited from
 * ResBase.
 */
package com.zalderix.gangxin.bean;

import com.zalderix.gangxin.agx.entity.ResBase;
import com.google.gson.annotations.SerializedName;

public class AppConfigRes extends ResBase {
    @SerializedName("recordInsertInterval")
    private int uploadInterval;
    @SerializedName("recordSelectInterval")
    private int refreshInterval;

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
