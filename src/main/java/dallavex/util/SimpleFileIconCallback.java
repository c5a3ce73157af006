/*
 * Default icons installed by FileManagerUtils: music and audio share the audio drawable, video has
 * its own, and the document and other categories all use the generic drawable.
 */
package dallavex.util;

import com.netease.nim.uikit.R;

public class SimpleFileIconCallback implements FileIconCallback {
    @Override
    public int getMusicId() {
        return  R.drawable.rc_ad_list_audio_icon;
    }

    @Override
    public int getVideoId() {
        return  R.drawable.rc_ad_list_video_icon;
    }

    @Override
    public int getAudioId() {
        return  R.drawable.rc_ad_list_audio_icon;
    }

    @Override
    public int getWorldId() {
        return  R.drawable.rc_ad_list_other_icon;
    }

    @Override
    public int getExcelId() {
        return  R.drawable.rc_ad_list_other_icon;
    }

    @Override
    public int getPdfId() {
        return  R.drawable.rc_ad_list_other_icon;
    }

    @Override
    public int getPptId() {
        return  R.drawable.rc_ad_list_other_icon;
    }

    @Override
    public int getTxtId() {
        return  R.drawable.rc_ad_list_other_icon;
    }

    @Override
    public int getOtherId() {
        return  R.drawable.rc_ad_list_other_icon;
    }

    @Override
    public int getApkId() {
        // Zero here means no specific icon, so getFileTypeImageId gives apk files, and zip files
        // through getZipId, the generic drawable instead.
        return  0;
    }

    @Override
    public int getZipId() {
        return 0;
    }
}
