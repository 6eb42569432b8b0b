/*
 * Shows the signed-in user's profile from the local database and offers buttons to an edit screen
 * or back to the main screen. onCreateView inflates the layout, loads preferences, binds the views
 * and fills them. onResume fills them again, so details saved in the edit activity appear on
 * return. getUserDetailsFromDB depends on prefs and the text views set in onCreateView, so it
 * cannot run before that.
 */
package com.renterel.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.Edit_MyProfileActivity;
import com.renterel.activity.MainActivity;
import com.renterel.beans.UserDetailsBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends Fragment {
	TextView txtFirstName,txtLastName,txtLoginID,txtMobile,txtEmail;
	Button btnEdit,btnBack;
	BaseActivity baseAct = new BaseActivity();
	SharedPreferences prefs;
	Dao<UserDetailsBean, Integer> UserDetailDao=null;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myprofile_fragment, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Needed so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
		 initComponentes(view);
		 // On first display the details load twice, here and again in onResume.
		 getUserDetailsFromDB();
		return view;
	}
	public void onResume() {
		super.onResume();
		getUserDetailsFromDB();
	}
	
	public void initComponentes(View view)
	{
		txtFirstName=(TextView)view.findViewById(R.id.txtFirstName);
		txtLastName=(TextView)view.findViewById(R.id.txtLastName);
		txtLoginID=(TextView)view.findViewById(R.id.txtLoginID);
		txtMobile=(TextView)view.findViewById(R.id.txtMobileNumber);
		txtEmail=(TextView)view.findViewById(R.id.txtEmail);
		btnEdit=(Button)view.findViewById(R.id.btnEdit);
		btnBack=(Button)view.findViewById(R.id.btnBack);
	
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						Edit_MyProfileActivity.class);
				// CLEAR_TOP finishes the activities above an existing instance of the target in
				// the task, instead of stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MainActivity.class);
				// Same flag, so going back returns to the existing main activity when it is
				// already in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	
	@Override
	 public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		inflater.inflate(R.menu.menu, menu);
		// Reuses the shared menu resource with its refresh and settings items hidden on this
		// screen.
		menu.findItem(R.id.menu_Refresh).setVisible(false);
		menu.findItem(R.id.menu_Settings).setVisible(false);
		super.onCreateOptionsMenu(menu,inflater);
	}
	
	public void getUserDetailsFromDB()
	{
		// The record id falls back to 0 when it was never stored.
		int userRecID=prefs.getInt("UserRecordId", 0);
		try {
			List<UserDetailsBean> lstUserDetail=new ArrayList<UserDetailsBean>();
			UserDetailDao=baseAct.getHelper(getActivity())
					.getUserDetailDao();
			lstUserDetail=
					UserDetailDao.queryForEq("UserRecordID", userRecID);
			// Only the first matching row is shown; with no match, the fields keep whatever text
			// they already had.
			if(lstUserDetail.size()>0){
				txtFirstName.setText(lstUserDetail.get(0).getFirstName());
				txtLastName.setText(lstUserDetail.get(0).getLastName());
				txtLoginID.setText(lstUserDetail.get(0).getLoginID());
				txtMobile.setText(lstUserDetail.get(0).getMobileNumber());
				txtEmail.setText(lstUserDetail.get(0).getEmailID());  
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
