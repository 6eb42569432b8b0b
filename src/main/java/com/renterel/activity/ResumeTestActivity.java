/*
 * Lists the incomplete tests of the current user and package. onCreate reads the user, package and
 * category IDs from the default shared preferences and binds the views. onResume then reloads the
 * list from the local database each time the screen returns, so tests finished elsewhere drop out.
 * The empty-state box is shown only when that reload finds no rows.
 */
package com.renterel.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.adapter.IncompleteTestAdapter;
import com.renterel.beans.IncompleteTest;
import com.renterel.beans.StudentTest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResumeTestActivity extends BaseActivity{

	TextView txtMessage, note; 
	ListView listview;   
	LinearLayout linLayEmptyBox;
	int User_id, Test_Category_id, Package_id, StudentTestRefrenceID ;
	ProgressBar small_progressBar;
	IncompleteTestAdapter adapter;
	private SharedPreferences prefs;

	/**
	 * A separate BaseActivity instance, used here to reach the action-bar setup and the database
	 * helper.
	 */
	BaseActivity baseAct = new BaseActivity();
	String CourseName;
	
	Dao<IncompleteTest, Integer> IncompleteTestDao = null;
	Dao<StudentTest,Integer> StudentTestDao=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testcategory_detail_fragment);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		baseAct.setCustomActionBar("Incomplete Test", this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		CourseName = prefs.getString("TestCategory_Name", "TestCategory");
		// Missing keys fall back to 0, and the query below then matches rows whose IDs are 0.
		User_id = prefs.getInt("UserRecordId", 0);
		Package_id = prefs.getInt("Package_ID", 0);
		Test_Category_id = prefs.getInt("TestCategory_ID", 0);
		initComponents();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		getIncompleteTestListFromDB();
	}
	
	
	public void initComponents() {
		note= (TextView)findViewById(R.id.note);
		listview=(ListView)findViewById(R.id.listView);  
		linLayEmptyBox = (LinearLayout)findViewById(R.id.linLay);
		txtMessage=(TextView)findViewById(R.id.txtMessage);
		small_progressBar= (ProgressBar)findViewById(R.id.progress_small1);
		
		note.setVisibility(View.GONE);
		linLayEmptyBox.setVisibility(View.GONE);
		txtMessage.setText("No incomplete test found.");
	}
	
	
	public void getIncompleteTestListFromDB() {
		try {
			List<IncompleteTest> lstAllIncompleteType = new ArrayList<IncompleteTest>();
			List<IncompleteTest> lstIncompleteType = new ArrayList<IncompleteTest>();
			List<IncompleteTest> lstIncompleteType1 =  new ArrayList<IncompleteTest>();

			IncompleteTestDao = baseAct.getHelper(this).getIncompleteTestDao();
			StudentTestDao = baseAct.getHelper(this).getStudentTestDao();
			// Selects this user's tests in this package whose status equals the incomplete-status
			// string resource. Each match carries the reference ID that links it to IncompleteTest
			// rows.
			List<StudentTest> lstStudentTest = StudentTestDao.queryBuilder().where()
					.eq("UserRecordID", User_id).and().eq("PackageID", Package_id).and().eq("TestStatus", getString(R.string.status_incomplete)).query();
			if(lstStudentTest.size()>0) {
				for ( StudentTest student: lstStudentTest) {
					// Once the loop ends, the field keeps the reference ID of the last test
					// processed.
					StudentTestRefrenceID = student.getStudentTestRefrenceID() ;
					lstAllIncompleteType = IncompleteTestDao.queryForEq("StudentTestRefrenceID", StudentTestRefrenceID);

					if (lstAllIncompleteType.size() > 0) {
						// Rows from every matching test are joined into one list. For example, two
						// tests with 3 and 0 incomplete rows give a list of 3, and the empty box
						// is hidden.
						lstIncompleteType.addAll(lstAllIncompleteType);
					}
				}
			}

			// A new adapter is built on every resume, replacing the previous list contents.
			adapter = new IncompleteTestAdapter(this,lstIncompleteType);
			listview.setAdapter(adapter);

			if(lstIncompleteType.size()<=0) {
				linLayEmptyBox.setVisibility(View.VISIBLE);
			} else {
				linLayEmptyBox.setVisibility(View.GONE);
			}

		} catch (SQLException sqlException) {
			// On a database error the adapter is not replaced, so the list keeps whatever the
			// previous load showed.
			sqlException.printStackTrace();
		} finally {	
			// Runs on success and failure alike, so the spinner does not stay visible after the
			// load.
			small_progressBar.setVisibility(View.GONE);
		}
	}
	
}
