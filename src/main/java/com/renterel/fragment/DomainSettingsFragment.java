/*
 * Lets the user view and change the server domain stored in the local DomainSettings table. When
 * the view is created, it loads the DAO, fills the text field and checkbox from the stored rows,
 * and then wires the buttons. To save, it requests the check URL on the typed host; only a
 * response that parses as a JSON array counts as valid. After that the row is updated or created,
 * all default shared preferences are cleared, and the login screen starts as a new task.
 * ActiveStatus mirrors the checkbox, and currentDate, fixed when the view is built, is the date
 * written with the row.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.LoginActivity;
import com.renterel.activity.MainActivity;
import com.renterel.beans.DomainSettings;
import com.renterel.db.AppConstants;

import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class DomainSettingsFragment extends Fragment {
	
	EditText edtDomainName;
	CheckBox chkDomainActive;
	/**
	 * Kept equal to the checkbox state; this is the value saved as the row's active flag.
	 */
	Boolean ActiveStatus = false;
	/**
	 * Static, so the last error message is shared by every instance of this fragment.
	 */
	static String strReturn = "";
	Button btnSave,btnBack;   
	String currentDate;
	SharedPreferences prefs;

	BaseActivity baseAct = new BaseActivity();
	List<DomainSettings> lstdomainSettings = null;
	Dao<DomainSettings, Integer> DomainSettingsDao = null;
	/**
	 * The row being edited: the last stored row with a non-empty name, or the newly created row
	 * after a first save; while null, the next save inserts a new row.
	 */
	DomainSettings objDomain = null;
	/**
	 * Set inside the request callback, so it holds the outcome of the most recently completed
	 * check.
	 */
	boolean status = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

	    View rootView = inflater.inflate(R.layout.domain_settings_fragment, container, false);
	    setHasOptionsMenu(true);
	    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

	    //========================= DATABASE ===============================
		try {
			// If the DAO cannot be obtained it stays null; initComponents then falls back to the
			// default domain.
			DomainSettingsDao = baseAct.getHelper(getActivity())
					.getDomainSettingsDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Must run before setEvents, which attaches listeners to the views found here.
		initComponents(rootView);
		setEvents();
		
		// Current Date & Time
		Calendar cal = Calendar.getInstance(); 
        // Gives year/month/day then 24-hour time; it is computed once, so every save from this
        // screen records when the view was built, not when the save happened.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        currentDate  = sdf.format(cal.getTime());
	    
	    return rootView;
	}
	
	/**
	 * Description:This method is used to initializes components
	 * 
	 * */
	public void initComponents(View v) {

		edtDomainName = (EditText) v.findViewById(R.id.edtDomainName);
		chkDomainActive = (CheckBox) v.findViewById(R.id.chkDomainActive);
		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnBack = (Button) v.findViewById(R.id.btnBack);
		
		// Starts empty, so a null DAO or a failed query falls through to the default-domain branch
		// below.
		lstdomainSettings = new ArrayList<DomainSettings>();
		try {
			if (DomainSettingsDao != null) {
				lstdomainSettings = DomainSettingsDao.queryForAll();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if(lstdomainSettings.size() > 0) {
			// Each row overwrites the text field, so the last row wins; a row with an empty name
			// shows the default domain and checks the box.
			for (int i = 0; i < lstdomainSettings.size(); i++) {

				if(lstdomainSettings.get(i).getDomainName() == null || 
						lstdomainSettings.get(i).getDomainName().equals("")) {
					edtDomainName.setText(AppConstants.DOMAIN_NAME);
					chkDomainActive.setChecked(true);
				} else {
					objDomain = lstdomainSettings.get(i);
					edtDomainName.setText(objDomain.getDomainName().toString());

					if (objDomain.isActive()) {
						// The box is only ever checked in this loop, never cleared, so it stays
						// unchecked only if no row sets it.
						chkDomainActive.setChecked(true);
					}
				}
			}
		} else {
			edtDomainName.setText(AppConstants.DOMAIN_NAME);
			chkDomainActive.setChecked(true);
		}
		
		// The change listener is added later in setEvents, so the setChecked calls above never
		// reach it and ActiveStatus has to be synced here by hand.
		if (chkDomainActive.isChecked()) {
			ActiveStatus = true;
		} else {
			ActiveStatus = false;
		}

	}

	public void setEvents() {

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// From MainActivity, relaunches it with CLEAR_TOP so activities above the existing
				// instance are closed; any other host activity is just finished.
				if (getActivity() instanceof MainActivity) {
					Intent a = new Intent(getActivity(), MainActivity.class);
					a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(a);
				} else {
					getActivity().finish();
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SaveDomainSettings();
					}
				});

		chkDomainActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							ActiveStatus = true;
						} else {
							ActiveStatus = false;
						}
					}

				});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_Refresh);
		// The refresh action from the shared menu does not apply to this screen.
		menuItem.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public void SaveDomainSettings() {

		String DomainName = edtDomainName.getText().toString().trim();

		// trim() runs first, so input made only of spaces counts as empty.
		if (DomainName == null || (DomainName != null && DomainName.length() == 0)) {
			BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
					"Please enter doamin name", "0");
		} else {

			// Check whether Internet is available or not
			if (BaseActivity.isOnline(getActivity())) {
				
				// Validates and saves the domain asynchronously
				isDomainValid(DomainName);
			} else {
				BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
						getString(R.string.strInternetConnectionError), "1");
			}
		}
	}
	
	/**
	 * Description: Checks the domain name with the server and saves it when valid
	 * 
	 * @param DomainName
	 *            Domain name to check.
	 * */
	public boolean isDomainValid(String DomainName) {
		
		strReturn = "";
		
		// Closed by the callback, either in its error branch or in the finally block after a
		// response.
		BaseActivity.ShowLoading(getActivity(), "Checking for domain name...");
		
		try {
			// Webservice Calling
			Ion.with(this).load("http://" + DomainName + AppConstants.CHECK_DOMAIN_URL)
			.setTimeout(50000).asString()
			.setCallback(new FutureCallback<String>() {

				@Override
				public void onCompleted(Exception e, String result) {

					//Request failed
					if ( e != null){
						// Separates an unresolvable host from other failures such as timeouts or
						// refused connections.
						if (e instanceof UnknownHostException) {
							strReturn = "Domain name does not exist.";
							BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
									strReturn, "0");
							status = false;
							
						} else {
							strReturn = "Unable to connect with http://" + DomainName + ".Please try again.";
							BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
									strReturn, "0");
							status = false;
						}
						
						BaseActivity.StopLoadingDialog() ;
					}
						
					if (result != null) {
						try {
							//Valid Domain Name. The string returned. Convert it into JSONArray 
							JSONArray jsonArray = new JSONArray (result);
							status = true;
							
							try {
								//If the domain settings already exists
								if(objDomain != null) {

									int id = objDomain.getID();
									// Reads the row again by its ID column and updates that copy;
									// get(0) expects the row to still exist.
									lstdomainSettings = DomainSettingsDao.queryForEq("ID", id);
									lstdomainSettings.get(0).setDomainName(DomainName);
									lstdomainSettings.get(0).setActive(ActiveStatus);
									lstdomainSettings.get(0).setDate(currentDate);
									DomainSettingsDao.update(lstdomainSettings.get(0));
									
								} else {//If the domain settengs does not exists, inset the new domain settings
									
									objDomain = new DomainSettings();
									objDomain.setDomainName(DomainName);
									objDomain.setDate(currentDate);
									objDomain.setActive(ActiveStatus);
									DomainSettingsDao.create(objDomain);
								}
							} catch (SQLException e2) {
								e2.printStackTrace();
								BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
										getString(R.string.errMsg_someproblemoccuers), "0");
								// Returning inside the try still runs the finally block, so the
								// loading dialog closes even after a database error.
								return;
							}
							
							Toast.makeText(getActivity(), "Domain Name Saved.", Toast.LENGTH_LONG).show();
							
							//Clear Shared Preferences
							SharedPreferences.Editor editor = prefs.edit();
							// Removes every key in the default preferences, not just domain
							// values, before the login screen opens.
							editor.clear();
							editor.commit();
							
							Intent i = new Intent(getActivity(), LoginActivity.class);
							// set the new task and clear flags
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
							
						} catch (Exception e2) {
							e2.printStackTrace();
							strReturn = "Unable to connect with http://" + DomainName + ".Please try again.";
							BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
									strReturn, "0");
							status = false;
						}  finally{
							BaseActivity.StopLoadingDialog();
						}
					}
				}

			});

		} 
		catch (Exception ex) {
			ex.printStackTrace();
			
		}

		// The request completes asynchronously, so this returns status as it stood before this
		// check finished.
		return status;
}
}
