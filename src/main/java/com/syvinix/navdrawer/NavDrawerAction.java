package com.syvinix.navdrawer;

/**
 * What a drawer item does when it is chosen.
 */
public interface NavDrawerAction {
    void select();
}
