package com.zalderix.common.infoprovider;

/**
 * Implemented by the Application: gives the settings of the signed-in user.
 */
public interface SettingInfoProvidDelegate {

    SettingInfoProvider getSettingInfoProvider();

    interface SettingInfoProvider {
        /**
         * The signed-in user's IM account (names the per-user preference files).
         */
        String getUserAccount();
    }
}
