/*
 * Callback that receives the app bar layout's offset and translucency flag.
 */
package com.syvinix.civitas.calendario.smoothbarlayout;

public interface OnOffsetChangedListener {
    void onOffsetChanged(SmoothAppBarLayout smoothAppBarLayout, int offset, boolean translucent);
}
