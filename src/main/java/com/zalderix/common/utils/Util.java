/*
 * Turns a bitmap or a file into a byte array; both methods return null rather than throwing when
 * the input is null or reading fails.
 */
package com.zalderix.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Util {

    public static byte[] bmpToByteArray(Bitmap bitmap) {
        byte[] data = null;
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Encodes as JPEG at quality 80, so any transparency is lost; a null bitmap yields
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
            data = output.toByteArray();
        }
        return data;
    }

    /**
     * 根据路径获取文件的二进制数据
     */
    public static byte[] getBytes(String path){
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n = -1;
            // Copies 1024 bytes at a time until read returns -1, writing only the n bytes read.
            // Example: a 2500-byte file arrives as 1024, 1024 and 452.
            while ((n = inputStream.read(b)) != -1)
                outputStream.write(b, 0, n);
            inputStream.close();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception has been printed; the finally block has already closed
        // the stream.
        return null;
    }
}
