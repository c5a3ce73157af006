/*
 * Gives the MD5 of a string's UTF-8 bytes or of a file's bytes. The file is read in 8 KB chunks.
 * Both paths take a new MessageDigest from digest() and encode the result with hex(), and read
 * failures give null.
 */
package com.netease.nim.uikit.common.util.string;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5 {

    public static String getStringMD5(String value) {
        if (value == null) {
            return null;
        }
        try {
            // getBytes with a charset name declares UnsupportedEncodingException, an IOException,
            // which the catch turns into null.
            return hex(digest().digest(value.getBytes("UTF-8")));
        } catch (IOException e) {
            return null;
        }
    }

    /** Digest of a file's bytes; null when it can't be read. */
    public static String getStreamMD5(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // A new instance on each call, because a MessageDigest holds state between updates.
            MessageDigest md = digest();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble, then low. The & 0xf drops the sign bits of negative bytes, and forDigit
            // gives lower-case digits. Example: byte -1 becomes "ff", and byte 10 becomes "0a",
            // keeping two digits.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
