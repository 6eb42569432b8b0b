/*
 * Drives a registration screen from start to finish. On creation it downloads the active package
 * list with Ion, upserts each package into the local category table through the ORMLite DAO, and
 * then builds one checkbox per named category from that table. The checkboxes write their
 * selection flags into the shared static category list. A register click validates the form, asks
 * the server whether the login ID is free, and then posts the form with the selected package IDs
 * from a background task. On success it logs the new user in, saves the login flags and user
 * record, and opens MainActivity.
 */
package com.renterel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.adapter.RegistrationCourseListAdapter;
import com.renterel.beans.PackageCategory;
import com.renterel.beans.UserDetailsBean;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.utils.EmailValidator;
import com.renterel.webservice.HttpRequest;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are filled in onCreate, initComponents and the network callbacks, so each method
 * depends on those steps having run first.
 */
public class RegistrationActivity extends BaseActivity {
	EditText txtFirstName, txtLastName, txtEmail, txtMobile,
			txtLoginId, txtPassword, txtReEnterPass;
	Button btnRegister;

	Date Ddate = new Date();
	SimpleDateFormat Dateformat = new SimpleDateFormat("dd-MM-yyyy");
	Calendar c = Calendar.getInstance();

	ProgressDialog progress;

	/**
	 * Read raw in CheckforValidation, then overwritten with trimmed values in AsyncRegisterUser
	 * before they are posted.
	 */
	String strEmail, strMobile;

	HttpRequest httpRequest;
	JSONArray jsonArray;
	ListView listview;
	private LinearLayout mLinearListView;

	/**
	 * Set on the background thread in AsyncRegisterUser. strLoginId and strPassword are later read
	 * from the UI-thread runnable that calls CheckForAuthentication.
	 */
	String strFirstName, strLastName, strDOB, strLoginId, strPassword, strCategory;
	RegistrationCourseListAdapter adapter;

	// Database Handler
	Dao<UserDetailsBean, Integer> UserDao = null;

	/**
	 * Reused for every registration post and cleared before each one, so keys from an earlier
	 * attempt never leak into the next.
	 */
	HashMap<String, String> valueMap;

	// Package Category
	static List<com.renterel.beans.Package> lstPackage;
	/**
	 * Static, so it is shared by every instance of this activity. It holds only the categories
	 * with non-null names, in the same order as the checkboxes, so the index of a checkbox is the
	 * index of its entry. initPackageCategoryList clears it before refilling it.
	 */
	public static List<PackageCategory> lstPackageCategoryFinal = new ArrayList<PackageCategory>();
	List<PackageCategory> lstcategoryCount = null;
	List<com.renterel.beans.Package> lstpackageCount = null;
	
	Dao<PackageCategory, Integer> PakageCategoryDao = null;
	Dao<com.renterel.beans.Package, Integer> PakageDao = null;
	QueryBuilder<PackageCategory, Integer> queryBuilder = null;
	List<PackageCategory> lstPkgCategory;
	DatabaseHelper dh = new DatabaseHelper(this);

	EmailValidator emailValidator = new EmailValidator();

	String strPkgCategory, strPkgList;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		// Must be set before CheckForAuthentication and SaveUserDetails run, because both write to
		// prefs.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setCustomActionBar("Registration", RegistrationActivity.this);
		
