/*
 * Shows the available course packages and refreshes both course tabs from the server. onCreateView
 * caches views, the package DAO and the database helpers, mostly in static fields. onResume then
 * calls getCourseListServer when online, or starts AsyncGetAvailableCourseListFromDB at once when
 * offline. The server callback rewrites local tables from the JSON reply and then starts that same
 * task, which queries the DAO in the background and binds an AvailableCourseAdapter on the main
 * thread. The callback also rebuilds the list in SubscribedCourseFragment through that class's
 * static fields, so those must be set before a reply arrives.
 */
package com.renterel.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.adapter.AvailableCourseAdapter;
import com.renterel.adapter.SubscribedCourseAdapter;
import com.renterel.beans.AvailablePackage;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that appears in the "Available course" tab and shows the available package list.
 */
public class AvailableCourseFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the tab position.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Fetched in onCreateView; onResume and the background task both query it, so it must be set
     * before either runs.
     */
    public static Dao<AvailablePackage, Integer> AvailablePackageDao;
    public static BaseActivity baseAct = new BaseActivity();
    /**
     * All rows from the last DAO query; lstPackageName holds the subset with a non-null package
     * name, which is what the adapter shows.
     */
    public static List<AvailablePackage> lstPackage = new ArrayList<>();
    public static List<AvailablePackage> lstPackageName = null;
    public static ListView listview;
    public static LinearLayout linNoItems;
    public static AsyncGetAvailableCourseListFromDB async;
    public static AvailableCourseAdapter adapter;
    public static DatabaseMethods db;
    public static int pos = 0;
    public static ProgressBar small_progressBar;
    ViewPager viewPager;
    SharedPreferences prefs;
    DatabaseHelper dh = null;
    private int position;
    private Menu optionsMenu;

    /**
     * Keeps the tab position in the arguments bundle, which the fragment manager restores when it
     * recreates the fragment.
     */
    public static AvailableCourseFragment newInstance(int position) {
        AvailableCourseFragment f = new AvailableCourseFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.availablecourse_fragment, null, false);
        dh = new DatabaseHelper(getActivity());
        db = new DatabaseMethods(getActivity());
        try {
            // A failed lookup is only printed, and the static field keeps whatever value it
            // already had.
            AvailablePackageDao = baseAct.getHelper(getActivity()).getAvailablePackageDao();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reset to 0 on each view creation; the server callback's finally block sets it to 1 once
        // a non-null reply has been handled, whether or not parsing succeeded.
        AppConstants.ASYNC_EXECUTION_COUNT = 0;
        listview = (ListView) v.findViewById(R.id.listView);
        linNoItems = (LinearLayout) v.findViewById(R.id.linNoItems);
        // Looked up in the activity's layout rather than this fragment's view; it is switched to
        // page 1 when there are no available packages.
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        small_progressBar = (ProgressBar) v.findViewById(R.id.progress_small1);
        return v;
    }


    /**
     * Runs on every return to the fragment, so each resume triggers a fresh load and sets the item
     * click listener again.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isOnline = BaseActivity.isOnline(getActivity());
        if (isOnline) {
            lstPackage.clear();
            try {
                // Every branch below calls getCourseListServer, so an online resume always
                // refreshes from the server whatever the DAO returned.
                lstPackage = AvailablePackageDao.queryForAll();
                if (lstPackage.size() > 0) {
                    if (lstPackage.get(0).getPackageName() != null) {
                        getCourseListServer();
                    } else {
                        getCourseListServer();
                    }
                } else {
                    getCourseListServer();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else {
            // Offline: warn the user, then show whatever packages are already stored locally.
            BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), getString(R.string.strInternetConnectionError), "0");
            async = new AsyncGetAvailableCourseListFromDB();
            async.execute();
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is only assigned once the background task has posted its result.
                adapter.notifyDataSetChanged();
                adapter.setClickedPosition(position);
            }

        });
    }

    /**
     * Requests the user's paid and available packages for the stored user record ID, which is 0 if
     * none is saved. Ion sends the request asynchronously with a 50000 ms (50 second) timeout and
     * passes either an exception or the body string to onCompleted.
     */
    public void getCourseListServer() {

        int userRecordId = prefs.getInt("UserRecordId", 0);
        System.out.println("UserRecordID==" + userRecordId);

        Ion.with(getActivity()).load(AppConstants.GET_USERPACKAGE_LIST + "userRecordID=" + userRecordId).setTimeout(50000).setLogging("MyTag", Log.VERBOSE).asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                // A network failure or timeout only shows the slow-connection alert and leaves the
                // progress bar and lists unchanged. The inner catch covers getString throwing when
                // the fragment is no longer attached.
                if (e != null) {
                    e.printStackTrace();
                    try {
                        BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), getString(R.string.strInternetSlow), "0");
                    } catch (Exception e1) {

                        e1.printStackTrace();
                    }
                } else if (result != null) {
                    try {
                        // The reply is a JSON array, and each element is handled on its own by its
                        // TransactionStatus. For example, two "Success" elements run the
                        // clear-and-save steps twice.
                        JSONArray jArrays = new JSONArray(result);
                        for (int i = 0; i < jArrays.length(); i++) {
                            JSONObject jsonMainObject = (JSONObject) jArrays.get(i);
                            String strTransactionStatus = jsonMainObject.getString("TransactionStatus");
                            if (strTransactionStatus.equals("Success")) {
                                // Runs before any rows of this element are saved.
                                dh.ClearCourseTable();
                                if (jsonMainObject.has("UserPaidPackageList")) {
                                    linNoItems.setVisibility(View.GONE);
                                    JSONArray jArrayPackageList = (JSONArray) jsonMainObject.get("UserPaidPackageList");
                                    for (int k = 0; k < jArrayPackageList.length(); k++) {
                                        JSONObject jsonPackageList = (JSONObject) jArrayPackageList.get(k);
                                        // Each paid package is saved, then each entry of its
                                        // optional BoardList is saved under that package's
                                        // PackageID. A missing PackageID makes getInt throw
                                        // JSONException, which ends the whole parse.
                                        db.SaveUserSubscribedPackage(getActivity(), jsonPackageList);
                                        if (jsonPackageList.has("BoardList")) {
                                            JSONArray jArrayBoardList = (JSONArray) jsonPackageList.get("BoardList");
                                            for (int l = 0; l < jArrayBoardList.length(); l++) {
                                                JSONObject jBoardList = (JSONObject) jArrayBoardList.get(l);
                                                db.SaveBoardList(getActivity(), jsonPackageList.getInt("PackageID"), jBoardList);
                                            }
                                        }
                                    }
                                }
                                if (jsonMainObject.has("AvailablePackageList")) {
                                    linNoItems.setVisibility(View.GONE);
                                    JSONArray jArrayAvailablePackageList = (JSONArray) jsonMainObject.get("AvailablePackageList");
                                    for (int m = 0; m < jArrayAvailablePackageList.length(); m++) {
                                        JSONObject jsonAvailablePackageList = (JSONObject) jArrayAvailablePackageList.get(m);
                                        db.SaveAvailablePackage(getActivity(), jsonAvailablePackageList);
                                        if (jsonAvailablePackageList.has("BoardList")) {
                                            JSONArray jArrayBoardList = (JSONArray) jsonAvailablePackageList.get("BoardList");
                                            for (int n = 0; n < jArrayBoardList.length(); n++) {
                                                JSONObject jBoardList = (JSONObject) jArrayBoardList.get(n);
                                                db.SaveBoardList(getActivity(), jsonAvailablePackageList.getInt("PackageID"), jBoardList);
                                            }
                                        }

                                    }
                                    // Starts only after every available package has been saved, so
                                    // the task's DAO query sees this reply's rows.
                                    async = new AsyncGetAvailableCourseListFromDB();
                                    async.execute();


                                } else {
                                    // Without an AvailablePackageList, the empty view is shown,
                                    // the progress bar is hidden and the pager moves to page 1; no
                                    // adapter is built for this list.
                                    linNoItems.setVisibility(View.VISIBLE);
                                    small_progressBar.setVisibility(View.GONE);
                                    viewPager.setCurrentItem(1);
                                }
                                // Rebuilds the subscribed tab from its DAO and drops rows with a
                                // null package name. For example, three rows with one null name
                                // give a two-item SubscribedCourseAdapter. Any exception here is
                                // printed, and the remaining elements are still processed.
                                try {
                                    SubscribedCourseFragment.lstPackageS.clear();
                                    SubscribedCourseFragment.lstPackageNameS = new ArrayList<>();
                                    SubscribedCourseFragment.lstPackageS = SubscribedCourseFragment.SubscribedPackageDao.queryForAll();
                                    if (SubscribedCourseFragment.lstPackageS.size() > 0) {
                                        for (int j = 0; j < SubscribedCourseFragment.lstPackageS.size(); j++) {

                                            if (SubscribedCourseFragment.lstPackageS.get(j).getPackageName() != null) {
                                                SubscribedCourseFragment.lstPackageNameS.add(SubscribedCourseFragment.lstPackageS.get(j));
                                            }
                                        }
                                        SubscribedCourseFragment.small_progressBarS.setVisibility(View.GONE);
                                        SubscribedCourseFragment.linNoItemsS.setVisibility(View.GONE);
                                        SubscribedCourseFragment.adapterS = new SubscribedCourseAdapter(getActivity(), SubscribedCourseFragment.lstPackageNameS);
                                        SubscribedCourseFragment.listviewS.setAdapter(SubscribedCourseFragment.adapterS);
                                        SubscribedCourseFragment.viewPagerS.setCurrentItem(1);
                                    } else {
                                        SubscribedCourseFragment.linNoItemsS.setVisibility(View.VISIBLE);
                                        SubscribedCourseFragment.small_progressBarS.setVisibility(View.GONE);
                                    }
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } else if (strTransactionStatus.equals("Error")) {
                                // Error elements carry an integer ERROR code that
                                // baseAct.showErrorMessage receives; a non-integer value raises
                                // JSONException.
                                int errorCode = jsonMainObject.getInt("ERROR");
                                baseAct.showErrorMessage(errorCode, getActivity());

                            }
                        }
                    } catch (JSONException e1) {
                        // A malformed reply stops parsing at the failing element. Rows saved
                        // before it stay, the progress bar is hidden and a generic alert is shown.
                        e1.printStackTrace();
                        small_progressBar.setVisibility(View.GONE);
                        BaseActivity.displayAlert(getActivity(), getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
                    } finally {
                        AppConstants.ASYNC_EXECUTION_COUNT = 1;

                    }
                }
            }
        });

    }

    /**
     * Loads stored available packages off the main thread and binds them to the list. An AsyncTask
     * can execute only once, so callers create a new instance each time.
     */
    class AsyncGetAvailableCourseListFromDB extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // A fresh list on each run, so the adapter built in onPostExecute receives this
                // run's result.
                lstPackageName = new ArrayList<>();
                lstPackage.clear();
                lstPackage = AvailablePackageDao.queryForAll();
                if (lstPackage.size() > 0) {

                    for (int j = 0; j < lstPackage.size(); j++) {
                        if (lstPackage.get(j).getPackageName() != null) {
                            lstPackageName.add(lstPackage.get(j));
                        }
                    }
                } else {
                    // View changes from doInBackground must be posted to the main thread; this
                    // block shows the empty state when the DAO has no rows.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(1);
                            linNoItems.setVisibility(View.VISIBLE);
                            small_progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // onPostExecute already runs on the main thread, so runOnUiThread runs the block
                // immediately. The catch covers getActivity() returning null after the fragment
                // has been detached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        small_progressBar.setVisibility(View.GONE);
                        // If the DAO was empty, the adapter still receives an empty list and the
                        // empty view stays visible.
                        adapter = new AvailableCourseAdapter(getActivity(), lstPackageName);
                        listview.setAdapter(adapter);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
