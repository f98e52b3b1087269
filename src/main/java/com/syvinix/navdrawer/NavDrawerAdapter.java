/*
 * Adapts a list of NavDrawerItem objects to drawer rows: getView reuses or inflates the row layout
 * passed to the constructor, then fills its R.id.text1 view with the item's text and puts its icon
 * on the left.
 */
package com.syvinix.navdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvinix.fempobla.R;

import java.util.List;

/**
 * Shows each NavDrawerItem as its icon and text in the given row layout, whose text view is
 * R.id.text1.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem> {
    private final int layout;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> items, int layout) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content, so the text and icon below must be set on every
        // call; inflating with the parent but without attaching gives the row its layout params.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        NavDrawerItem item = getItem(position);
        TextView text = (TextView) row.findViewById(R.id.text1);
        text.setText(item.getText());
        text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        return row;
    }
}
