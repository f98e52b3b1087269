/*
 * Supplies a two-page ViewPager: page 0 is the list fragment and page 1 the map fragment. It keeps
 * a reference to the map fragment for callers.
 */
package com.syvinix.civitas.puntosinteressub;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PuntosInteresPagerAdapter extends FragmentPagerAdapter {
    private MapFragment mapFragment;
    public PuntosInteresPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PuntosInteresListFragment.newInstance();
            case 1:
                // Keeps the map fragment so getMapFragment can return it; instantiateItem also
                // keeps the one the fragment manager restores.
                this.mapFragment = MapFragment.newInstance();
                return mapFragment;
        }
        // Any position outside 0 and 1 yields no fragment.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (position == 1) this.mapFragment = (MapFragment) fragment;
        return fragment;
    }

    public MapFragment getMapFragment() {
        // This is null until page 1 has been instantiated at least once.
        return mapFragment;
    }
}
