// Stand-in for the IM SDK's MixPushService: recognises an intent that a third-party push opened the app with.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

public interface MixPushService {
    String EXTRA_PAYLOAD = "mixpush_payload";

    /** An intent that carries the push payload extra (EXTRA_PAYLOAD). */
    boolean isFCMIntent(Intent intent);

    /** The JSON payload of such an intent. */
    String parseFCMPayload(Intent intent);
}
