/*
 * Checks the test centre for the unpaid student1 and its failure cases. All three categories are
 * shown, while chapter and full tests answer with a subscribe alert whose Buy Now button leads to
 * the fee screen. A category sent without its name, and a category request that fails while a
 * refresh is under way, both end in the generic problem alert.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.renterel.activity.BaseActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.TestCenterActivity;
import com.renterel.db.AppConstants;
import com.renterel.fragment.AvailableCourseFragment;
import com.renterel.webservice.WebServiceCall;

import org.junit.Test;

public class TestCentreTest extends TestCentreFlow {
	@Test
	public void testCentreListsCategoriesAndUnpaidUserIsAskedToBuy() throws Exception {
		TestCenterActivity centre = testCentre();
		// The chapter, full and free entries are all shown to the unpaid user.
		for (int id : new int[] { R.id.linChapterTest, R.id.linFullTest, R.id.btnfree }) {
			assertEquals(View.VISIBLE, centre.findViewById(id).getVisibility());
		}
		assertEquals("Chapter Wise Test", text(centre.getWindow().getDecorView(), R.id.txtChapterTest));
		assertEquals("Full Test", text(centre.getWindow().getDecorView(), R.id.txtFullTest));
		assertEquals("Mock Test", text(centre.getWindow().getDecorView(), R.id.txtMockTest));

		click(centre, R.id.linChapterTest);
		// Each paid category answers an unpaid user with its own subscribe message.
		assertEquals(centre.getString(R.string.errMsg_CT_NonSubscribeUser), alertMessage());
		click(centre, R.id.linFullTest);
		assertEquals(centre.getString(R.string.errMsg_FT_NonSubscribeUser), alertMessage());
		buyNowLeadsToFees(centre);

		// a category the server sends without its name: the screen says it could not be read
		server.state().getJSONArray("testCategories").getJSONObject(2).remove("TestCategoryName");
		// A new screen started with clickFrom "Available" fetches the categories again, this time
		// from the changed server state.
		TestCenterActivity again = start(TestCenterActivity.class, new Intent(centre, TestCenterActivity.class).putExtra("clickFrom", "Available"));
		waitFor(() -> again.getString(R.string.errMsg_someproblemoccuers).equals(alertMessage()));
	}

	@Test
	public void failedCategoryRequestStopsLoadingAndSaysSo() {
		MainActivity home = start(MainActivity.class, logIn("student1", "secret1"));
		waitFor(() -> AvailableCourseFragment.adapter != null && AvailableCourseFragment.adapter.getCount() > 0);
		// A refresh of the test centre categories is under way when the network goes
		AppConstants.ISREFRESH = true;
		// The shared progress is shown first so the test can check that the failure hides it.
		BaseActivity.ShowLoading(home, "Loading...");
		// With the server stopped, the category request below cannot succeed.
		server.stop();
		new WebServiceCall().CallTestCenterCategory(home, 1);
		waitForAlert(home.getString(R.string.errMsg_someproblemoccuers));
		// The failure path hides the progress and clears ISREFRESH.
		assertFalse(BaseActivity.progress.isShowing());
		assertFalse(AppConstants.ISREFRESH);
	}
}
