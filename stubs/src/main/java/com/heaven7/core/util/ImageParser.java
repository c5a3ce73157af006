// Stand-in for the heaven7 core-util ImageParser (an outside library that no registry serves
// here): decodes an image file or bytes down-sampled to fit a maximum width and height.
package com.heaven7.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageParser {

    private final int mMaxWidth;
    private final int mMaxHeight;
    private final Bitmap.Config mConfig;
    private final boolean mExact;

    public ImageParser(int maxWidth, int maxHeight) {
        this(maxWidth, maxHeight, Bitmap.Config.RGB_565, false);
    }

    public ImageParser(int maxWidth, int maxHeight, Bitmap.Config config) {
        this(maxWidth, maxHeight, config, false);
    }

    /**
     * @param exact true to scale the decoded image down to fit the bounds exactly (aspect kept);
     *              false to down-sample by powers of two until it fits them.
     */
    public ImageParser(int maxWidth, int maxHeight, Bitmap.Config config, boolean exact) {
        this.mMaxWidth = maxWidth;
        this.mMaxHeight = maxHeight;
        this.mConfig = config;
        this.mExact = exact;
    }

    public Bitmap parseToBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        prepare(opts);
        return fit(BitmapFactory.decodeFile(path, opts));
    }

    public Bitmap parseToBitmap(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        prepare(opts);
        return fit(BitmapFactory.decodeByteArray(data, 0, data.length, opts));
    }

    private void prepare(BitmapFactory.Options opts) {
        int sample = 1;
        int w = opts.outWidth;
        int h = opts.outHeight;
        if (mMaxWidth > 0 && mMaxHeight > 0 && w > 0 && h > 0) {
            if (mExact) {
                // down-sample while the image stays at least as big as the size it is scaled to
                float scale = Math.min(1f, Math.min((float) mMaxWidth / w, (float) mMaxHeight / h));
                float tw = w * scale;
                float th = h * scale;
                while (w / (sample * 2f) >= tw && h / (sample * 2f) >= th) {
                    sample *= 2;
                }
            } else {
                // down-sample by powers of two until the image fits the bounds
                while (w / sample > mMaxWidth || h / sample > mMaxHeight) {
                    sample *= 2;
                }
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        opts.inPreferredConfig = mConfig;
    }

    private Bitmap fit(Bitmap bmp) {
        if (bmp == null || !mExact || mMaxWidth <= 0 || mMaxHeight <= 0) {
            return bmp;
        }
        float scale = Math.min((float) mMaxWidth / bmp.getWidth(), (float) mMaxHeight / bmp.getHeight());
        if (scale >= 1f) {
            return bmp;
        }
        int w = Math.max(1, Math.round(bmp.getWidth() * scale));
        int h = Math.max(1, Math.round(bmp.getHeight() * scale));
        Bitmap out = Bitmap.createScaledBitmap(bmp, w, h, true);
        if (out != bmp) {
            bmp.recycle();
        }
        return out;
    }
}
