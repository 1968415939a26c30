/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of titles. The fragment
 * list alone sets the page count; the titles list may be shorter.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager: the given fragments with the given titles (tabs of the settings and offline-map
 * screens, photos of the photo map).
 */
public class MapPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;
    public final List<String> titles;

    public MapPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // With this behaviour only the shown page reaches the resumed state; the other pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Null lists become empty ones, so getCount returns 0 instead of failing.
        this.fragments = fragments != null ? fragments : new ArrayList<>();
        this.titles = titles != null ? titles : new ArrayList<>();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a title, e.g. position 2 when titles holds two entries, gets null.
        return position >= 0 && position < titles.size() ? titles.get(position) : null;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
