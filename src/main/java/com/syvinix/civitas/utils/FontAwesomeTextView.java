/*
 * A TextView that applies TypefaceLoader's first typeface, a Font Awesome font, from all three
 * constructors, so it gets the font whether built in code or inflated from XML.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

public class FontAwesomeTextView extends AppCompatTextView {
    public FontAwesomeTextView(Context context) {
        super(context);
        initTypeface();
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    public void initTypeface() {
        // Index 0 is the only typeface TypefaceLoader holds. The style value 1 equals
        // Typeface.BOLD.
        setTypeface(TypefaceLoader.getTypeface(getContext(), 0), 1);
    }
}
