package com.bravatec.videostatus.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.bravatec.videostatus.R;
import com.bravatec.videostatus.ui.fragment.DiscoverFragment;
import com.bravatec.videostatus.ui.fragment.HomeFragment;
import com.bravatec.videostatus.ui.fragment.ProfileFragment;
import com.bravatec.videostatus.ui.fragment.VideoListFragment;
import com.bravatec.videostatus.utils.AdUtils;
import com.bravatec.videostatus.utils.BaseActivity;

import me.ibrahimsn.lib.SmoothBottomBar;

/**
 * Host screen whose bottom bar swaps fragments inside frameContainer. The bar is kept in a static
 * field so it can be reached without a reference to this activity, until that activity is
 * destroyed.
 */
public class HomeActivity extends BaseActivity {
    public static SmoothBottomBar bottomNavigationView;


    @Override
    public int getResourcesName() {
        return R.layout.activity_home;
    }


    @Override
    public void init() {
        super.init();

        AdUtils.showInterstitial(this);
        replaceFragment(new HomeFragment());


        bottomNavigationView = findViewById(R.id.bottomBar);
        replaceFragment(new HomeFragment());
        // Every tab tap shows an interstitial before the swap. Indexes 0, 1, 2 and 3 map to home,
        // discover, the video list with arguments "view" and "asc", and the user's own videos with
        // the favourites.
        bottomNavigationView.setOnItemSelectedListener(i -> {
            AdUtils.showInterstitial(HomeActivity.this);
            switch (i) {
                case 0:
                    replaceFragment(new HomeFragment());
                    break;
                case 1:
                    replaceFragment(new DiscoverFragment());
                    break;
                case 2:
                    replaceFragment(VideoListFragment.newInstance("view", "asc"));
                    break;
                case 3:
                    replaceFragment(new ProfileFragment());
                    break;
            }
            return false;
        });

    }


    /**
     * Replaces whatever fragment is in frameContainer and caps the new one at RESUMED. commit()
     * runs asynchronously and throws IllegalStateException once the activity's state has been
     * saved.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameContainer, someFragment);
        transaction.setMaxLifecycle(someFragment, Lifecycle.State.RESUMED);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of this activity's own bar only; a newer screen's bar stays.
        if (bottomNavigationView == findViewById(R.id.bottomBar))
            bottomNavigationView = null;
    }
}
