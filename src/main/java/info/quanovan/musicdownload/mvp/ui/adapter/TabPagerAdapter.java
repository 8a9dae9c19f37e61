/*
 * Feeds a view pager from a fixed list of fragments, the page at each position being the fragment
 * at that index.
 */
package info.quanovan.musicdownload.mvp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, in list order.
 */
public class TabPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    /**
     * Stored as passed, not copied, so the caller's list decides both the count and the pages.
     */
    private final List<T> fragments;

    public TabPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when the manager holds no fragment for that
        // position yet, so each listed fragment is handed out once while it is kept.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
