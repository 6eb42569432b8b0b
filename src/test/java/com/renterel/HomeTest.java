/*
 * Drives MainActivity against the stub server that ServerTest starts, covering the course lists,
 * My Profile, Change Password and the home icon. Each test logs in first and builds the home
 * screen from the intent the login screen started. Courses move between the available and
 * subscribed lists by setting the Paid flag on subscription records in the server state; the app
 * sees the change only when it next loads. Page contents are read by walking a fragment's view
 * tree into one string of texts, each ending in "|", and waitFor polls that string while the main
 * looper delivers the server's answers.
 */
package com.renterel;

import static com.renterel.AccountTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renterel.activity.Edit_MyProfileActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.TestAnalysisActivity;
import com.renterel.fragment.AvailableCourseFragment;
import com.renterel.fragment.SubscribedCourseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** MainActivity's jobs: the course lists, My Profile, Change Password; and the home icon. */
public class HomeTest extends ServerTest {
	/**
	 * Kept so that a test can pause and resume this same home screen, which makes it show data
	 * saved on another screen.
	 */
	ActivityController<MainActivity> home;

	MainActivity home(String loginId, String password) {
		// logIn returns the intent that the login screen started, so the home screen gets that
		// intent's extras.
		home = Robolectric.buildActivity(MainActivity.class, logIn(loginId, password)).setup();
		return home.get();
	}

	/** Opens an entry of the Settings menu (My Profile, Change Password). */
	static void settings(MainActivity main, int which) {
		// clickMenuItem is false when nothing handles the item, so a missing Settings entry fails
		// here and not at the dialog lookup.
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_Settings));
		// In these tests, item 0 of the Settings list is My Profile and item 1 is Change Password;
		// idling the looper afterwards lets the chosen page appear.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts under a view; a list gives its rows' texts, also those scrolled off the screen. */
	static String texts(View view) {
		// The trailing "|" ends every text, so contains("Medical Entrance|") does not match a
		// longer title that starts the same way.
		if (view instanceof TextView) return ((TextView) view).getText() + "|";
		StringBuilder all = new StringBuilder();
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Each row view comes from the adapter and not from the list's children, so rows
			// scrolled off screen are read too; a list with no adapter gives "".
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				all.append(texts(list.getAdapter().getView(i, null, list)));
			}
			return all.toString();
		}
		// A view that is neither text nor a group adds nothing to the result.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	static String page(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Fragments that exist but have no view yet are passed over; "" lets waitFor keep
			// polling until the page is built.
			if (type.isInstance(f) && f.getView() != null) return texts(f.getView());
		}
		return "";
	}

	/**
	 * Sets Paid on every subscription with this user record and package; if none matches, the
	 * state stays as it was.
	 */
	static void paid(JSONObject state, int userId, int packageId) throws Exception {
		JSONArray subs = state.getJSONArray("subscriptions");
		for (int i = 0; i < subs.length(); i++) {
			JSONObject s = subs.getJSONObject(i);
			if (s.getInt("UserRecordID") == userId && s.getInt("PackageID") == packageId) s.put("Paid", true);
		}
	}

	@Test
	public void homeListsAvailableAndSubscribedCoursesAndRefreshes() throws Exception {
		// This runs before the log-in, so the first load already lists package 1 as subscribed for
		// user record 1002.
		paid(server.state(), 1002, 1);
		MainActivity main = home("student2", "secret2");
		waitFor(() -> page(main, SubscribedCourseFragment.class).contains("Engineering Entrance|")
				&& page(main, AvailableCourseFragment.class).contains("Medical Entrance|"));
		// A paid course shows only in the subscribed list.
		assertFalse(page(main, AvailableCourseFragment.class).contains("Engineering Entrance|"));

		// The server changes here, but the lists change only after the Refresh menu item loads
		// them again.
		paid(server.state(), 1002, 2);
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_Refresh));
		waitFor(() -> page(main, SubscribedCourseFragment.class).contains("Medical Entrance|")
				&& !page(main, AvailableCourseFragment.class).contains("Medical Entrance|"));
	}

	@Test
	public void myProfileShowsTheUserAndEditSavesChanges() throws Exception {
		MainActivity main = home("student1", "secret1");
		settings(main, 0);
		assertEquals("Asha", text(main, R.id.txtFirstName));
		assertEquals("student1", text(main, R.id.txtLoginID));
		assertEquals("asha.rao@example.com", text(main, R.id.txtEmail));

		// follow checks that Edit opens Edit_MyProfileActivity before the test types into it.
		main.findViewById(R.id.btnEdit).performClick();
		Edit_MyProfileActivity edit = follow(main, Edit_MyProfileActivity.class);
		assertEquals("Rao", ((TextView) edit.findViewById(R.id.edtLastName)).getText().toString());
		type(edit, R.id.edtFirstName, "Ashwini");
		// An address without a domain is refused with the "Email ID is invalid" alert; the full
		// address entered next is saved.
		type(edit, R.id.edtEmail, "ashwini.rao");
		click(edit, R.id.btnSave);
		waitForAlert("Email ID is invalid");
		type(edit, R.id.edtEmail, "ashwini.rao@example.com");
		click(edit, R.id.btnSave);
		waitForAlert("Profile updated successfully.");
		// Reads the stored record back from the server to check what was saved.
		JSONObject asha = user(server, "student1");
		assertEquals("Ashwini", asha.getString("FirstName"));
		assertEquals("ashwini.rao@example.com", asha.getString("EmailID"));
		// Pressing OK on the success alert closes the edit screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());

		// The profile page shows the new name only after the home screen resumes.
		home.pause().resume();
		assertEquals("Ashwini", text(main, R.id.txtFirstName));
		assertEquals("ashwini.rao@example.com", text(main, R.id.txtEmail));
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordThenChangesIt() throws Exception {
		MainActivity main = home("student1", "secret1");
		settings(main, 1);
		assertEquals("student1", text(main, R.id.txtLoinId));
		type(main, R.id.edtOldPass, "secret9");
		type(main, R.id.edtNewPass, "newpass1");
		type(main, R.id.edtConfirmPass, "newpass2");
		click(main, R.id.btnSave);
		// The mismatch alert is read at once, without waiting for the server, while the wrong old
		// password below needs waitForAlert for the server's answer.
		assertEquals("New password and Confirm Password do not match.", alertMessage());

		type(main, R.id.edtConfirmPass, "newpass1");
		click(main, R.id.btnSave);
		waitForAlert(main.getString(R.string.errMsg_oldPassIncorrect));
		// After that refusal the old-password field is emptied.
		assertEquals("", text(main, R.id.edtOldPass));

		type(main, R.id.edtOldPass, "secret1");
		click(main, R.id.btnSave);
		waitForAlert(main.getString(R.string.msg_passwordChanged));
		// The server now holds the new password, so the change went through the app's request.
		assertEquals("newpass1", user(server, "student1").getString("Password"));
	}

	@Test
	public void homeIconGoesHome() {
		// Only the logged-in state matters here; the intent returned by logIn is not used.
		logIn("student1", "secret1");
		TestAnalysisActivity analysis = Robolectric.buildActivity(TestAnalysisActivity.class).setup().get();
		// The home icon sits in the action bar's custom view, not in the activity's content.
		assertTrue(analysis.getActionBar().getCustomView().findViewById(R.id.imgHome).performClick());
		assertEquals(MainActivity.class.getName(), nextStarted(analysis).getComponent().getClassName());
		assertTrue(analysis.isFinishing());
	}
}
