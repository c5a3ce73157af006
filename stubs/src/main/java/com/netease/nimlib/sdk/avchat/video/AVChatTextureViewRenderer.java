// Stand-in for the IM SDK's AVChatTextureViewRenderer: the view a call member's video shows in. A plain
// TextureView here; it records which account it is set up for.
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.netease.nrtc.video.render.IVideoRender;

public class AVChatTextureViewRenderer extends TextureView implements IVideoRender {
    private String account;

    public AVChatTextureViewRenderer(Context context) {
        super(context);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The account whose video this view shows, null when not set up. */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void detachFromSession() {
        account = null;
    }

    @Override
    public void release() {
        account = null;
    }
}
