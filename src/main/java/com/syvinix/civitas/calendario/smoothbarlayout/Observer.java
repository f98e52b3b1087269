/*
 * A scrollable source that takes a scroll listener and exposes its view.
 */
package com.syvinix.civitas.calendario.smoothbarlayout;

import android.view.View;

public interface Observer {
    void setOnScrollListener(OnScrollListener listener);
    View getView();
}
