/*
 * Feeds a two-tab home pager whose titles come from the fixed TITLES array, which also sets the
 * tab count.
 */
package com.renterel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renterel.fragment.AvailableCourseFragment;
import com.renterel.fragment.SubscribedCourseFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {
	private final String[] TITLES = { "AVAILABLE COURSES",
			"SUBSCRIBED COURSES" };

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {

		// Only position 1 gives the subscribed-courses fragment. Position 0, and any other value,
		// gives available courses, and each fragment is passed its own position.
		if (position == 1) {
			return SubscribedCourseFragment.newInstance(position);
		} else {
			return AvailableCourseFragment.newInstance(position);
		}

	}
}
