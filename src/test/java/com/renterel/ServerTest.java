package com.renterel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renterel.activity.BaseActivity;
import com.renterel.activity.CoursesFessStructure;
import com.renterel.activity.FeesDetailsActivity;
import com.renterel.activity.LoginActivity;
import com.renterel.activity.MainActivity;
import com.renterel.beans.AvailablePackage;
import com.renterel.beans.DomainSettings;
import com.renterel.db.DatabaseHelper;
import com.renterel.fragment.AvailableCourseFragment;

import fonepaisa.com.fonepaisapg_sdk.fonePaisaPG;

import org.junit.After;
import org.junit.Before;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each test against a fresh stubs/server, which the app reaches through its domain setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// A static of the course list keeps the database helper of the test that ran before.
		AvailableCourseFragment.baseAct = new BaseActivity();
		server = StubServer.start();
		DomainSettings domain = new DomainSettings();
		domain.setDomainName(server.domain());
		domain.setActive(true);
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getDomainSettingsDao().create(domain);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper run the server's answers until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = nextStarted(from);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The message of the latest alert, or null when none has been shown. */
	protected static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	protected static void waitForAlert(String message) {
		waitFor(() -> message.equals(alertMessage()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login screen and returns the screen it leads to. */
	protected Intent logIn(String loginId, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.txtLoginId, loginId);
		type(login, R.id.txtPassword, password);
		click(login, R.id.btnLogin);
		return nextStarted(login);
	}

	/**
	 * Pays for a package through the fee screens, as the logged-in user, with the gateway stand-in
	 * made to answer paid by this test code. Returns the home screen that the fee screen then opens.
	 */
	protected MainActivity payOnline(int packageId) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof AvailableCourseFragment).findFirst().get().getView().findViewById(R.id.listView);
		int[] row = { -1 };
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
				if (((AvailablePackage) list.getAdapter().getItem(i)).getPackageID() == packageId) row[0] = i;
			}
			return row[0] >= 0;
		});
		assertTrue(list.getChildAt(row[0]).findViewById(R.id.btnPay).performClick());
		CoursesFessStructure fees = follow(home, CoursesFessStructure.class);
		click(fees, R.id.btnPayOnline);
		FeesDetailsActivity details = follow(fees, FeesDetailsActivity.class);
		click(details, R.id.btnPay);
		Intent gateway = nextStarted(details);
		org.junit.Assert.assertEquals(fonePaisaPG.class.getName(), gateway.getComponent().getClassName());
		shadowOf(details).receiveResult(gateway, Activity.RESULT_OK, new Intent().putExtra("resp_msg", "Transaction successful")
				.putExtra("resp_code", "00").putExtra("data_sent", gateway.getStringExtra("data")).putExtra("data_recieved", "{}"));
		int user = PreferenceManager.getDefaultSharedPreferences(home).getInt("UserRecordId", 0);
		waitFor(() -> {
			JSONArray subs = server.state().optJSONArray("subscriptions");
			for (int i = 0; i < subs.length(); i++) {
				JSONObject s = subs.optJSONObject(i);
				if (s.optInt("UserRecordID") == user && s.optInt("PackageID") == packageId && s.optBoolean("Paid")) return true;
			}
			return false;
		});
		return follow(details, MainActivity.class);
	}
}
