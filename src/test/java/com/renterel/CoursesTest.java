/*
 * Robolectric tests of the home screen's available and subscribed package lists. They cover
 * expanding a row and switching between a package's board entries, and the Intents, extras and
 * saved preferences produced by each board button. They also cover the subscription popup, the
 * expiry check, recycled rows whose packages have no boards, and a paid package moving to the
 * subscribed list. The helpers find a fragment's list, wait for a row by package name, tap a view
 * and return the Intent it started, and fetch a live subscription from the stub server.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renterel.activity.HighlightsSubjectListActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.ResumeTestActivity;
import com.renterel.activity.TestCenterActivity;
import com.renterel.activity.TestHistoryActivity;
import com.renterel.beans.AvailablePackage;
import com.renterel.fragment.AvailableCourseFragment;
import com.renterel.fragment.SubscribedCourseFragment;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class CoursesTest extends ServerTest {

	static ListView list(MainActivity home, Class<? extends Fragment> page) {
		// This returns the list of the first fragment of the given class, or fails naming that
		// class.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) return f.getView().findViewById(R.id.listView);
		}
		throw new AssertionError(page.getName());
	}

	/** Waits until the home page's list shows the package and returns its row. */
	static View row(MainActivity home, Class<? extends Fragment> page, String name) {
		// Only attached children are searched, so a row scrolled off screen is never found. Rows
		// are looked up again on each check because the list may rebind them.
		ListView list = list(home, page);
		View[] row = new View[1];
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = list.getChildAt(i).findViewById(R.id.txtCourseName);
				if (t.getText().toString().equals(name)) row[0] = list.getChildAt(i);
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** The board entry of a row, the same view the user sees now. */
	static View board(View row, int index) {
		// Returns null if the row has fewer boards than index + 1.
		return ((ViewGroup) row.findViewById(R.id.linBoardList)).getChildAt(index);
	}

	static Intent tap(Activity from, View view) {
		// The assert requires a click listener on the view.
		assertTrue(view.performClick());
		return nextStarted(from);
	}

	static JSONObject subscription(StubServer server, int user, int packageId) throws Exception {
		// A match needs both the user and the package id. The stored object is returned, so tests
		// can change Paid or ExpiryDate in place. Returns null if nothing matches.
		JSONArray subs = server.state().getJSONArray("subscriptions");
		for (int i = 0; i < subs.length(); i++) {
			JSONObject s = subs.getJSONObject(i);
			if (s.getInt("UserRecordID") == user && s.getInt("PackageID") == packageId) return s;
		}
		return null;
	}

	MainActivity home(String user, String password) {
		return start(MainActivity.class, logIn(user, password));
	}

	@Test
	public void availableRowExpandsAndOpensItsScreens() throws Exception {
		// A second board, ICSE with BoardID 3, is added to the first package.
		server.state().getJSONArray("packages").getJSONObject(0).getJSONArray("BoardList").put(new JSONObject(
				"{BoardID: 3, BoardName: 'ICSE', ClassList: [{ClassID: 12, ClassName: 'Class 12'}]}"));
		MainActivity home = home("student2", "secret2");
		View medical = row(home, AvailableCourseFragment.class, "Medical Entrance");
		ListView list = list(home, AvailableCourseFragment.class);
		int at = list.indexOfChild(medical);
		// The child index stands in for the position and id, which holds only while the list has
		// not been scrolled.
		list.performItemClick(medical, at, at);
		// The row is fetched again inside the condition in case the list has rebound it.
		waitFor(() -> row(home, AvailableCourseFragment.class, "Medical Entrance").findViewById(R.id.rellay).getVisibility() == View.VISIBLE);
		View engineering = row(home, AvailableCourseFragment.class, "Engineering Entrance");
		assertEquals(View.GONE, engineering.findViewById(R.id.rellay).getVisibility());

		// the package's two boards: the first open, a tap on the second opens it and closes the first
		assertEquals("CBSE - Class 12", ((TextView) board(engineering, 0).findViewById(R.id.txtBoardClassName)).getText());
		// The first board's free button carries an animation.
		assertNotNull(board(engineering, 0).findViewById(R.id.btnfree).getAnimation());
		assertEquals(View.GONE, board(engineering, 1).findViewById(R.id.linButtons).getVisibility());
		assertTrue(board(engineering, 1).findViewById(R.id.linBoardClassName).performClick());
		assertEquals(View.VISIBLE, board(engineering, 1).findViewById(R.id.linButtons).getVisibility());
		assertEquals(View.GONE, board(engineering, 0).findViewById(R.id.linButtons).getVisibility());

		View icse = board(engineering, 1);
		// The ICSE board's button opens the test centre marked "Available" and saves board 3 and
		// package 1 to the default shared preferences.
		Intent in = tap(home, icse.findViewById(R.id.ll_tp));
		assertEquals(TestCenterActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("Available", in.getStringExtra("clickFrom"));
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(home).getInt("Board_ID", 0));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("Package_ID", 0));
		in = tap(home, icse.findViewById(R.id.btnIncompleteTest));
		assertEquals(ResumeTestActivity.class.getName(), in.getComponent().getClassName());
		in = tap(home, icse.findViewById(R.id.btnTestHistory));
		assertEquals(TestHistoryActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("Engineering Entrance", in.getStringExtra("CourseName"));
		assertEquals(1, in.getIntExtra("PackageID", 0));
		// a package not paid shows no highlights
		assertTrue(icse.findViewById(R.id.btnHighlights).performClick());
		waitForAlert("To see highlights please buy package.");
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void subscribedRowOpensItsScreensUntilExpiry() throws Exception {
		// The test user's subscription to package 1 is marked paid, with an expiry far ahead.
		subscription(server, 1001, 1).put("Paid", true).put("AmountPaid", 1888).put("ExpiryDate", "2099-01-01");
		MainActivity home = home("student1", "secret1");
		View row = row(home, SubscribedCourseFragment.class, "Engineering Entrance");
		assertEquals(View.GONE, board(row, 0).findViewById(R.id.btnfree).getVisibility());
		Intent in = tap(home, board(row, 0).findViewById(R.id.btnTestCenter));
		assertEquals(TestCenterActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("Subscribed", in.getStringExtra("clickFrom"));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("Package_ID", 0));
		in = tap(home, board(row, 0).findViewById(R.id.btnIncompleteTest));
		assertEquals(ResumeTestActivity.class.getName(), in.getComponent().getClassName());
		in = tap(home, board(row, 0).findViewById(R.id.btnTestHistory));
		assertEquals(TestHistoryActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(1, in.getIntExtra("PackageID", 0));
		in = tap(home, board(row, 0).findViewById(R.id.btnHighlights));
		assertEquals(HighlightsSubjectListActivity.class.getName(), in.getComponent().getClassName());

		// once the subscription has expired, the test centre stays shut
		subscription(server, 1001, 1).put("ExpiryDate", "2017-01-01");
		MainActivity again = start(MainActivity.class, new Intent());
		// the server's answer, which refreshes the stored subscription, also lists it as available again
		row(again, AvailableCourseFragment.class, "Engineering Entrance");
		View expired = row(again, SubscribedCourseFragment.class, "Engineering Entrance");
		// The test-centre button now raises the expiry alert instead of starting an activity.
		assertTrue(board(expired, 0).findViewById(R.id.btnTestCenter).performClick());
		waitForAlert("Engineering Entrance package has expired.");
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void subscriptionDetailsPopupShowsTheAmounts() throws Exception {
		subscription(server, 1001, 1).put("Paid", true).put("AmountPaid", 1888).put("ExpiryDate", "2099-01-01");
		MainActivity home = home("student1", "secret1");
		View row = row(home, SubscribedCourseFragment.class, "Engineering Entrance");
		assertTrue(board(row, 0).findViewById(R.id.btnSubscription).performClick());
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtAmountPaid) != null);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("Rs. 1888.00", ((TextView) popup.findViewById(R.id.txtTotalAmount)).getText().toString());
		assertEquals("Rs. 1888.00", ((TextView) popup.findViewById(R.id.txtAmountPaid)).getText().toString());
		assertEquals("Rs. 0.00", ((TextView) popup.findViewById(R.id.txtDueAmount)).getText().toString());
		assertEquals("2099-01-01", ((TextView) popup.findViewById(R.id.txtPackageExpiried)).getText().toString());
		assertTrue(popup.findViewById(R.id.btnOk).performClick());
		assertFalse(popup.isShowing());
	}

	@Test
	public void aPackageWithNoBoardsShowsNoneWhenScrolledTo() throws Exception {
		JSONArray packages = server.state().getJSONArray("packages");
		JSONArray subs = server.state().getJSONArray("subscriptions");
		// Packages 3 to 42 are copied from the first package, and packages 22 and 42 get empty
		// board lists. The test user is subscribed to packages 3 to 22, which is 20 subscriptions.
		for (int id = 3; id <= 42; id++) {
			JSONObject p = new JSONObject(packages.getJSONObject(0).toString()).put("PackageID", id).put("PackageName", "Package " + id);
			if (id == 22 || id == 42) p.put("BoardList", new JSONArray());
			packages.put(p);
			if (id <= 22) subs.put(new JSONObject().put("UserRecordID", 1002).put("PackageID", id).put("SubscriptionDate", "2016-06-03")
					.put("Paid", true).put("ExpiryDate", "2099-01-01"));
		}
		MainActivity home = home("student2", "secret2");
		// each list scrolled to its end as a finger would, so rows leaving the top are reused below
		for (Class<? extends Fragment> page : Arrays.asList(AvailableCourseFragment.class, SubscribedCourseFragment.class)) {
			ListView list = list(home, page);
			// Different counts are expected for the available list (22) and the subscribed list
			// (20).
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == (page == AvailableCourseFragment.class ? 22 : 20)
					&& list.getChildCount() > 0);
			for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight() / 3);
			// A first visible position above 0 shows the list really scrolled, so rows were
			// recycled.
			assertTrue(list.getFirstVisiblePosition() > 0);
		}
		// row() sees only attached children, so the two board-less packages must be on screen
		// after the scroll to the end. Zero boards shows that a recycled row does not keep an
		// earlier package's boards.
		assertEquals(0, ((ViewGroup) row(home, AvailableCourseFragment.class, "Package 42").findViewById(R.id.linBoardList)).getChildCount());
		assertEquals(0, ((ViewGroup) row(home, SubscribedCourseFragment.class, "Package 22").findViewById(R.id.linBoardList)).getChildCount());
	}

	@Test
	public void paidPackageMovesToSubscribed() {
		logIn("student1", "secret1");
		MainActivity home = payOnline(1);
		row(home, SubscribedCourseFragment.class, "Engineering Entrance");
		row(home, AvailableCourseFragment.class, "Medical Entrance");
		ListView available = list(home, AvailableCourseFragment.class);
		// After package 1 is paid, every entry left in the available list is package 2.
		for (int i = 0; i < available.getAdapter().getCount(); i++) {
			assertEquals(2, ((AvailablePackage) available.getAdapter().getItem(i)).getPackageID());
		}
	}
}
