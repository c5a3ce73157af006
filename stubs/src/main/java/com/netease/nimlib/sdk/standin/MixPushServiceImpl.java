// Part of the IM SDK stand-in (see StandInServer): no third-party push here; an intent counts as one when it
// carries MixPushService.EXTRA_PAYLOAD.
package com.netease.nimlib.sdk.standin;

import android.content.Intent;

import com.netease.nimlib.sdk.mixpush.MixPushService;

final class MixPushServiceImpl implements MixPushService {
    @Override
    public boolean isFCMIntent(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_PAYLOAD);
    }

    @Override
    public String parseFCMPayload(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
    }
}
