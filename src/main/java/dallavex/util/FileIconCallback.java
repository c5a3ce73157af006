/*
 * Supplies a drawable resource id per file category; FileUtil.getFileTypeImageId treats 0 as no
 * specific icon and uses its fallback.
 */
package dallavex.util;

public interface FileIconCallback  {
    int getMusicId();
    int getVideoId();
    int getAudioId();
    int getWorldId();
    int getExcelId();
    int getPdfId();
    int getPptId();
    int getTxtId();
    int getOtherId();
    int getApkId();
    int getZipId();
}
