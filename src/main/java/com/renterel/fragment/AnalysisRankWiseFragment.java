/*
 * Fills the rank layout with six values read straight from AppConstants static fields, with no
 * query and no arguments. It shows whatever those fields hold at the moment the view is created.
 */
package com.renterel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterel.R;
import com.renterel.db.AppConstants;

/**
 * Rank view of a mock test's analysis, from the score-report values the result screen (or
 * TestScoreSummary) put into AppConstants.
 */
public class AnalysisRankWiseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.analysis_rankwise_fragment, container, false);
		((TextView) v.findViewById(R.id.txtRank)).setText(AppConstants.RANK + " / " + AppConstants.TotalStudentsAttempted);
		((TextView) v.findViewById(R.id.txtPercentile)).setText(AppConstants.PERCENTILE);
		((TextView) v.findViewById(R.id.txtPercentage)).setText(AppConstants.PERCENTAGE + " %");
		((TextView) v.findViewById(R.id.txtYourMark)).setText(AppConstants.YOURMARK + " / " + AppConstants.TOTALMARK);
		((TextView) v.findViewById(R.id.txtMaxMark)).setText(AppConstants.MAXMARK);
		((TextView) v.findViewById(R.id.txtTestAvg)).setText(AppConstants.TESTAVG);
		return v;
	}
}
