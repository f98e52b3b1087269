/*
 * Lets the pager look up the observable fragment at a given position.
 */
package com.syvinix.civitas.calendario.smoothbarlayout;

public interface ObservablePagerAdapter {
    ObservableFragment getObservableFragment(int position);
}
