/*
 * Checks the analysis screen, both when it is reached after submitting a mock test and when it is
 * opened for a result that has no chapter report. rows flattens the chapter rows of the visible
 * subject tab into one pipe-separated line per chapter, so a whole tab is compared in one
 * assertion. visible joins the visibility codes of the tabs, the pager and the rank panel, so
 * switching between the chapter view and the rank view is checked as one string.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterel.activity.TestAnalysisActivity;
import com.renterel.activity.TestSubmissionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TestAnalysisTest extends ReviewBase {

	/** The chapter rows of the subject tab on screen, one "name|questions|attempted|correct|marks|percentage" each. */
	static String rows(TestAnalysisActivity analysis) {
		// page gives the view of the subject tab on screen, so the rows follow the selected tab.
		ViewGroup list = (ViewGroup) page(analysis).findViewById(R.id.linChapters);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			s.append(text(r, R.id.txtChapterName)).append('|').append(text(r, R.id.txtTotalQuestions)).append('|')
					.append(text(r, R.id.txtAttempted)).append('|').append(text(r, R.id.txtCorrect)).append('|')
					.append(text(r, R.id.txtMarks)).append('|').append(text(r, R.id.txtPercentage)).append('\n');
		}
		return s.toString();
	}

	static String visible(TestAnalysisActivity analysis) {
		// View.VISIBLE is 0 and View.GONE is 8, so "880" means tabs and pager hidden and the rank
		// panel shown.
		return "" + analysis.findViewById(R.id.tabs).getVisibility() + analysis.findViewById(R.id.pager).getVisibility()
				+ analysis.findViewById(R.id.RankAnalysisFragment).getVisibility();
	}

	@Test
	public void analysisAfterSubmittingShowsChaptersAndRank() {
		TestSubmissionActivity result = submitMockTest();
		click(result, R.id.btnTestAnalysis);
		TestAnalysisActivity analysis = follow(result, TestAnalysisActivity.class);
		waitFor(() -> tabs(analysis, R.id.tabs).getChildCount() > 0 && page(analysis) != null);
		ViewGroup tabs = tabs(analysis, R.id.tabs);
		assertEquals("Physics|Chemistry", ((TextView) tabs.getChildAt(0)).getText() + "|" + ((TextView) tabs.getChildAt(1)).getText());
		// Physics Chapter 1 has 1 of its 2 questions attempted and correct, giving 4.00 of 8 marks
		// and 50.00 %.
		assertEquals("Chapter 1: Motion|2|1|1|4.00 / 8|50.00 %\nChapter 2: Optics|2|0|0|0.00 / 8|0.00 %\n", rows(analysis));
		tabs.getChildAt(1).performClick();
		waitFor(() -> true);
		assertEquals("Chapter 1: Atomic Structure|2|0|0|0.00 / 8|0.00 %\nChapter 2: Chemical Bonding|2|0|0|0.00 / 8|0.00 %\n", rows(analysis));

		assertEquals(View.VISIBLE, analysis.findViewById(R.id.linButtons).getVisibility());
		click(analysis, R.id.btnRankWise);
		assertEquals("" + View.GONE + View.GONE + View.VISIBLE, visible(analysis));
		View rank = analysis.findViewById(R.id.RankAnalysisFragment);
		// As the only attempt the student ranks 1 of 1 with percentile 100.00, and 4.0 of the
		// test's 32 marks.
		assertEquals("1 / 1|4.0 / 32|100.00", text(rank, R.id.txtRank) + "|" + text(rank, R.id.txtYourMark) + "|" + text(rank, R.id.txtPercentile));
		click(analysis, R.id.btnChapterWise);
		assertEquals("" + View.VISIBLE + View.VISIBLE + View.GONE, visible(analysis));
	}

	@Test
	public void rankViewShowsWithoutChapterReport() {
		logIn("student1", "secret1");
		resultOf(9100, 502, 3, 8);
		TestAnalysisActivity analysis = start(TestAnalysisActivity.class, new Intent(RuntimeEnvironment.getApplication(), TestAnalysisActivity.class));
		// Without a chapter report the screen shows a toast, yet the rank and chapter buttons
		// still switch the rank panel on and off.
		waitFor(() -> "No Test Analysis Found".equals(ShadowToast.getTextOfLatestToast()));
		click(analysis, R.id.btnRankWise);
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.RankAnalysisFragment).getVisibility());
		click(analysis, R.id.btnChapterWise);
		assertEquals(View.GONE, analysis.findViewById(R.id.RankAnalysisFragment).getVisibility());
	}
}
