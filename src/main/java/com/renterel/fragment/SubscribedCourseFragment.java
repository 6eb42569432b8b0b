/*
 * Lists the subscribed packages stored in the local database, as one page of a view pager. The
 * views, DAOs, adapter and lists are static, so loadSubcribeCourseList works on whatever the
 * latest onCreateView stored there, and any instance refreshes those same views. onCreateView
 * binds the views and fetches the DAO. onResume then loads the list, showing a connectivity alert
 * first when offline, and either fills the list or shows the no-items view.
 */
package com.renterel.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.adapter.SubscribedCourseAdapter;
import com.renterel.beans.AvailablePackage;
import com.renterel.beans.SubscribedPackage;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;
import com.renterel.webservice.WebServiceCall;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description:This are Subscribed Package.
 *
 */
public class SubscribedCourseFragment extends Fragment {
	public static Dao<AvailablePackage, Integer> AvailablePackageDao;
	public static Dao<SubscribedPackage, Integer> SubscribedPackageDao;
	public static ListView listviewS;
	private static final String ARG_POSITION = "position";
	/**
	 * Holds every row from the last query, including rows without a package name.
	 */
	public static List<SubscribedPackage> lstPackageS=new ArrayList<SubscribedPackage>();
	public static SubscribedCourseAdapter adapterS;
	public static DatabaseMethods db;
	BaseActivity baseAct = new BaseActivity();
	WebServiceCall WS = new WebServiceCall();
	SharedPreferences prefs;
	
	public static LinearLayout linNoItemsS;
	public static ViewPager viewPagerS;
	static String TAG_NAME = "position";
	/**
	 * Only rows with a non-null package name; this is the list the adapter displays.
	 */
	public static List<SubscribedPackage> lstPackageNameS;
	private int position;
	public static ProgressBar small_progressBarS;
	/**
	 * The position goes into the arguments bundle, which the framework keeps when it re-creates
	 * the fragment.
	 */
	public static SubscribedCourseFragment newInstance(int position) {
		SubscribedCourseFragment f = new SubscribedCourseFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.subscribedcourse_frgment, null,false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		dh=new DatabaseHelper(getActivity());
		db = new DatabaseMethods(getActivity());
		try {
			// If fetching the DAO fails, it stays null and the later queryForAll throws; the catch
			// in loadSubcribeCourseList takes that exception.
			SubscribedPackageDao = baseAct.getHelper(getActivity()).getSubscribedPackageDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		listviewS =  (ListView)rootView.findViewById(R.id.listView);
		linNoItemsS =(LinearLayout)rootView.findViewById(R.id.linNoItems);
		small_progressBarS = (ProgressBar) rootView.findViewById(R.id.progress_small1);
		// The pager comes from the host activity's layout; a successful load switches it to page
		// 1.
		viewPagerS=(ViewPager)getActivity().findViewById(R.id.viewpager);
		//Set On Click Listener for subscribed list
		listviewS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tells the adapter which row was tapped; what that does to the row is up to
				// SubscribedCourseAdapter.
				adapterS.notifyDataSetChanged();
				adapterS.setClickedPosition(position);
			}
		});
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The list comes from the local database, so offline it is loaded too, after the alert.
		if (BaseActivity.isOnline(getActivity())) {
			loadSubcribeCourseList();
		}else{
			BaseActivity.displayAlert(getActivity(),
					getString(R.string.app_name),
					getString(R.string.strInternetSlow), "0");
			loadSubcribeCourseList();
		}
	}
	
	/**
	 * @description:loads the subscribed packages from the local database into the list
	 * */
	public void loadSubcribeCourseList(){
		try {
			// Clearing first empties the list object the previous adapter may still hold; the
			// field is then replaced by the query result.
			lstPackageS.clear();
			lstPackageNameS=new ArrayList<SubscribedPackage>();
			lstPackageS=SubscribedPackageDao.queryForAll();
			if(lstPackageS.size()>0){
				// Rows without a package name are left out. If every row lacks one, the list shows
				// empty while the no-items view stays hidden, because the branch tests the
				// unfiltered count.
				for(SubscribedPackage sp:lstPackageS){
					if(sp.getPackageName()!=null){
						lstPackageNameS.add(sp);
					}
				}
				SubscribedCourseFragment.small_progressBarS.setVisibility(View.GONE);
				SubscribedCourseFragment.linNoItemsS.setVisibility(View.GONE);
				adapterS = new SubscribedCourseAdapter(getActivity(), lstPackageNameS);
				SubscribedCourseFragment.listviewS.setAdapter(adapterS);
				// Moves the pager to its second page whenever at least one package row exists.
				SubscribedCourseFragment.viewPagerS.setCurrentItem(1);
			}else{
				SubscribedCourseFragment.linNoItemsS.setVisibility(View.VISIBLE);
	    		SubscribedCourseFragment.small_progressBarS.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	DatabaseHelper dh=null;
	Boolean callWSStatus = true;
}
