/*
 * Runs the login screen: on launch it either forwards an already logged-in user to MainActivity or
 * picks the active server domain from the local DomainSettings table, stores it in preferences and
 * shows it in the version label. The login button validates the inputs, checks connectivity and
 * posts the credentials with Ion; a successful JSON reply saves the user rows through ORMLite,
 * marks the session as logged in, clears local data tables and opens MainActivity. A
 * forgot-password dialog sends the login ID and email to a reset endpoint and shows the server's
 * message. The settings icon and options menu open DomainSettingsActivity.
 */
package com.renterel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.beans.DomainSettings;
import com.renterel.beans.UserDetailsBean;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.utils.EmailValidator;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	Button btnLogin, btnRegister;
	EditText txtUsername, txtPassword;
	/**
	 * Holds the most recent login response array; it is overwritten on each reply.
	 */
	JSONArray jsonArray;
	/**
	 * Default shared preferences; it is assigned first in onCreate, and the login and save
	 * callbacks read it later.
	 */
	private SharedPreferences prefs;
	TextView txt_version;
	LinearLayout linFrgamentContainer;
	ProgressDialog progress;
	
	Dao<UserDetailsBean, Integer> UserDao = null;
	Dao<DomainSettings, Integer> DomainSettingsDao = null;
	TextView txtForgotPass;
	Dialog dialog;
	EditText edtLoginID,edtEmailID;
	/**
	 * Created with the activity as its context; its Clear methods empty local tables after each
	 * successful login.
	 */
	DatabaseHelper dh = new DatabaseHelper(this);
	
	List<DomainSettings> lstdomainSettings;
	List<DomainSettings> lstdomainSettingsFinal = new ArrayList<DomainSettings>();
	
	ImageView imgSettings;
	EmailValidator emailValidator = new EmailValidator();
	
	/**
	 * Filled from the package version name in initComponents; it stays empty if that lookup fails.
	 */
	String Apkversion = "";
	/**
	 * "R" when the default domain is in use, "L" for any other domain; it is shown before the
	 * version.
	 */
	String remoteLocal = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setCustomActionBar("Login", LoginActivity.this);
		getActionBar().hide();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored login skips the form and restores the saved domain; finish() does not leave
		// this method, so the views and listeners below are still set up.
		if (prefs.getBoolean("IsLogin", false)) {
			AppConstants.DOMAIN_NAME = prefs.getString("Domain_Name", "");
			Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent1);
		}
		else{
			lstdomainSettings = new ArrayList<DomainSettings>();
			// If the query throws, the list stays the empty one created above and the default
			// domain is used.
			try {
				  DomainSettingsDao = getHelper(LoginActivity.this).getDomainSettingsDao();
					lstdomainSettings = DomainSettingsDao.queryForAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	
			// The first row with a non-empty name that is also active wins. Rows that fail the
			// test reset the domain to the default, so with rows [inactive A, active B] the domain
			// is the default after A and B after B.
			if(lstdomainSettings.size()>0){
				for(int i=0;i<lstdomainSettings.size();i++){
					if(lstdomainSettings.get(i).getDomainName()!=null && !lstdomainSettings.get(i).getDomainName().equals("") && lstdomainSettings.get(i).isActive()){
						AppConstants.DOMAIN_NAME = lstdomainSettings.get(i).getDomainName();
						break;
					}
					else{
						AppConstants.DOMAIN_NAME = "renterel.com";
					}
				}
			}
			else{
				AppConstants.DOMAIN_NAME = "renterel.com";
			}
			// The chosen domain is saved so that a later launch with IsLogin set can restore it
			// without querying the table.
			Editor editor = prefs.edit();
			editor.putString("Domain_Name", AppConstants.DOMAIN_NAME);
			editor.commit();
			System.out.println("Domain Name is="+AppConstants.DOMAIN_NAME);
		}
		
		// These run on both branches, after the domain is known, since the version label built in
		// initComponents depends on it.
		AppConstants.ISINCOMPLETE_TEST = false;
		AppConstants.initComponents();
		initComponents();
		setEvents();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Both items are hidden in the action bar menu; the settings screen is reached through
		// item_settings instead.
		menu.findItem(R.id.menu_Refresh).setVisible(false);
		menu.findItem(R.id.menu_Settings).setVisible(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.item_settings) {
			Intent intent = new Intent(LoginActivity.this,DomainSettingsActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
	public void initComponents(){
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		txtUsername = (EditText) findViewById(R.id.txtLoginId);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtForgotPass = (TextView)findViewById(R.id.txtForgotPass);
		imgSettings = (ImageView)findViewById(R.id.imgSettings);
		txt_version = (TextView)findViewById(R.id.txt_version); 
		
		try {
			Apkversion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	
		// Compares with the same literal that onCreate uses as its fallback, so only that default
		// domain is labelled remote.
		if(AppConstants.DOMAIN_NAME.equals("renterel.com")){
			remoteLocal = "R";
		}
		else{
			remoteLocal = "L";
		}
		txt_version.setText("("+remoteLocal+ ") Version "+Apkversion);
	}
	public void setEvents(){
		btnLogin.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				loginUser();
			}
		});
		
		btnRegister.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			
			}
		});
		txtForgotPass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowForgotPassPopup();
			}
		});
		imgSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
	}
	
	protected void loginUser()
	{
		// getText().toString() never returns null, so after trimming only the length checks can
		// fail; a password made only of spaces counts as empty.
		String username = txtUsername.getText().toString().trim();
		String password = txtPassword.getText().toString().trim();
		if (username == null || username.length() == 0) {
			displayAlert(LoginActivity.this,getString(R.string.app_name), "Please enter your username" , "0");			
		} else if (password == null || password.length() == 0) {
			displayAlert(LoginActivity.this, getString(R.string.app_name), "Please enter your password" , "0");			
		} else {
			if (!isOnline(LoginActivity.this)) {
				BaseActivity.displayAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.strInternetConnectionError), "0");
			} else {
				CheckForAuthentication();
			}
		}		
	}

	/**
	 * The progress dialog stays open until the callback dismisses it in its error branch or in the
	 * finally block after parsing.
	 */
	public void CheckForAuthentication(){
		progress = ProgressDialog.show(this, "Logging user", "Please wait...", true);
		 final String strlogin_id = txtUsername.getText().toString().trim();
		 String password = txtPassword.getText().toString().trim();
		try {
			// The login ID goes URL-encoded in the query string and the password goes as a form
			// body parameter; the timeout is 50 * 1000 = 50000 ms, that is 50 seconds.
			Ion.with(this)
				.load(AppConstants.LOGIN_AUTHENTICATION + "loginID=" + Uri.encode(strlogin_id))
				.setTimeout(50 * 1000)
				.setBodyParameter("password", password)
				.asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
					// The error and result checks are separate, so if both were non-null the alert
					// is shown and the reply is still parsed.
					if (e != null) {
						e.hashCode();
						System.out.print("HASh CODE==" + e);
						e.printStackTrace();
						displayAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.errMsg_LoginFailed), "0");
						progress.dismiss();
					}
					if (result != null) {
						try {
							jsonArray = new JSONArray(result);
							// The reply is a JSON array; each element carries its own
							// TransactionStatus string, and any value other than "true" or "false"
							// produces no message.
							for (int index = 0; index < jsonArray.length(); index++) {
								JSONObject json = (JSONObject) jsonArray.get(index);
								String transactionStatus = json.getString("TransactionStatus");
								if (transactionStatus.equals("true")) {
									// The last-login time is formatted with the device's default
									// date-time style and locale.
									DateFormat dateFormat = DateFormat.getDateTimeInstance();
									Date date = new Date();
									String lastLogin = dateFormat.format(date);
									System.out.println(lastLogin);
									Editor editor = prefs.edit();
									editor.putBoolean("IsLogin", true);
									editor.putString("Last_Login", lastLogin);
									editor.putString("Login_ID", strlogin_id);
									editor.commit();
									JSONArray jarray = (JSONArray) json.get("USER");
									// Each USER entry is saved in turn, so the UserRecordId and
									// UserName kept in preferences come from the last entry.
									for (int j = 0; j < jarray.length(); j++) {
										JSONObject jobj = (JSONObject) jarray.get(j);
										
										SaveUserDetails(jobj);
									}
									 // The local tables are cleared after the user rows are saved
									 // and before MainActivity starts.
									 dh.ClearAllData();
									 dh.ClearDiscriptiveImage();
									 dh.ClearDiscriptiveImageAnswer();
									 
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
								if (transactionStatus.equals("false")) {
									displayAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.errMsg_LoginPassIncorrect), "0");
								}
							}
						} catch (JSONException e2) {
							e2.printStackTrace();
							displayAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
						}finally{
							 // Dismisses the progress dialog whether parsing succeeded or failed,
							 // including the invalid-password case.
							 progress.dismiss();
						}
						}
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@SuppressWarnings("unused")
	public void SaveUserDetails(JSONObject json){
		try {
			List<UserDetailsBean> lstuserDetails = new ArrayList<UserDetailsBean>();
			UserDetailsBean mModel = new UserDetailsBean();
			UserDao = getHelper(LoginActivity.this).getUserDetailDao();
			List<UserDetailsBean> lstUser = UserDao.queryForEq("LoginID", json.getString("LoginID"));

			if (lstUser.size() > 0) {
				lstUser.get(0).setUserRecordID(json.getInt("UserRecordID"));
				lstUser.get(0).setLoginID(json.getString("LoginID"));
				lstUser.get(0).setFirstName(json.getString("FirstName"));
				lstUser.get(0).setLastName(json.getString("LastName"));
				lstUser.get(0).setMobileNumber(json.getString("MobileNumber"));
				lstUser.get(0).setEmailID(json.getString("EmailID"));
				lstUser.get(0).setAccountStatus(json.getBoolean("AccountStatus"));
				lstUser.get(0).setRegisteredDate(json.getString("RegisteredDate"));
				lstUser.get(0).setUserType(json.getInt("UserType"));
				lstUser.get(0).setCategory(json.getString("Category"));
				if(json.has("DOB")){
					lstUser.get(0).setDOB(json.getString("DOB"));
				}
				UserDao.update(lstUser.get(0));
			} else {
				mModel.setUserRecordID(json.getInt("UserRecordID"));
				mModel.setLoginID(json.getString("LoginID"));
				mModel.setFirstName(json.getString("FirstName"));
				mModel.setLastName(json.getString("LastName"));
				mModel.setMobileNumber(json.getString("MobileNumber"));
				mModel.setEmailID(json.getString("EmailID"));
				mModel.setAccountStatus(json.getBoolean("AccountStatus"));
				mModel.setRegisteredDate(json.getString("RegisteredDate"));
				mModel.setUserType(json.getInt("UserType"));
				mModel.setCategory(json.getString("Category"));
				if(json.has("DOB")){
					mModel.setDOB(json.getString("DOB"));
				}
				UserDao.create(mModel);
			}
		}
		
		catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		finally{
			// Runs even when the database write failed, so the preferences still get the record ID
			// and first name when those keys exist; if either is missing, commit is skipped and
			// the preferences keep their earlier values.
			Editor editor = prefs.edit();
			try {
				editor.putInt("UserRecordId", json.getInt("UserRecordID"));
				editor.putString("UserName", json.getString("FirstName"));
				editor.commit();
				System.out.println("USER Record id="+json.getInt("UserRecordID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void ShowForgotPassPopup(){
		// This Dialog is replaced by the builder's dialog further down; the back listener reads
		// the field when clicked, so it dismisses the dialog that is shown.
		dialog = new Dialog(this);
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
		LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogview = layoutinflater.inflate(R.layout.popup_forgotpass, null, false);
		// Not cancelable, so the back image and a successful reset are the ways this method's
		// handlers close the popup.
		dialogbuilder.setCancelable(false);
		edtLoginID = (EditText) dialogview.findViewById(R.id.txtLoginID);
		edtEmailID = (EditText) dialogview.findViewById(R.id.txtEmail);
		ImageView imgBack = (ImageView) dialogview.findViewById(R.id.imgBack);
		Button btnReset = (Button) dialogview.findViewById(R.id.btnReset);
		imgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String LoginID = edtLoginID.getText().toString().trim();
				String Email = edtEmailID.getText().toString().trim();
				if (LoginID == null || LoginID.length() == 0) {
					displayAlert(LoginActivity.this,getString(R.string.app_name), "Please enter your Login Id" , "0");
				} else if (Email == null || Email.length() == 0) {
					displayAlert(LoginActivity.this, getString(R.string.app_name), "Please enter your Email Id" , "0");
				} else {
					// A malformed email empties only the email field and keeps the login ID.
					if(!emailValidator.validate(Email)){
						edtEmailID.setText("");
						BaseActivity.displayAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.errMsg_invalidEmail), "0");
					}
					else{
						ResetPassword(LoginID,Email);
					}
				}
				
			}
		});
	     dialogbuilder.setView(dialogview);
	     dialog = dialogbuilder.create();
	     dialog.show();
	}
	
	/**
	 * Sends both values URL-encoded in the query string with a 50-second timeout. The loading
	 * dialog is stopped as the callback's first step, or in the catch block if building the
	 * request throws.
	 */
	public void ResetPassword(String LoginID,String Email)
	{
		try{
			ShowLoading(LoginActivity.this, "Resetting password...");
			Ion.with(this)
			.load(AppConstants.RESET_PASSWORD + "loginID=" + Uri.encode(LoginID) + "&&emailID=" + Uri.encode(Email))
			.setTimeout(50 * 1000)
			.asString()
			.setCallback(new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception e, String result) {
					BaseActivity.StopLoadingDialog();
					if (e != null) {
						e.printStackTrace();
						displayAlert(LoginActivity.this, getString(R.string.app_name),getString(R.string.errMsg_someproblemoccuers), "0");
					}
					if (result != null) {
						try {
							JSONObject obj = new JSONObject(result.toString());
							String Message = obj.getString("Message");
							// The server's Message is always shown, success or not.
							displayAlert(LoginActivity.this, getString(R.string.app_name), Message, "0");
							String transactionStatus = obj.getString("transaction");
							// Only a transaction value of "1" closes the forgot-password dialog;
							// otherwise it stays open for another try.
							if(transactionStatus.equals("1")){
								if(dialog!=null){
									dialog.dismiss();
								}
							}
							// The field to clear is chosen by matching the server's message text,
							// so a change in that wording leaves both fields as they were.
							if(Message.contains("Please enter the Emailid used at the time of registration.")){
								edtEmailID.setText("");
							}
							else if(Message.contains("Login-ID does not exist.")){
								edtLoginID.setText("");
							}
							
							
						} catch (JSONException e1) {
							e1.printStackTrace();
							displayAlert(LoginActivity.this, getString(R.string.app_name),getString(R.string.errMsg_someproblemoccuers), "0");
						}
					}
				}
			  });
			}
		catch(Exception e){
			e.printStackTrace();
             BaseActivity.StopLoadingDialog();
		}
	}
	
	public void showMenu(View v) {
		// The popup is themed by wrapping the application context in the PoppupMenu style.
		Context wrapper = new ContextThemeWrapper(getApplicationContext(), R.style.PoppupMenu);
		PopupMenu popup = new PopupMenu(wrapper, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu, popup.getMenu());
        popup.getMenu().findItem(R.id.menu_Refresh).setVisible(false);
        // Unlike the action bar menu, the popup shows item_settings; the listener returns true for
        // every item, marking any click as handled.
        popup.getMenu().findItem(R.id.item_settings).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                     
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            	if (item.getItemId() == R.id.item_settings) {
        			Intent intent = new Intent(LoginActivity.this,DomainSettingsActivity.class);
        			startActivity(intent);
        		}
                return true;
            }
        });
        popup.show();
     }
}
