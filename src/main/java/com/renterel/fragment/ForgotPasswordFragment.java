/*
 * Collects a login ID and an email, validates them locally, and asks the server to reset the
 * password. The reset button checks, in order, that the login ID is present, that the email is
 * present, and that the email format is valid, and only then calls ResetPassword. ResetPassword
 * sends both values as encoded query parameters. The server's JSON reply carries a Message that is
 * shown to the user, and two known messages clear the field they refer to.
 */
package com.renterel.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.db.AppConstants;
import com.renterel.utils.EmailValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment {
	
    private static final String ARG_POSITION = "position";
    BaseActivity baseAct = new BaseActivity();
    
    EditText edtLoginID;
    EditText edtEmailID;
    
    Button btnReset;
    
    EmailValidator emailValidator = new EmailValidator();
    
    private int position;

    /**
     * Stores the position in the arguments bundle, which the framework keeps across recreation;
     * onCreate reads it back from there.
     */
    public static ForgotPasswordFragment newInstance(int position) {
    	ForgotPasswordFragment f = new ForgotPasswordFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was not created through newInstance, and this
        // line would then throw.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	        
        // Inflated without a parent, so no container layout parameters are applied to the root
        // view.
        View view = inflater.inflate(R.layout.popup_forgotpass, null, false);
        initComponents(view);
       
        return view;
    }
    
    /**
	 * Description:This method is used to initializes components
	 * 
	 * */
	public void initComponents(View v) {
		
		edtLoginID = (EditText) v.findViewById(R.id.txtLoginID);
		edtEmailID =(EditText) v.findViewById(R.id.txtEmail);
		
		btnReset = (Button)v.findViewById(R.id.btnReset);
		
		btnReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				String loginId = edtLoginID.getText().toString().trim();
				String emailId = edtEmailID.getText().toString().trim();
				
				if (loginId == null || (loginId != null && loginId.length() == 0)) {
					
					BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
							"Please" + " enter your User Id", "0");
				
				} else if (emailId == null || (emailId != null && emailId.length() == 0)) {
					
					BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
							"Please enter your Email Id", "0");
					
				} else {
					
					// A badly formed email clears only the email field so it can be retyped; the
					// login ID is kept.
					if (!emailValidator.validate(emailId)) {
						edtEmailID.setText("");
						
						BaseActivity.displayAlert(getActivity(), getString(R.string.app_name),
								getString(R.string.errMsg_invalidEmail), "0");
						
					} else {
						ResetPassword(loginId, emailId);
					}
				}
			}
		});
		
	}
	
	/**
	 * Description: Reset password
	 * 
	 * @param loginId
	 *            User id of login user.
	 * @param emailId
	 *            Email id of the login user.
	 * */
	public void ResetPassword(String loginId, String emailId) {
		
		try {
			//Show Loading dailog box
			BaseActivity.ShowLoading(getActivity(), "Resetting password...");
			
			// Uri.encode percent-escapes characters such as spaces or ampersands in the user's
			// input so they cannot break the query string.
			Ion.with(getActivity()).load(AppConstants.RESET_PASSWORD + "loginID=" + Uri.encode(loginId) + "&&emailID=" + Uri.encode(emailId))
					.setTimeout(50000).asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result) {
							// Drops the reply once the fragment is detached, since getString and
							// the alerts need an attached activity.
							if (!isAdded()) {
								return;
							}
							BaseActivity.StopLoadingDialog();
							if (e != null) {
								e.printStackTrace();
								
								BaseActivity.displayAlert(
										getActivity(),
										getString(R.string.app_name),
										getString(R.string.errMsg_someproblemoccuers), "0");
							}

							// Checked independently of the error branch; a reply without a Message
							// key makes getString throw JSONException, which shows the generic
							// error.
							if (result != null) {
								try {

									JSONObject jsonObj = new JSONObject(
											result.toString());
									
									//Read the server message
									String strMessage = jsonObj.getString("Message");
									
									BaseActivity.displayAlert(
											getActivity(),
											getString(R.string.app_name),
											strMessage,"0");
									
									// Matches the server's exact wording; any other message leaves
									// both fields as typed.
									if (strMessage.contains("Please enter the Emailid used at the time of registration.")) {
										edtEmailID.setText("");
									} else if (strMessage.contains("Login-ID does not exist.")) {
										edtLoginID.setText("");
									}
								
								} catch (JSONException e1) {
									e1.printStackTrace();
									BaseActivity.displayAlert(
											getActivity(),
											getString(R.string.app_name),
											getString(R.string.errMsg_someproblemoccuers), "0");
								}
							};
						}
					});
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// Covers failures while building the request, when no callback would run to close the
			// dialog.
			BaseActivity.StopLoadingDialog() ;
		}
	}

}
