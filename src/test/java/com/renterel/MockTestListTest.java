/*
 * Checks the mock test list: what each row shows, that Refresh picks up a test added on the
 * server, and that launching a paid test while unsubscribed asks the user to subscribe. The setup
 * and the buy-now path come from TestCentreFlow.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renterel.activity.MockTestActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MockTestListTest extends TestCentreFlow {
	@Test
	public void mockListShowsTestsRefreshesAndAsksToSubscribeForAPaidTest() throws Exception {
		MockTestActivity list = mockList(testCentre());
		assertEquals(3, rows(list));
		// Row 0 is the free demo test and row 1 is the first paid test.
		View demo = row(list, 0), paid = row(list, 1);
		assertEquals("Free Demo Mock Test", text(demo, R.id.txtTestName));
		assertEquals("7 Test Questions", text(demo, R.id.txtQuestion));
		assertEquals("28 Marks", text(demo, R.id.txtMarks));
		// Only the demo row shows the free label.
		assertEquals(View.VISIBLE, demo.findViewById(R.id.txtFree).getVisibility());
		assertEquals("Mock Test 1", text(paid, R.id.txtTestName));
		assertEquals(View.GONE, paid.findViewById(R.id.txtFree).getVisibility());

		// Adds a fourth, non-demo test for package 1; the list shows it only after Refresh loads
		// again.
		server.state().getJSONArray("tests").put(new JSONObject("{CustomTestID: 504, CustomTestName: 'Mock Test 2', TestTypeID: 3,"
				+ " PackageID: 1, ClassID: 12, Demo: false, Duration: 10, Questions: [201]}"));
		shadowOf(list).clickMenuItem(R.id.menu_Refresh);
		waitFor(() -> rows(list) == 4);
		assertEquals("Mock Test 2", text(row(list, 3), R.id.txtTestName));

		// The paid row's launch button is expected to show the subscribe alert that
		// buyNowLeadsToFees goes on from.
		assertTrue(paid.findViewById(R.id.btnLunchTest).performClick());
		assertEquals("This test is available only for subscribed user.", alertMessage());
		buyNowLeadsToFees(list);
	}
}
