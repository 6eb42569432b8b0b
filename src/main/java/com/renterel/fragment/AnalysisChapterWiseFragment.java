/*
 * Shows one subject's chapter-by-chapter results for one student test. newInstance copies the
 * subject id and student-test id of the chosen list entry into the fragment's arguments.
 * onCreateView reads them back, queries the TestAnalysisGraph rows that match both ids, and
 * inflates one row view per chapter into linChapters.
 */
package com.renterel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.beans.TestAnalysisGraph;

import java.sql.SQLException;
import java.util.List;

/**
 * One subject tab of TestAnalysisActivity. The list it is given holds one row per subject, so
 * the subject's chapters are read again from TestAnalysisGraph.
 */
public class AnalysisChapterWiseFragment extends Fragment {

	/**
	 * Argument keys; they only have to agree between newInstance and onCreateView.
	 */
	private static final String ARG_SUBJECTID = "SubjectID";
	private static final String ARG_STUDENTTESTID = "StudentTestID";
	/**
	 * Made here only for its getHelper call, which is given the host activity each time the view
	 * is built.
	 */
	BaseActivity baseAct = new BaseActivity();
	LinearLayout linChapters;

	/**
	 * position indexes lstAnalysis, so it must lie in 0..size-1. Only that entry's two ids are
	 * kept, because arguments survive the fragment being recreated and the list would not.
	 */
	public static Fragment newInstance(int position, List<TestAnalysisGraph> lstAnalysis) {
		AnalysisChapterWiseFragment f = new AnalysisChapterWiseFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_SUBJECTID, lstAnalysis.get(position).getSubjectID());
		b.putInt(ARG_STUDENTTESTID, lstAnalysis.get(position).getStudentTestID());
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.analysis_chapterwise_fragment, container, false);
		linChapters = (LinearLayout) v.findViewById(R.id.linChapters);
		try {
			Dao<TestAnalysisGraph, Integer> TestAnalysisGraphDao = baseAct.getHelper(getActivity()).getTestAnalysisGraphDao();
			// Both conditions are needed because rows of other attempts carry the same SubjectID.
			// SelectArg binds the ids as query parameters. An empty result leaves linChapters with
			// no rows.
			List<TestAnalysisGraph> lstChapter = TestAnalysisGraphDao.queryBuilder().where()
					.eq("SubjectID", new SelectArg(getArguments().getInt(ARG_SUBJECTID))).and()
					.eq("StudentTestID", new SelectArg(getArguments().getInt(ARG_STUDENTTESTID))).query();
			for (TestAnalysisGraph chapter : lstChapter) {
				View row = inflater.inflate(R.layout.analysis_chapterwise_rowitem, linChapters, false);
				((TextView) row.findViewById(R.id.txtChapterName)).setText("Chapter " + chapter.getChapterNumber() + ": " + chapter.getChapterName());
				((TextView) row.findViewById(R.id.txtTotalQuestions)).setText(String.valueOf(chapter.getTotalQuestions()));
				((TextView) row.findViewById(R.id.txtAttempted)).setText(String.valueOf(chapter.getAttemptedQuestions()));
				((TextView) row.findViewById(R.id.txtCorrect)).setText(String.valueOf(chapter.getTotalCorrectQuestions()));
				((TextView) row.findViewById(R.id.txtMarks)).setText(BaseActivity.formatTwoDecimalplace(String.valueOf(chapter.getMarksObtained()))
						+ " / " + chapter.getTotalMarks());
				((TextView) row.findViewById(R.id.txtPercentage)).setText(BaseActivity.formatTwoDecimalplace(String.valueOf(chapter.getPercentage())) + " %");
				linChapters.addView(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return v;
	}
}
