/*
 * Glide's app-wide module. The @GlideModule annotation on an AppGlideModule lets Glide's
 * annotation processor generate the app's Glide API. The module raises the memory cache and bitmap
 * pool to 1.2 times the sizes Glide computes for the device, and turns off manifest module
 * parsing.
 */
package com.bririlin.mix.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideConfiguration extends AppGlideModule {
    /**
     * 1024 * 1024 * 1000 = 1048576000 bytes, about 1000 MiB. This still fits in an int.
     */
    public static final int DISK_CACHE_SIZE_BYTES = 1024 * 1024 * 1000;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        // The cast truncates: a computed 50000000-byte cache becomes 60000000 bytes.
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * memoryCacheSize)));
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * bitmapPoolSize)));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip looking for legacy modules declared in the manifest.
        return false;
    }
}
