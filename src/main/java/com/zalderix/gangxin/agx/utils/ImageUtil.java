/*
 * Builds image-processing query URLs for OSS-hosted images and shrinks local image files into
 * smaller bitmaps. The URL helpers only append an x-oss-process query to the given url. getimage
 * decodes a file with a sample size chosen from its bounds and hands the bitmap to compressImage.
 * compressImage re-encodes it as JPEG at falling quality until it fits about 100 KB, then decodes
 * that result again.
 */
package com.zalderix.gangxin.agx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * @describe image 工具
 */

public class ImageUtil {
    /**
     * Resize mode used when no model is given.
     */
    public static final String SCALE_FIXED = "m_fixed";
    public static final String SCALE_LFIT = "m_lfit";

    /**
     * 图片进行阿里云压缩
     *
     * @param url
     * @param w
     * @param h
     * @return
     */
    public static String getAliyunScaleImage(String url, int w, int h) {
        return fromAliyun(url, w, h, "");
    }

    /**
     * 图片进行阿里云压缩
     *
     * @param url
     * @param w
     * @param h
     * @return
     */
    public static String getAliyunScaleImage(String url, int w, int h, String model) {
        return fromAliyun(url, w, h, model);
    }

    /**
     * An empty or null model falls back to SCALE_FIXED. Example: url "img.jpg", w 200, h 100 and
     * an empty model give "img.jpg?x-oss-process=image/resize,m_fixed,h_100,w_200". The '?' is
     * always appended, so the url is expected to carry no query yet.
     */
    private static String fromAliyun(String url, int w, int h, String model) {
        if (TextUtils.isEmpty(model)) {
            return new StringBuilder(url)
                    .append("?")
                    .append("x-oss-process=image")
                    .append("/resize")
                    .append(",")
                    .append(SCALE_FIXED)
                    .append(",")
                    .append("h_").append(h)
                    .append(",")
                    .append("w_").append(w)
                    .toString();
        }
        return new StringBuilder(url)
                .append("?")
                .append("x-oss-process=image")
                .append("/resize")
                .append(",")
                .append(model)
                .append(",")
                .append("h_").append(h)
                .append(",")
                .append("w_").append(w)
                .toString();
    }

    /**
     * 获取阿里云质量图片
     *
     * @param url
     * @param q
     * @return
     */
    public static String getAliyunIMGbyQuality(String url, int q) {
        // Example: url "img.jpg" with q 80 gives "img.jpg?x-oss-process=image/quality,q_80".
        return new StringBuilder(url)
                .append("?")
                .append("x-oss-process=image")
                .append("/quality")
                .append(",")
                .append("q_")
                .append(q)
                .toString();
    }

    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight. A file that cannot be read yields no positive bounds, so be stays 1 and the
        // second decode returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Example: 1920x1080 gives be = (int)(1920/480) = 4, and 1080x2400 gives (int)(2400/800) =
        // 3. Square images match neither branch and are decoded with be 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * Encodes at quality 100 first, then at 90, 80 and down to 0 while the result is over 100 KB.
     * The check uses whole KB, so only 103424 bytes or more trigger another pass. After the
     * quality-0 pass, options becomes -10 and the loop stops whatever the size. The returned
     * bitmap is decoded from the last JPEG bytes and keeps the input's pixel dimensions.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 90;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

}
