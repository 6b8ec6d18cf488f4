package com.bririlin.mix.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * A RequestOptions subtype whose overrides only call the base method and cast the result, so
 * chained calls keep returning GlideRequestOptions. The casts hold because the base methods return
 * either this object or a clone of it, and clone keeps the runtime class. The static factories
 * come in two kinds. Six return a shared instance built lazily on first call and made autoClone,
 * so any further change yields a modified copy. The others build a fresh, unlocked instance on
 * every call.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Each field caches the shared option set of one factory below. Null means that factory has
     * not run yet.
     */
    private static GlideRequestOptions fitCenterOptions;
    private static GlideRequestOptions centerCropOptions;
    private static GlideRequestOptions noTransformOptions;
    private static GlideRequestOptions noCrossFadeOptions;
    private static GlideRequestOptions skipCacheOptions;
    private static GlideRequestOptions noAnimationOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions forNoTransform() {
        // Built on the first call, and the same instance is returned afterwards. autoClone means a
        // caller who adds options gets a copy, and this shared set keeps only dontTransform.
        if (noTransformOptions == null) {
            noTransformOptions = new GlideRequestOptions().dontTransform().autoClone();
        }

        return noTransformOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forCenterCrop() {
        // Same lazy pattern. The shared set applies only a center crop.
        if (centerCropOptions == null) {
            centerCropOptions = new GlideRequestOptions().centerCrop().autoClone();
        }

        return centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forNoCrossFade() {
        // The shared set built here applies centerInside scaling and nothing else.
        if (noCrossFadeOptions == null) {
            noCrossFadeOptions = new GlideRequestOptions().centerInside().autoClone();
        }

        return noCrossFadeOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forFitCenter() {
        // Same lazy pattern. The shared set applies only fitCenter.
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideRequestOptions().fitCenter().autoClone();
        }

        return fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forNoAnimation() {
        // Same lazy pattern. The shared set only disables animations.
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideRequestOptions().dontAnimate().autoClone();
        }

        return noAnimationOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forSkipCache() {
        // The shared set built here applies a circle crop. It sets no cache option.
        if (skipCacheOptions == null) {
            skipCacheOptions = (new GlideRequestOptions()).circleCrop().autoClone();
        }

        return skipCacheOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forTimeout(@IntRange(from = 0L) int timeout) {
        // From here on, each static factory returns a new instance per call, so callers may keep
        // changing it in place. The timeout is in milliseconds.
        return (new GlideRequestOptions()).timeout(timeout);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forPlaceholder(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forRetryCount(@IntRange(from = 0L) int retryCount) {
        // With one value, override sets both target width and height in pixels, so
        // forRetryCount(3) asks for a 3x3 load.
        return (new GlideRequestOptions()).override(retryCount);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // The quality is used only when encoding a bitmap to a compressed format, and must be 0 to
        // 100.
        return (new GlideRequestOptions()).encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forErrorResource(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).error(resourceId);
    }

    @Override
    @NonNull
    public GlideRequestOptions lock() {
        // The base lock is called for its effect, and this object is returned to keep the subtype.
        // Once locked, further changes throw IllegalStateException unless autoClone was enabled.
        super.lock();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        // The optional variants apply the transformation only to resource types that have one
        // registered, and skip the others instead of failing.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forPlaceholderDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forErrorDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).error(drawable);
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        // The copy holds the same options but is unlocked, so it can be changed even when the
        // original is locked or shared.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forSkipMemoryCache(boolean skip) {
        // With true, the loaded resource is neither read from nor put into the memory cache.
        return (new GlideRequestOptions()).skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With true, a load that misses every cache fails instead of fetching from the source.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(@IntRange(from = 0L) int retryCount) {
        // The single value becomes both width and height.
        return (GlideRequestOptions) super.override(retryCount);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forTransform(@NonNull Transformation<Bitmap> transformation) {
        // A single transformation replaces any transformation set earlier.
        return (new GlideRequestOptions()).transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions timeout(int timeout) {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        // Lets GIF and other animated resources decode on Glide's animation executor pool.
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions disallowHardwareConfig() {
        // Stops Glide from decoding into hardware bitmaps, which cannot be drawn into a software
        // canvas.
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forSizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The target size is scaled by the multiplier: 0.5 on a 200x100 view loads 100x50.
        return (new GlideRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int resId) {
        // The fallback is shown when the model being loaded is null, rather than when loading
        // fails.
        return (GlideRequestOptions) super.fallback(resId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Chooses which of the source data and the transformed resource are written to the disk
        // cache.
        return (new GlideRequestOptions()).diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forPriority(@NonNull Priority priority) {
        return (new GlideRequestOptions()).priority(priority);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forOverrideSize(@IntRange(from = 0L) int width,
            @IntRange(from = 0L) int height) {
        // Fixed pixel size for the load, instead of the target view's measured size.
        return (new GlideRequestOptions()).override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forOption(@NonNull Key option) {
        // The key is mixed into the cache key, so a changed key forces a new load instead of a
        // cache hit.
        return (new GlideRequestOptions()).signature(option);
    }

    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions forOptionValue(@NonNull Option<T> option, @NonNull T value) {
        // Stores one typed option value that decoders and encoders can read.
        return (new GlideRequestOptions()).set(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forDecodeType(@NonNull Class<?> decodeType) {
        // Restricts the load to decoding into the given resource class.
        return (new GlideRequestOptions()).decode(decodeType);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forEncodeOption(@NonNull DecodeFormat option) {
        // Sets the DecodeFormat, the bitmap config decoders aim for.
        return (new GlideRequestOptions()).format(option);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forFrameTime(@IntRange(from = 0L) long frameTimeMicros) {
        // For video sources, picks the frame at this many microseconds: 2000000 takes the frame at
        // 2 seconds.
        return (new GlideRequestOptions()).frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forDownsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Controls how images larger than the target are reduced while decoding.
        return (new GlideRequestOptions()).downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forCompressFormat(@NonNull Bitmap.CompressFormat format) {
        // The compress format used when transformed bitmaps are written to the disk cache.
        return (new GlideRequestOptions()).encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resId) {
        return (GlideRequestOptions) super.error(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // Lets source loads use an unbounded thread pool instead of the default source executor.
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontTransform() {
        // Removes every transformation, including defaults such as the one from the view's scale
        // type.
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @SafeVarargs
    @Deprecated
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed only on methods that cannot be overridden, which is why this
        // override is final.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        // The transformation applies only to resources of the given class.
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        // The theme is used when loading drawable resources that depend on theme attributes.
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull Key option) {
        return (GlideRequestOptions) super.signature(option);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option,
            @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> decodeType) {
        return (GlideRequestOptions) super.decode(decodeType);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions frame(@IntRange(from = 0L) long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions format(@NonNull DecodeFormat option) {
        return (GlideRequestOptions) super.format(option);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations are combined and applied in the order given.
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Options set on the argument overwrite matching options on this object.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions autoClone() {
        // Locks the options, and every later change returns a changed clone instead of throwing.
        return (GlideRequestOptions) super.autoClone();
    }
}
