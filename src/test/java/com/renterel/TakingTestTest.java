/*
 * Drives the mock test screens from the test centre's mock list into the details screen and then
 * the test screen, running the main looper by hand and reading web views, dialogs and started
 * activities through Robolectric shadows. The page helpers find the current question page by
 * matching the pager's current item against fragment tags, so they all read the test field and
 * must run after start has set it. Each test then checks what the screens show, what the local
 * database holds and what the fake server state recorded. The demo test is reached through the
 * unpaid test centre; the paid tests at positions 1 and 2 are reached through paidTestCentre after
 * payment.
 */
package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renterel.activity.MockTestActivity;
import com.renterel.activity.TestActivity;
import com.renterel.activity.TestDetailActivity;
import com.renterel.activity.TestSubmissionActivity;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.fragment.TestQuestionFragment;
import com.renterel.utils.camera.CameraActivity;
import com.renterel.utils.camera.ResultHolder;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Takes mock tests of package 1 from the mock list: the free demo test, and paid ones after paying. */
public class TakingTestTest extends TestCentreFlow {
	/**
	 * The test screen opened by start; it stays null until start runs, and tab, page and every
	 * helper built on them read it.
	 */
	private TestActivity test;

	/** From the mock list, opens the free demo test's details. */
	private TestDetailActivity demoDetails() {
		// Position 0 of the unpaid mock list is the free demo, as the first test asserts by its
		// name.
		return details(mockList(testCentre()), 0);
	}

	/** Taps the mock test at position i and waits for its details. */
	private static TestDetailActivity details(MockTestActivity list, int i) {
		// performClick returns true only when a click listener ran, so the assert fails if relMain
		// has no listener.
		assertTrue(row(list, i).findViewById(R.id.relMain).performClick());
		TestDetailActivity details = follow(list, TestDetailActivity.class);
		// The duration text ends with "(min)" only once the details are filled in, for example "30
		// (min)" for the demo.
		waitFor(() -> text(details, R.id.txtduration).endsWith("(min)"));
		return details;
	}

	/** Taps Start on the details and opens the test screen it leads to. */
	private TestActivity start(TestDetailActivity details) {
		click(details, R.id.btnStart);
		// The field is set here so that page, tab and the other helpers can reach the new screen.
		test = follow(details, TestActivity.class);
		// A zero idle runs only the tasks already due, which lets the screen post its first
		// question page before any helper looks for it.
		idle(Duration.ZERO);
		return test;
	}

	/**
	 * Advances the main looper's clock by time and runs every task due by then; Duration.ZERO runs
	 * only what is already queued.
	 */
	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * A new helper on each call, so every query reads what the app has written to the local store
	 * up to that point.
	 */
	private static DatabaseHelper db() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	/**
	 * The pager's current item is the subject tab: in the demo, 0 holds the Physics questions Q1
	 * to Q4 and 1 holds Chemistry from Q5.
	 */
	private int tab() {
		return ((ViewPager) test.findViewById(R.id.pager)).getCurrentItem();
	}

	/** The question page of the subject tab on screen. */
	private View page() {
		for (Fragment f : test.getSupportFragmentManager().getFragments()) {
			// Pager pages carry tags ending in ":" and their position, so the page of tab 1 is the
			// fragment whose tag ends with ":1".
			if (f instanceof TestQuestionFragment && f.getTag().endsWith(":" + tab())) return f.getView();
		}
		// Fails at the lookup when the tab's page is not attached yet, instead of with a null view
		// further on.
		throw new AssertionError("no question page");
	}

	private void tap(int id) {
		// The assert fails when the button has no listener; the idle afterwards lets the work the
		// tap posted, such as the move to another question, finish before the next check.
		assertTrue(page().findViewById(id).performClick());
		idle(Duration.ZERO);
	}

