/*
 * Exercises utility helpers in a Robolectric app: permission requests routed through a started
 * activity, manifest meta-data and network state read through shadowed system services, MD5 and
 * SHA-256 hex digests, lenient number parsing, file extensions, and JPEG sampling, EXIF rotation
 * and size-bounded compression. The permission tests start a themed activity first and destroy it
 * at the end. Outcomes that arrive through the main looper are only checked after the looper has
 * been idled.
 */
package com.welnozo.openim.android.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.welnozo.openim.android.foundation.app.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Applies an AppCompat light theme before setup() so the theme is in place when the activity
     * is created, then runs the activity through its start-up lifecycle.
     */
    private ActivityController<BaseActivity> startActivity() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup();
    }

    @Test
    public void permissionGrantedAtOnceIsReportedWithoutAsking() {
        ActivityController<BaseActivity> controller = startActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<String> results = new ArrayList<>();
        // With the permission already granted, the callback still comes through the main looper,
        // so it is only seen after idle(); 0 is PackageManager.PERMISSION_GRANTED.
        assertTrue(PermissionHelper.requestPermission(Manifest.permission.CAMERA, "t", "r",
                (permissions, grants) -> results.add(permissions[0] + "=" + grants[0])));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[android.permission.CAMERA=0]", results.toString());
        // No system permission request was made for an already granted permission.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        controller.destroy();
    }

    @Test
    public void deniedPermissionGoesThroughTheRationaleDialog() {
        ActivityController<BaseActivity> controller = startActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        // A denied permission together with the rationale flag makes the helper show its dialog
        // first instead of asking straight away.
        shadowOf(controller.get().getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        List<Integer> results = new ArrayList<>();
        assertTrue(PermissionHelper.requestPermissions(storage, "Storage", "Needed to save rings",
                (permissions, grants) -> results.add(grants[0])));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog is what triggers the real permission request checked below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(storage[0], shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        // The result is fed in by hand, as the activity would forward it. The callback is delayed:
        // it is absent after 200 ms of looper time and present by 400 ms, with -1 being
        // PERMISSION_DENIED.
        PermissionHelper.onRequestPermissionsResult(storage, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals("[-1]", results.toString());
        controller.destroy();
    }

    @Test
    public void systemUtilsReadsMetaDataAndNetwork() {
        Bundle metaData = new Bundle();
        metaData.putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-1");
        metaData.putInt("count", 7);
        // Meta-data is planted directly in the shadow package info that the helpers read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("ca-app-pub-1", SystemUtils.getMetaString("com.google.android.gms.ads.APPLICATION_ID"));
        assertEquals(7, SystemUtils.getMetaInt("count"));
        // A missing key gives null rather than an exception.
        assertNull(SystemUtils.getMetaString("missing"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
        // Robolectric's default active network counts as available, while a disconnected network
        // and no network at all both count as unavailable.
        assertTrue(SystemUtils.isNetworkAvailable());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(SystemUtils.isNetworkAvailable());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(SystemUtils.isNetworkAvailable());
    }

    @Test
    public void digestsAndHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.md5Hex("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", DigestUtils.sha256Hex("abc"));
        File file = File.createTempFile("digest", ".txt");
        Files.write(file.toPath(), "abc".getBytes());
        // The file and stream overloads must give the same hex as the string ones for the same
        // three bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.md5Hex(file));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                DigestUtils.sha256Hex(new ByteArrayInputStream("abc".getBytes())));

        // "12" reads as decimal 12, and both unparsable text and null give 0 instead of throwing.
        assertEquals(12, HexUtils.toInt("12"));
        assertEquals(0, HexUtils.parseInt("x1"));
        assertEquals(0, HexUtils.toInt(null));
        assertEquals(5242880L, HexUtils.parseNumber("5242880"));
        // A trailing dot is accepted.
        assertEquals(9.0, HexUtils.toDouble("9."), 0);
        // Only a dot in the last path segment starts an extension, so the dot in the directory
        // "a.b" still leaves "" for "c".
        assertEquals("mp3", FileUtils.getExtension("a.b/c.mp3"));
        assertEquals("", FileUtils.getExtension("a.b/c"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreSampledRotatedAndCompressed() throws Exception {
        // Random pixels compress badly, so the plain encoding checked at the end is larger than 10
        // KB and the size limit has real work to do. The fixed seed keeps every run the same.
        Bitmap noise = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        assertTrue(ImageUtils.saveJpeg(noise, file.getAbsolutePath()));

        // Only outWidth and outHeight are set: a 4000x3000 source measured against 1080 and 1920
        // must give a sample size of 2.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(2, ImageUtils.calculateSampleSize(options, 1080, 1920));
        Bitmap sampled = ImageUtils.decodeSampled(file.getAbsolutePath(), 100, 100);
        // The 400x200 file decoded for 100x100 comes back 100 px wide.
        assertEquals(100, sampled.getWidth());

        // An EXIF segment saying "rotate 90" put right after the JPEG's start marker.
        byte[] jpeg = Files.readAllBytes(file.toPath());
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Splitting at byte 2 keeps the original image data intact behind the inserted
            // segment.
            out.write(jpeg, 0, 2);
            out.write(exif);
            out.write(jpeg, 2, jpeg.length - 2);
        }
        assertEquals(90, ImageUtils.readExifRotation(file.getAbsolutePath()));
        // fixOrientation rewrites the file upright, so the 400x200 image reads back as 200x400.
        ImageUtils.fixOrientation(app, file);
        Bitmap fixed = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(200, fixed.getWidth());
        assertEquals(400, fixed.getHeight());

        // A file cut off after its EXIF segment says "rotate" but holds no image, and stays.
        File cut = File.createTempFile("cut", ".jpg");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(jpeg, 0, 2);
            out.write(exif);
        }
        // The length is still the two marker bytes plus the segment, so nothing was written back.
        ImageUtils.fixOrientation(app, cut);
        assertEquals(2 + exif.length, cut.length());

        assertNotNull(ImageUtils.compressToMaxKb(noise, 10));
        String small = ImageUtils.encodeBase64Compressed(noise, 10);
        // Integer division by 1024 means this passes for anything under 11264 bytes.
        assertTrue(Base64.decode(small, Base64.DEFAULT).length / 1024 <= 10);
        // The uncompressed encoding of the same bitmap is over the limit, which shows the
        // compressed one was actually made smaller.
        assertTrue(Base64.decode(ImageUtils.encodeBase64(noise), Base64.DEFAULT).length / 1024 > 10);
    }
}
