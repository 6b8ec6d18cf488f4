/*
 * A Glide bitmap transformation that produces a blurred image. It first center-crops the source to
 * the requested size. It then draws the crop scaled down by the sampling factor into a pooled
 * ARGB_8888 bitmap and blurs that smaller bitmap. It uses RenderScript on API 18 and above, and
 * falls back to the pure-Java FastBlur when RenderScript throws or the device is older. The
 * returned bitmap is smaller than the requested size by the sampling factor.
 */
package com.bririlin.mix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class GlideBlurTransformer extends BitmapTransformation {

    private Context context;
    private int radius;
    /**
     * Divisor for width and height. A sampling of 0 makes the size division throw
     * ArithmeticException.
     */
    private int sampling;

    public GlideBlurTransformer(Context context, int radius, int sampling) {
        this.context = context;
        this.radius = radius;
        this.sampling = sampling;
    }

    private Bitmap blurCrop(BitmapPool pool, Bitmap toTransform) {
        // Returns null instead of drawing when there is no input bitmap.
        if (toTransform == null) {
            return null;
        }

        int originWidth = toTransform.getWidth();
        int originHeight = toTransform.getHeight();
        // The target shrinks by the sampling factor: a 400x300 crop with sampling 4 gets a 100x75
        // bitmap. Blurring fewer pixels is cheaper.
        Bitmap bitmap = pool.get(originWidth / sampling, originHeight / sampling, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Scaling the canvas lets the full-size source be drawn at 0,0 and land exactly inside the
        // smaller bitmap.
        canvas.scale(1.0f / sampling, 1.0f / sampling);

        // Bitmap filtering smooths the downscale instead of picking nearest pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // RSBlur blurs the bitmap in place, so no reassignment is needed on this path.
                RSBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                // FastBlur returns its result, which becomes the bitmap that is returned.
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first keeps the blurred result at the requested aspect ratio.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return blurCrop(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

}
