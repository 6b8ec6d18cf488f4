/*
 * Fragment whose view is the inflated fragment_wallpaper layout; passing false leaves attaching
 * that view to the container to the fragment manager.
 */
package com.bririlin.mix.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;

public class WallpaperFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }
}
