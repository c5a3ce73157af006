// Stand-in for the IM SDK's AVChatCameraCapturer: the camera that feeds a video call (no frames here; the
// chosen side is recorded).
package com.netease.nimlib.sdk.avchat.video;

public abstract class AVChatCameraCapturer {
    protected boolean front;

    /** Switches between front and back camera; returns the side now in use (true = front). */
    public boolean switchCamera() {
        front = !front;
        return front;
    }

    public boolean isFront() {
        return front;
    }
}
