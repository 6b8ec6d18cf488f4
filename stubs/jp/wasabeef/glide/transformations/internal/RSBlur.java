package jp.wasabeef.glide.transformations.internal;

// Stand-in for wasabeef glide-transformations' RSBlur (not served here; RenderScript does not run
// on this host): the same box blur as FastBlur, in place.

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

public class RSBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        return FastBlur.blur(bitmap, radius, true);
    }
}
