package com.syvinix.civitas.calendario.smoothbarlayout;

import android.view.View;

/**
 * Callback interface for find scrollable view
 */
public interface ScrollTargetCallback {
    /**
     * Returns the scrollable view to track for the given child.
     */
    View callback(View child);
}
