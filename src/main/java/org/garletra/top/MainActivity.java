/*
 * Hosts the four home pages in a ViewPager, in this order: live TV, favourites, schedule and
 * trailers, with titles taken from TITLES. The FragmentPagerAdapter builds each fragment by
 * position when it is first needed. getCount and getPageTitle both read TITLES, so the order of
 * that array must match the switch.
 */
package org.garletra.top;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragments.FavouriteFragment;
import app.fragments.LiveTvFragment;
import app.fragments.ScheduleFragment;
import app.fragments.TrailerListFragment;

/**
 * The launcher: the four home screens as pages of a pager, each with its title.
 */
public class MainActivity extends FragmentActivity {

    /**
     * One string resource per page; the array's length sets both the page count and the offscreen
     * limit.
     */
    private static final int[] TITLES = {
            R.string.title_live_tv, R.string.title_favourites, R.string.title_schedule, R.string.title_trailers
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.view_pager);
        // Every page keeps its view, so ScheduleFragment's view exists before its page becomes
        // current and the adapter's visible hint makes it load.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position past 2 returns TrailerListFragment, so page 3, and any page added
                // to TITLES without its own case, shows trailers.
                switch (position) {
                    case 0:
                        return new LiveTvFragment();
                    case 1:
                        return new FavouriteFragment();
                    case 2:
                        return new ScheduleFragment();
                    default:
                        return new TrailerListFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
    }
}
