package com.syvinix.navdrawer;

/**
 * One row of the navigation drawer: its text, its icon and what it does.
 */
public class NavDrawerItem {
    private final String text;
    private final int icon;
    private final NavDrawerAction action;

    public NavDrawerItem(String text, int icon, NavDrawerAction action) {
        this.text = text;
        this.icon = icon;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public NavDrawerAction getAction() {
        return action;
    }
}
