package com.bririlin.mix;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For tests and the start command: the media store picks a file's volume as on a phone, where
 * the external storage lies under /storage and a file there belongs to the external volume.
 * Robolectric keeps the external storage in a temporary folder, which Android's own rule would
 * give to the internal volume.
 */
@Implements(MediaStore.Audio.Media.class)
public class ShadowAudioMedia {

    @Implementation
    protected static Uri getContentUriForPath(String path) {
        return path.startsWith(Environment.getExternalStorageDirectory().getPath())
                ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
    }
}
