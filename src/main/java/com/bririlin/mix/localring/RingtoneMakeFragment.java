/*
 * Inflates the fragment_ringtone_make layout and adds no behavior of its own, so everything on
 * that page comes from the layout.
 */
package com.bririlin.mix.localring;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.mix.R;

public class RingtoneMakeFragment extends Fragment{
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ringtone_make, container, false);
    }
}
