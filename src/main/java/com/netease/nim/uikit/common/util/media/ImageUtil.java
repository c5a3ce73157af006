package com.netease.nim.uikit.common.util.media;

/**
 * Sizes of image thumbnails in the chat.
 */
public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The size to show an image of srcWidth x srcHeight in: its proportions, with the longer edge
     * at most maxEdge and the shorter at least minEdge (where both can't hold, the longer edge is
     * cut at maxEdge). An unknown size (0 or less) gives a square of minEdge.
     */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float maxEdge, float minEdge) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize((int) minEdge, (int) minEdge);
        }
        boolean wide = srcWidth >= srcHeight;
        float longEdge = wide ? srcWidth : srcHeight;
        float shortEdge = wide ? srcHeight : srcWidth;
        float ratio = longEdge / shortEdge;
        if (longEdge > maxEdge) {
            longEdge = maxEdge;
            shortEdge = longEdge / ratio;
        }
        if (shortEdge < minEdge) {
            shortEdge = minEdge;
            longEdge = Math.min(shortEdge * ratio, maxEdge);
        }
        return wide ? new ImageSize((int) longEdge, (int) shortEdge)
                : new ImageSize((int) shortEdge, (int) longEdge);
    }
}
