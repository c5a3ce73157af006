// Stand-in for the IM SDK's AVChatParameters: the keys of AVChatManager.setParameter (values are recorded).
package com.netease.nimlib.sdk.avchat.model;

/**
 * Only four keys and no store of values here; the SDK's class also holds the values that
 * setParameters applies.
 */
public class AVChatParameters {
    public static final class Key<T> {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }
    }

    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING = new Key<>("video_rotate_in_rending");
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>("video_quality");
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>("session_multi_mode_user_role");
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>("audio_report_speaker");
}
