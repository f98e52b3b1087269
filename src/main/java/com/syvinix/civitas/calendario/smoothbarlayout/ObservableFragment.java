/*
 * Contract for a fragment that receives app bar offsets and exposes its scroll view.
 */
package com.syvinix.civitas.calendario.smoothbarlayout;

import android.view.View;

public interface ObservableFragment {
    boolean onOffsetChanged(SmoothAppBarLayout layout, View target, int offset);
    View getScrollTarget();
}
