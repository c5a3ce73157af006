/*
 * Callbacks that PrivacyDialog fires from its agree and exit buttons.
 */
package com.zalderix.gangxin.common.dialog

interface IPrivacyListener {
    fun agreeClick()

    fun cancelClick()
}
