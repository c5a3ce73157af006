// Stand-in for the heaven7 java-base IOUtils (an outside library that no registry serves here):
// stream reading, copying and quiet closing.
package com.heaven7.java.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;

public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static long copyLarge(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        return total;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyLarge(in, out);
        return out.toByteArray();
    }

    public static String readString(Reader in) throws IOException {
        StringWriter sw = new StringWriter();
        char[] buf = new char[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            sw.write(buf, 0, n);
        }
        return sw.toString();
    }
}
