/*
 * Hosts a running test: a tabbed question area in the main frame and a jump-to-question list in a
 * side drawer, both built from the subject list of the current class and test. IDs come from the
 * default shared preferences, while the student test reference comes from AppConstants. Opening or
 * closing the drawer refreshes the jump list. Leaving the screen by back press or destruction
 * copies the shown elapsed time into AppConstants.TIMESPENT.
 */
package com.renterel.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renterel.R;
import com.renterel.beans.SubjectDetails;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseMethods;
import com.renterel.fragment.JumpToQuestionFragment;
import com.renterel.fragment.TestTabFragment;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends FragmentActivity  {

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	/**
	 * Set to the main frame container only in loadTestContent. After a recreation it stays null,
	 * so no time is copied on back press or destroy.
	 */
	View TestFragmentView;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	JumpToQuestionFragment jumpFragment;
	FragmentManager fragmentManager ;
	SharedPreferences prefs;
	int UserRecordID, Board_ID, Class_ID, Test_ID, Package_ID, StudentTestRefrenceID;
	int  TestType_ID;
	BaseActivity baseAct = new BaseActivity();
	DatabaseMethods db = new DatabaseMethods(this);
	List<SubjectDetails> lstSubject = new ArrayList<SubjectDetails>();
	int CorrectSequence=0;
	
	@Override
	public void onBackPressed() {
		if(TestFragmentView!= null) {
			// Reads the elapsed-time text inside the question frame before the exit dialog
			// appears, so the value is current if the user confirms leaving.
			AppConstants.TIMESPENT = ((TextView)TestFragmentView.findViewById(R.id.txtTimeSpent)).getText().toString();
		}
		baseAct.ShowExitDialog( TestActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		if(TestFragmentView!=null) {
			/**
			 * To get the time spent on page when the activity is destroyed
			 */
			AppConstants.TIMESPENT = ((TextView)TestFragmentView.findViewById(R.id.txtTimeSpent)).getText().toString();
			System.out.println("On destroy called..Time Spent Saved in IncompleteTest");
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		// These counters and constants are reset at the start of each test screen, before any
		// fragment is created.
		AppConstants.ASYNC_EXECUTION_COUNT = 0; 
		AppConstants.HOME_SCREEN_LOAD = 0;
		AppConstants.initComponents();
		// The action bar is hidden, yet the calls below still configure it for the drawer toggle.
		getActionBar().hide();
		prefs = PreferenceManager.getDefaultSharedPreferences(TestActivity.this);
		mTitle = mDrawerTitle = getTitle();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		fragmentManager = getSupportFragmentManager();
		getActionBar().setDisplayShowHomeEnabled(true);
		// Home is enabled for the drawer toggle, while the next statement hides the parent view of
		// the platform home icon so that it takes no space.
		getActionBar().setHomeButtonEnabled(true);
		//Hide home Icon
		((View)findViewById(android.R.id.home).getParent()).setVisibility(View.GONE); 

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.ic_drawer, R.string.app_name,R.string.app_name)
				{
		    		
					public void onDrawerClosed(View view) {
						getActionBar().setTitle(mTitle);
						invalidateOptionsMenu();
						// Both drawer events reload the question numbers, so the jump list
						// reflects answers given while the drawer was closed.
						jumpFragment.getQuestionNumberList();
					}

					public void onDrawerOpened(View drawerView) {
						getActionBar().setTitle(mDrawerTitle);
						invalidateOptionsMenu();
						jumpFragment.getQuestionNumberList();
					}

				};

				mDrawerToggle.syncState();
				mDrawerLayout.setDrawerListener(mDrawerToggle);

				
				StudentTestRefrenceID = AppConstants.StudentTestRefrenceID;
				UserRecordID = prefs.getInt("UserRecordId", 0);
				Test_ID = prefs.getInt("Test_ID", 0);		
				Package_ID = prefs.getInt("Package_ID", 0);
				Board_ID = prefs.getInt("Board_ID", 0);
				Class_ID = prefs.getInt("Class_ID", 0);
				TestType_ID =  prefs.getInt("TestType_ID", 0);

				// On a fresh start both fragments are created. After recreation the fragment
				// manager restores them itself, and only the jump fragment reference is recovered,
				// through the same tag used when adding it.
				if (savedInstanceState == null) {
					loadTestContent();
				} else {
					jumpFragment = (JumpToQuestionFragment) fragmentManager.findFragmentByTag("jump_fragment");
				}
	}

	
	// Load Test Activity fragment
	public void loadTestContent() {
		lstSubject.clear();
		// The subject list is queried again for the current class and test, and this same list
		// object is handed to both fragments.
		lstSubject = db.getTestSubjectList(Class_ID, Test_ID);
		
		TestTabFragment tabPageFragment = new TestTabFragment();
		TestFragmentView = findViewById(R.id.frame_container);
		tabPageFragment.setSubjectList(lstSubject,Test_ID);
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// Two separate transactions are used. The tab fragment replaces any content of the main
		// frame, while the jump fragment is added to the drawer container under the tag that is
		// looked up on recreation.
		transaction.replace(R.id.frame_container, tabPageFragment).commit();

		//Adding second fragment
		transaction = fragmentManager.beginTransaction();
		jumpFragment = new JumpToQuestionFragment(lstSubject);
		transaction.add(R.id.MyFragment, jumpFragment, "jump_fragment"); 
		transaction.commit();	  
	}
}
