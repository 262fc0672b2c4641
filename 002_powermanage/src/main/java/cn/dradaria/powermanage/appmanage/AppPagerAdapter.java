/*
 * Supplies the app-management pager's pages from a fragment list given by the caller.
 */
package cn.dradaria.powermanage.appmanage;

import android.support.v4.app.Fragment;

import java.util.List;

public final class AppPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private List fragments;

	public AppPagerAdapter(AppPowerManageActivity activity, android.support.v4.app.FragmentManager fm,
			List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public final Fragment getItem(int position) {
		// A null or empty list gives null instead of throwing; a position past the end of a
		// non-empty list still throws.
		return (fragments == null || fragments.size() == 0) ? null
				: (Fragment) fragments.get(position);
	}

	@Override
	public final int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
