/*
 * Callback that receives new and old scroll positions, plus whether the user caused the scroll.
 */
package com.syvinix.civitas.calendario.smoothbarlayout;

import android.view.View;

public interface OnScrollListener {
    void onScrollChanged(View target, int l, int t, int oldl, int oldt, boolean fromUser);
}
