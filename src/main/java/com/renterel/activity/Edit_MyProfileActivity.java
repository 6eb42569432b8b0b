/*
 * Fills four fields from the UserDetails row that matches the UserRecordId preference. Save trims
 * them and sends them as URL-encoded query parameters with Ion. Only when the server answers with
 * transaction "1" does the callback update that row and the preference. Cancel closes the screen
 * without sending anything.
 */
package com.renterel.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.beans.UserDetailsBean;
import com.renterel.db.AppConstants;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the logged-in user's names, mobile number and email on the server, then in the
 * UserDetails row and the "UserName" preference. The server checks the values (errors 12-17, 212).
 */
public class Edit_MyProfileActivity extends BaseActivity {

	EditText edtFirstName, edtLastName, edtMobileNumber, edtEmail;
	Button btnSave, btnCancel;
	SharedPreferences prefs;
	Dao<UserDetailsBean, Integer> UserDetailDao = null;
	/**
	 * Stays null when no row matches, and then a save updates only the preference.
	 */
	UserDetailsBean objUser = null;
	int userRecID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_myprofile_activity);
		setCustomActionBar("Edit Profile", this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 0 when no user is stored.
		userRecID = prefs.getInt("UserRecordId", 0);

		edtFirstName = (EditText) findViewById(R.id.edtFirstName);
		edtLastName = (EditText) findViewById(R.id.edtLastName);
		edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		try {
			UserDetailDao = getHelper(this).getUserDetailDao();
			// Only the first matching row is used.
			List<UserDetailsBean> lstUserDetail = UserDetailDao.queryForEq("UserRecordID", new SelectArg(userRecID));
			if (lstUserDetail.size() > 0) {
				objUser = lstUserDetail.get(0);
				edtFirstName.setText(objUser.getFirstName());
				edtLastName.setText(objUser.getLastName());
				edtMobileNumber.setText(objUser.getMobileNumber());
				edtEmail.setText(objUser.getEmailID());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateUserDetails();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Answer: an object with "transaction" "1" on success, else "0" with an "ERROR" code.
	 */
	public void UpdateUserDetails() {
		// The same trimmed values go to the server and to the local row; they are final so the
		// callback can read them.
		final String firstName = edtFirstName.getText().toString().trim();
		final String lastName = edtLastName.getText().toString().trim();
		final String mobileNumber = edtMobileNumber.getText().toString().trim();
		final String emailID = edtEmail.getText().toString().trim();
		ShowLoading(this, "Updating profile...");
		// Uri.encode keeps spaces and ampersands in user input from breaking the query: "a&b" is
		// sent as "a%26b".
		Ion.with(this).load(AppConstants.EDIT_USER_DETAILS + "userRecordID=" + userRecID
				+ "&&firstName=" + Uri.encode(firstName) + "&&lastName=" + Uri.encode(lastName)
				+ "&&mobileNumber=" + Uri.encode(mobileNumber) + "&&emailID=" + Uri.encode(emailID))
				.setTimeout(50000).asString().setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						// Closes the dialog before each outcome is handled.
						StopLoadingDialog();
						if (e != null) {
							e.printStackTrace();
							// Every request failure is shown as slow internet, and the method
							// returns before parsing.
							displayAlert(Edit_MyProfileActivity.this, getString(R.string.app_name),
									getString(R.string.strInternetSlow), "0");
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("transaction").equals("1")) {
								if (objUser != null) {
									objUser.setFirstName(firstName);
									objUser.setLastName(lastName);
									objUser.setMobileNumber(mobileNumber);
									objUser.setEmailID(emailID);
									// The local row changes only after the server accepts the
									// update, so it matches the server.
									UserDetailDao.update(objUser);
								}
								Editor editor = prefs.edit();
								// Only the first name is stored as UserName; MainActivity's action
								// bar shows it on resume.
								editor.putString("UserName", firstName);
								editor.commit();
								// "1" finishes this screen on Ok; My Profile reloads the row.
								displayAlert(Edit_MyProfileActivity.this, getString(R.string.app_name),
										"Profile updated successfully.", "1");
							} else {
								// The server's ERROR code picks the message in showErrorMessage.
								showErrorMessage(jsonObject.getInt("ERROR"), Edit_MyProfileActivity.this);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
					}
				});
	}
}
