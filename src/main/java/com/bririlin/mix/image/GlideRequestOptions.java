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
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Re-declares RequestOptions methods with this class as the return type, so chained calls keep it.
 * Each override casts whatever super returns, and the casts hold as long as super returns this
 * instance or a copy of it.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * The six cached instances below are built on the first call of their factory. After that, the
     * same object is returned to every caller.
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
        // The first call builds and stores the instance. Later calls skip this and return the
        // stored object.
        if (noTransformOptions == null) {
            noTransformOptions = new GlideRequestOptions().b().a();
        }

        return noTransformOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forCenterCrop() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideRequestOptions().c().a();
        }

        return centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forNoCrossFade() {
        if (noCrossFadeOptions == null) {
            noCrossFadeOptions = new GlideRequestOptions().d().a();
        }

        return noCrossFadeOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forFitCenter() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideRequestOptions().h().a();
        }

        return fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forNoAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideRequestOptions().f().a();
        }

        return noAnimationOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forSkipCache() {
        if (skipCacheOptions == null) {
            skipCacheOptions = (new GlideRequestOptions()).g().a();
        }

        return skipCacheOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forTimeout(@IntRange(from = 0L) int timeout) {
        // Factories without a cache build a new instance on every call, so callers may chain
        // further options onto the result.
        return (new GlideRequestOptions()).d(timeout);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forPlaceholder(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).e(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forRetryCount(@IntRange(from = 0L) int retryCount) {
        return (new GlideRequestOptions()).f(retryCount);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // The 0 to 100 range is a lint check only. Nothing here validates it at runtime.
        return (new GlideRequestOptions()).a(quality);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forErrorResource(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).b(resourceId);
    }

    @Override
    @NonNull
    public GlideRequestOptions M() {
        // Returns this directly instead of casting the super result.
        super.M();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forPlaceholderDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).a(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forErrorDrawable(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).c(drawable);
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        // Object.clone keeps the runtime class, so the cast to this type holds.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forSkipMemoryCache(boolean skip) {
        return (new GlideRequestOptions()).b(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions d(boolean flag) {
        return (GlideRequestOptions) super.d(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f(@IntRange(from = 0L) int retryCount) {
        return (GlideRequestOptions) super.f(retryCount);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forTransform(@NonNull Transformation<Bitmap> transformation) {
        return (new GlideRequestOptions()).b(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions d(int timeout) {
        return (GlideRequestOptions) super.d(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions e(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.e(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions c(boolean flag) {
        return (GlideRequestOptions) super.c(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions c(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.c(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forSizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // The 0 to 1 range is checked by lint, not at runtime.
        return (new GlideRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions c(@DrawableRes int resId) {
        return (GlideRequestOptions) super.c(resId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (new GlideRequestOptions()).diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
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
        // Negative sizes are flagged by lint only.
        return (new GlideRequestOptions()).override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forOption(@NonNull f_2 option) {
        return (new GlideRequestOptions()).a(option);
    }

    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions forOptionValue(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter ties the value to the option's type at compile time.
        return (new GlideRequestOptions()).set(option, value);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forDecodeType(@NonNull Class<?> decodeType) {
        return (new GlideRequestOptions()).decode(decodeType);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forEncodeOption(@NonNull b_2 option) {
        return (new GlideRequestOptions()).a(option);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forFrameTime(@IntRange(from = 0L) long frameTimeMicros) {
        return (new GlideRequestOptions()).frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forDownsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (new GlideRequestOptions()).downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions forCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return (new GlideRequestOptions()).encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(@DrawableRes int resId) {
        return (GlideRequestOptions) super.b(resId);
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
    public GlideRequestOptions b(boolean skip) {
        return (GlideRequestOptions) super.b(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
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
    public GlideRequestOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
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
    public final GlideRequestOptions b(@NonNull Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed only on final, static or private methods, which is why this is
        // final.
        return (GlideRequestOptions) super.b(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions b(@NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.b(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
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
    public GlideRequestOptions a(@NonNull f_2 option) {
        return (GlideRequestOptions) super.a(option);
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
    public GlideRequestOptions a(@IntRange(from = 0L, to = 100L) int quality) {
        return (GlideRequestOptions) super.a(quality);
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
    public GlideRequestOptions a(@NonNull b_2 option) {
        return (GlideRequestOptions) super.a(option);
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
    public final GlideRequestOptions a(@NonNull Transformation<Bitmap>... transformations) {
        // Final for the same reason as the deprecated varargs overload above.
        return (GlideRequestOptions) super.a(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions a(@NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.a(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
