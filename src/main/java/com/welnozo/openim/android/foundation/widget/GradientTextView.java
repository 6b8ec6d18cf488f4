package com.welnozo.openim.android.foundation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with a gradient from startColor to endColor, left to right.
 * The colours are read at each draw.
 */
public class GradientTextView extends TextView {

    public int startColor = 0xFFFFC107;
    public int endColor = 0xFFFF5722;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected boolean isVertical() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setShader(new LinearGradient(0, 0, isVertical() ? 0 : getWidth(),
                isVertical() ? getHeight() : 0, startColor, endColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}
