// Stand-in for the IM SDK's AVChatVideoCapturerFactory: makes the camera capturer of a video call.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer(boolean front) {
        AVChatCameraCapturer c = new AVChatCameraCapturer() {
        };
        c.front = front;
        return c;
    }
}
