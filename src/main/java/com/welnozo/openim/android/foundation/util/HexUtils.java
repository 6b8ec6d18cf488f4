package com.welnozo.openim.android.foundation.util;

/**
 * Hex text of bytes, and lenient number parsing: null or bad text gives 0.
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    /**
     * Whole numbers; a decimal text such as "12.7" gives its whole part, 12.
     */
    public static int parseInt(String text) {
        return (int) parseNumber(text);
    }

    public static long parseNumber(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return (long) toDouble(text);
        }
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
