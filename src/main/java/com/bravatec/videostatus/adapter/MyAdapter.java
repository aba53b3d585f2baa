/*
 * Pager adapter with two pages: position 0 is MyVideoFragment and position 1 is FavoriteFragment.
 */
package com.bravatec.videostatus.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bravatec.videostatus.ui.fragment.FavoriteFragment;
import com.bravatec.videostatus.ui.fragment.MyVideoFragment;

public class MyAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count supplied by the caller; positions beyond 1 return null from getItem, so it should
     * not exceed 2.
     */
    public int count;

    public MyAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MyVideoFragment();
            case 1:
                return new FavoriteFragment();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is empty, so a tab strip shows no text unless titles are set elsewhere.
        return "";
    }
}
