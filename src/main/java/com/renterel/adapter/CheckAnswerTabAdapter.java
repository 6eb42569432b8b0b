/*
 * Builds one answer-review page per subject, titled with its name, and gives each page the run of
 * question numbers that belongs to it, counting across subjects in list order from 1.
 */
package com.renterel.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renterel.beans.SubjectDetails;
import com.renterel.fragment.CheckAnswerFragment;

import java.util.ArrayList;
import java.util.List;

public class CheckAnswerTabAdapter extends FragmentStatePagerAdapter {

	List<SubjectDetails> lstSubject = new ArrayList<SubjectDetails>();
	/**
	 * Scratch values, overwritten by each getItem call, so they only hold the figures for the last
	 * page built.
	 */
	int TotalQue_in_PrevTab = 0, TotalQue_in_CurrentTab = 0,
			FirstQue_in_Tab, LastQue_in_Tab;
	Activity act;

	public CheckAnswerTabAdapter(FragmentManager fm, Activity act,
			List<SubjectDetails> lstSubject) {
		super(fm);
		this.act = act;
		this.lstSubject.addAll(lstSubject);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return lstSubject.get(position).getSubjectName().toString();
	}

	@Override
	public int getCount() {
		return lstSubject.size();
	}

	public int getCurrentSubjectId(int position) {
		return lstSubject.get(position).getSubjectID();

	}

	@Override
	public Fragment getItem(int position) {

		// The reset is needed because the field still holds the previous call's sum. Example: with
		// 10, 15 and 20 questions, position 2 sums 25, giving questions 26 to 45. A subject with 0
		// questions gets a first number one above its last.
		TotalQue_in_PrevTab = 0;
		for (int i = 0; i < position; i++) {
			TotalQue_in_PrevTab += lstSubject.get(i).getTotalQuestionContain();
		}

		TotalQue_in_CurrentTab = lstSubject.get(position)
				.getTotalQuestionContain();
		FirstQue_in_Tab = TotalQue_in_PrevTab + 1;
		LastQue_in_Tab = TotalQue_in_PrevTab + TotalQue_in_CurrentTab;
		return new CheckAnswerFragment(lstSubject.get(position).getSubjectID(),
				FirstQue_in_Tab, LastQue_in_Tab);

	}

}
