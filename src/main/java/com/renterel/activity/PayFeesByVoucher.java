/*
 * Lets a user subscribe to a package with a voucher pin. Package and fee details arrive as Intent
 * extras in onCreate. The submit button posts the package id, user id and pin to
 * AppConstants.verifyVoucherPinpackageList through Volley, and the response's TransactionStatus
 * decides between a success alert and a retry prompt that empties the pin field. The success alert
 * comes from this class's static displayAlert, whose Ok button finishes the screen and starts
 * MainActivity in a fresh task. setCustomActionBar builds the action bar and wires its back and
 * home controls by the hosting activity's type, and the one RequestQueue is created lazily and
 * stopped in onDestroy.
 */
package com.renterel.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renterel.R;
import com.renterel.db.AppConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFeesByVoucher extends BaseActivity {
	
	SharedPreferences prefs;
	Button btn_submit,btn_cancel;
	EditText edt_voucherpin;
	
	/**
	 * These defaults are replaced in onCreate by getStringExtra, which yields null for any extra
	 * the caller did not supply.
	 */
	String packageName = "";
	String packId = "";
	String otherFeesLabel = "";
	String payableAmount = "";
	String voucherPin = "";
	String serviceTaxAmount = "";
	String otherFees = "";
	String actualAmount = "";
	String paymentMode;
	String OnlinePayment = "",VoucherPayment = "",ServiceTax="";
	/**
	 * Set to true on each valid submit before the request is sent.
	 */
	boolean orderGeneationRequest = false;
	String cancelRequest = "";
	boolean isFirstClick = false;
	RequestQueue requestQueue;
	public static String invoice_amt = "";
	public static String Api_key = "";
	public static String Id = "";
	public static String Merchant_id = "";
	public static String Merchant_display = "";
	public static String privateKey = "";
	public static String invoice = "";
	public static String email = "";
	public static String mobile_no = "";
	public static String BaseUrl = "";
	public static String orederRecordID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_fees_by_voucher);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setCustomActionBar("Pay by voucher pin", this);
		
		Intent intent = getIntent();
		packageName = intent.getStringExtra("PackageName");
		packId = intent.getStringExtra("packId");
		otherFeesLabel = intent.getStringExtra("otherFeesLabel");
		payableAmount = intent.getStringExtra("payableAmount");
		serviceTaxAmount = intent.getStringExtra("serviceTaxAmount");
		otherFees = intent.getStringExtra("otherFees");
		actualAmount = intent.getStringExtra("actualAmount");
		paymentMode = intent.getStringExtra("paymentMode");
		OnlinePayment = intent.getStringExtra("OnlinePayment");
		VoucherPayment = intent.getStringExtra("VoucherPayment");
		ServiceTax = intent.getStringExtra("ServiceTax");
		
		init();
	}
	
	/**
	 * Overrides the base version. It reads Domain_Name from preferences into
	 * AppConstants.DOMAIN_NAME, inflates actionbar_layout as the custom view, and then adjusts
	 * which icons show.
	 */
	@SuppressLint("NewApi")
	@Override
	public ActionBar setCustomActionBar(String title, final Activity act) {
		this.activity = act;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		AppConstants.DOMAIN_NAME = prefs.getString("Domain_Name", "");

		ActionBar actionbar = act.getActionBar();
		actionbar.setBackgroundDrawable(new ColorDrawable(act.getResources().getColor(R.color.ActionBar_bg)));
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setTitle("");
		LayoutInflater inflater = (LayoutInflater) act.getActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.actionbar_layout, null);
		imgapplogo = (ImageView) customView.findViewById(R.id.app_logo);
		img_back = (ImageView) customView.findViewById(R.id.imgBack);
		img_home = (ImageView) customView.findViewById(R.id.imgHome);
		txtWelcome = (TextView) customView.findViewById(R.id.txtWelcome);
		txtUserName = (TextView) customView.findViewById(R.id.txtUserName);
		relBack = (RelativeLayout) customView.findViewById(R.id.relback);
		txtScreenlabel = (TextView) customView.findViewById(R.id.txt_screenName);
		txtScreenlabel.setText(title);
		actionbar.setCustomView(customView);

		// Set Name
		String name = prefs.getString("UserName", "");
		if (name != null) {
			txtUserName.setText(name);
		}
		// Visibility checks run in order and later ones win. A MainActivity host first hides home
		// at the line below, then the MainActivity block further down also forces the welcome text
		// and user name visible.
		if (act instanceof TestActivity) {
			img_home.setVisibility(View.GONE);
			txtUserName.setVisibility(View.GONE);
		}
		if (act instanceof MainActivity || act instanceof LoginActivity || act instanceof RegistrationActivity || act instanceof DomainSettingsActivity) {
			img_home.setVisibility(View.GONE);
		}
		// The back image is hidden for every host, so back navigation is handled only through the
		// relBack area's listener.
		img_back.setVisibility(View.GONE);

		if (act instanceof LoginActivity || act instanceof RegistrationActivity || act instanceof DomainSettingsActivity) {
			txtUserName.setVisibility(View.GONE);
		}
		if (act instanceof MainActivity) {
			img_home.setVisibility(View.GONE);
			txtWelcome.setVisibility(View.VISIBLE);
			txtUserName.setVisibility(View.VISIBLE);
		}
			if (act instanceof HighlightsActivity)
				relBack.setVisibility(View.GONE);

		relBack.setOnClickListener(new View.OnClickListener() {

		public	void onClick(View v) {
				
				// An Edit_MyProfileActivity host restarts MainActivity in a cleared task. Because
				// the else below belongs to the TestSubmissionActivity check, this host is then
				// finished again by that else.
				if (act instanceof Edit_MyProfileActivity){
					Intent intent = new Intent(act,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					act.finish();
				}
				
				// A TestSubmissionActivity host returns to TestCenterActivity only when
				// ISINCOMPLETE_TEST is false; otherwise it just finishes.
				if (act instanceof TestSubmissionActivity) {
					if (AppConstants.ISINCOMPLETE_TEST == false) {
						Intent intent = new Intent(act, TestCenterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						act.finish();
					} else
						act.finish();
				}

				else
					act.finish();
			}
		});

		img_home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Inside a test or answer review, going home asks for confirmation first; NO only
				// closes the dialog.
				if (act instanceof TestActivity || act instanceof CheckAnswerActivity) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
					alertDialogBuilder.setTitle("Warning");
					alertDialogBuilder.setMessage("Are you sure you want to Exit Test?");
					alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
							gotoHomeScreen(act);

						}
					});
					alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					alertDialogBuilder.show();

				} else {
					gotoHomeScreen(act);
				}
			}
		});

		return actionbar;
	}
	
	// The screen's request queue stops with it, so its worker threads end.
	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
	private void init()
	{
		btn_submit = (Button)findViewById(R.id.btn_submit);
		edt_voucherpin = (EditText)findViewById(R.id.edt_voucherpin);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Falls back to user id 0 when the preference key is missing.
				int userID=prefs.getInt("UserRecordId", 0);
				
				voucherPin = edt_voucherpin.getText().toString().trim();
				
				// The pin is trimmed first, so a pin of only spaces counts as empty and no request
				// is sent.
				if (voucherPin.equals("") || voucherPin.equals(null)) {
					Toast.makeText(PayFeesByVoucher.this, "Please enter voucher pin!", Toast.LENGTH_SHORT).show();
				} else {
					orderGeneationRequest = true;
					getcheckvoucherpin(packId, String.valueOf(userID), voucherPin);
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	private void getcheckvoucherpin(final String packId, final String userRecordID,final String pin) {

		// This loading dialog cannot be cancelled by the user; both the response listener and the
		// error listener dismiss it.
		ShowLoadingWOCancel(PayFeesByVoucher.this, "Please Wait...");

		String verifyVoucherPinpackageList = AppConstants.verifyVoucherPinpackageList;

		StringRequest strRequest = new StringRequest(Request.Method.POST, verifyVoucherPinpackageList, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// Starts as an empty string, so a body that fails to parse leads to the failure
				// alert below.
				String TransactionStatus = "";
				Log.e("packageSubscribedCourse", response.toString());

				response.toString();
				try {
					JSONObject jsonObj = new JSONObject(response);

					if (jsonObj.getString("TransactionStatus").equalsIgnoreCase("Success")) {
						TransactionStatus = jsonObj.getString("TransactionStatus");
					} else {
						// The status is stored before ERROR is read, so a reply with no ERROR key
						// still keeps its status when the JSONException is caught.
						TransactionStatus = jsonObj.getString("TransactionStatus");
						jsonObj.getString("ERROR");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Case-insensitive, so "SUCCESS" or "success" also counts as a subscribed package.
				if (TransactionStatus.equalsIgnoreCase("Success")) {
					displayAlert(PayFeesByVoucher.this, getString(R.string.app_name), "Package subscribed successfully!", "0");
				} else {
						BaseActivity.displayAlert(PayFeesByVoucher.this, getString(R.string.app_name), "Please enter correct voucher pin!", "0");
						edt_voucherpin.setText("");
						edt_voucherpin.setCursorVisible(true);	
				}

				StopLoadingDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				StopLoadingDialog();

				String errorMsg = null;
				// Maps the Volley error class to a user message; a subclass not listed here leaves
				// errorMsg null.
				if (error instanceof NetworkError) {
					errorMsg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					errorMsg = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					errorMsg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					errorMsg = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					errorMsg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					errorMsg = "Connection TimeOut! Please check your internet connection.";
				}

				Toast.makeText(PayFeesByVoucher.this, errorMsg, Toast.LENGTH_SHORT).show();

			}
		}) {
	
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("packageID", packId );
					params.put("userRecordID", userRecordID);
					// Reads the voucherPin field, which the submit click sets just before calling
					// this method, rather than the pin parameter.
					params.put("voucherPin", voucherPin);
					
					return checkParams(params);
				}
			};

		// Each attempt waits 30000 ms, using Volley's default retry count and backoff multiplier.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// One request queue per screen, created on the first submit and reused.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(strRequest);

	}

	/**
	 * Replaces null values with "" so the form body never carries a null. Example: a missing
	 * packId extra is sent as packageID="". Calling put on an existing key is not a structural
	 * change to the HashMap, so the iteration continues without error.
	 */
	private Map<String, String> checkParams(Map<String, String> map) {
		Iterator<Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();
			if (pairs.getValue() == null) {
				map.put(pairs.getKey(), "");
			}
		}
		return map;
	}
	
	public static AlertDialog alert;
	/**
	 * Shows one non-cancelable Ok alert. On Ok, a strFinish of "0" finishes the caller and starts
	 * MainActivity; any other value only finishes the caller.
	 */
	public static void displayAlert(final Activity contex, String title, String message, final String strFinish) {

		AlertDialog.Builder builder = new AlertDialog.Builder(contex);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Both branches finish the caller, so the static reference is dropped with it.
				alert = null;
				if (strFinish.equalsIgnoreCase("0")) {
					dialog.dismiss();
					
					Intent intent = new Intent(contex, MainActivity.class);
					contex.finish();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// This second setFlags replaces the first, so the launch uses NEW_TASK with
					// CLEAR_TASK only, starting MainActivity on top of an emptied task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					contex.startActivity(intent);
				} else {
					dialog.dismiss();
					contex.finish();
				}
			}
		});
		// An older alert that is still showing is not dismissed here; only the static reference is
		// dropped before the new alert is built.
		if( alert != null ){		
			if(alert.isShowing() && !contex.isFinishing()){
				alert = null;
		    }
		}
		
		alert = builder.create();
		// The alert is created but not shown when the caller is already finishing, since showing a
		// dialog on a finishing activity cannot succeed.
		if(!contex.isFinishing()){
			alert.show();
		}
	}

}
