/*
 * Robolectric tests for the image helpers. One test runs GlideBlurTransformer on a two-tone bitmap
 * and checks how the edge spreads. The other checks the GlideRequestOptions factory methods
 * through the getters of Glide's RequestOptions.
 */
package com.bririlin.mix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurSoftensASharpEdgeAtTheSampledSize() {
        Context context = RuntimeEnvironment.getApplication();
        // The bitmap is 40 by 40: columns 0 to 19 are black and columns 20 to 39 are white, so the
        // only edge lies between x 19 and x 20.
        Bitmap sharp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                sharp.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = new GlideBlurTransformer(context, 3, 2).transform(context,
                BitmapResource.obtain(sharp, Glide.get(context).getBitmapPool()), 40, 40).get();
        // The result is expected to be 20 pixels wide, half of 40. Output column 10 therefore
        // covers the original edge at column 20 and must be a grey with red strictly between 20
        // and 235. Output columns 0 and 19 must stay pure black and pure white.
        assertEquals(20, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(10, 10));
        assertTrue("edge " + edge, edge > 20 && edge < 235);
        assertEquals(0, Color.red(blurred.getPixel(0, 10)));
        assertEquals(255, Color.red(blurred.getPixel(19, 10)));
    }

    @Test
    public void factoriesGiveWhatTheirNamesSay() {
        // forCenterCrop is expected to return the same shared instance on every call. Calling
        // placeholder on it must return a new object and leave the shared one at 0, so chaining
        // never alters the cached options.
        GlideRequestOptions centerCrop = GlideRequestOptions.forCenterCrop();
        assertSame(centerCrop, GlideRequestOptions.forCenterCrop());
        assertTrue(centerCrop.isTransformationSet());
        GlideRequestOptions chained = centerCrop.placeholder(7);
        assertNotSame(centerCrop, chained);
        assertEquals(7, chained.getPlaceholderId());
        assertEquals(0, centerCrop.getPlaceholderId());

        assertFalse(GlideRequestOptions.forNoTransform().isTransformationAllowed());
        assertTrue(GlideRequestOptions.forFitCenter().isTransformationSet());
        assertEquals(3, GlideRequestOptions.forPlaceholder(3).getPlaceholderId());
        assertEquals(4, GlideRequestOptions.forErrorResource(4).getErrorId());
        assertFalse(GlideRequestOptions.forSkipMemoryCache(true).isMemoryCacheable());
        assertEquals(Integer.valueOf(500), GlideRequestOptions.forTimeout(500).getOptions().get(HttpGlideUrlLoader.TIMEOUT));
        assertEquals(Integer.valueOf(50), GlideRequestOptions.forQuality(50).getOptions().get(BitmapEncoder.COMPRESSION_QUALITY));
        GlideRequestOptions size = GlideRequestOptions.forOverrideSize(10, 20);
        assertEquals(10, size.getOverrideWidth());
        assertEquals(20, size.getOverrideHeight());
        assertEquals(Bitmap.CompressFormat.PNG, GlideRequestOptions.forCompressFormat(Bitmap.CompressFormat.PNG)
                .getOptions().get(BitmapEncoder.COMPRESSION_FORMAT));
    }
}
