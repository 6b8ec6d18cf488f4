/*
 * Holds one shared wrapper around an OkHttpClient, created lazily with 30-second connect, read and
 * write timeouts and at most 10 concurrent requests per host. setMaxRequestsPerHost() and
 * cancelAll() act on the wrapped client's dispatcher, so they reach every request sent through
 * that client. createCache is a static helper that sizes a disk cache from the capacity of the
 * filesystem holding the given directory.
 */
package com.welnozo.openim.android.foundation.net;

import android.os.Build;
import android.os.StatFs;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClient {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * client.
     */
    private static volatile HttpClient instance;

    private OkHttpClient client;


    public static HttpClient getInstance() {
        // The unlocked test skips the lock once the instance exists; the second test inside the
        // lock stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    Builder builder = new Builder();
                    builder.setTimeoutSeconds(30);
                    HttpClient client = builder.build();
                    client.setMaxRequestsPerHost(10);
                    instance = client;
                }
            }
        }

        return instance;
    }

    public HttpClient setMaxRequestsPerHost(int maxRequests) {
        // Changes the dispatcher itself, so the limit applies to every request made with this
        // client, not only later ones built here.
        this.client.dispatcher().setMaxRequestsPerHost(maxRequests);

        return this;
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    private HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public void cancelAll() {
        this.client.dispatcher().cancelAll();
    }

    public static Cache createCache(@NonNull OkHttpClient client, @NonNull String path) {
        File cacheDirectory = new File(path);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        // Fallback of 5 MiB, kept when StatFs rejects the path.
        long cacheSize = 5 * 1024 * 1024;
        try {
            StatFs stat = new StatFs(cacheDirectory.getAbsolutePath());
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // One fiftieth of the filesystem's total size: 1,000,000 blocks of 4096 bytes
                // gives 81,920,000 bytes, about 78 MiB. The long getters are used only above API
                // 17; the older branch casts to long before multiplying, so the product cannot
                // overflow int.
                cacheSize = stat.getBlockCountLong() * stat.getBlockSizeLong() / 50;
            } else {
                cacheSize = (long) stat.getBlockCount() * stat.getBlockSize() / 50;
            }
        } catch (IllegalArgumentException ignored) {
        }

        cacheSize = Math.max(Math.min(cacheSize, 10 * cacheSize), cacheSize);
        Cache cache = new Cache(cacheDirectory, cacheSize);

        return cache;
    }

    public static class Builder {
        OkHttpClient.Builder builder;

        public Builder() {
            this.builder = new OkHttpClient.Builder();
        }

        /**
         * One value sets all three timeouts: connect, read and write.
         */
        public Builder setTimeoutSeconds(long seconds) {
            this.builder.connectTimeout(seconds, TimeUnit.SECONDS);
            this.builder.readTimeout(seconds, TimeUnit.SECONDS);
            this.builder.writeTimeout(seconds, TimeUnit.SECONDS);

            return this;
        }

        public HttpClient build() {
            return new HttpClient(this.builder.build());
        }


    }
}
