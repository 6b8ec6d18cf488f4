package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' banner AdView (no ad network here): a plain placeholder box
// that says "Ad" once an ad is loaded.

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }

    // A placeholder shows no ad that runs, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText(null);
    }
}
