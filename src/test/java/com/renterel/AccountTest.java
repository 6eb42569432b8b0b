/*
 * Robolectric tests that drive the login, domain settings, registration and forgot-password
 * screens against a StubServer. The tests read and change that server's JSON state directly to set
 * up cases and check results. The helpers here build screens, look users up in that state, and
 * idle the main looper; click, type, follow and the wait helpers are inherited.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renterel.activity.BaseActivity;
import com.renterel.activity.DomainSettingsActivity;
import com.renterel.activity.LoginActivity;
import com.renterel.activity.MainActivity;
import com.renterel.activity.RegistrationActivity;
import com.renterel.adapter.RegistrationCourseListAdapter;
import com.renterel.beans.DomainSettings;
import com.renterel.beans.PackageCategory;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.fragment.ForgotPasswordFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubserver.StubServer;

/** The login screen's jobs: launch, domain settings, login, forgot password, registration. */
public class AccountTest extends ServerTest {
	/**
	 * Robolectric's application, used as the context for DatabaseHelper, preferences and
	 * broadcasts.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Searches the users array in the server state by LoginID. It returns the stored JSONObject
	 * itself, so a put on it changes what the server sees; it returns null when no user matches.
	 */
	static JSONObject user(StubServer server, String loginId) throws Exception {
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("LoginID").equals(loginId)) return users.getJSONObject(i);
		}
		return null;
	}

	static LoginActivity login() {
		// setup() takes the activity through create, start and resume, so whatever LoginActivity
		// does on launch has already happened on return.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Runs the main looper for a while, so that answers on their way arrive. */
	static void settle() throws InterruptedException {
		// About one second in all: 50 idles with 20 ms sleeps between them, so replies from
		// background work have time to post to the main thread.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Launches through the launcher intent and checks three things. The manifest must route that
	 * intent to LoginActivity, the login fields must be shown, and BASE_URL must be built from the
	 * stub server's domain rather than from the extra row stored first.
	 */
	@Test
	public void launchShowsLoginOnTheSetDomain() throws Exception {
		// an inactive entry after the active one leaves the active domain in use
		DomainSettings old = new DomainSettings();
		old.setDomainName("old.example.com");
		new DatabaseHelper(app).getDomainSettingsDao().create(old);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		LoginActivity login = start(LoginActivity.class, main);
		assertTrue(login.findViewById(R.id.txtLoginId).isShown() && login.findViewById(R.id.btnLogin).isShown());
		assertEquals("(L) Version 1.0", ((TextView) login.findViewById(R.id.txt_version)).getText().toString());
		// BASE_URL is a static field, so this reads what the launch set.
		assertEquals("https://" + server.domain() + "/PDOnlineTEWS/", AppConstants.BASE_URL);
	}

	/**
	 * Walks the settings path through three saves: an unreachable domain, a database that cannot
	 * store it, and a reachable second server that the login afterwards must use.
	 */
	@Test
	public void domainSettingsAreCheckedSavedAndUsed() throws Exception {
		StubServer other = StubServer.start();
		try {
			// Gives student1 a password that only the second server accepts, so the final
			// successful login proves the saved domain is in use.
			user(other, "student1").put("Password", "other1");
			LoginActivity login = login();
			click(login, R.id.imgSettings);
			PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.item_settings));
			DomainSettingsActivity settings = follow(login, DomainSettingsActivity.class);
			assertEquals(server.domain(), ((EditText) settings.findViewById(R.id.edtDomainName)).getText().toString());

			int dead;
			// Binding to port 0 gets a free port, and closing the socket leaves nothing listening
			// there, so the save's connection check fails.
			try (ServerSocket socket = new ServerSocket(0)) {
				dead = socket.getLocalPort();
			}
			type(settings, R.id.edtDomainName, "localhost:" + dead);
			click(settings, R.id.btnSave);
			waitForAlert("Unable to connect with http://localhost:" + dead + ".Please try again.");

			// a database that cannot store the domain: it is not said to be saved, and nobody is logged out
			SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
			// With the table renamed, the save's write to DomainSettings fails until the table is
			// renamed back after the check.
			db.execSQL("ALTER TABLE DomainSettings RENAME TO Kept");
			type(settings, R.id.edtDomainName, other.domain());
			click(settings, R.id.btnSave);
			waitForAlert(app.getString(R.string.errMsg_someproblemoccuers));
			// No screen was started, so the user stays on settings.
			assertNull(shadowOf(settings).getNextStartedActivity());
			db.execSQL("ALTER TABLE Kept RENAME TO DomainSettings");

			type(settings, R.id.edtDomainName, other.domain());
			click(settings, R.id.btnSave);
			login = follow(settings, LoginActivity.class);
			assertEquals("Domain Name Saved.", ShadowToast.getTextOfLatestToast());
			// Reads back the first stored row, which must now hold the second server's domain.
			assertEquals(other.domain(), new DatabaseHelper(app).getDomainSettingsDao().queryForAll().get(0).getDomainName());
			type(login, R.id.txtLoginId, "student1");
			type(login, R.id.txtPassword, "other1");
			click(login, R.id.btnLogin);
			assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		} finally {
			other.stop();
		}
	}

	/**
	 * Checks the empty-field alerts, a wrong password, a right one, what a login stores, and that
	 * a later launch skips straight to MainActivity.
	 */
	@Test
	public void loginChecksCredentialsAndIsRemembered() throws Exception {
		LoginActivity login = login();
		click(login, R.id.btnLogin);
		// These alerts are read at once, with no waiting, so empty fields are refused before any
		// request is sent.
		assertEquals("Please enter your username", alertMessage());
		type(login, R.id.txtLoginId, "student1");
		click(login, R.id.btnLogin);
		assertEquals("Please enter your password", alertMessage());
		type(login, R.id.txtPassword, "secret2");
		click(login, R.id.btnLogin);
		// A wrong password is judged by the server, so the alert is awaited, and the login screen
		// stays open.
		waitForAlert(login.getString(R.string.errMsg_LoginPassIncorrect));
		assertFalse(login.isFinishing());

		type(login, R.id.txtPassword, "secret1");
		click(login, R.id.btnLogin);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The record id and name the stub server holds for student1 must end up in the default
		// preferences.
		assertEquals(1001, prefs.getInt("UserRecordId", 0));
		assertEquals("Asha", prefs.getString("UserName", ""));
		assertEquals("asha.rao@example.com",
				new DatabaseHelper(app).getUserDetailDao().queryForEq("LoginID", "student1").get(0).getEmailID());

		// A fresh login screen, started after a successful login, opens MainActivity and finishes
		// itself.
		LoginActivity again = login();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/**
	 * Tries an unknown id, a wrong email and then a right pair; each attempt is answered with the
	 * server's own message.
	 */
	@Test
	public void forgotPasswordShowsTheServersMessages() throws Exception {
		LoginActivity login = login();
		click(login, R.id.txtForgotPass);
		Dialog popup = ShadowDialog.getLatestDialog();
		EditText id = popup.findViewById(R.id.txtLoginID), email = popup.findViewById(R.id.txtEmail);
		id.setText("nobody1");
		email.setText("asha.rao@example.com");
		popup.findViewById(R.id.btnReset).performClick();
		waitForAlert("Login-ID does not exist.");
		// A wrong id clears only the id field; a wrong email clears only the email field and
		// leaves the dialog open.
		assertEquals("", id.getText().toString());

		id.setText("student1");
		email.setText("someone@example.com");
		popup.findViewById(R.id.btnReset).performClick();
		waitForAlert("Please enter the Emailid used at the time of registration.");
		assertEquals("", email.getText().toString());
		assertTrue(popup.isShowing());

		email.setText("asha.rao@example.com");
		popup.findViewById(R.id.btnReset).performClick();
		waitForAlert("Your new password has been sent to asha.rao@example.com.");
		assertFalse(popup.isShowing());
		// A successful reset changes the stored password and records one mail to the user's
		// registered address.
		assertNotEquals("secret1", user(server, "student1").getString("Password"));
		assertEquals("asha.rao@example.com", server.state().getJSONArray("mails").getJSONObject(0).getString("To"));
	}

	@Test
	public void registrationValidatesRefusesTakenIdAndLogsIn() throws Exception {
		LoginActivity login = login();
		click(login, R.id.btnRegister);
		RegistrationActivity reg = follow(login, RegistrationActivity.class);
		LinearLayout courses = reg.findViewById(R.id.linear_listview);
		// The course list is loaded from the server, and two courses are expected.
		waitFor(() -> courses.getChildCount() == 2);
		type(reg, R.id.txtFirstName, "Ravi");
		type(reg, R.id.txtLastName, "Kumar");
		type(reg, R.id.txtEmailId, "ravi.kumar@example.com");
		type(reg, R.id.txtLoginId, "student2");
		type(reg, R.id.txtPassword, "secret9");
		type(reg, R.id.txtReEnterPass, "secret8");
		click(reg, R.id.btnRegister);
		// Mismatched passwords are refused on the device, so the alert is read without waiting.
		assertEquals(reg.getString(R.string.errMsg_reenterPassword), alertMessage());

		type(reg, R.id.txtReEnterPass, "secret9");
		click(reg, R.id.btnRegister);
		// student2 already exists in the server state, so the server refuses it.
		waitForAlert(reg.getString(R.string.errMsg_LoginIdExist));

		type(reg, R.id.txtLoginId, "ravi.k");
		CheckBox medical = courses.getChildAt(1).findViewById(R.id.chkCourse);
		assertEquals("Medical Entrance", medical.getText().toString());
		medical.setChecked(true);

		// a login id check or a registration that fails on the server is said to have failed
		JSONArray users = server.state().getJSONArray("users");
		// Puts a string where the users array was, so the server cannot handle the request. The
		// screen must show the failure alert and hide the progress dialog.
		server.state().put("users", "none");
		click(reg, R.id.btnRegister);
		waitForAlert(reg.getString(R.string.errMsg_someproblemoccuers));
		assertFalse(BaseActivity.progress.isShowing());
		// Restores the users with one extra empty entry. The next attempt must also end in the
		// failure alert with the progress dialog hidden.
		server.state().put("users", users.put(new JSONObject()));
		Dialog failed = ShadowDialog.getLatestDialog();
		click(reg, R.id.btnRegister);
		// Comparing with the earlier dialog makes the wait end only at a new alert, not at the one
		// already showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != failed && reg.getString(R.string.errMsg_someproblemoccuers).equals(alertMessage()));
		assertFalse(BaseActivity.progress.isShowing());
		// Takes the empty entry out again so the final attempt succeeds.
		users.remove(users.length() - 1);

		click(reg, R.id.btnRegister);
		assertEquals(MainActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
		assertEquals("User registered successfully", ShadowToast.getTextOfLatestToast());
		JSONObject ravi = user(server, "ravi.k");
		assertEquals("secret9", ravi.getString("Password"));
		JSONArray subs = server.state().getJSONArray("subscriptions");
		JSONObject sub = subs.getJSONObject(subs.length() - 1);
		assertEquals(ravi.getInt("UserRecordID"), sub.getInt("UserRecordID"));
		// The ticked second course gives the new user a subscription; its PackageID in the stub
		// data is 2.
		assertEquals(2, sub.getInt("PackageID"));
		assertEquals("ravi.k", PreferenceManager.getDefaultSharedPreferences(app).getString("Login_ID", ""));
	}

	/**
	 * Sends the platform's connectivity broadcast; after idling, the controller must hold a new
	 * LoginActivity instance.
	 */
	@Test
	public void connectivityChangeRecreatesTheScreen() {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity first = screen.get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(first, screen.get());
	}

	/**
	 * Checks that a reset shows progress while waiting and hides it on the answer. A second reset
	 * is then cancelled and the fragment removed before the answer arrives, and the late answer
	 * must run without failing the test.
	 */
	@Test
	public void forgotPasswordScreenWaitsForTheAnswerAndMayBeLeft() throws Exception {
		login();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ForgotPasswordFragment reset = ForgotPasswordFragment.newInstance(0);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reset).commitNow();
		((EditText) reset.getView().findViewById(R.id.txtLoginID)).setText("student1");
		((EditText) reset.getView().findViewById(R.id.txtEmail)).setText("asha.rao@example.com");
		assertTrue(reset.getView().findViewById(R.id.btnReset).performClick());
		assertTrue(BaseActivity.progress.isShowing());
		waitForAlert("Your new password has been sent to asha.rao@example.com.");
		assertFalse(BaseActivity.progress.isShowing());

		// the user cancels the wait and leaves before the answer comes
		assertTrue(reset.getView().findViewById(R.id.btnReset).performClick());
		BaseActivity.progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.getSupportFragmentManager().beginTransaction().remove(reset).commitNow();
		// The server records one mail per reset, so a count of 2 means it handled the second
		// request.
		waitFor(() -> server.state().optJSONArray("mails").length() == 2);
		settle();
	}

	/**
	 * A change-password answer that arrives after the user cancelled and opened another settings
	 * page must not change the page shown.
	 */
	@Test
	public void changePasswordAnswerAfterLeavingIsIgnored() throws Exception {
		MainActivity main = start(MainActivity.class, logIn("student1", "secret1"));
		HomeTest.settings(main, 1);
		type(main, R.id.edtOldPass, "secret1");
		type(main, R.id.edtNewPass, "newpass1");
		type(main, R.id.edtConfirmPass, "newpass1");
		assertTrue(main.findViewById(R.id.btnSave).performClick());
		BaseActivity.progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(shadowOf(main).clickMenuItem(R.id.item_settings));
		main.getSupportFragmentManager().executePendingTransactions();
		JSONObject asha = user(server, "student1");
		// Waits until the server stores the new password, then settles so its answer reaches the
		// screen.
		waitFor(() -> asha.optString("Password").equals("newpass1"));
		settle();
		// The domain field is still shown, so the late answer did not switch pages.
		assertTrue(main.findViewById(R.id.edtDomainName).isShown());
	}

	/**
	 * Reuses one row view for two positions and checks that each shows its own course's tick, with
	 * the tick also stored on the bean.
	 */
	@Test
	public void recycledCourseRowShowsItsOwnTick() {
		RegistrationActivity.lstPackageCategoryFinal.clear();
		for (String name : new String[] { "Engineering Entrance", "Medical Entrance" }) {
			PackageCategory course = new PackageCategory();
			course.setPackageCategoryName(name);
			RegistrationActivity.lstPackageCategoryFinal.add(course);
		}
		RegistrationCourseListAdapter adapter = new RegistrationCourseListAdapter(app, RegistrationActivity.lstPackageCategoryFinal);
		LinearLayout list = new LinearLayout(app);
		View row = adapter.getView(0, null, list);
		((CheckBox) row.findViewById(R.id.chkCourse)).setChecked(true);
		// Position 1 shows unticked, even though the recycled row was ticked for position 0.
		assertFalse(((CheckBox) adapter.getView(1, row, list).findViewById(R.id.chkCourse)).isChecked());
		assertTrue(((CheckBox) adapter.getView(0, row, list).findViewById(R.id.chkCourse)).isChecked());
		assertTrue(RegistrationActivity.lstPackageCategoryFinal.get(0).isSelected());
	}

	/**
	 * After closeHelper, the old helper is closed and getHelper returns a different instance.
	 */
	@Test
	public void closeHelperClosesTheScreensHelper() {
		LoginActivity login = login();
		DatabaseHelper helper = login.getHelper(login);
		login.closeHelper(login);
		assertFalse(helper.isOpen());
		assertNotSame(helper, login.getHelper(login));
	}
}
