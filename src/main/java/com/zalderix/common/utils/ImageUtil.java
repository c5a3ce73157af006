package com.zalderix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.heaven7.java.base.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {

    /**
     * 1024 * 900 = 921,600 bytes.
     */
    public static long MAX_SZIE = 1024 * 900;

    /**
     * 图片旋转
     *
     * @param bitmap  the bitmap
     * @param degrees the degree to rotate
     * @return rotated bitmap {@link Bitmap}
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // Returns a new bitmap and leaves the source as it is. filter=true smooths the rotated
        // pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * 以JPEG格式保存图片
     *
     * @param bmp the bitmap
     * @param dir the path of the file to save
     * @param MAX the max size
     * @return true if save success, otherwise false
     */
    public static boolean saveBitmap(Bitmap bmp, String dir, int MAX) {
        return saveBitmap(bmp, dir, Bitmap.CompressFormat.JPEG, MAX);
    }


    /**
     * 图像进行压缩,
     *
     * @param bmp    the bitmap
     * @param dir    the path of the file to save
     * @param format the compress format
     * @param MAX    the max size
     * @return ture if save success, otherwise false
     */
    public static boolean saveBitmap(Bitmap bmp, String dir, Bitmap.CompressFormat format, int MAX) {
        File f = new File(dir);
        if (!f.getParentFile().exists() || f.getParentFile().isDirectory()) {
            f.getParentFile().mkdirs();
        }
        // Quality steps down 100, 90, ... 10. A file that is too large is deleted before the next
        // try, so returning false leaves no file behind.
        int baseQuality = 100;
        do {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(f);
                bmp.compress(format, baseQuality, out);
                out.flush();
                // The size is checked after flush, on the bytes written so far.
                if (f.length() <= MAX) {
                    return true;
                } else {
                    f.delete();
                    baseQuality -= 10;
                    if (baseQuality == 0) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                IOUtils.closeQuietly(out);
            }
        } while (true);
    }

    /**
     * 根据原图path生成相应裁剪后的图片path.命名规则：加@宽x高 .xxx
     *
     * @param imgUrl 服务器图片地址（原图）
     * @param w      width
     * @param h      height
     * @return 裁剪后的图片地址/原图地址
     */
    public static String getCutImage(String imgUrl, int w, int h) {
        if (imgUrl != null && imgUrl.contains(".")) {
            String tempUrl = imgUrl.substring(0, imgUrl.lastIndexOf("."));
            String exName = imgUrl.substring(imgUrl.lastIndexOf("."));
            if (exName.length() < 10 && exName.length() > 0) {
                return tempUrl + "@" + w + "x" + h
                        + exName;
            } else return imgUrl;
        } else {
            return "";
        }
    }

    public static Bitmap getImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // Bounds are 480x800. be is the integer ratio of the longer side, e.g. 1920x1080 gives
        // 1920/480 = 4. Square images are never subsampled. The decoder rounds inSampleSize down
        // to a power of two, so 3 acts as 2.
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置采样率
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return null;
        }
        return compressImage(rotateBitmapInNeeded(srcPath, bitmap));// 压缩好比例大小后再进行质量压缩
    }


    /**
     * 以JPEG质量压缩图片，直到不超过100kb
     *
     * @param image the bitmap
     * @return the compressed bitmap
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 90;
        // The test uses whole KiB, so up to 103,423 bytes still counts as 100 and passes. Each
        // retry lowers quality by 10.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Returns a decoded copy of the JPEG. The input bitmap is not recycled.
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * 根据exif方向信息旋转图片
     *
     * @param path is picture path
     * @param bm   the bitmap
     * @return bitmap, or null if path is empty or bitmap is null
     */
    public static Bitmap rotateBitmapInNeeded(String path, Bitmap bm) {
        if (TextUtils.isEmpty(path) || bm == null) {
            return null;
        }
        // 需要判断是否需要翻转一下
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three rotation orientations map to an angle. Mirrored and other values give
            // 0 and leave the bitmap unchanged.
            float degrees = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees); // 按照当前角度旋转
                Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
                if (null == rotated) {
                    return bm;
                }
                // After a successful rotation the source bitmap is recycled, so callers must use
                // only the returned bitmap.
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
                return rotated;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * 按屏幕宽度的2/3（最大2560）缩放解码图片，并按需旋转
     *
     * @param context the context
     * @param image   the image path
     * @return the bitmap
     */
    public static Bitmap getBimap(Context context, String image) {
        Bitmap bitmap;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, newOpts);
        // Target side = min(shorter image side, 2560, 2/3 of screen width). Example: a 4000x3000
        // image on a 1080-wide screen gives min(3000, 2560, 720) = 720.
        int min = Math.min(Math.min(newOpts.outWidth, newOpts.outHeight), 2560);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        min = Math.min(min, (point.x * 2) / 3);
        newOpts.inSampleSize = calculateInSampleSize(newOpts, min, min);
        newOpts.inScaled = true;
        // inSampleSize and the density ratio together set the final width to min. In the example,
        // sample size 4 decodes 1000x750, then 2880/4000 = 0.72 scales it to 720x540.
        newOpts.inDensity = newOpts.outWidth;
        newOpts.inTargetDensity = min * newOpts.inSampleSize;
        // RGB_565 drops alpha and uses half the memory of ARGB_8888.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(image, newOpts);
        return rotateBitmapInNeeded(image, bitmap);

    }

    /**
     * 计算缩放比例
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int halfHeight = 0;
        int halfWidth = 0;
        if (height > reqHeight || width > reqWidth) {
            halfHeight = height / 2;
            halfWidth = width / 2;

            // Doubles while both half-dimensions stay at or above the request. Example: 4000x3000
            // with 720 gives halves 2000/1500, then 1 -> 2 -> 4, and stops because 1500/4 = 375 <
            // 720.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * ExifInterface返回后的角度转换
     *
     * @param exifOrientation
     * @return
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        // Any other orientation value means no rotation.
        return 0;
    }


}
