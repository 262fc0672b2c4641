/*
 * Serves ViewPager pages from the fragment list given to the constructor: getItem casts the
 * element at the position, getCount reports 0 for a null list, and getItemPosition keeps the base
 * behavior.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList fragments;
    
    public TabPagerAdapter(FragmentManager fragmentManager, ArrayList fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
