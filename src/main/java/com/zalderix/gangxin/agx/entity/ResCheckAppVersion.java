/*
 * Version-check response with upgrade flags, the latest version, the upgrade notes and a download
 * address.
 */
package com.zalderix.gangxin.agx.entity;

public class ResCheckAppVersion {

    /**
     * forcedUpgrade : 2
     * latestVersion : 1.2
     * needUpgrade : 1
     * upgradeContent : 1.aaaaaaaaakkkkkkkkkkkkkkkkkkkk
     */

    private Integer forcedUpgrade; // 是否强制升级 1-是 2-否
    private String latestVersion; // 最新版本
    private Integer needUpgrade; // 是否有新版本 1有、2没有
    private String upgradeContent; // 升级内容
    private String upgradeUrl; // 升级地址

    /**
     * Boxed Integer, so null means the value was never set. Check for null before comparing with 1
     * or 2, because unboxing null throws a NullPointerException.
     */
    public Integer getForcedUpgrade() {
        return forcedUpgrade;
    }

    public void setForcedUpgrade(Integer forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * Also boxed: compare with equals or check for null first rather than unboxing straight into
     * an int.
     */
    public Integer getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(Integer needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    /**
     * Returned as given, with no check that it is present or well formed.
     */
    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }
}