	/** The question as the page's web view shows it. */
	private String question() {
		WebView web = (WebView) ((ViewGroup) page().findViewById(R.id.lnr_web_question)).getChildAt(0);
		// The question HTML is loaded into a WebView that is the first child of lnr_web_question,
		// so the text is read from the last loadDataWithBaseURL call rather than from a view.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The answer row i of the question on screen. */
	private ViewGroup answer(int i) {
		// Each child of list_ans is one answer row: for choice questions its first child is the
		// checkable option, and for blanks the row holds an edt_Ans field.
		return (ViewGroup) ((ViewGroup) page().findViewById(R.id.list_ans)).getChildAt(i);
	}

	private void choose(int i) {
		// The click goes to the option itself, the same view that chosen reads back.
		answer(i).getChildAt(0).performClick();
		idle(Duration.ZERO);
	}

	private boolean chosen(int i) {
		// The option is read as a CompoundButton, so this only suits choice rows.
		return ((CompoundButton) answer(i).getChildAt(0)).isChecked();
	}

	private EditText blank(int i) {
		// The third demo question has two blanks, rows 0 and 1.
		return answer(i).findViewById(R.id.edt_Ans);
	}

	@Test
	public void demoTestDetailsAndStartDownloadTheQuestions() throws Exception {
		TestDetailActivity details = demoDetails();
		assertEquals("Free Demo Mock Test", text(details, R.id.txtTestName));
		assertEquals("7", text(details, R.id.txtQuestions));
		assertEquals("28", text(details, R.id.txtMarks));
		assertEquals("30 (min)", text(details, R.id.txtduration));
		assertEquals("No negative marking", text(details, R.id.txtNegativeMarks));
		LinearLayout subjects = details.findViewById(R.id.linSubjectlist);
		assertEquals(2, subjects.getChildCount());
		assertEquals("Chemistry", ((TextView) subjects.getChildAt(1)).getText().toString());

		// a tap while offline leaves Start ready for the next tap
		ConnectivityManager network = (ConnectivityManager) details.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored after the offline tap.
		android.net.NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network the app treats the device as offline, so the tap below cannot
		// start the test.
		shadowOf(network).setActiveNetworkInfo(null);
		click(details, R.id.btnStart);
		assertTrue(details.findViewById(R.id.btnStart).isClickable());
		shadowOf(network).setActiveNetworkInfo(online);

		start(details);
		// Grouping by Number counts each question once, even when a question spans several rows.
		assertEquals(7, db().getQuestionListDao().queryBuilder().groupBy("Number").query().size());
		// Starting creates exactly one Incomplete row for the demo's CustomTestID 501.
		assertEquals(1, db().getStudentTestDao().queryBuilder().where().eq("CustomTestID", 501).and().eq("TestStatus", "Incomplete").countOf());
		assertEquals("Q 1 of 7", text(test, R.id.txtQuestionNo));
		assertTrue(question().contains("Q1: What is the SI unit of force?"));
		assertEquals(4, ((ViewGroup) page().findViewById(R.id.list_ans)).getChildCount());
	}

	@Test
	public void questionWithoutAnExplanationStillLoadsWithTheRest() throws Exception {
		// The first question loses only its explanation and must still load.
		server.state().getJSONArray("questions").getJSONObject(0).remove("Explanation");
		// a question without its text is skipped, and the ones after it still load
		server.state().getJSONArray("questions").getJSONObject(1).remove("QuestionText");
		start(demoDetails());
		// Six of the seven load: only the question without its text is dropped.
		assertEquals(6, db().getQuestionListDao().queryBuilder().groupBy("Number").query().size());
		// The counter still says 7 although only 6 questions were stored.
		assertEquals("Q 1 of 7", text(test, R.id.txtQuestionNo));
	}

	@Test
	public void answeringWalksTheQuestionsOfBothSubjectTabs() throws Exception {
		start(demoDetails());
		choose(0);
		assertTrue(chosen(0));
		tap(R.id.btnNext);
		assertTrue(question().contains("Q2: Which of these are vector quantities?"));
		choose(0);
		// The second question takes several answers, so picking A and then C leaves both checked.
		choose(2);
		tap(R.id.btnNext);
		assertEquals("Fib = Fill in the blanks", text(test, R.id.txtNotation));
		blank(0).setText("5");
		blank(1).setText("converging");
		tap(R.id.btnNext);
		// The fourth question has a paragraph, which its own button opens in a popup.
		assertEquals(View.VISIBLE, page().findViewById(R.id.btnPara).getVisibility());
		tap(R.id.btnPara);
		Dialog para = ShadowDialog.getLatestDialog();
		WebView paraText = (WebView) ((ViewGroup) para.findViewById(R.id.lnr_web_para)).getChildAt(0);
		assertTrue(shadowOf(paraText).getLastLoadDataWithBaseURL().data.contains("refractive index 1.5"));
		para.findViewById(R.id.imgClose).performClick();

		// Next from Q4, the last Physics question, moves the pager to tab 1, and the counter
		// carries on at Q 5 of 7.
		tap(R.id.btnNext);
		assertEquals(1, tab());
		assertTrue(question().contains("Q5: What is the atomic number of carbon?"));
		assertEquals("Q 5 of 7", text(test, R.id.txtQuestionNo));
		// Previous from the first Chemistry question goes back to tab 0 and its last question.
		tap(R.id.btnPrevious);
		assertEquals(0, tab());
		assertTrue(question().contains("Q4:"));
		tap(R.id.btnPrevious);
		// The two blanks typed earlier are shown again after the page was left and reopened.
		assertEquals("5", blank(0).getText().toString());
		assertEquals("converging", blank(1).getText().toString());

		openDrawer();
		DrawerLayout drawer = test.findViewById(R.id.drawer_layout);
		assertTrue(drawer.isDrawerOpen(Gravity.END));
		GridView grid = test.findViewById(R.id.gridview);
		// Grid position 1 is question 2; getView builds a fresh cell whose button jumps to that
		// question.
		assertTrue(grid.getAdapter().getView(1, null, grid).findViewById(R.id.btnQue).performClick());
		idle(Duration.ZERO);
		assertTrue(question().contains("Q2:"));
		// The answers saved for Q2 come back: A and C checked, B not.
		assertTrue(chosen(0));
		assertFalse(chosen(1));
		assertTrue(chosen(2));
		tap(R.id.btnNext);
		tap(R.id.btnClearAns);
		assertEquals("", blank(0).getText().toString());
		// After Clear the answer table keeps Q2's two rows, one for each chosen option, and holds
		// none for Q3.
		assertEquals(2, db().getAnswerDao().queryForEq("QuestionNumber", 2).size());
		assertEquals(0, db().getAnswerDao().queryForEq("QuestionNumber", 3).size());
	}

	@Test
	public void nextToAQuestionNotLoadedKeepsTheQuestionOnScreen() throws Exception {
		// 52 Physics questions; the last comes without its text, so it is never stored
		JSONArray questions = server.state().getJSONArray("questions"), ids = new JSONArray();
		// Each copy of the first question gets the id 400 + n, so the test lists ids 401 to 452.
		for (int n = 1; n <= 52; n++) {
			// Copying through toString gives an independent object, so removing the text from the
			// 52nd copy leaves the others intact.
			JSONObject q = new JSONObject(questions.getJSONObject(0).toString()).put("QuestionID", 400 + n);
			if (n == 52) q.remove("QuestionText");
			questions.put(q);
			ids.put(400 + n);
		}
		// The first test in the server state now lists only the 52 new ids.
		server.state().getJSONArray("tests").getJSONObject(0).put("Questions", ids);
		start(demoDetails());
		openDrawer();
		GridView grid = test.findViewById(R.id.gridview);
		// Grid position 50 is question 51, the last one that was stored.
		assertTrue(grid.getAdapter().getView(50, null, grid).findViewById(R.id.btnQue).performClick());
		idle(Duration.ZERO);
		assertTrue(question().contains("Q51:"));
		// Next toward the unstored Q52 must keep Q51 on screen: Previous then shows Q50, whereas a
		// Next that had moved on would make Previous show Q51.
		tap(R.id.btnNext);
		tap(R.id.btnPrevious);
		assertTrue(question().contains("Q50:"));
	}

	/** Taps Questions, and lets the drawer slide open (the screen's next frame ends its slide). */
	private void openDrawer() {
		tap(R.id.imgDrawerJump);
		// One second of looper time lets the drawer's opening animation run.
		idle(Duration.ofSeconds(1));
		View screen = test.getWindow().getDecorView();
		// The bitmap is only a target the size of the window: the draw call is what matters, and
		// the canvas is thrown away.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		idle(Duration.ZERO);
	}

	/** The drawer's button for question n of the subject on screen, as drawn when the drawer opens. */
	private int state(int n) {
		GridView grid = test.findViewById(R.id.gridview);
		// n counts from 1 while grid positions count from 0, so question 1 is position 0.
		View button = grid.getAdapter().getView(n - 1, null, grid).findViewById(R.id.btnQue);
		// getCreatedFromResId gives the drawable resource that the adapter set, so each state is
		// compared by its resource id.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void jumpDrawerShowsEachQuestionsAnswerState() {
		start(demoDetails());
		// Each Mark tap flags the question on screen and moves on: Q1 answered with B, Q2 answered
		// with A, Q3 marked with no answer, and Q4 left untouched.
		choose(1);
		tap(R.id.btnMarked);
		choose(0);
		tap(R.id.btnMarked);
		tap(R.id.btnMarked);
		openDrawer();
		assertEquals(R.drawable.icon_marked_ans, state(1));
		assertEquals(R.drawable.icon_marked_ans, state(2));
		assertEquals(R.drawable.icon_marked, state(3));
		assertEquals(R.drawable.icon_unanswerd, state(4));
	}

	@Test
	public void drawerOpensAfterTheTestScreenIsRecreated() {
		TestDetailActivity details = demoDetails();
		click(details, R.id.btnStart);
		// The screen is built from the intent that Start launched, so that this controller can
		// recreate it.
		ActivityController<TestActivity> running = Robolectric.buildActivity(TestActivity.class, nextStarted(details)).setup();
		idle(Duration.ZERO);
		// recreate destroys and rebuilds the activity as a configuration change does; the drawer
		// is then opened on the rebuilt screen.
		running.recreate();
		idle(Duration.ZERO);
		DrawerLayout drawer = running.get().findViewById(R.id.drawer_layout);
		// Passing false opens the drawer without animation, so no drawn frame is needed.
		drawer.openDrawer(Gravity.END, false);
		assertTrue(drawer.isDrawerOpen(Gravity.END));
	}

	@Test
	public void timerCountsTheTimeSpentAndEndsTheTest() throws Exception {
		start(demoDetails());
		// The 30 minute demo shows its limit as HH:MM:SS.
		assertEquals("00:30:00", text(test, R.id.txtTime));
		// After 65 seconds of looper time the spent clock reads 00:01:05.
		idle(Duration.ofSeconds(65));
		assertEquals("00:01:05", text(test, R.id.txtTimeSpent));
		// Back raises the exit alert and copies the spent time into TIMESPENT.
		test.onBackPressed();
		assertEquals("00:01:05", AppConstants.TIMESPENT);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> {
			try {
				// The stored time, 00:01:04, is one second below the 00:01:05 on screen.
				return "00:01:04".equals(db().getStudentTestDao().queryForAll().get(0).getTimeSpent());
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so the DAO's exception is wrapped.
				throw new RuntimeException(e);
			}
		});
		assertEquals(1, db().getStudentTestDao().queryBuilder().where().isNotNull("StartTime").countOf());
		// 29 more minutes brings the total to 30:05, past the 30 minute limit, so the timer opens
		// the submission screen and finishes the test screen.
		idle(Duration.ofMinutes(29));
		assertEquals(TestSubmissionActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		assertTrue(test.isFinishing());
	}

	@Test
	public void paidTestDetailsShowTheNegativeMarksAndStart() throws Exception {
		// Position 1 of the paid list is Mock Test 1, which has negative marking.
		TestDetailActivity details = details(mockList(paidTestCentre()), 1);
		assertEquals("Mock Test 1", text(details, R.id.txtTestName));
		// With negative marking the field is a link to a popup instead of plain text.
		assertEquals("Click here to see..", text(details, R.id.txtNegativeMarks));
		click(details, R.id.txtNegativeMarks);
		Dialog popup = ShadowDialog.getLatestDialog();
		ListView marks = popup.findViewById(R.id.lv_negative_marks);
		// The popup lists four marking rows.
		assertEquals(4, marks.getAdapter().getCount());
		popup.findViewById(R.id.btnOk).performClick();
		assertFalse(popup.isShowing());

		start(details);
		// The paid test has 8 questions, and all 8 are stored.
		assertEquals("Q 1 of 8", text(test, R.id.txtQuestionNo));
		assertEquals(8, db().getQuestionListDao().queryBuilder().groupBy("Number").query().size());
	}

	/** Taps the upload button, grants nothing more, and picks an item (0 camera, 1 gallery) of the chooser. */
	private Intent upload(int item) {
		tap(R.id.btnuploadimage);
		// clickOnItem picks the chooser entry by position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle(Duration.ZERO);
		// The intent the page started for result is returned so the test can answer it with
		// receiveResult.
		return shadowOf(test).getNextStartedActivityForResult().intent;
	}

	/** Answers the cropper the question page started, as the cropper does, and waits for the upload. */
	private void crop(int images) {
		// The picked or photographed image made the page start the cropper for result.
		Intent intent = shadowOf(test).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
		CropImageActivity cropper = start(CropImageActivity.class, intent);
		View root = cropper.getWindow().getDecorView().findViewById(android.R.id.content);
		// Clicking the second child of the content's first child makes the cropper set its result
		// code and intent, which are read back next.
		assertTrue(((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(1).performClick());
		// The cropper's result is delivered to the test screen as onActivityResult would deliver
		// it.
		shadowOf(test).receiveResult(intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The image list reaches the expected count only once the upload has finished and its row
		// has been added.
		waitFor(() -> ((ViewGroup) page().findViewById(R.id.img_listview)).getChildCount() == images);
	}

	@Test
	public void descriptiveAnswerTakesTextAndImagesFromGalleryAndCamera() throws Exception {
		// Position 2 of the paid list is the descriptive test.
		start(details(mockList(paidTestCentre()), 2));
		assertTrue(question().contains("Q1: Describe the gold foil experiment"));
		EditText answer = page().findViewById(R.id.edt_Ans_discriptive);
		answer.setText("Most alpha particles passed straight through.");
		// The camera and storage permissions are granted so that the chooser can open the picker
		// or the camera without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A real 40 by 30 JPEG in the app's external files directory gives the cropper an image to
		// load.
		File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		Intent pick = upload(1);
		// The gallery entry wraps an ACTION_PICK intent in EXTRA_INTENT.
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(test).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop(1);
		Intent camera = upload(0);
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera's image reaches the page through ResultHolder, not through the result intent,
		// so the bytes are set there and the intent is null.
		ResultHolder.setImage(Files.readAllBytes(photo.toPath()));
		shadowOf(test).receiveResult(camera, Activity.RESULT_OK, null);
		crop(2);
		ViewGroup images = page().findViewById(R.id.img_listview);
		assertEquals("Image - 2", ((TextView) images.getChildAt(1).findViewById(R.id.txt_imagepath)).getText().toString());
		assertEquals(3, server.state().getJSONObject("images").length());

		// After deleting the first image and confirming, the list drops to one row and the server
		// to two images; the remaining row keeps its label "Image - 2", so labels are not
		// renumbered.
		assertTrue(images.getChildAt(0).findViewById(R.id.img_delete).performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> images.getChildCount() == 1);
		assertEquals(2, server.state().getJSONObject("images").length());
		assertEquals("Image - 2", ((TextView) images.getChildAt(0).findViewById(R.id.txt_imagepath)).getText().toString());

		// Leaving for Q2 and coming back must show the typed answer, and an edit made after coming
		// back must survive the next round trip too.
		tap(R.id.btnNext);
		assertTrue(question().contains("Q2:"));
		tap(R.id.btnPrevious);
		answer = page().findViewById(R.id.edt_Ans_discriptive);
		assertEquals("Most alpha particles passed straight through.", answer.getText().toString());
		answer.setText("A few bounced back: the nucleus is small.");
		tap(R.id.btnNext);
		tap(R.id.btnPrevious);
		assertEquals("A few bounced back: the nucleus is small.",
				((EditText) page().findViewById(R.id.edt_Ans_discriptive)).getText().toString());
	}
}