		// Created before any registration can start, because AsyncRegisterUser clears and fills
		// it.
		valueMap = new HashMap<String, String>();
		initComponents();
		setEvents();
	}

	/**
	 * Looks up the views and the category DAO before the download begins. If getPackageCategoryDao
	 * throws, the stack trace is printed and PakageCategoryDao stays null.
	 */
	public void initComponents() {
		txtFirstName = (EditText) findViewById(R.id.txtFirstName);
		txtLastName = (EditText) findViewById(R.id.txtLastName);
		txtEmail = (EditText) findViewById(R.id.txtEmailId);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		txtLoginId = (EditText) findViewById(R.id.txtLoginId);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtReEnterPass = (EditText) findViewById(R.id.txtReEnterPass);
		listview = (ListView) findViewById(R.id.lstCourse);
		mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		try {
			PakageCategoryDao = getHelper(this).getPackageCategoryDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Runs before LoadCourses, so whatever ClearPackageCategory does to the category table
		// happens before the download's inserts repopulate it.
		dh.ClearPackageCategory();
		
		LoadCourses();
	}

	public void setEvents() {
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login-ID check only starts an asynchronous request. The loop below runs at
				// once, without waiting for the response, and only prints the names of the
				// categories currently ticked.
				if (CheckforValidation()) {
					CheckforLoginIDExist();

					for (PackageCategory p : lstPackageCategoryFinal) {
						if (p.isSelected()) {
							System.out.println("Selected="+p.getPackageCategoryName());
						}
					}
				}
			}
		});
	}

	/**
	 * The 50000 ms timeout lets the request take up to 50 seconds before the callback receives an
	 * exception.
	 */
	public void LoadCourses() {
		progress = ProgressDialog.show(this, getString(R.string.app_name),
				"Please wait...", true);
		Ion.with(this)
			.load(AppConstants.GET_PACKAGE_LIST)
			.setTimeout(50000)
			.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				// On a network error the dialog is dismissed here. If a result is also present,
				// the finally block below dismisses it again.
				if (e != null) {
					e.printStackTrace();
					progress.dismiss();
					displayAlert(RegistrationActivity.this,
							getString(R.string.app_name),
							getString(R.string.errMsg_someproblemoccuers),
							"0");
				}

				if (result != null) {
					try {
						JSONObject objPkg = new JSONObject(result.toString());

						// Any status other than "Success" inserts nothing and leaves the checkbox
						// list unchanged, though the finally block still closes the dialog. A
						// missing key throws a JSONException, which shows the generic alert.
						if (objPkg.getString("TransactionStatus").equals("Success")) {
							JSONArray objJSONPkg = (JSONArray) objPkg.get("ActivePackageList");
							for (int i = 0; i < objJSONPkg.length(); i++) {
								JSONObject object = (JSONObject) objJSONPkg.get(i);

								// Each package becomes one category row. For example,
								// {"PackageID":3,"PackageName":"X"} creates a row with ID 3 and
								// name "X", or updates that row if ID 3 already exists.
								insertIntoPackageCategory(object.getInt("PackageID"),
										object.getString("PackageName"));
							}
							
							// Runs once, after every package is stored, so the checkboxes are
							// built from the table rather than from the JSON.
							initPackageCategoryList();
						}

					} catch (JSONException e2) {
						e2.printStackTrace();
						displayAlert(RegistrationActivity.this,
								getString(R.string.app_name),
								getString(R.string.errMsg_someproblemoccuers),
								"0");
					} finally {
						progress.dismiss();
					}
				}
			}
		});

	}

	/**
	 * Reads every category row and keeps those with a non-null name in the shared list. It then
	 * replaces the contents of mLinearListView with one inflated checkbox row per kept category.
	 */
	public void initPackageCategoryList() {
		lstPkgCategory = new ArrayList<PackageCategory>();
		// Cleared first so that a second load does not duplicate entries. The new entries are DAO
		// objects freshly read from the table, so their selection flags start unset.
		lstPackageCategoryFinal.clear();
		try {
			lstPkgCategory = PakageCategoryDao.queryForAll();
			// When the table is empty, the old checkbox views are not removed, so any earlier rows
			// stay on screen.
			if (lstPkgCategory.size() > 0) {
				for(PackageCategory p : lstPkgCategory){
					if(p.getPackageCategoryName()!=null){
						lstPackageCategoryFinal.add(p);
					}
				}
				
				mLinearListView.removeAllViews();

				for (int i = 0; i < lstPackageCategoryFinal.size(); i++) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

					View v = inflater.inflate(R.layout.register_courselist_rowitem, null);
					final CheckBox chkBox = (CheckBox) v.findViewById(R.id.chkCourse);
					chkBox.setText(lstPackageCategoryFinal.get(i).getPackageCategoryName());

					mLinearListView.addView(v);

					// Captures the position of each row. For example, ticking the third checkbox
					// sets the selected flag on lstPackageCategoryFinal.get(2). The list must
					// therefore keep its order until the views are rebuilt.
					final int finalI = i;
					chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							lstPackageCategoryFinal.get(finalI).setSelected(isChecked);
						}
					});
				}

				lstPackageCategoryFinal.size();

				// Re-applies the ListView's own layout params and requests a new layout pass. The
				// checkboxes themselves live in mLinearListView.
				ViewGroup.LayoutParams params = listview.getLayoutParams();
				listview.setLayoutParams(params);
				listview.requestLayout();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts one category keyed on the PackageCategoryID column. If the query returns several
	 * rows, only the first is updated. A SQLException is printed and that package is skipped.
	 */
	public void insertIntoPackageCategory(int packageCategoryID, String packageCategoryName) {

		try {
			PackageCategory objPkgCategory = new PackageCategory();
			lstcategoryCount = PakageCategoryDao.queryForEq(
					"PackageCategoryID", packageCategoryID);
			if (lstcategoryCount.size() > 0) {
				//Already Exists, Override
				lstcategoryCount.get(0).setPackageCategoryID(packageCategoryID);
				lstcategoryCount.get(0).setPackageCategoryName(packageCategoryName);
				PakageCategoryDao.update(lstcategoryCount.get(0));
			} else {
				//Insert a new record
				objPkgCategory.setPackageCategoryID(packageCategoryID);
				objPkgCategory.setPackageCategoryName(packageCategoryName);
				PakageCategoryDao.create(objPkgCategory);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the form in a fixed order and stops at the first failure, which shows an alert,
	 * focuses the field and returns false. Names, login ID and both password fields are required.
	 * Email and mobile are checked only when filled. Then come the minimum lengths of 6 and the
	 * password match. For example, login "abc12" fails the length check and clears the login
	 * field.
	 */
	public boolean CheckforValidation() {
		strEmail = txtEmail.getText().toString();
		strMobile = txtMobile.getText().toString();
		
		if (txtFirstName.getText().toString() == null || txtFirstName.getText().toString().equals("")) {
			displayAlert(this, getString(R.string.app_name),
					getString(R.string.errMsg_enterFirstname), "0");
			txtFirstName.requestFocus();
			return false;
		} else if (txtLastName.getText().toString() == null || txtLastName.getText().toString().equals("")) {
			displayAlert(this, getString(R.string.app_name),
					getString(R.string.errMsg_enterLastname), "0");
			txtLastName.requestFocus();
			return false;
		} else if (txtLoginId.getText().toString() == null || txtLoginId.getText().toString().equals("")) {
			displayAlert(this, getString(R.string.app_name),
					getString(R.string.errMsg_enterLoginID), "0");
			txtLoginId.requestFocus();
			return false;
		} else if (txtPassword.getText().toString() == null || txtPassword.getText().toString().equals("")) {
			displayAlert(this, getString(R.string.app_name),
					getString(R.string.errMsg_enterPassword), "0");
			txtPassword.requestFocus();
			return false;
		} else if (txtReEnterPass.getText().toString() == null || txtReEnterPass.getText().toString().equals("")) {
			displayAlert(this, getString(R.string.app_name),
					getString(R.string.errMsg_reenterPassword), "0");
			txtReEnterPass.requestFocus();
			return false;
		} else if (strEmail != null && !strEmail.equals("") && !emailValidator.validate(strEmail)) {
			txtEmail.setText("");
			txtEmail.requestFocus();
			displayAlert(this, getString(R.string.app_name), getString(R.string.errMsg_invalidEmail), "0");
			return false;
		} else if (!(strMobile == null || strMobile.equals("")) && !isValidMobileNumber(strMobile)) {
			txtMobile.setText("");
			txtMobile.requestFocus();
			displayAlert(this, getString(R.string.app_name), getString(R.string.errMsg_invalidMobile), "0");
			return false;
		} else if (txtLoginId.getText().length() < 6) {
			displayAlert(this, getString(R.string.app_name),
					getString(R.string.errMsg_invalidLoginId), "0");
			txtLoginId.setText("");
			txtLoginId.requestFocus();
			return false;
		} else if (txtPassword.getText().length() < 6) {
			displayAlert(this, getString(R.string.app_name),
					getString(R.string.errMsg_invalidPassword), "0");
			txtPassword.setText("");
			txtPassword.requestFocus();
			return false;
		} else if (!txtPassword.getText().toString().equals(txtReEnterPass.getText().toString())) {
			displayAlert(this, getString(R.string.app_name),getString(R.string.errMsg_reenterPassword), "0");
			txtReEnterPass.setText("");
			txtReEnterPass.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks only the length. "0123456789" passes, "12345" fails, and non-digit characters are not
	 * rejected.
	 */
	private boolean isValidMobileNumber(String strmobile) {
		boolean result = false;
		if (strmobile.length() >= 10) {
			result = true;
		}
		return result;
	}

	/**
	 * Sends the trimmed login ID, URI-encoded, as the loginID query value. The loading dialog
	 * opened here stays up through registration and is closed by whichever branch finishes the
	 * chain.
	 */
	public void CheckforLoginIDExist() {
		String loginId=txtLoginId.getText().toString().trim();
		ShowLoading(this, "Registering user...");
		Ion.with(this)
			.load(AppConstants.LOGIN_ID_AVAILIBILITY+ "loginID="+ Uri.encode(loginId))
			.setTimeout(50000)
			.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				if (e != null) {
					e.printStackTrace();
					displayAlert(RegistrationActivity.this,
							getString(R.string.app_name),
							getString(R.string.strInternetSlow), "0");
					StopLoadingDialog();
				}

				if (result != null) {
					try {
						// The response must be a JSON array. A plain object or malformed text
						// falls into the JSONException branch, which closes the loading dialog and
						// shows the generic alert.
						jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							String transactionStatus = object.getString("TransactionStatus");

							// "true" means the ID is already taken and "Error" carries a numeric
							// code. Any other status starts registration, so one AsyncRegisterUser
							// is launched for each such array element.
							if (transactionStatus.equals("true")) {
								// The LoginID Is Same As some other Record
								// Pls use different one
								displayAlert(RegistrationActivity.this,
										getString(R.string.app_name),
										getString(R.string.errMsg_LoginIdExist),
										"0");
								StopLoadingDialog();
							} else if (transactionStatus.equals("Error")) {
								int ErrorCode = object.getInt("ERROR");
								showErrorMessage(ErrorCode,
										RegistrationActivity.this);
								StopLoadingDialog();
							} else {
								new AsyncRegisterUser().execute();
							}

						}
					} catch (JSONException e2) {
						e2.printStackTrace();
						StopLoadingDialog();
						displayAlert(RegistrationActivity.this,
								getString(R.string.app_name),
								getString(R.string.errMsg_someproblemoccuers), "0");
					}
				}
			}
		});
	}

	//Register the user
	private class AsyncRegisterUser extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Holds the raw body returned by the registration POST, which is parsed as a JSON array
		 * below.
		 */
		String post_response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reads the trimmed field values and builds a JSON array of the selected category IDs. For
		 * example, ticking categories 3 and 7 sends selectedPackageJsonArray as "[3,7]". It posts
		 * these fields as a map through HttpRequest.doPost and handles every element of the
		 * response.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			JSONArray arr = new JSONArray();
			
			strFirstName = txtFirstName.getText().toString().trim();
			strLastName = txtLastName.getText().toString().trim();
			strEmail = txtEmail.getText().toString().trim();
			strMobile = txtMobile.getText().toString().trim();
			strLoginId = txtLoginId.getText().toString().trim();
			strPassword = txtPassword.getText().toString().trim();

			for (PackageCategory p : lstPackageCategoryFinal) {
				if(p.isSelected()){
					arr.put(p.getPackageCategoryID());
				}
			}
			
			try {

				httpRequest = new HttpRequest();
				valueMap.clear();
				valueMap.put("firstName", strFirstName);
				valueMap.put("lastName", strLastName);
				valueMap.put("emailID", strEmail);
				valueMap.put("mobileNumber", strMobile);
				valueMap.put("loginID", strLoginId);
				valueMap.put("password", strPassword);
				valueMap.put("selectedPackageJsonArray", arr.toString());

				post_response = httpRequest.doPost(AppConstants.REGISTER_USER, valueMap);

				JSONArray responseArray = new JSONArray(post_response);
				for (int i = 0; i < responseArray.length(); i++) {

					JSONObject objUser = (JSONObject) responseArray.get(i);
					String objRegister = objUser.getString("RESULT");
					// "Success" reports through a UI-thread runnable, which closes the loading
					// dialog and then starts the automatic login with the credentials that were
					// just sent.
					if (objRegister.equals("Success")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										RegistrationActivity.this,
										"User registered successfully",
										Toast.LENGTH_LONG).show();
								StopLoadingDialog();

								CheckForAuthentication(strLoginId,strPassword);
							}
						});
					} else if (objRegister.equals("Error")) {
						final int ErrorCode = objUser.getInt("ERROR");
						runOnUiThread(new Runnable() {
							public void run() {
								StopLoadingDialog();
								showErrorMessage(ErrorCode,
										RegistrationActivity.this);
							}
						});
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				StopLoadingDialog();
				runOnUiThread(new Runnable() {
					public void run() {
						displayAlert(RegistrationActivity.this,
								getString(R.string.app_name),
								getString(R.string.errMsg_someproblemoccuers), "0");
					}
				});
			}

			// Always returns null, and onPostExecute ignores it. Every outcome is delivered
			// through the runOnUiThread runnables above.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);

		}
	}

	// Check for Authentication of the New User Registered
	public void CheckForAuthentication(String strlogin_id, String password) {
		// Stores the new dialog in the shared progress field, replacing the one from LoadCourses.
		// The login ID is sent in the URL and the password as a body parameter.
		progress = ProgressDialog.show(RegistrationActivity.this, "Logging user", "Please wait...", true);
		try {
			Ion.with(this)
				.load(AppConstants.LOGIN_AUTHENTICATION	+"loginID="+Uri.encode(strlogin_id))
				.setTimeout(50000)
				.setBodyParameter("password", password)
				.asString().setCallback(new FutureCallback<String>() {

				@Override
				public void onCompleted(Exception e, String result) {
					// On a network error the activity shows an alert and then opens LoginActivity
					// with NEW_TASK and CLEAR_TASK, so the back stack is cleared and the user must
					// log in manually.
					if (e != null) {
						e.hashCode();
						System.out.print("HASh CODE=="+ e);
						e.printStackTrace();
						displayAlert(RegistrationActivity.this,
								getString(R.string.app_name),
								getString(R.string.errMsg_LoginFailed), "0");
						progress.dismiss();

						Intent intent = new Intent(RegistrationActivity.this,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}

					if (result != null) {
						try {
							jsonArray = new JSONArray(result);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray.get(i);
								String transactionStatus = object.getString("TransactionStatus");

								// "true" records the login in prefs: IsLogin, Last_Login formatted
								// in the default date-time style, and Login_ID. It then saves each
								// USER entry, calls the three helper clear methods, and opens
								// MainActivity while finishing this screen.
								if (transactionStatus.equals("true")) {
									String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
									System.out.println(currentDateTimeString);
									SharedPreferences.Editor editor = prefs.edit();
									editor.putBoolean("IsLogin", true);
									editor.putString("Last_Login", currentDateTimeString);
									editor.putString("Login_ID", strlogin_id);
									editor.commit();

									JSONArray objJSONuser = (JSONArray) object.get("USER");
									for (int j = 0; j < objJSONuser.length(); j++) {
										JSONObject object1 = (JSONObject) objJSONuser.get(j);
										SaveUserDetails(object1);
									}

									dh.ClearAllData();
									dh.ClearDiscriptiveImage();
									dh.ClearDiscriptiveImageAnswer();

									Intent intent = new Intent(RegistrationActivity.this, MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();

								}

								// "false" means the credentials were rejected. Other status values
								// show nothing, though the finally block still closes the dialog.
								if (transactionStatus.equals("false")) {
									displayAlert(
											RegistrationActivity.this,
											getString(R.string.app_name),
											getString(R.string.errMsg_LoginPassIncorrect),
											"0");
								}
							}
						} catch (JSONException e2) {
							e2.printStackTrace();
							displayAlert(RegistrationActivity.this,
									getString(R.string.app_name),
									getString(R.string.errMsg_someproblemoccuers), "0");
						} finally {
							progress.dismiss();
						}
					}

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts the user row keyed on LoginID. A required key missing from the JSON throws before
	 * the DAO write, so the row is left as it was. DOB is the only optional field.
	 */
	public void SaveUserDetails(JSONObject objuserdetails){
		try {
			List<UserDetailsBean> lstUser = new ArrayList<UserDetailsBean>();
			UserDetailsBean objUser = new UserDetailsBean();
			UserDao = getHelper(this).getUserDetailDao();

			lstUser = UserDao.queryForEq("LoginID", objuserdetails.getString("LoginID"));

			if (lstUser.size() > 0) {
				lstUser.get(0).setUserRecordID(objuserdetails.getInt("UserRecordID"));
				lstUser.get(0).setLoginID(objuserdetails.getString("LoginID"));
				lstUser.get(0).setFirstName(objuserdetails.getString("FirstName"));
				lstUser.get(0).setLastName(objuserdetails.getString("LastName"));
				lstUser.get(0).setMobileNumber(objuserdetails.getString("MobileNumber"));
				lstUser.get(0).setEmailID(objuserdetails.getString("EmailID"));
				lstUser.get(0).setAccountStatus(objuserdetails.getBoolean("AccountStatus"));
				lstUser.get(0).setRegisteredDate(objuserdetails.getString("RegisteredDate"));
				lstUser.get(0).setUserType(objuserdetails.getInt("UserType"));
				lstUser.get(0).setCategory(objuserdetails.getString("Category"));
				if (objuserdetails.has("DOB")) {
					lstUser.get(0).setDOB(objuserdetails.getString("DOB"));
				}

				// Only the first row matching the login ID is updated, even if the query returns
				// several.
				UserDao.update(lstUser.get(0));
			} else {
				objUser.setUserRecordID(objuserdetails.getInt("UserRecordID"));
				objUser.setLoginID(objuserdetails.getString("LoginID"));
				objUser.setFirstName(objuserdetails.getString("FirstName"));
				objUser.setLastName(objuserdetails.getString("LastName"));
				objUser.setMobileNumber(objuserdetails.getString("MobileNumber"));
				objUser.setEmailID(objuserdetails.getString("EmailID"));
				objUser.setAccountStatus(objuserdetails.getBoolean("AccountStatus"));
				objUser.setRegisteredDate(objuserdetails.getString("RegisteredDate"));
				objUser.setUserType(objuserdetails.getInt("UserType"));
				objUser.setCategory(objuserdetails.getString("Category"));
				if (objuserdetails.has("DOB")) {
					objUser.setDOB(objuserdetails.getString("DOB"));
				}

				UserDao.create(objUser);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// Runs even if the database write failed. If UserRecordID or FirstName is missing, the
			// JSONException is caught before commit, so neither key is saved.
			SharedPreferences.Editor editor = prefs.edit();
			try {
				editor.putInt("UserRecordId", objuserdetails.getInt("UserRecordID"));
				editor.putString("UserName", objuserdetails.getString("FirstName"));
				editor.commit();
				System.out.println("USER Record id="+objuserdetails.getInt("UserRecordID")); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	final static int DATE_DIALOG_ID = 999;

}
