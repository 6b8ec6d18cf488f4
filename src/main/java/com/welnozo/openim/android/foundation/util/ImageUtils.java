/*
 * Decodes, rotates, compresses and encodes Android bitmaps. fixOrientation reads the EXIF
 * orientation and decodes a copy sampled against the screen size through decodeSampled. That copy
 * has already been through calculateSampleSize and compressToMaxKb. It is then rotated and written
 * back over the same file by saveJpeg. The other helpers convert between Bitmap, Drawable, byte
 * arrays and Base64 text.
 */
package com.welnozo.openim.android.foundation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    public ImageUtils() {
    }

    public static void fixOrientation(Context context, File file) {
        final String path = file.getAbsolutePath();
        final int rotation = readExifRotation(path);
        // When there is no orientation tag, or the tag says normal, the file is not touched at
        // all.
        if (rotation == 0) {
            return;
        }
        Bitmap image = decodeSampled(path, SystemUtils.getScreenWidth(), SystemUtils.getScreenHeight());
        // A file that does not decode as an image is left as it is.
        if (image == null) {
            return;
        }
        final Bitmap rotated = rotate(image, rotation);
        // The upright pixels replace the original file, at JPEG quality 60 and at no more than the
        // sampled size.
        saveJpeg(rotated, path);
        if (rotated != null) {
            rotated.recycle();
        }
    }

    /**
     * Rotates about the origin. createBitmap then shifts the result so it fits, and filtering
     * smooths it. For 90 and 270 the width and height swap. A new bitmap is returned, and the
     * source is not recycled here.
     */
    public static Bitmap rotate(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Maps EXIF orientation values to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270.
     * Every other value, including the mirrored ones, gives 0. So does a file whose EXIF data
     * cannot be read, after the error is logged.
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as 1, the normal orientation, so it also ends as 0 degrees.
            int ort = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (ort) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, null, e);
        }
        return degree;
    }

    public Drawable toDrawable(byte[] data) {
        return toDrawable(decodeBytes(data));
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Lowers JPEG quality by 10 per pass, starting at 90, while the output is more than maxKb
     * kilobytes. Sizes are counted in whole KB, so 10.9 KB counts as 10. For example, with maxKb
     * 500: 800 KB at 90, then 600 KB at 80, then 450 KB at 70, and the loop stops. The last
     * quality tried is 10, so the result can still be over maxKb. The input bitmap is not
     * recycled, and a new bitmap is decoded from the final bytes.
     */
    public static Bitmap compressToMaxKb(Bitmap bitmap, int maxKb) {
        if (maxKb <= 0) {
            maxKb = 10;
        }
        int quality = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        while (baos.toByteArray().length / 1024 > maxKb) {
            quality -= 10;
            if (quality < 10) {
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] result = baos.toByteArray();
        Bitmap finished = BitmapFactory.decodeStream(new ByteArrayInputStream(result), null, null);
        return finished;
    }

    /**
     * 从指定路径加载Bitmap, 可能发生OOM.
     */
    public static Bitmap decodeFile(String path) {
        // No sampling is done, so a large photo decodes at full size.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 将Bitmap转化为字节数组.
     */
    public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses quality 100. Lossless formats such as PNG ignore the quality value.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * 获取整个图片
     */
    public static Bitmap decodeFileFull(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // These are the default options, so the whole image decodes at full size, the same as
        // decodeFile.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 将Drawable转化为字节数组.
     */
    public static byte[] toBytes(Drawable drawable, Bitmap.CompressFormat format) {
        return toBytes(toBitmap(drawable), format);
    }

    /**
     * 将字节数组解析为Bitmap.
     */
    public static Bitmap decodeBytes(byte[] data) {
        // Null or empty input returns null before the decoder is called.
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 将Drawable转化为Bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // The drawable needs a positive intrinsic width and height. Drawables with no intrinsic
        // size report -1, and createBitmap rejects sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the bounds of the caller's drawable. It is needed so that drawing fills the
        // whole new bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeBase64(String str) {
        // Text that is not valid Base64 makes decode throw IllegalArgumentException. Bytes that
        // are not an image make decodeByteArray return null.
        byte[] bytes = Base64.decode(str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] buffer = bos.toByteArray();
        // DEFAULT output has line breaks in it. A receiver must accept wrapped Base64.
        String str = Base64.encodeToString(buffer, Base64.DEFAULT);
        return str;
    }

    /**
     * Works like compressToMaxKb but steps quality down by 1 from 100, with the same floor of 10.
     * That can mean up to 91 compress passes. A maxKb of 0 or less becomes 10. It returns the
     * Base64 text of the final bytes, which can still be over maxKb.
     */
    public static String encodeBase64Compressed(Bitmap bitmap, int maxKb) {
        if (maxKb <= 0) {
            maxKb = 10;
        }
        int quality = 100;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.toByteArray().length / 1024 > maxKb) {
            --quality;
            if (quality < 10) {
                break;
            }
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        byte[] buffer = bos.toByteArray();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 加载图片并进行采样, 防止OOM.
     *
     * @param imagePath 图片路径
     * @param maxWidth  缩放后的最大宽度
     * @param maxHeight 缩放后的最大高度
     * @return 缩放后的图片, 未必满足最大宽度和最大高度
     */
    public static Bitmap decodeSampled(String imagePath, float maxWidth, float maxHeight) {
        // The first decode only fills in the size, with no pixels loaded. The second decodes at
        // the sample size. The result is then recompressed to about 500 KB of JPEG, so it is lossy
        // and has no alpha.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
        //根据计算的inSampleSize，得到压缩后图片
        options.inJustDecodeBounds = false;
        final Bitmap rawBitmap = BitmapFactory.decodeFile(imagePath, options);
        // compressToMaxKb returns a newly decoded bitmap, so the raw one can be recycled right
        // after. A file that does not decode gives null.
        final Bitmap compress = rawBitmap == null ? null : compressToMaxKb(rawBitmap, 500);

        if (rawBitmap != null) {
            rawBitmap.recycle();
        }
        return compress;
    }

    /**
     * If either side is over its bound, both sides are divided by the larger bound, rounded, and
     * the larger quotient is kept. For example, a 4000x3000 image with bounds 1080x1920: 3000/1920
     * rounds to 2, 4000/1920 rounds to 2, so the result is 2. The decoded 2000x1500 image is still
     * wider than 1080.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, float maxWidth, float maxHeight) {
        int sampleSize = 1;
        final int imageWidth = options.outWidth;
        final int imageHeight = options.outHeight;

        if (imageHeight > maxHeight || imageWidth > maxWidth) {
            int halfWidth = imageWidth;
            int halfHeight = imageHeight;

            // min holds the larger of the two bounds, not the smaller.
            float min = (maxHeight > maxWidth) ? maxHeight : maxWidth;
            // An int divided by a float is float division here. Both quotients can round to 0, for
            // example 150x150 against bounds 100x1000. BitmapFactory treats a sample size of 1 or
            // less as 1.
            sampleSize = Math.round(halfHeight / min);

            final int sample = Math.round(halfWidth / min);
            // BitmapFactory rounds the sample size down to a power of two, so a value of 3 decodes
            // at half size.
            if(sampleSize <= sample) {
                sampleSize = sample;
            }
        }
        return sampleSize;
    }

    /**
     * 将图片保存为JPEG文件.
     *
     * @param bitmap 图片
     * @param filePath 目标文件绝对路径
     * @return 如果保存成功, 返回true
     */
    public static boolean saveJpeg(Bitmap bitmap, String filePath) {
        // Overwrites filePath at JPEG quality 60. It returns false when the file cannot be opened
        // or compress fails. The stream is always closed in finally.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } catch (FileNotFoundException ex) {
            Log.e(TAG, null, ex);
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

}
