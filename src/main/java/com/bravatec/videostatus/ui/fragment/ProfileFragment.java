/*
 * Gives the layout's ViewPager a MyAdapter built with the child fragment manager and a page count
 * of 2, so the page fragments belong to this fragment and are removed along with it.
 */
package com.bravatec.videostatus.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.adapter.MyAdapter;
import com.bravatec.videostatus.utils.BaseFragment;

/**
 * The user's own videos and the favourites, one page each.
 */
public class ProfileFragment extends BaseFragment {

    @Override
    public int getResourcesName() {
        return R.layout.fragment_profile;
    }

    @Override
    public void init() {
        super.init();
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), 2));
    }
}
