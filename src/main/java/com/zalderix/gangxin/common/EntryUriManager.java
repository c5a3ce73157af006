package com.zalderix.gangxin.common;

import android.content.Context;
import android.net.Uri;

import com.heaven7.core.util.Logger;
import com.netease.nim.avchatkit.receiver.AVChatReceiver;

/**
 * Process-wide holder for an entry Uri. It is created lazily and thread-safely through the Creator
 * holder class.
 */
public final class EntryUriManager {
    private static final String TAG = "EntryUriM";
    private Uri uri;

    private static class Creator {
        static final EntryUriManager INSTANCE = new EntryUriManager();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Returns false when no Uri is set or the path is not "avchat" or "/avchat". The stored Uri is not
     * cleared, so repeated calls see it again.
     */
    public boolean handleUri(Context context) {
        Uri uri = getUri();
        if (uri == null) {
            return false;
        }
        Logger.i(TAG, "handleUri", "" + uri);
        String path = uri.getPath();
        Logger.i(TAG, "path", "" + path);
        if (path != null && (path.equals("avchat") || path.equals("/avchat"))) {
            return AVChatReceiver.handleAvChat(context);
        }
        return false;
    }


    public static EntryUriManager get() {
        return Creator.INSTANCE;
    }


}
