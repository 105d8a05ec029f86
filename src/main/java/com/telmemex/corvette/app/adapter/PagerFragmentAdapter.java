/*
 * Pages through fragments, one per title. Each page is an ImageDetailFragment built from its title
 * string and the previewMode flag fixed at construction.
 */
package com.telmemex.corvette.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telmemex.corvette.app.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();
    private boolean previewMode = true;

    public PagerFragmentAdapter(FragmentManager fm, boolean previewMode) {
        super(fm);
        this.previewMode = previewMode;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, which is the index range of titles.
        return ImageDetailFragment.newInstance(titles.get(position), previewMode);
    }

    /**
     * Appends the given titles after any existing ones, so getCount grows by the size of the list.
     */
    public void addTitles(List<String> titleList) {
        titles.addAll(titleList);
    }
}
