/*
 * Supplies one tab per subject to a view pager, titled with that subject's name. Each page is a
 * chapter-list fragment built from the tab's position and the adapter's full subject list.
 */
package com.renterel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renterel.beans.ChapterWiseSubjectList;
import com.renterel.fragment.ChapterWise_ChapterList_Fragment;

import java.util.ArrayList;
import java.util.List;

public class ChapterWise_SubjectTab_Adapter extends FragmentPagerAdapter {

	List<ChapterWiseSubjectList> lstSubjectList = new ArrayList<ChapterWiseSubjectList>();

	public ChapterWise_SubjectTab_Adapter(
			android.support.v4.app.FragmentManager fm,
			List<ChapterWiseSubjectList> list) {
		super(fm);
		// addAll copies the element references into this adapter's own list, so later adds or
		// removes on the caller's list do not change the tab count or titles.
		this.lstSubjectList.addAll(list);
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return lstSubjectList.get(position).getSubjectName();
	}

	@Override
	public int getCount() {

		return lstSubjectList.size();
	}

	@Override
	public Fragment getItem(int position) {
		System.out.println("Selected Tab position from adapter==" + position);

		// The fragment gets the whole list plus an index, not a single subject.
		return ChapterWise_ChapterList_Fragment.newInstance(position,
				lstSubjectList);
	}
}
