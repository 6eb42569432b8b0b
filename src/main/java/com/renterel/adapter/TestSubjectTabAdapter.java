/*
 * Supplies one pager tab per subject, titled with the subject name, whose question fragment covers
 * a 1-based range of question numbers that continues from the previous tabs.
 */
package com.renterel.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renterel.beans.SubjectDetails;
import com.renterel.fragment.TestQuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class TestSubjectTabAdapter   extends FragmentPagerAdapter  {
	Activity act;
	int TotalQue_in_PrevTab =0,TotalQue_in_CurrentTab= 0,FirstQue_in_Tab,
		
		LastQue_in_Tab;
	List<SubjectDetails> lstSubject=new ArrayList<SubjectDetails>();

	public TestSubjectTabAdapter(FragmentManager fm, Activity actmain,List<SubjectDetails> lstSubjectData) {
		super(fm);
		act =actmain;
		lstSubject.addAll(lstSubjectData);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return lstSubject.get(position).getSubjectName().toString();
	}

	@Override
	public int getCount() {
		return  lstSubject.size();
	}

	@Override
	public Fragment getItem(int position) {		
		// The range runs from the sum of earlier subjects' question counts plus one to that sum
		// plus this subject's count; with counts 10, 15 and 5, tab 2 gets 26 to 30. The sum is
		// reset on each call because the fields keep the last tab's values.
		TotalQue_in_PrevTab = 0;
		for (int i = 0; i < position; i++) {
			TotalQue_in_PrevTab +=lstSubject.get(i).getTotalQuestionContain();
		}
		TotalQue_in_CurrentTab=lstSubject.get(position).getTotalQuestionContain();
		FirstQue_in_Tab=TotalQue_in_PrevTab+1;
		LastQue_in_Tab= TotalQue_in_PrevTab+TotalQue_in_CurrentTab;
		return new TestQuestionFragment(lstSubject.get(position).getSubjectID(), FirstQue_in_Tab, LastQue_in_Tab);
		}
}
