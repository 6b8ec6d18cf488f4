/*
 * Computes MD5 and SHA-256 digests of byte arrays, strings, files and input streams, as raw bytes
 * or as hex text built by HexUtils. Byte arrays go straight through digest. Strings are UTF-8
 * encoded, digested and then hex-encoded. Files are opened here and handed to streamDigest, which
 * reads the stream in 2048-byte chunks. In the file and stream paths, errors are printed and the
 * result is an empty string instead of an exception.
 */
package com.welnozo.openim.android.foundation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具集.
 *
 */
public class DigestUtils {

    /**
     * 对字节数组计算MD5.
     */
    public static byte[] md5(byte[] bytes) {
        return digest(bytes, "MD5");
    }

    /**
     * 对字节数组计算SHA256.
     */
    public static byte[] sha256(byte[] bytes) {
        return digest(bytes, "SHA-256");
    }

    /**
     * A null input gives an empty array, not a digest. A new MessageDigest is made on each call
     * because an instance holds running state between update and digest. Separate calls therefore
     * never share it.
     */
    private static byte[] digest(byte[] bytes, String algorithm) {
        if (null == bytes) {
            return new byte[0];
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(
                    "System doesn't support MD5 algorithm.");
        }
        md5.update(bytes);
        return md5.digest();
    }

    public static String sha256Hex(String string) {
        return hexDigest(string, "SHA-256");
    }

    public static String sha256Hex(File file) {
        return hexDigest(file, "SHA-256");
    }

    public static String sha256Hex(InputStream in) {
        return streamDigest(in, "SHA-256");
    }

    /**
     * 计算md5
     */
    public static String md5Hex(String string) {
        return hexDigest(string, "MD5");
    }

    private static String hexDigest(String string, String algorithm) {
        byte[] bytes = new byte[0];
        try {
            // The string must not be null, since getBytes is called on it directly. UTF-8 is a
            // charset every Java platform must support, so the catch below is not expected to run.
            bytes = digest(string.getBytes("utf-8"), algorithm);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String res = HexUtils.toHex(bytes);
        // Any null from HexUtils becomes an empty string, so callers of the string overloads never
        // get null from this step.
        return res != null ? res : "";
    }

    /**
     * 计算md5.
     *
     * @return 摘要内容, 如果发生错误, 返回空字符串
     */
    public static String md5Hex(File file) {
        return hexDigest(file, "MD5");
    }

    private static String hexDigest(File file, String algorithm) {
        FileInputStream fis = null;
        String result = "";
        try {
            fis = new FileInputStream(file);
            result = streamDigest(fis, algorithm);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // This runs whether the open, the read or neither failed. If the open failed, fis is
            // still null here. streamDigest does not close the stream, so this is the only close.
            IoUtils.closeQuietly(fis);
        }
        return result;
    }

    public static String md5Hex(InputStream in) {
        return streamDigest(in, "MD5");
    }

    /**
     * The stream belongs to the caller. It is read until read() returns -1 and is left open. For
     * the public stream overloads, closing it is the caller's job.
     */
    private static String streamDigest(InputStream in, String algorithm) {
        try {
            final MessageDigest md = MessageDigest.getInstance(algorithm);
            final byte[] buffer = new byte[2048];
            int len;
            while (-1 != (len = in.read(buffer))) {
                // A read can fill only part of the buffer, so only the first len bytes are fed in.
                md.update(buffer, 0, len);
            }
            return HexUtils.toHex(md.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

}
