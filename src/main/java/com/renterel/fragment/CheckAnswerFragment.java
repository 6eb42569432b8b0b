/*
 * Shows one page of a finished test's answer review: for one subject tab covering question numbers
 * FirstQue_in_Tab to LastQue_in_Tab, it reads the AnswerHistory rows stored for question `next`
 * and the current student test, then draws the question, its options, the student's answer, the
 * correct answer, the explanation and the marks. Previous and Next move `next` inside the tab and
 * hand over to the activity's ViewPager at the tab's edges. When moving back across a tab edge
 * they set the static CheckAnswerActivity.isPreviuous flag, so the page that becomes visible
 * starts at its last question. When no rows exist yet and the activity's loader task is still
 * running, a background task polls the database and redraws once rows appear. onCreateView must
 * run initComponents before DisplayQuestion, because the DAO and every view used for drawing are
 * assigned there.
 */
package com.renterel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.CheckAnswerActivity;
import com.renterel.adapter.CheckAnswerTabAdapter;
import com.renterel.beans.AnswerHistory;
import com.renterel.beans.DiscriptiveImageAnswer;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseMethods;
import com.renterel.utils.CustomViewPager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CheckAnswerFragment extends Fragment {

	/**
	 * Adapter and pager belong to the hosting activity; they are used to change tabs and to ask
	 * which subject the visible page shows.
	 */
	CheckAnswerTabAdapter pageradapter;
	CustomViewPager viewPager;

	private TextView txtYourAns,txtCorrectAns, txtMarkAlloted, txtMarkObtain,
	txtQuestionExp, discriptive_ans;
	/**
	 * Created directly rather than taken from the host; in this class it is only used to reach
	 * getHelper(act) for the AnswerHistory DAO.
	 */
	BaseActivity baseAct = new BaseActivity();

	Typeface custom_font;
	LinearLayout LLrr, img_listview,lnr_web_question, question_exp;
	LinearLayout ll_your_answer, ll_correct_ans, ll_your_answerdis;
	SharedPreferences prefs;
	/**
	 * Test_id comes from default preferences; SubjectId and the first and last question numbers
	 * are fixed per tab by the constructor and bound the in-tab navigation.
	 */
	int Test_id, SubjectId, FirstQue_in_Tab, LastQue_in_Tab;

	Dialog dialog;
	boolean frg_Visible = false;
	static String TAG_NAME;
	LayoutInflater linf;
	Activity act;
	DatabaseMethods db = null;
	Dao<AnswerHistory, Integer> AnswerHistoryDao = null;
	Button btnNext, btnPrevious, btnShowPara;
	private EditText edtAnswer;
	/**
	 * totalQue is the whole test's question count and stops Next; `next` is the question number on
	 * screen.
	 */
	int totalQue = 0, next;
	String TestType;
	ScrollView scv_image;

	Boolean isOption = false;

	/**
	 * Both lists are replaced wholesale by query results, so clearing them first only empties the
	 * old instance.
	 */
	List<DiscriptiveImageAnswer> discriptiveImageArrayList = new ArrayList<DiscriptiveImageAnswer>();
	List<AnswerHistory> alQuestion = new ArrayList<AnswerHistory>();

	/**
	 * Copied once when the fragment object is built, so a later change to
	 * AppConstants.StudentTestID is not seen by this fragment.
	 */
	int StudentTestID = AppConstants.StudentTestID;
	private boolean isCheckBox;
	String correctAnswer = "";

	/**
	 * Stores the tab's question range and starts on its first question. Before onCreateView has
	 * run, getView() returns null, so the first drawing normally happens in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public CheckAnswerFragment(int SubjectId, int FirstQue_in_Tab,
	                           int LastQue_in_Tab) {
		this.SubjectId = SubjectId;
		this.FirstQue_in_Tab = FirstQue_in_Tab;
		this.LastQue_in_Tab = LastQue_in_Tab;
		this.next = FirstQue_in_Tab;

		if (getView() != null) {
			DisplayQuestion();
		}

	}

	/**
	 * Leaves the tab bounds and `next` at zero.
	 */
	@SuppressLint("ValidFragment")
	CheckAnswerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The ViewPager calls this when the page becomes visible. Arriving through Previous shows the
	 * tab's last question; otherwise it shows the first. Nothing is redrawn while the view does
	 * not exist, and frg_Visible is only ever set to true here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			this.frg_Visible = isVisibleToUser;
			if (getView() != null) {
				if (CheckAnswerActivity.isPreviuous) {
					next = LastQue_in_Tab;
					DisplayQuestion();
				} else {
					next = FirstQue_in_Tab;
					DisplayQuestion();
				}

			}
		}
	}

	/**
	 * Order matters: preferences, the question total and the intent extra are read, the keyboard
	 * is hidden and the screen kept on, then views and the DAO are bound, listeners attached, and
	 * only then is the question drawn.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.checkanswer_fragment, container,
				false);
		custom_font = Typeface.createFromAsset(getActivity().getAssets(),
				"Fonts/times.ttf");
		db = new DatabaseMethods(getActivity());
		act = getActivity();

		prefs = PreferenceManager.getDefaultSharedPreferences(act);
		// Closes the loading dialog opened through BaseActivity.ShowLoading, such as the one the
		// polling task shows.
		BaseActivity.StopLoadingDialog();
		Test_id = prefs.getInt("Test_ID", 0);
		totalQue = AppConstants.TOTALQUESTION;

		// Read from the host activity's intent, so the activity must have been started with a
		// "TestType" extra for this to be non-null.
		TestType = getActivity().getIntent().getStringExtra("TestType");
		act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		act.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initComponents(v);
		setEvents();
		DisplayQuestion();

		return v;
	}

	/**
	 * Binds the fragment's views and looks up the pager in the activity's layout, so the host must
	 * contain R.id.pager backed by a CheckAnswerTabAdapter. If the DAO lookup throws SQLException,
	 * the DAO stays null and later queries fail inside DisplayQuestion's catch.
	 */
	public void initComponents(View v) {

		ll_your_answer = (LinearLayout) v.findViewById(R.id.ll_your_answer);
		scv_image = (ScrollView) v.findViewById(R.id.scv_image);
		lnr_web_question = (LinearLayout) v
				.findViewById(R.id.lnr_web_question);
		ll_correct_ans = (LinearLayout) v.findViewById(R.id.ll_correct_ans);

		txtYourAns = (TextView) v.findViewById(R.id.txtYourAns);
		txtCorrectAns = (TextView) v.findViewById(R.id.txtCorrectAns);
		txtMarkAlloted = (TextView) v.findViewById(R.id.txtMarkAlloted);
		txtMarkObtain = (TextView) v.findViewById(R.id.txtMarkObtain);
		txtQuestionExp = (TextView) v.findViewById(R.id.tvQuestionExp);
		question_exp = (LinearLayout) v.findViewById(R.id.question_exp);
		ll_your_answerdis = (LinearLayout) v
				.findViewById(R.id.ll_your_answerdis);
		btnNext = (Button) v.findViewById(R.id.btnNext);
		btnPrevious = (Button) v.findViewById(R.id.btnPrevious);
		btnShowPara = (Button) v.findViewById(R.id.btnPara);
		discriptive_ans = (TextView) v.findViewById(R.id.discriptive_ans);
		edtAnswer = (EditText) v.findViewById(R.id.edtAnswer);
		edtAnswer.setVisibility(View.GONE);
		img_listview = (LinearLayout) v.findViewById(R.id.img_listview);
		LLrr = (LinearLayout) v.findViewById(R.id.list_ans);
		linf = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		linf = LayoutInflater.from(act);
		viewPager = (CustomViewPager) getActivity().findViewById(
				R.id.pager);
		pageradapter = (CheckAnswerTabAdapter) viewPager.getAdapter();
		try {
			AnswerHistoryDao = baseAct.getHelper(act).getAnswerHistoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wires Previous and Next; both read and change `next` and the static isPreviuous flag shared
	 * with CheckAnswerActivity.
	 */
	public void setEvents() {
		// Start Previous Button Click.........

		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Question 1 is the first of the whole test, so an alert is shown. Otherwise, at
				// the tab's first question the pager moves back one page, and that page shows its
				// own last question; inside the tab `next` just steps down. For example, with a
				// tab of 11–20, `next` 15 goes to 14, while `next` 11 turns the page.
				if (next != 1) {
					if (next == FirstQue_in_Tab) {

						CheckAnswerActivity.isPreviuous = true;

						viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
					} else {
						CheckAnswerActivity.isPreviuous = false;
						next--;
						DisplayQuestion();
					}
				} else {
					BaseActivity.displayAlert(
							act,
							getString(R.string.strInformation),
							getString(R.string.strfrist), "0");
				}
			}
		});

		// End Previous Button Click........

		// Start Next Button Click.........

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At totalQue an alert is shown. At the tab's last question the pager moves
				// forward, and with isPreviuous false the new page starts at its first question.
				// For example, with totalQue 50 and a tab of 41–50, `next` 50 only alerts.
				if (next != totalQue) {
					CheckAnswerActivity.isPreviuous = false;

					if (next == LastQue_in_Tab) {

						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

					} else {
						next++;
						DisplayQuestion();
					}

				} else {
					BaseActivity.displayAlert(
							act,
							getString(R.string.strInformation),
							getString(R.string.strlst), "0");
				}
			}
		});

		// End Next Button Click.........
	}

	/**
	 * Loads every AnswerHistory row for question `next` in this student test; createAns treats
	 * each row as one option, in list order. With rows present, the question and answers are
	 * redrawn. With none, polling starts only if this fragment's subject is on the visible page
	 * and the activity's loader task is RUNNING; otherwise nothing is redrawn. Any exception is
	 * printed and the previous content stays on screen.
	 */
	public void DisplayQuestion() {
		try {
			alQuestion.clear();


			alQuestion = AnswerHistoryDao.queryBuilder().where()
					.eq("QueNumber", next).and()
					.eq("StudentTestID", StudentTestID).query();

			if (alQuestion != null && alQuestion.size() > 0) {

				isOption = false;

				createQuestion(alQuestion);
				createAns(alQuestion, next);

			} else {

				// Questions are still being loaded; wait for them in the background
				if (SubjectId == pageradapter.getCurrentSubjectId(viewPager.getCurrentItem())
						&& ((CheckAnswerActivity) getActivity()).getAsyncTask().getStatus().equals(AsyncTask.Status.RUNNING))
					new AsyncgetQuestionLoadStatus().execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the question area with a new WebView built from the first row's text, after turning
	 * '^' into an apostrophe and ">>" into ">".
	 */
	public void createQuestion(List<AnswerHistory> alques) {
		System.out.println("Next===="+next);

		WebView wv_question = new WebView(getActivity());
		wv_question.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wv_question.setBackgroundColor(Color.TRANSPARENT);

		wv_question.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		lnr_web_question.setBackgroundColor(Color.TRANSPARENT);
		lnr_web_question.removeAllViews();

		// Consuming long presses keeps the WebView from starting text selection.
		wv_question.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		wv_question.setLongClickable(false);

		// Text that already holds <html> or <head> is loaded as given, with "Q<n>: " placed before
		// its markup.
		if (alques.get(0).getQuestionText().toString().toLowerCase()
				.contains("<html>")
				|| alques.get(0).getQuestionText().toString().toLowerCase()
				.contains("<head>")) {
			Log.d("",
					"h="
							+ alques.get(0).getQuestionText().toString().trim()
							.replace("^", "\'"));

			wv_question.loadDataWithBaseURL(
					null,
					"Q" + next
							+ ": "
							+ alques.get(0).getQuestionText().toString().trim()
							.replace("^", "\'")
							.replace(">>", ">"), "text/html",
					"UTF-8", null);

			Log.d("",
					"question text "
							+ alques.get(0).getQuestionText().toString().trim()
							.replace("^", "\'")
							.replace(">>", ">"));
			lnr_web_question.addView(wv_question);

		} else {

			// Plain text is wrapped in a page; for example, text "It^s" with next 5 becomes
			// "<html><body>Q5: It's</body></html>".
			wv_question.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			String questionHtml = "<html><body>"
					+ "Q" + next + ": "
					+ alques.get(0).getQuestionText().toString().trim()
					.replace("^", "\'").replace(">>", ">")
					+ "</body></html>";
			Log.d("",
					"h="
							+ alques.get(0).getQuestionText().toString().trim()
							.replace("^", "\'"));

			wv_question.loadDataWithBaseURL(null, questionHtml, "text/html", "UTF-8", null);

			Log.d("",
					"question text "
							+ questionHtml);
			lnr_web_question.addView(wv_question);
		}
	}

	/**
	 * Rebuilds img_listview from the image answers stored for this question and student test, one
	 * inflated row per entry; an empty result just clears the list. Exceptions are logged and
	 * leave whatever rows were already added.
	 */
	private void getDiscriptiveImage(int StudentTestID, int questionId) {
		try {
			discriptiveImageArrayList.clear();
			discriptiveImageArrayList = db.getDiscriptiveImageAnswers(questionId, StudentTestID);
			if (discriptiveImageArrayList.size() > 0) {
				img_listview.removeAllViews();
				for (int i = 0; i < discriptiveImageArrayList.size(); i++) {

					final View v1 = linf.inflate(R.layout.ans_row_discriptive_image, null);
					TextView txt_imagepath = (TextView) v1.findViewById(R.id.txt_imagepath);
					final ImageView img_imagepath = (ImageView) v1.findViewById(R.id.img_imagepath);
					ImageView img_delete = (ImageView) v1.findViewById(R.id.img_delete);
					txt_imagepath.setText(discriptiveImageArrayList.get(i).getReferenceNo());
					// A blank reference number hides the whole row; the delete icon is hidden in
					// both cases, since review is read-only.
					if (txt_imagepath.getText().toString().trim().equalsIgnoreCase("")) {
						img_delete.setVisibility(View.GONE);
						img_imagepath.setVisibility(View.GONE);
						txt_imagepath.setVisibility(View.GONE);
					} else {
						img_delete.setVisibility(View.GONE);
						img_imagepath.setVisibility(View.VISIBLE);
						txt_imagepath.setVisibility(View.VISIBLE);
					}

					// The image address is the stored location joined directly to the file name.
					// Glide loads it resized to 75×75, with the camera icon shown while loading
					// and on error.
					Glide.with(getActivity())
							.load(discriptiveImageArrayList.get(i).getImageLocation() + discriptiveImageArrayList.get(i).getImage())
							.asBitmap()
							.placeholder(R.drawable.icon_take_photo)
							.error(R.drawable.icon_take_photo)
							.override(75, 75)
							.into(new BitmapImageViewTarget(img_imagepath) {
								@Override
								protected void setResource(Bitmap resource) {
									// Wraps the bitmap in a RoundedBitmapDrawable with
									// setCircular(false), so it is not clipped to a circle.
									RoundedBitmapDrawable circularBitmapDrawable =
											RoundedBitmapDrawableFactory.create(getResources(), resource);
									circularBitmapDrawable.setCircular(false);
									img_imagepath.setImageDrawable(circularBitmapDrawable);
								}
							});
					img_listview.addView(v1);

					Log.e("img_listview ", "before");
				}
				Log.e("img_listview ", "after loop");

			} else

			{
				img_listview.removeAllViews();
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("img_listview ", "IndexOutOfBoundsException");
		} catch (NumberFormatException nfe) {
			Log.e("img_listview ", "NumberFormatException");
			nfe.printStackTrace();
		} catch (Exception e) {
			Log.e("img_listview ", "Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Resets the answer area, then picks a layout. Type id 6 and type ids 7–10 come first.
	 * Otherwise the rows flagged IsCorrect = 1 decide it: exactly one flagged row gives radio rows
	 * with single letters, and any other count gives checkbox rows with comma-joined letters. At
	 * the end the student's answer turns green when its text equals the correct answer's text, and
	 * red otherwise.
	 */
	public void createAns(final List<AnswerHistory> ansList, int queno) {

		LLrr.removeAllViews();

		StringBuilder userAns = new StringBuilder();
		StringBuilder correctAns = new StringBuilder();
		txtYourAns.setText("");
		txtCorrectAns.setText("");
		ll_your_answer.setVisibility(View.VISIBLE);
		ll_correct_ans.setVisibility(View.VISIBLE);
		btnShowPara.setVisibility(View.GONE);
		// Rows of this question marked correct; only their count is used, to choose between the
		// radio and checkbox layouts.
		List<AnswerHistory> queType = null;
		try {
			queType = AnswerHistoryDao.queryBuilder().where()
					.eq("IsCorrect", 1).and()
					.eq("QueNumber", queno).and()
					.eq("StudentTestID", StudentTestID).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Log.d("", "queType size:::" + queType.size());

		// For option index i, the row with fibSequence i+1 supplies both the student's entry and
		// the model answer. For example, entries "x" and blank give "Fib 1: x", then "Fib 2: Not
		// Attempted". Indexes with no matching row add no line.
		if (ansList.get(0).getQuestionTypeId() == 6) {

			LLrr.setVisibility(View.VISIBLE);
			ll_your_answerdis.setVisibility(View.GONE);
			scv_image.setVisibility(View.GONE);
			try {
				StringBuilder yourFib = new StringBuilder();
				StringBuilder correnctFib = new StringBuilder();
				for (int i = 0; i < ansList.size(); i++) {

					List<AnswerHistory> userFib = AnswerHistoryDao
							.queryBuilder().where()
							.eq("fibSequence", (i + 1)).and()
							.eq("QueNumber", queno).and()
							.eq("StudentTestID", StudentTestID).query();

					if (userFib.size() > 0) {
						correctAnswer = ansList.get(i).getQuestionExplain().toString().trim().replace("^", "\'");
						edtAnswer.setVisibility(View.GONE);
						yourFib.append("Fib " + (i + 1) + ": ");
						if (userFib.get(0).getFibStudentAns() != null && !userFib.get(0).getFibStudentAns().equalsIgnoreCase("")) {
							yourFib.append(userFib.get(0).getFibStudentAns());
						} else {
							yourFib.append("Not Attempted");
						}
						yourFib.append("\n");
						correnctFib.append("Fib " + (i + 1) + ": ");
						if (userFib.get(0).getAnswerText().toLowerCase().contains("<html>")) {
							String fibAnswer = userFib.get(0).getAnswerText().toString();
							// The model answer is cut out between the BODY tags, in either case. 6 is
							// the length of "<BODY>", so "<HTML><BODY>x</BODY></HTML>" yields "x".
							fibAnswer = fibAnswer.substring(fibAnswer.toUpperCase().indexOf("<BODY>") + 6, fibAnswer.toUpperCase().indexOf("</BODY>"));
							correnctFib.append(fibAnswer);
						} else {
							correnctFib.append(userFib.get(0).getAnswerText());
						}
						correnctFib.append("\n");
					}

				}
				txtYourAns.setText(yourFib.toString());
				txtCorrectAns.setText(correnctFib.toString());

				// The explanation always comes from the first row. It is loaded as given when it
				// holds <html> or the question text holds "<img", and wrapped in a page otherwise.
				// JavaScript is enabled for this view.
				WebView wv_question_Exp = new WebView(getActivity());
				wv_question_Exp.getSettings()
						.setJavaScriptEnabled(true);
				wv_question_Exp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				wv_question_Exp.setBackgroundColor(Color.TRANSPARENT);

				wv_question_Exp.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				question_exp.setBackgroundColor(Color.TRANSPARENT);
				question_exp.removeAllViews();

				wv_question_Exp.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						return true;
					}
				});
				wv_question_Exp.setLongClickable(false);

				if (!(ansList.get(0).getQuestionExplain().equalsIgnoreCase(""))
						&& ansList.get(0).getQuestionExplain() != null) {
					txtQuestionExp.setVisibility(View.VISIBLE);

					if (ansList.get(0).getQuestionExplain().toLowerCase()
							.contains("<html>")
							|| ansList.get(0).getQuestionText().toString()
							.toLowerCase().contains("<img")) {

						wv_question_Exp.loadDataWithBaseURL(null, ansList.get(
								0).getQuestionExplain().replace(">>", ">"),
								"text/html", "UTF-8", null);
						question_exp.addView(wv_question_Exp);
					} else {
						wv_question_Exp.loadDataWithBaseURL(null,
								"<html><body>"
										+ ansList.get(0).getQuestionExplain()
										.replace(">>", ">")
										+ "</body></html>", "text/html",
								"UTF-8", null);

						question_exp.addView(wv_question_Exp);
					}

				} else {
					txtQuestionExp.setVisibility(View.GONE);
				}
				// Marks are shown through formatTwoDecimalplace; an empty obtained mark is shown
				// as a formatted "0".
				txtMarkAlloted.setText(BaseActivity.formatTwoDecimalplace(ansList.get(0)
						.getMarkAllotted()));
				if (ansList.get(0).getMarkObtain().equals("")) {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace("0"));
				} else {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace(ansList.get(0)
							.getMarkObtain()));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else if (ansList.get(0).getQuestionTypeId() == 7
				|| ansList.get(0).getQuestionTypeId() == 8
				|| ansList.get(0).getQuestionTypeId() == 9
				|| ansList.get(0).getQuestionTypeId() == 10) {
			// Descriptive layout: the option list is hidden, and the answer rows stay invisible
			// unless the student left no answer.
			LLrr.setVisibility(View.GONE);
			ll_your_answerdis.setVisibility(View.VISIBLE);
			scv_image.setVisibility(View.VISIBLE);
			try {

				ll_correct_ans.setVisibility(View.INVISIBLE);
				ll_your_answer.setVisibility(View.INVISIBLE);
				StringBuilder yourFib = new StringBuilder();
				StringBuilder correnctFib = new StringBuilder();

				for (int i = 0; i < ansList.size(); i++) {

					// The query is not narrowed by i, so every pass reads the same first row of
					// the question and rebuilds the same image list.
					List<AnswerHistory> userFib = AnswerHistoryDao
							.queryBuilder().where().eq("QueNumber", queno)
							.and().eq("StudentTestID", StudentTestID).query();

					if (userFib.size() > 0) {
						getDiscriptiveImage(StudentTestID, userFib.get(0).getQuestionId());

						correctAnswer = ansList.get(i).getQuestionExplain().toString().trim().replace("^", "\'");
						edtAnswer.setVisibility(View.GONE);
						if (userFib.get(0).getFibStudentAns() != null
								&& !userFib.get(0).getFibStudentAns()
								.equalsIgnoreCase("")) {
							yourFib.append(userFib.get(0).getFibStudentAns());
							// A written answer goes into the descriptive text view. A blank one
							// shows the "Not Attempted" row and hides the descriptive area and
							// images.
							discriptive_ans.setText(userFib.get(0).getFibStudentAns());

							ll_your_answer.setVisibility(View.INVISIBLE);
						} else {
							yourFib.append("Not Attempted");
							ll_your_answer.setVisibility(View.VISIBLE);
							ll_your_answerdis.setVisibility(View.GONE);
							scv_image.setVisibility(View.GONE);

						}
						yourFib.append("\n");
						if (userFib.get(0).getAnswerText().toLowerCase()
								.contains("<html>")) {
							String fibAnswer = userFib.get(0).getAnswerText()
									.toString();
							fibAnswer = fibAnswer.substring(fibAnswer.toUpperCase()
									.indexOf("<BODY>") + 6, fibAnswer.toUpperCase().indexOf("</BODY>"));
							correnctFib.append(fibAnswer);
						} else {
							correnctFib.append(userFib.get(0).getAnswerText());
						}
						correnctFib.append("\n");
					}

				}
				// Only the student's text is put into txtYourAns here; txtCorrectAns keeps the
				// empty value set at the top of this method.
				txtYourAns.setText(yourFib.toString());

				WebView wv_question_Exp = new WebView(getActivity());
				wv_question_Exp.getSettings()
						.setJavaScriptEnabled(true);
				wv_question_Exp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				wv_question_Exp.setBackgroundColor(Color.TRANSPARENT);

				wv_question_Exp.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				question_exp.setBackgroundColor(Color.TRANSPARENT);
				question_exp.removeAllViews();

				wv_question_Exp
						.setOnLongClickListener(new OnLongClickListener() {
							public boolean onLongClick(View v) {
								return true;
							}
						});
				wv_question_Exp.setLongClickable(false);

				if (!(ansList.get(0).getQuestionExplain().equalsIgnoreCase(""))
						&& ansList.get(0).getQuestionExplain() != null) {
					txtQuestionExp.setVisibility(View.VISIBLE);

					if (ansList.get(0).getQuestionExplain().toLowerCase()
							.contains("<html>")
							|| ansList.get(0).getQuestionText().toString()
							.toLowerCase().contains("<img")) {

						wv_question_Exp.loadDataWithBaseURL(null, ansList.get(
								0).getQuestionExplain().replace(">>", ">"),
								"text/html", "UTF-8", null);
						question_exp.addView(wv_question_Exp);
					} else {
						wv_question_Exp.loadDataWithBaseURL(null,
								"<html><body>"
										+ ansList.get(0).getQuestionExplain()
										.replace(">>", ">")
										+ "</body></html>", "text/html",
								"UTF-8", null);

						question_exp.addView(wv_question_Exp);
					}

				} else {
					txtQuestionExp.setVisibility(View.GONE);
				}
				txtMarkAlloted.setText(BaseActivity.formatTwoDecimalplace(ansList.get(0)
						.getMarkAllotted()));
				if (ansList.get(0).getMarkObtain().equals("")) {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace("0"));
				} else {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace(ansList.get(0)
							.getMarkObtain()));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else if (queType.size() < 2 && queType.size() >= 1) {
			// Radio layout, used when exactly one row is marked correct.
			LLrr.setVisibility(View.VISIBLE);
			ll_your_answerdis.setVisibility(View.GONE);
			scv_image.setVisibility(View.GONE);

			// Type id 11 also shows a button that opens the first row's ParaText in a popup.
			if (ansList.get(0).getQuestionTypeId() == 11) {
				btnShowPara.setVisibility(View.VISIBLE);

				btnShowPara.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						ShowParaPopup(ansList.get(0).getParaText());
					}
				});
			}

			for (int i = 0; i < ansList.size(); i++) {

				correctAnswer = ansList.get(i).getQuestionExplain().toString()
						.trim().replace("^", "\'");
				edtAnswer.setVisibility(View.GONE);
				Log.d("", "true="
						+ ansList.get(i).getAnswewrId());
				Log.d("", "true="
						+ ansList.get(i).getIsCorrect());
				Log.d("",
						"true="
								+ String.valueOf(ansList.get(i).getIsCorrect())
								.trim().equalsIgnoreCase("1"));
				// Adds one radio row per option, checked when that option is marked correct.
				row(ansList
						.get(i)
						.getAnswerText()
						.toString()
						.trim()
						.replace("^", "\'")
						.replace(">>", ">"), String.valueOf(ansList.get(i).getIsCorrect()), i, String.valueOf(ansList.get(i)
						.getIsCorrect()), ansList.get(i).getAnswewrId());

				// The student's choice is the row whose answer id, as text, equals the stored
				// UserAnswerId, and its index maps to a letter from A to I. For example, ids 101,
				// 102 and 103 with stored "102" give "B".
				if (String.valueOf(ansList.get(i).getAnswewrId())
						.equalsIgnoreCase(ansList.get(i).getUserAnswerId())) {

					if (i == 0) {
						txtYourAns.setText("A");
					} else if (i == 1) {
						txtYourAns.setText("B");
					} else if (i == 2) {
						txtYourAns.setText("C");
					} else if (i == 3) {
						txtYourAns.setText("D");
					} else if (i == 4) {
						txtYourAns.setText("E");
					} else if (i == 5) {
						txtYourAns.setText("F");
					} else if (i == 6) {
						txtYourAns.setText("G");
					} else if (i == 7) {
						txtYourAns.setText("H");
					}
					else if (i == 8) {
						txtYourAns.setText("I");
					}
				}

				Log.d("", "Radio Answer ::: " + ansList.get(i).getUserAnswerId());

				// This runs for every row, so a later row with no stored answer id replaces a
				// letter set earlier with "Not Attempted".
				if (ansList.get(i).getUserAnswerId() == null || ansList.get(i).getUserAnswerId()
						.equalsIgnoreCase("")) {
					txtYourAns.setText("Not Attempted");
				}
				if (ansList.get(i).getIsCorrect() == 1) {
					if (i == 0) {
						txtCorrectAns.setText("A");
					} else if (i == 1) {
						txtCorrectAns.setText("B");
					} else if (i == 2) {
						txtCorrectAns.setText("C");
					} else if (i == 3) {
						txtCorrectAns.setText("D");
					} else if (i == 4) {
						txtCorrectAns.setText("E");
					} else if (i == 5) {
						txtCorrectAns.setText("F");
					} else if (i == 6) {
						txtCorrectAns.setText("G");
					} else if (i == 7) {
						txtCorrectAns.setText("H");
					}
					else if (i == 8) {
						txtCorrectAns.setText("I");
					}
				}

				// The explanation view and the marks are rebuilt on every pass, and question_exp
				// is cleared each time, so what remains is from the last row. The emptiness check
				// reads row 0, while the content loaded is row i's.
				WebView wv_question_Exp = new WebView(getActivity());
				wv_question_Exp.getSettings()
						.setJavaScriptEnabled(true);
				wv_question_Exp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				wv_question_Exp.setBackgroundColor(Color.TRANSPARENT);

				wv_question_Exp.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				question_exp.setBackgroundColor(Color.TRANSPARENT);
				question_exp.removeAllViews();

				wv_question_Exp
						.setOnLongClickListener(new OnLongClickListener() {
							public boolean onLongClick(View v) {
								return true;
							}
						});
				wv_question_Exp.setLongClickable(false);

				if (!(ansList.get(0).getQuestionExplain().equalsIgnoreCase(""))
						&& ansList.get(0).getQuestionExplain() != null) {
					txtQuestionExp.setVisibility(View.VISIBLE);

					if (ansList.get(i).getQuestionExplain().toLowerCase()
							.contains("<html>")
							|| ansList.get(i).getQuestionText().toString()
							.toLowerCase().contains("<img")) {

						wv_question_Exp.loadDataWithBaseURL(null, ansList.get(
								i).getQuestionExplain().replace(">>", ">"),
								"text/html", "UTF-8", null);
						question_exp.addView(wv_question_Exp);
					} else {
						wv_question_Exp
								.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						wv_question_Exp.loadDataWithBaseURL(null,
								"<html><body>"
										+ ansList.get(i).getQuestionExplain()
										.replace(">>", ">")
										+ "</body></html>", "text/html",
								"UTF-8", null);

						question_exp.addView(wv_question_Exp);
					}

				} else {
					txtQuestionExp.setVisibility(View.GONE);
				}
				txtMarkAlloted.setText(BaseActivity.formatTwoDecimalplace(ansList.get(i)
						.getMarkAllotted()));
				if (ansList.get(i).getMarkObtain().equals("")) {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace("0"));
				} else {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace(ansList.get(i)
							.getMarkObtain()));
				}

			}
		} else {
			// Checkbox layout, used when zero rows or more than one row are marked correct.
			LLrr.setVisibility(View.VISIBLE);
			ll_your_answerdis.setVisibility(View.GONE);
			scv_image.setVisibility(View.GONE);
			isCheckBox = true;

			for (int i = 0; i < ansList.size(); i++) {
				correctAnswer = ansList.get(i).getQuestionExplain().toString()
						.trim().replace("^", "\'");
				edtAnswer.setVisibility(View.GONE);
				Log.d("",
						"true="
								+ ansList.get(i).getAnswerText().toString()
								.trim().replace("^", "\'"));
				Log.d("", "true="
						+ ansList.get(i).getIsCorrect());
				row_checkbox(
						ansList.get(i).getAnswerText().toString().trim()
								.replace("^", "\'").replace(">>", ">"),
						String.valueOf(ansList.get(i).getIsCorrect()),
						i,
						String.valueOf(ansList.get(i)
								.getIsCorrect()));

				// A stored id of "0", an empty one or a null one counts as not attempted.
				// Otherwise the value is split on commas; for example, "101,103" with options 101,
				// 102 and 103 appends "A," and then "C,".
				if (ansList.get(i).getUserAnswerId() != null
						&& !ansList.get(i).getUserAnswerId()
						.equalsIgnoreCase("")
						&& !ansList.get(i).getUserAnswerId()
						.equalsIgnoreCase("0")) {
					ArrayList<String> temparray = new ArrayList<String>();
					Log.d("", "YourAns from server::::::======="
							+ ansList.get(i).getUserAnswerId());

					// The stored answer may hold several comma-separated answer ids
					if (ansList.get(i).getUserAnswerId().contains(",")) {
						StringTokenizer st = new StringTokenizer(ansList
								.get(i).getUserAnswerId(), ",");

						while (st.hasMoreElements()) {
							String token = st.nextElement().toString();
							temparray.add(token);
						}
					} else {
						temparray.add(ansList.get(i).getUserAnswerId());
					}

					for (int k = 0; k < temparray.size(); k++) {
						if (String
								.valueOf(ansList.get(i).getAnswewrId())
								.equalsIgnoreCase(
										temparray.get(k).toString())) {

							if (i == 0) {
								userAns.append("A,");
							} else if (i == 1) {
								userAns.append("B,");
							} else if (i == 2) {
								userAns.append("C,");
							} else if (i == 3) {
								userAns.append("D,");
							} else if (i == 4) {
								userAns.append("E,");
							} else if (i == 5) {
								userAns.append("F,");
							} else if (i == 6) {
								userAns.append("G,");
							} else if (i == 7) {
								userAns.append("H,");
							}
							else if (i == 8) {
								userAns.append("I,");
							}
							Log.d("", "your ans::::::=======" + userAns);
						}
					}
				} else {
					txtYourAns.setText("Not Attempted");
				}

				// Each option marked correct appends its letter, so correct answers A and C build
				// "A,C,".
				if (ansList.get(i).getIsCorrect() == 1) {
					if (i == 0) {
						correctAns.append("A,");
					} else if (i == 1) {
						correctAns.append("B,");
					} else if (i == 2) {
						correctAns.append("C,");
					} else if (i == 3) {
						correctAns.append("D,");
					} else if (i == 4) {
						correctAns.append("E,");
					} else if (i == 5) {
						correctAns.append("F,");
					} else if (i == 6) {
						correctAns.append("G,");
					} else if (i == 7) {
						correctAns.append("H,");
					}
					else if (i == 8) {
						correctAns.append("I,");
					}
				}

				WebView wv_question_Exp = new WebView(getActivity());
				wv_question_Exp.getSettings()
						.setJavaScriptEnabled(true);
				wv_question_Exp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				wv_question_Exp.setBackgroundColor(Color.TRANSPARENT);

				wv_question_Exp.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				question_exp.setBackgroundColor(Color.TRANSPARENT);
				question_exp.removeAllViews();

				wv_question_Exp
						.setOnLongClickListener(new OnLongClickListener() {
							public boolean onLongClick(View v) {
								return true;
							}
						});
				wv_question_Exp.setLongClickable(false);

				if (!(ansList.get(0).getQuestionExplain().equalsIgnoreCase(""))
						&& ansList.get(0).getQuestionExplain() != null) {
					txtQuestionExp.setVisibility(View.VISIBLE);

					if (ansList.get(i).getQuestionExplain().toLowerCase()
							.contains("<html>")
							|| ansList.get(i).getQuestionText().toString()
							.toLowerCase().contains("<img")) {

						wv_question_Exp.loadDataWithBaseURL(null, ansList.get(
								i).getQuestionExplain().replace(">>", ">"),
								"text/html", "UTF-8", null);
						question_exp.addView(wv_question_Exp);
					} else {
						wv_question_Exp
								.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						wv_question_Exp.loadDataWithBaseURL(null,
								"<html><body>"
										+ ansList.get(i).getQuestionExplain()
										.replace(">>", ">")
										+ "</body></html>", "text/html",
								"UTF-8", null);

						question_exp.addView(wv_question_Exp);
					}

				} else {
					txtQuestionExp.setVisibility(View.GONE);
				}
				txtMarkAlloted.setText(BaseActivity.formatTwoDecimalplace(ansList.get(i)
						.getMarkAllotted()));
				if (ansList.get(i).getMarkObtain().equals("")) {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace("0"));
				} else {
					txtMarkObtain.setText(BaseActivity.formatTwoDecimalplace(ansList.get(i)
							.getMarkObtain()));
				}
			}
			if (!txtYourAns.getText().equals("Not Attempted")) {
				// Each letter was appended with a trailing comma, so the last comma is
				// dropped. For example, "A,C," becomes "A,C", and no letter leaves "". This is
				// skipped when the text was already set to "Not Attempted".
				txtYourAns.setText(userAns.toString().replaceAll(",$", ""));
			}
			// Trimmed the same way as the student's list; no correct option leaves it empty.
			txtCorrectAns.setText(correctAns.toString().replaceAll(",$", ""));
		}

		// A plain string comparison; it works for lists because both are built in option order, so
		// "A,C" matches "A,C".
		if (txtYourAns.getText().toString()
				.equals(txtCorrectAns.getText().toString())) {
			txtYourAns.setTextColor(getResources().getColor(R.color.Green));
			Log.d("", "===========blue");
		} else {
			txtYourAns.setTextColor(getResources().getColor(R.color.red));
		}

	}

	/**
	 * Waits off the main thread for the activity's loader to store the current question, then
	 * redraws. If the loader finishes without storing it, DisplayQuestion finds no rows and sees
	 * the loader is no longer running, so polling does not restart.
	 */
	class AsyncgetQuestionLoadStatus extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			BaseActivity.ShowLoading(getActivity(), "Loading Question...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Poll the database until the question arrives or the loader task stops
			while (((CheckAnswerActivity) (getActivity())).getAsyncTask()
					.getStatus().equals(AsyncTask.Status.RUNNING)) {

				try {
					alQuestion = AnswerHistoryDao.queryBuilder().where()
							.eq("QueNumber", next).and()
							.eq("StudentTestID", StudentTestID).query();

					if (alQuestion.size() > 0) {
						break;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			// DisplayQuestion queries again on the main thread, so the rows found here only end
			// the loop.
			super.onPostExecute(unused);

			BaseActivity.StopLoadingDialog();
			DisplayQuestion();

		}

	}

	/**
	 * Inflates one read-only checkbox row into LLrr, labelled A to H for indexes 0 to 7. It loads
	 * the answer HTML exactly as passed and ticks the box when isCorrect is "1". Errors while
	 * filling the row are printed, and the row is still added.
	 */
	public void row_checkbox(String ansstr, String isTrue, int i, String isCorrect) {

		View v = linf.inflate(R.layout.ans_row_checkbox, null);
		try {
			CheckBox chk_ans = (CheckBox) v.findViewById(R.id.chk_ans);
			WebView lnr_web_ans = (WebView) v.findViewById(R.id.lnr_web_ans);

			TextView txt_id = (TextView) v.findViewById(R.id.txt_id);
			lnr_web_ans.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					return true;
				}
			});
			lnr_web_ans.setLongClickable(false);
			if (i == 0) {
				txt_id.setText("A");
			} else if (i == 1) {
				txt_id.setText("B");
			} else if (i == 2) {
				txt_id.setText("C");
			} else if (i == 3) {
				txt_id.setText("D");
			} else if (i == 4) {
				txt_id.setText("E");
			} else if (i == 5) {
				txt_id.setText("F");
			} else if (i == 6) {
				txt_id.setText("G");
			} else if (i == 7) {
				txt_id.setText("H");
			}

			lnr_web_ans.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			lnr_web_ans.setBackgroundColor(Color.TRANSPARENT);

			lnr_web_ans.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			lnr_web_ans.loadDataWithBaseURL(null, ansstr, "text/html",
					"UTF-8", null);

			chk_ans.setClickable(false);

			if (isCorrect.toString().equalsIgnoreCase("1")) {
				chk_ans.setChecked(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		LLrr.addView(v);

	}

	/**
	 * Same as row_checkbox but with a radio button. The button takes the answer id as its view id,
	 * and its checked state is set explicitly in both cases, because each button sits in its own
	 * inflated row rather than in a shared group.
	 */
	public void row(String ansstr, String isTrue, int i, String isCorrect,
	                int ansID) {
		View v = linf.inflate(R.layout.ans_row, null);
		System.out.println("Question Nuber==="+next);
		try {

			RadioButton rb_ans = (RadioButton) v.findViewById(R.id.chk_ans);

			WebView lnr_web_ans = (WebView) v.findViewById(R.id.lnr_web_ans);
			TextView txt_id = (TextView) v.findViewById(R.id.txt_id);
			lnr_web_ans.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					return true;
				}
			});
			lnr_web_ans.setLongClickable(false);
			if (i == 0) {
				txt_id.setText("A");
			} else if (i == 1) {
				txt_id.setText("B");
			} else if (i == 2) {
				txt_id.setText("C");
			} else if (i == 3) {
				txt_id.setText("D");
			} else if (i == 4) {
				txt_id.setText("E");
			} else if (i == 5) {
				txt_id.setText("F");
			} else if (i == 6) {
				txt_id.setText("G");
			} else if (i == 7) {
				txt_id.setText("H");
			}

			lnr_web_ans.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			lnr_web_ans.setBackgroundColor(Color.TRANSPARENT);

			lnr_web_ans.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			lnr_web_ans.loadDataWithBaseURL(null, ansstr, "text/html",
					"UTF-8", null);

			rb_ans.setId(ansID);
			rb_ans.setClickable(false);

			if (isCorrect.toString().equalsIgnoreCase("1")) {
				rb_ans.setChecked(true);
			} else {
				rb_ans.setChecked(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		LLrr.addView(v);

	}

	/**
	 * Shows the paragraph in a dialog, using the same HTML handling as the question: text holding
	 * <html> or <head> is loaded as given, and other text is wrapped in a page.
	 */
	public void ShowParaPopup(String paraText) {
		dialog = new Dialog(getActivity());
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View Viewlayout = inflater.inflate(R.layout.popup_showpara,
				null, false);

		LinearLayout lnr_web_para = (LinearLayout) Viewlayout
				.findViewById(R.id.lnr_web_para);
		ImageView imgClose = (ImageView) Viewlayout.findViewById(R.id.imgClose);
		ProgressBar progress = (ProgressBar) Viewlayout
				.findViewById(R.id.progress_small1);

		final WebView wv_para = new WebView(getActivity());

		wv_para.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wv_para.setBackgroundColor(Color.TRANSPARENT);

		wv_para.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		wv_para.setBackgroundColor(Color.TRANSPARENT);

		wv_para.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		wv_para.setLongClickable(false);

		if (paraText.toLowerCase().contains("<html>")
				|| paraText.toLowerCase().contains("<head>")) {
			Log.d("", "h=" + paraText.trim().replace("^", "\'"));

			wv_para.loadDataWithBaseURL(null, paraText.trim()
					.replace("^", "\'").replace(">>", ">"), "text/html",
					"UTF-8", null);

			Log.d("", "para text "
					+ paraText.trim().replace("^", "\'")
					.replace(">>", ">"));
			lnr_web_para.addView(wv_para);

		} else {
			Log.d("", "h=" + paraText.trim().replace("^", "\'"));

			wv_para.loadDataWithBaseURL(null, "<html><body>"
					+ paraText.trim().replace("^", "\'").replace(">>", ">")
					+ "</body></html>", "text/html", "UTF-8", null);

			Log.d("", "question text " + "<html><body>"
					+ paraText.trim().replace("^", "\'").replace(">>", ">")
					+ "</body></html>");

			lnr_web_para.addView(wv_para);

		}
		// Hidden straight away, since the content is loaded from a string and not fetched.
		progress.setVisibility(View.GONE);

		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		alertDialog.setView(Viewlayout);
		// Replaces the Dialog created at the start of this method; only this AlertDialog is shown.
		dialog = alertDialog.create();
		dialog.show();

	}

}
