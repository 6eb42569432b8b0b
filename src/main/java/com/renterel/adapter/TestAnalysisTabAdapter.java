/*
 * Supplies one pager tab per analysis-graph entry, titled with the entry's subject name, whose
 * fragment is built from the tab position and the full entry list.
 */
package com.renterel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renterel.beans.TestAnalysisGraph;
import com.renterel.fragment.AnalysisChapterWiseFragment;

import java.util.ArrayList;
import java.util.List;

public class TestAnalysisTabAdapter extends FragmentPagerAdapter {
	List<TestAnalysisGraph> lstAnalysis = new ArrayList<TestAnalysisGraph>();

	public TestAnalysisTabAdapter(FragmentManager fm, List<TestAnalysisGraph> lstAnalysisGraphData) {
	super(fm);
	// The entries are copied into this adapter's own list, so later adds or removals on the
	// caller's list do not change the tab count.
	lstAnalysis.addAll(lstAnalysisGraphData);
	System.out.println("Size of analysislist inside adapter=="+ lstAnalysisGraphData.size());
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return lstAnalysis.get(position).getSubjectName();
	}

	@Override
	public int getCount() {
		return lstAnalysis.size();
	}

	@Override
	public Fragment getItem(int position) {
		System.out.println("Selected Tab position from adapter=="+ position);
		return AnalysisChapterWiseFragment.newInstance(position,lstAnalysis);
	}
}
