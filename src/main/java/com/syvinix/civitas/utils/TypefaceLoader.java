/*
 * Loads the fonts listed in fontPaths from the app assets on first request. It caches them in a
 * static array indexed by position.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {
    private static boolean loaded;
    /**
     * The length must match fontPaths, because loadTypefaces walks this array by index.
     */
    private final static Typeface[] typefaces = new Typeface[1];
    private final static String[] fontPaths = new String[]{"fonts/fontawesome-webfont.ttf"};
    public static Typeface getTypeface(Context context, int position) {
        // loaded becomes true only after every font is created. If createFromAsset throws, the
        // next call tries again.
        if (!loaded)
            loadTypefaces(context);
        // The position must be 0 here, since only one typeface exists.
        return typefaces[position];
    }

    private static void loadTypefaces(Context context) {
        for (int i=0; i<typefaces.length; i++) {
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontPaths[i]);
        }
        loaded = true;
    }
}
