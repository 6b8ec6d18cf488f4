package com.welnozo.openim.android.foundation.util;

import com.welnozo.openim.android.foundation.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The text after the last dot of the name, or "" when it has none: "a.MP3" gives "MP3".
     */
    public static String getExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * The path of a folder of that name in the app's own storage.
     */
    public static String getDirectory(String name) {
        return new File(AppContext.getInstance().getContext().getFilesDir(), name).getAbsolutePath();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Reads a text file of the app's assets; null when it cannot be read.
     */
    public static String readText(String assetName) {
        InputStream in = null;
        try {
            in = AppContext.getInstance().getContext().getAssets().open(assetName);
            return IoUtils.readString(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
