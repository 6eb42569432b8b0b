/*
 * Shows the chapter-wise analysis of one finished test. onCreate empties the local analysis table,
 * then requests the subject and chapter report for StudentTestID from the server. The callback
 * stores one row per chapter and calls getSubjectList, which groups the stored rows by subject and
 * builds one pager tab per subject. For mock tests, two buttons swap between these tabs and a
 * rank-wise fragment. changeColor tints the tab indicator and the action bar, and the color and
 * test ID go into the saved-state bundle so a recreated activity keeps them.
 */
package com.renterel.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.adapter.TestAnalysisTabAdapter;
import com.renterel.beans.TestAnalysisGraph;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.fragment.AnalysisRankWiseFragment;
import com.renterel.utils.PagerSlidingTabStrip;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAnalysisActivity extends FragmentActivity{

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private final Handler handler = new Handler();
	private Drawable oldBackground = null;
	/**
	 * Opaque grey in ARGB. It is replaced by the action-bar color once tabs are built, and kept
	 * across recreation.
	 */
	private int currentColor = 0xFF666666;
	ProgressDialog progress;
	BaseActivity baseAct = new BaseActivity();
	String TestName = "";
	
	private TestAnalysisTabAdapter adapter;
	/**
	 * Copied from AppConstants once, when the activity object is constructed, and taken from the
	 * saved bundle on recreation. Later changes to AppConstants.StudentTestID do not reach this field.
	 */
	int StudentTestID =AppConstants.StudentTestID;
	
	SharedPreferences prefs;
	/**
	 * Obtained in onCreate before the request is sent. The response callback writes through it and
	 * getSubjectList reads through it.
	 */
	Dao<TestAnalysisGraph,Integer> TestAnalysisGraphDao =null;
	List<TestAnalysisGraph> lstAnalysis = new ArrayList<TestAnalysisGraph>();
	DatabaseHelper dh = new DatabaseHelper(this);
	LinearLayout linLayRankAnalysis, linButtons;
	Button btnChapterWise, btnRankWise;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testanalysis_activity);
		if(savedInstanceState != null) {
			// On recreation the shared constants are restored from the bundle first, then the test
			// ID saved by onSaveInstanceState overrides the value copied at construction.
			AppConstants.restoreVariable(savedInstanceState);
			StudentTestID = savedInstanceState.getInt("StudentTestID", StudentTestID);
		}
		BaseActivity baseact = new BaseActivity();
		baseact.setCustomActionBar("Test Analysis", this);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Clear Table TestAnalysisGraph
		try {
			TestAnalysisGraphDao = baseAct.getHelper(TestAnalysisActivity.this).getTestAnalysisGraphDao();
			// Emptying the table before the fetch keeps a second load of the same test from
			// storing its chapters twice.
			dh.ClearTestAnalysisGraph();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Starts the download only; storing the rows and building the tabs happen in its callback.
		getTestAnalysisDetails();
		
		//Used to initialize the components
		initComponents();
		
	}

	
	public void initComponents() {
		int TestType_ID = prefs.getInt("TestType_ID", 0);
		
		linLayRankAnalysis = (LinearLayout)findViewById(R.id.RankAnalysisFragment);
		linButtons = (LinearLayout)findViewById(R.id.linButtons);
		btnChapterWise = (Button)findViewById(R.id.btnChapterWise);
		btnRankWise = (Button)findViewById(R.id.btnRankWise);
		
		// The mock-test type is kept as a string resource and parsed for the comparison. Only that
		// type shows the chapter-wise and rank-wise buttons, and a missing stored type (0) hides
		// them.
		if(TestType_ID == Integer.parseInt(this.getString(R.string.test_center_type_MockTest))) {
			linButtons.setVisibility(View.VISIBLE);
		} else {
			linButtons.setVisibility(View.GONE);
		}
		
		btnChapterWise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check icon marks the active button. Chapter mode shows the tabs and pager
				// and hides the rank container.
				btnChapterWise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbtn_icon, 0, 0, 0);
				btnRankWise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.uncheckbtn_icon, 0, 0, 0);
				
				findViewById(R.id.tabs).setVisibility(View.VISIBLE);
				findViewById(R.id.pager).setVisibility(View.VISIBLE);
				linLayRankAnalysis.setVisibility(View.GONE);
			}
		}); 
		
		btnRankWise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// tabs and pager stay null until getSubjectList finds rows, so the views are looked
				// up here.
				try {
				btnChapterWise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.uncheckbtn_icon, 0, 0, 0);
				btnRankWise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbtn_icon, 0, 0, 0);
				
				findViewById(R.id.tabs).setVisibility(View.GONE);
				findViewById(R.id.pager).setVisibility(View.GONE);
				linLayRankAnalysis.setVisibility(View.VISIBLE);
					FragmentTransaction trans= getSupportFragmentManager().beginTransaction();
					// Each tap replaces the rank container with a new AnalysisRankWiseFragment, so
					// the rank view is rebuilt every time it is opened.
					trans.replace(R.id.RankAnalysisFragment, new AnalysisRankWiseFragment());
					trans.commit();
				} catch(NullPointerException ne) {
					ne.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Builds a background from the solid color with the bottom-edge drawable layered over it. The
	 * first call applies it directly, and later calls cross-fade from the previous background over
	 * 200 ms. For example, after a restore has applied the saved color, the finished load fades
	 * from it to the action-bar color.
	 */
	private void changeColor(int newColor) {

		// tabs are only created once the analysis has been loaded
		if (tabs != null) {
			tabs.setIndicatorColor(newColor);
		}

		// change ActionBar color just if an ActionBar is available
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			Drawable colorDrawable = new ColorDrawable(newColor);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

			if (oldBackground == null) {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Below API 17, the action bar receives the drawable through the
					// invalidateDrawable method of drawableCallback rather than by direct
					// assignment.
					ld.setCallback(drawableCallback);
				} else {
					getActionBar().setBackgroundDrawable(ld);
				}

			} else {

				TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });

				// below API 17 the background is applied through the drawable callback
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				} else {
					getActionBar().setBackgroundDrawable(td);
				}

				td.startTransition(200);

			}

			// Kept as the starting point of the next transition.
			oldBackground = ld;

			// toggle the title so the action bar redraws its background
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(true);

		}

		// Recorded so that onSaveInstanceState stores the color last applied.
		currentColor = newColor;

	}
	
	
   @Override
   protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       outState.putInt("currentColor", currentColor);
       outState.putInt("StudentTestID", StudentTestID);
       // The domain name is reloaded from preferences into AppConstants and also saved in the
       // bundle, alongside the color and test ID.
       AppConstants.DOMAIN_NAME = PreferenceManager.getDefaultSharedPreferences(TestAnalysisActivity.this)
				.getString("Domain_Name", "");
       outState.putString( "Domain_Name", AppConstants.DOMAIN_NAME); 
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
       super.onRestoreInstanceState(savedInstanceState);
       // Returns 0 when the key is absent. changeColor tolerates being called here, because it
       // skips the tabs while they are still null.
       currentColor = savedInstanceState.getInt( "currentColor");
       changeColor(currentColor);
       
   }

   /**
    * Lets the action bar follow a drawable that is not set on it directly. Each invalidation
    * reassigns the drawable as the background, and animation frames are scheduled and cancelled on
    * the activity's handler.
    */
   private Drawable.Callback drawableCallback = new Drawable.Callback() {
       @Override
       public void invalidateDrawable(Drawable who) {
           getActionBar().setBackgroundDrawable(who);
       }

       @Override
       public void scheduleDrawable(Drawable who, Runnable what, long when) {
           handler.postAtTime(what, when);
       }

       @Override
       public void unscheduleDrawable(Drawable who, Runnable what) {
           handler.removeCallbacks(what);
       }
   };
	
  
	/**
	 * To get the list of subjects
	 */
   public void getSubjectList() {
	   try {
		lstAnalysis.clear();
		
		// groupBy returns one row per subject. For example, stored chapters for subjects 3 (four
		// rows) and 7 (two rows) yield two rows, so the adapter gets two tabs.
		lstAnalysis = TestAnalysisGraphDao.queryBuilder().groupBy("SubjectID").where().eq("StudentTestID", StudentTestID).query(); 
		if(lstAnalysis.size()>0) {
			  tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
			  pager = (ViewPager)findViewById(R.id.pager);
				
				// set page margin between pages for viewing a bit of the left and	right fragment
				int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
				// The margin is 4 dp converted to pixels for the current screen, for example 8 px
				// at density 2.0.
				pager.setPageMargin(pageMargin);
				adapter = new TestAnalysisTabAdapter( getSupportFragmentManager(), lstAnalysis );
				
				//Set the pager with the adapter. 
				pager.setAdapter(adapter);
				tabs.setViewPager(pager);
			
				// The action-bar color is applied only once tabs exist, so the indicator is tinted
				// as well.
				changeColor(getResources().getColor(R.color.ActionBar_bg));
			} else {
				// Also reached when the server returned an empty array, because the callback still
				// calls this method.
				Toast.makeText(this, "No Test Analysis Found", Toast.LENGTH_SHORT).show();
			}
	   } catch (SQLException e) {
		 e.printStackTrace();
	}
   }
   // To get the subject-wise test report from the server.
	public void getTestAnalysisDetails()  {
		BaseActivity.ShowLoading(this, "Loading test analysis...");
	    // The test ID is appended directly after the base URL constant. A request still pending
	    // after 60 seconds ends with an exception.
	    Ion.with(this)
	    		.load(AppConstants.GET_SUBJECTWISE_TSETREPORT + "studentTestID=" + StudentTestID)
	    		.setLogging("MyTag", Log.VERBOSE)
	    		.setTimeout(60000)
	    		.asString()
	    		.setCallback(new FutureCallback<String>() {
					
					@Override
					public void onCompleted(Exception e, String result) {
						// On an error the dialog is stopped and an alert shown. The result check
						// below is separate, so a non-null result would still be processed.
						if(e!=null) {
							e.printStackTrace();
							BaseActivity.StopLoadingDialog();
							BaseActivity.displayAlert(TestAnalysisActivity.this, getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
						}
						
					    if(result!=null) {
							// A body that is the literal text null only closes the dialog: no rows
							// are stored, getSubjectList is not called and no toast appears.
							if(!result.equals("null")) {
								try {
									JSONArray jsonArray = new JSONArray(result.toString());
									
									if(jsonArray.length() > 0) {
										// Each subject object holds a chapterList array, and every
										// chapter becomes one stored row. For example, two
										// subjects with 4 and 2 chapters store six rows.
										for(int i=0; i<jsonArray.length(); i++) {
											JSONObject subjectObj = (JSONObject)jsonArray.get(i);
											JSONArray chapterArray = (JSONArray)subjectObj.get("chapterList");
											for(int j=0; j<chapterArray.length(); j++) {
												JSONObject chapterObj= (JSONObject)chapterArray.get(j);
												SaveToTestAnalysis(subjectObj, chapterObj);
											}
										}
									} 
									// Runs after all chapters are stored, so the grouping sees the
									// complete response. A JSONException skips this call, leaving
									// any rows already stored unshown.
									getSubjectList();
								} catch(JSONException jex) {
									jex.printStackTrace();
								} finally {
									// Closes the dialog whether parsing succeeded or failed.
									BaseActivity.StopLoadingDialog();
								}
							} else {
								BaseActivity.StopLoadingDialog();
							}
					    }
					}
				 });
	}
	
	
	/**
	 * Save test analysis into LocalDB
	 * @param subjectObj
	 * @param chapterObj
	 */
	public void SaveToTestAnalysis(JSONObject subjectObj, JSONObject chapterObj) {
		// Each row repeats the subject ID and name next to one chapter's figures, which is what
		// lets getSubjectList group the table by subject.
		try {
			TestAnalysisGraph analysisobj = new TestAnalysisGraph();
			
			analysisobj.setStudentTestID(StudentTestID);
			// getInt and getDouble throw when a key is missing or not numeric. The catch below
			// then drops only this chapter, and the loop in the callback continues.
			analysisobj.setSubjectID(subjectObj.getInt("SubjectID"));
			analysisobj.setSubjectName(subjectObj.getString("SubjectName"));
			analysisobj.setChapterID(chapterObj.getInt("ChapterID"));
			analysisobj.setChapterName(chapterObj.getString("ChapterName"));
			analysisobj.setTotalQuestions(chapterObj.getInt("TotalQuestions"));
			analysisobj.setPercentage(chapterObj.getDouble("Percentage"));
			analysisobj.setTotalMarks(chapterObj.getInt("TotalMarks"));
			
			analysisobj.setTotalCorrectQuestions(chapterObj.getInt("TotalCorrectQuestions"));
			analysisobj.setAttemptedQuestions(chapterObj.getInt("AttemptedQuestions"));
			analysisobj.setChapterNumber(chapterObj.getInt("ChapterNumber"));
			analysisobj.setMarksObtained(chapterObj.getDouble("MarksObtained"));
			
			// Inserts a new row on each call; no existing row for the same chapter is looked up
			// first.
			TestAnalysisGraphDao.create(analysisobj);
		} catch (JSONException jex) {  
			jex.printStackTrace();
		} catch(SQLException sqex) {
			sqex.printStackTrace();
		}
	}
	
}
