package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renterel.activity.CoursesFessStructure;
import com.renterel.activity.MainActivity;
import com.renterel.activity.MockTestActivity;
import com.renterel.activity.TestCenterActivity;
import com.renterel.fragment.AvailableCourseFragment;
import com.renterel.fragment.SubscribedCourseFragment;


import org.robolectric.shadows.ShadowAlertDialog;

/** Goes from home through a course row's test centre to the mock test list, as student1 (package 1, unpaid). */
abstract class TestCentreFlow extends ServerTest {

	/** Logs in, opens home and taps the test centre of the first course row (package 1, CBSE class 12). */
	protected TestCenterActivity testCentre() {
		AvailableCourseFragment.adapter = null;
		MainActivity home = start(MainActivity.class, logIn("student1", "secret1"));
		waitFor(() -> AvailableCourseFragment.adapter != null && AvailableCourseFragment.adapter.getCount() > 0);
		View row = AvailableCourseFragment.adapter.getView(0, null, AvailableCourseFragment.listview);
		assertEquals("Engineering Entrance", text(row, R.id.txtCourseName));
		assertTrue(row.findViewById(R.id.ll_tp).performClick());
		return centre(home);
	}

	/** Logs in, pays for package 1, opens home and taps the test centre of the subscribed course row. */
	protected TestCenterActivity paidTestCentre() {
		logIn("student1", "secret1");
		SubscribedCourseFragment.adapterS = null;
		MainActivity home = payOnline(1);
		waitFor(() -> SubscribedCourseFragment.adapterS != null && SubscribedCourseFragment.adapterS.getCount() > 0);
		View row = SubscribedCourseFragment.adapterS.getView(0, null, SubscribedCourseFragment.listviewS);
		assertEquals("Engineering Entrance", text(row, R.id.txtCourseName));
		assertTrue(row.findViewById(R.id.btnTestCenter).performClick());
		return centre(home);
	}

	private static TestCenterActivity centre(MainActivity home) {
		TestCenterActivity centre = follow(home, TestCenterActivity.class);
		waitFor(() -> centre.findViewById(R.id.linMockTest).getVisibility() == View.VISIBLE);
		return centre;
	}

	/** Taps the mock test panel and waits for the list. */
	protected MockTestActivity mockList(TestCenterActivity centre) {
		click(centre, R.id.linMockTest);
		MockTestActivity list = follow(centre, MockTestActivity.class);
		waitFor(() -> rows(list) > 0);
		return list;
	}

	protected static int rows(MockTestActivity list) {
		ListView view = list.findViewById(R.id.listView);
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	/** The row view of the mock test at position i, as the list draws it. */
	protected static View row(MockTestActivity list, int i) {
		ListView view = list.findViewById(R.id.listView);
		return view.getAdapter().getView(i, null, view);
	}

	/** Taps Buy Now on the alert on screen; checks the fee screen it leads to for package 1. */
	protected static void buyNowLeadsToFees(android.app.Activity from) {
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		Intent fees = nextStarted(from);
		assertEquals(CoursesFessStructure.class.getName(), fees.getComponent().getClassName());
		assertEquals("1", fees.getStringExtra("packId"));
		assertEquals("1500", fees.getStringExtra("actualAmount"));
	}
}
