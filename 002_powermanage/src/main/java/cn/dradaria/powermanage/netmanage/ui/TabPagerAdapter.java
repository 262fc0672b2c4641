package cn.dradaria.powermanage.netmanage.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public final class TabPagerAdapter extends android.support.v4.app.k {

    private ArrayList fragments;
    
    public TabPagerAdapter(android.support.v4.app.m fragmentManager, ArrayList fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    /**
     * This returns the fragment at that index of the list passed in.
     */
    @Override
    public final Fragment M(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int a(Object object) {
        return super.a(object);
    }

    /**
     * A null list counts as no pages.
     */
    @Override
    public final int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
