/*
 * Audio item holding display metadata and a remote AVFile, plus a download that saves the file
 * into the ringtones directory under the file's own name. getCachedPath looks in that same place,
 * so it finds a completed download later. Progress, success and failure reach the caller through
 * Callback.
 */
package com.bririlin.mix.download;

import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.leancloud.AVFile;

import com.bririlin.mix.http.HttpRequest;
import com.welnozo.openim.android.foundation.net.MSHttpException;

import java.io.File;

/**
 * 音频
 */
public class Ringtone {
    public AVFile getFile() {
        return file;
    }

    public String getPlayableUrl() {
        // A non-empty localPath wins; otherwise the remote URL is used, which needs file to be
        // set.
        if (!TextUtils.isEmpty(localPath)) return localPath;
        return getFile().getUrl();
    }

    @Keep
    public String getCachedPath() {
        if (file == null) return null;

        String dir = com.welnozo.openim.android.foundation.util.FileUtils.getDirectory("ringtones");
        File f = new File(dir, file.getName());
        // Null means the file has not been saved yet, or the download failed and the listener
        // deleted it.
        if (!f.exists()) return null;
        return f.getAbsolutePath();
    }

    /**
     * Returns false only when there is no file. True just means the request was started, and its
     * outcome comes later through the callback, which may be null.
     */
    public boolean download(Callback callback) {
        if (file == null) return false;

        String dir = com.welnozo.openim.android.foundation.util.FileUtils.getDirectory("ringtones");
        //1.确保目录存在
        com.welnozo.openim.android.foundation.util.FileUtils.createDirectory(dir);

        //2.下载文件
        File targetFile = new File(dir, file.getName());
        String path = targetFile.getAbsolutePath();
        // The target's absolute path is passed as the request name, with a file response type and
        // no error or loading UI.
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setName(path)
                .setResponseType("RESPONSE_TYPE_FILE")
                .setUrl(file.getUrl())
                .setShowError(false)
                .setShowLoading(false)
                .setListener(new FileDownloadListener(this, callback, targetFile))
                .build();
        request.start();
        return true;
    }

    public interface Callback {
        void onSuccess(Ringtone tone);
        /**
         * progress is a fraction from 0 to 1, and it is reported as 1 when the total size is
         * unknown or 0.
         */
        void onProgress(Ringtone tone, float progress);
        void onFailure(Ringtone tone, MSHttpException error);
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    private String size;
    private String title;
    private String name;
    private int hotCount;
    private int duration;
    /**
     * Plain flag set through setCached; it is not derived from getCachedPath.
     */
    private boolean cached;
    private String localPath;
    private AVFile file;

    private boolean autoPlay;

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHotCount() {
        return hotCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public void setFile(AVFile file) {
        this.file = file;
    }


}
