package com.gongwen.marqueen;

// Stand-in for the gongwen marquee library's SimpleMF: a one-line text view per item.

import android.content.Context;
import android.widget.TextView;

public class SimpleMF<E> extends MarqueeFactory<TextView, E> {

    public SimpleMF(Context context) {
        super(context);
    }

    @Override
    protected TextView generateMarqueeItemView(E data) {
        TextView view = new TextView(mContext);
        view.setSingleLine();
        view.setText(String.valueOf(data));
        return view;
    }
}
