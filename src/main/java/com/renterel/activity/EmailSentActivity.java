/*
 * Sends a request asking the server to email a mock test's result, then, if it succeeds, requests
 * the fee details of the package the server names and leaves for one of two screens. The user's
 * stored email comes from the local user table and is shown in an editable field, so the user can
 * change it before sending. Control runs from the OK button to sendEmail, then from its success
 * callback to getPackageFeeDetailsSubscribedCourse. That second callback fills the shared fee
 * fields and PackagePaid, and then picks the next screen from them. Both requests share one lazily
 * created Volley queue, which is stopped when the screen is destroyed.
 */
package com.renterel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.beans.UserDetailsBean;
import com.renterel.db.AppConstants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSentActivity extends BaseActivity
{
	/**
	 * Set in onCreate from the helper obtained through baseAct and used only there, to look up the
	 * user's saved email.
	 */
	Dao<UserDetailsBean, Integer> UserDetailDao = null;
	BaseActivity baseAct=new BaseActivity();
	EditText edt_email_id;
	Button btn_ok;
	TextView txt_test_email,txt_test_name;
	SharedPreferences prefs;
	private Activity act;
	/**
	 * Filled from the launching intent's extras, and stay null when an extra is missing.
	 */
	String Test_id="",User_id="";
	/**
	 * Written only by the fee-details response, one field per key present in its packageFees
	 * object, and sent as string extras to the fee screen; a missing key leaves the field as it
	 * was, so "" at first.
	 */
	String PackageName="",otherFeesLabel="",payableAmount="",packageID="",serviceTaxAmount="",otherFees="",actualAmount="",OnlinePayment="",VoucherPayment="",ServiceTax="";
	/**
	 * PackagePaid picks the screen opened after a successful fee request.
	 */
	boolean PackgeFeesAvailable=false,PackagePaid=false;
	// One request queue for this screen, created by the first request and reused by the rest.
	RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_email);
		
		Intent in=getIntent();
		Test_id=in.getStringExtra("Test_id");
		User_id=in.getStringExtra("User_id");
		
		btn_ok=(Button)findViewById(R.id.btn_ok);
		edt_email_id=(EditText)findViewById(R.id.edt_email_id);
		txt_test_email=(TextView)findViewById(R.id.txt_test_email);
		txt_test_name=(TextView)findViewById(R.id.txt_test_name);
		txt_test_name.setText(AppConstants.TEST_NAME);
	
		List<UserDetailsBean> lstUser_detail = new ArrayList<UserDetailsBean>();
		try {
			UserDetailDao = baseAct.getHelper(EmailSentActivity.this).getUserDetailDao();
			// Matches the UserRecordID column against the id from the intent; with no match, both
			// text views keep their layout text and the email field stays empty.
			lstUser_detail = UserDetailDao.queryForEq("UserRecordID", User_id);
			if (lstUser_detail.size() > 0) {
				// Only the first matching row is used.
				txt_test_email.setText("Thank you for trying the mock test. Your result will be sent to "+ lstUser_detail.get(0).getEmailID());
				edt_email_id.setText(lstUser_detail.get(0).getEmailID());
				
			}

		} catch (SQLException e) {
			// A database failure is only printed, so the screen still opens and the user can type
			// an email by hand.
			e.printStackTrace();
		}
			
		
		// Each tap queues a new request; nothing here blocks repeated taps while one is in flight.
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String emailId=edt_email_id.getText().toString().trim();
				// String.valueOf on a String reference uses valueOf(Object), so a missing intent
				// extra is sent as the text "null", not as an empty value.
				sendEmail(String.valueOf(Test_id), String.valueOf(User_id),emailId);
			}
		});
		
	}
	
	// The screen's request queue stops with it, so its worker threads end.
	@Override
	protected void onDestroy()
	{
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * The back key is swallowed, so this screen is left only through the screens started after the
	 * two requests.
	 */
	@Override
	public void onBackPressed()
	{
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.i("Home Button", "Clicked");
		}
		// Returning false reports every key as unhandled, so it still passes to the default
		// handling.
		return false;
	}
	
	private void sendEmail(final String studentTestID, final String userRecordID, final String emailID)
	{
		String url = AppConstants.sendFreeTestScoreTestReport;

		StringRequest strRequest = new StringRequest(com.android.volley.Request.Method.POST, url,   
				new Response.Listener<String>() 
				{
			@Override
			public void onResponse(String response) 
			{
				Log.e("packageSubscribedCourse", response.toString());
				String data = response.toString();
				String STATUS="";
				String Error_msg = null;
			
				try {
					JSONObject object1 = new JSONObject(data);
					// getString throws when TransactionStatus is absent; the catch below then
					// leaves STATUS as "", and the alert branch runs with Error_msg still null.
					if(object1.getString("TransactionStatus").equalsIgnoreCase("Success"))
					{
						STATUS=object1.getString("TransactionStatus");	
						
						// Stored in the field so the success branch can pass it to the fee
						// request; without the key, the value from an earlier response or "" is
						// sent.
						if(object1.has("packageID"))
							packageID = object1.getString("packageID");
						
						
					}
					else
					{
						STATUS=object1.getString("TransactionStatus");
						Error_msg=object1.getString("ErrorMessage");
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(STATUS.equalsIgnoreCase("Success"))
				{
					// AppConstants.TEST_NAME goes in as the package name, which the fee request
					// only forwards to the fee screen as an extra.
					getPackageFeeDetailsSubscribedCourse(AppConstants.TEST_NAME,packageID,String.valueOf(User_id));
					
				}
				else
				{
					BaseActivity.displayAlert(EmailSentActivity.this,getString(
							R.string.app_name), Error_msg, "0");
				}
			}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						String errorMessage = null;
						// Maps the Volley error's class to a user message; the first matching
						// instanceof check wins.
						if (error instanceof NetworkError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {
							errorMessage = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {
							errorMessage = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {
							errorMessage = "Connection TimeOut! Please check your internet connection.";
						}
						
						Toast.makeText(EmailSentActivity.this, errorMessage,Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("studentTestID", studentTestID);
				params.put("userRecordID", userRecordID);
				params.put("emailID", emailID);
				

				// The email is trimmed text and is never null, but a missing intent extra was
				// already turned into "null" by String.valueOf.
				return checkParams(params);
			}
		};
		
		// Volley's retry policy: a 30 s first timeout, with the library's default retry count and
		// backoff multiplier applied to each retry.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Created on first use and shared by both requests, so onDestroy has a single queue to
		// stop.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(EmailSentActivity.this);
		}
		requestQueue.add(strRequest);
	}
	
	
	/**
	 * Posts the package id and user id, parses the fee and payment state into the shared fields,
	 * then opens the main screen if the package is paid or the fee screen if it is not.
	 */
	private void getPackageFeeDetailsSubscribedCourse(final String PackageName, final String packID, final String userRecordID)
	{
		String url = AppConstants.packageFeeDetailsSubscribedCourse;

		StringRequest strRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
				new Response.Listener<String>() 
				{
			@Override
			public void onResponse(String response) 
			{
				Log.e("packageSubscribedCourse", response.toString());
				String data = response.toString();
				String STATUS="";
				String Error_msg = null;
			
				try {
					JSONObject object1 = new JSONObject(data);
					if(object1.getString("TransactionStatus").equalsIgnoreCase("Success"))
					{
						STATUS=object1.getString("TransactionStatus");	
					
						// PackagePaid keeps its earlier value when the key is absent; getBoolean
						// throws for a value that is not a boolean or "true"/"false" text, and
						// that skips every later key in the try block.
						if(object1.has("PackagePaid"))
											
						PackagePaid=object1.getBoolean("PackagePaid");
												
						if(object1.has("packageFees"))
						{
							JSONObject msg1=object1.getJSONObject("packageFees");
						
							if(msg1.has("otherFeesLabel"))
								otherFeesLabel=msg1.getString("otherFeesLabel");
							if(msg1.has("PackgeFeesAvailable"))
								PackgeFeesAvailable=msg1.getBoolean("PackgeFeesAvailable");
							if(msg1.has("payableAmount"))
								payableAmount=String.valueOf(msg1.getInt("payableAmount"));
							if(msg1.has("serviceTaxAmount"))
								serviceTaxAmount=String.valueOf(msg1.getInt("serviceTaxAmount"));
							if(msg1.has("otherFees"))
								otherFees=String.valueOf(msg1.getInt("otherFees"));
							if(msg1.has("actualAmount"))
								actualAmount=String.valueOf(msg1.getInt("actualAmount"));
							if(msg1.has("OnlinePayment"))
								OnlinePayment=String.valueOf(msg1.getBoolean("OnlinePayment"));
							if(msg1.has("VoucherPayment"))
								VoucherPayment=String.valueOf(msg1.getBoolean("VoucherPayment"));
							if(msg1.has("ServiceTax"))
								ServiceTax=String.valueOf(msg1.getDouble("ServiceTax"));
						}
					
						if(object1.has("PackageSubscriptionDetails"))
						{
							JSONObject msg2=object1.getJSONObject("PackageSubscriptionDetails");
														
							if(msg2.has("SubscriptionDate"))
								msg2.getString("SubscriptionDate");													
							if(msg2.has("payableAmount"))
								String.valueOf(msg2.getInt("payableAmount"));
							if(msg2.has("AmountPaid"))
								String.valueOf(msg2.getString("AmountPaid")); 
							if(msg2.has("TotalAmount"))
								String.valueOf(msg2.getInt("TotalAmount"));
							if(msg2.has("DueAmount"))
								String.valueOf(msg2.getString("DueAmount"));
							if(msg2.has("PackageExpiried"))
								String.valueOf(msg2.getString("PackageExpiried"));
						}
						
					}
					else
					{
						STATUS=object1.getString("TransactionStatus");
						Error_msg=object1.getString("ErrorMessage");
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// STATUS stays "" if parsing failed before it was set, and that case shows the
				// alert too.
				if(STATUS.equalsIgnoreCase("Success"))
				{
					if(PackagePaid)
					{
						// Paid packages go back to the main screen.
						Intent in=new Intent(EmailSentActivity.this,MainActivity.class);
						finish();
						 in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						 // setFlags replaces all flags, so the intent carries NEW_TASK and
						 // CLEAR_TASK; the existing task is cleared and MainActivity starts as its
						 // root.
						 in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						 startActivity(in);
					}
					else
					{
						// Unpaid packages open the fee screen with every fee value as a string
						// extra; this screen is not finished, but its back key does nothing.
						Intent in=new Intent(EmailSentActivity.this,CoursesFessStructure.class);
						in.putExtra("PackageName", PackageName);
						in.putExtra("packId", packID);
						in.putExtra("otherFeesLabel", otherFeesLabel);
						in.putExtra("payableAmount", payableAmount);
						in.putExtra("serviceTaxAmount", serviceTaxAmount);
						in.putExtra("otherFees", otherFees);
						in.putExtra("actualAmount", actualAmount);
						in.putExtra("OnlinePayment", OnlinePayment);
						in.putExtra("VoucherPayment", VoucherPayment);
						in.putExtra("ServiceTax", ServiceTax);
						startActivity(in);
					}
				}
				
				else
				{
					BaseActivity.displayAlert(EmailSentActivity.this,getString(
							R.string.app_name), Error_msg, "0");
				}
			}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						String errorMessage = null;
						if (error instanceof NetworkError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {
							errorMessage = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {
							errorMessage = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {
							errorMessage = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {
							errorMessage = "Connection TimeOut! Please check your internet connection.";
						}
						
						Toast.makeText(EmailSentActivity.this, errorMessage,Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("packageID", packID);
				params.put("userRecordID", userRecordID);
		

				// packID is the packageID saved from the email response, so it is "" only if that
				// response had no packageID.
				return checkParams(params);
			}
		};
		
		strRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(EmailSentActivity.this);
		}
		requestQueue.add(strRequest);
	}
	
	// Replaces null parameter values with empty strings
	private Map<String,String> checkParams(Map<String,String> map)
	{
		Iterator<Entry<String,String>> pairs = map.entrySet().iterator();
		while (pairs.hasNext()){
			Entry<String,String> pair = pairs.next();
			if(pair.getValue()==null){
				// Putting a new value for a key that is already there is not a structural change
				// to a HashMap, so the entrySet iterator goes on without a
				// ConcurrentModificationException; the same map is returned.
				map.put(pair.getKey(), "");
			}
		}
		return map;
	}
}
