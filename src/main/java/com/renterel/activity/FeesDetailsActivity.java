/*
 * Shows a course package's fees, lets the user try a discount coupon, and drives the payment for
 * that package. The starting amounts come from the launching Intent. Apply Discount posts the
 * coupon and redraws the amounts from the reply. Pay posts an order request whose reply fills the
 * static order fields. A GET to singMsgUrl then returns the sign string, which Test_PG sends with
 * those fields to the fonePaisaPG activity. onActivityResult reports the outcome as status "S" or
 * "F", and a successful status reply restarts MainActivity as a fresh task.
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import fonepaisa.com.fonepaisapg_sdk.fonePaisaPG;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The action-bar fields assigned in setCustomActionBar, and helpers such as displayAlert,
 * ShowLoadingWOCancel, StopLoadingDialog and gotoHomeScreen, come from BaseActivity; this class
 * only uses them.
 */
public class FeesDetailsActivity extends BaseActivity implements OnClickListener{

	/**
	 * Amount views are written in init from the Intent and rewritten after a valid coupon reply,
	 * each followed by the R.string.rs suffix.
	 */
	TextView txt_course_fees_tag,txt_payment_type,txt_course_fees, txt_discount, txt_other_fees, txt_transaction_amount;
	Button btn_apply_discount, btnPay, btnCancel;
	EditText edt_discount;
	
	SharedPreferences prefs;
	/**
	 * Starts at "0" so the discount row shows zero until a discount reply with
	 * packageFees.discount replaces it with the integer as a string.
	 */
	String discount = "0";
	/**
	 * Overwritten with the coupon field's trimmed text on every Pay or Apply tap, so it always
	 * reflects what the user last typed.
	 */
	String discountCode = "0";
	
	/**
	 * Request code given to startActivityForResult and matched in onActivityResult; other request
	 * codes are ignored there.
	 */
	int FONEPAISAPG_RET_CODE=1;
	String packageName = "";
	String packId ="";
	String otherFeesLabel="";
	String payableAmount ="";
	/**
	 * Filled from fonePaiseOrderDetails.singMsgUrl in the order reply; getsingKey builds its GET
	 * URL on it.
	 */
	String singMsgUrl ="";
	String serviceTaxAmount="";
	String otherFees="";
	String actualAmount="";
	
	/**
	 * Read from the Intent and sent only with the order request, as the paymentMode form field.
	 */
	String paymentMode;
	
	String OnlinePayment="";
	String VoucherPayment="";
	String ServiceTax="";
	boolean orderGeneationRequest = false;
	/**
	 * Holds the gateway's resp_msg from onActivityResult so the status-update reply handler can
	 * compare it later.
	 */
	String cancelRequest = "";
	
	/**
	 * Starts false, so the single init call from onCreate takes the branch that attaches the Pay
	 * listener; the order reply handler sets it true again when it re-attaches the listener.
	 */
	boolean isFirstClick = false;
	// One request queue for the discount and order requests of this screen, created once.
	RequestQueue queue;
	/**
	 * These static fields are filled only from the order reply and read by Test_PG, getsingKey and
	 * the status update. Each keeps its previous value, even from an earlier order, when a later
	 * reply lacks its key.
	 */
	public static String email = "";
	/**
	 * Base64 PKCS#8 RSA key text from the order reply; getSignedMsg decodes it through
	 * loadPrivateKey.
	 */
	public static String privateKey = "";
	public static String invoice = "";
	public static String invoice_amt = "";
	public static String orederRecordID = "";
	public static String Api_key = "";
	public static String Merchant_display = "";
	public static String Id = "";
	public static String Merchant_id = "";
	public static String mobile_no = "";
	public static String BaseUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view by id and would get
		// null otherwise.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fees_details);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Builds the custom bar first; it also reloads prefs and copies the stored Domain_Name
		// into AppConstants.DOMAIN_NAME.
		setCustomActionBar("Fees Details",this);
		
		init();
		
	}

	/**
	 * Binds the views, copies the fee values from the Intent extras and draws them. If any lookup
	 * or setText throws NullPointerException, the rest of the setup is skipped and only the stack
	 * trace is printed.
	 */
	private void init() {
		try {
			btnPay = (Button) findViewById(R.id.btnPay);
			btn_apply_discount = (Button) findViewById(R.id.btn_apply_discount);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			txt_course_fees_tag = (TextView) findViewById(R.id.txt_course_fees_tag);
			txt_payment_type = (TextView) findViewById(R.id.txt_payment_type);
			txt_course_fees = (TextView) findViewById(R.id.txt_course_fees);
			txt_discount = (TextView) findViewById(R.id.txt_discount);
			txt_other_fees = (TextView) findViewById(R.id.txt_other_fees);
			txt_transaction_amount = (TextView) findViewById(R.id.txt_transaction_amount);

			edt_discount = (EditText) findViewById(R.id.edt_discount);

			Intent i = getIntent();
			
			// Each extra is null when the caller did not put it; string concatenation below then
			// shows the text null before the suffix.
			packageName = i.getStringExtra("PackageName");
			packId=i.getStringExtra("packId");
			otherFeesLabel = i.getStringExtra("otherFeesLabel");
			payableAmount = i.getStringExtra("payableAmount");
			serviceTaxAmount = i.getStringExtra("serviceTaxAmount");
			otherFees = i.getStringExtra("otherFees");
			actualAmount = i.getStringExtra("actualAmount");
			paymentMode = i.getStringExtra("paymentMode");
			
			OnlinePayment=i.getStringExtra("OnlinePayment");
			VoucherPayment=i.getStringExtra("VoucherPayment");
			ServiceTax = i.getStringExtra("ServiceTax");
			
			
			txt_course_fees_tag.setText(packageName);
			// With actualAmount "1000" the view shows 1000 followed by the rs string; the other
			// rows are built the same way.
			txt_course_fees.setText(actualAmount + getString(R.string.rs));
			txt_discount.setText(discount+getString(R.string.rs));
		
			txt_other_fees.setText(otherFees+getString(R.string.rs));
			txt_transaction_amount.setText(payableAmount+getString(R.string.rs));

			btn_apply_discount.setOnClickListener(this);
			btnCancel.setOnClickListener(this);

			// A new instance has isFirstClick false, so this branch runs, sets the flag and
			// attaches the Pay listener.
			if (!isFirstClick) {
				isFirstClick = true;
				btnPay.setOnClickListener(this);
			} else {
				isFirstClick = false;
				btnPay.setOnClickListener(null);
			}
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
	}

	/**
	 * Inflates actionbar_layout as the custom bar, writes the title and the stored UserName, and
	 * then hides the home icon, user name or back area depending on which activity class
	 * targetActivity is. Later checks can undo earlier ones: for MainActivity the name and welcome
	 * text are made visible again after being hidden.
	 */
	@Override
	@SuppressLint("NewApi")
	public ActionBar setCustomActionBar(String title,
			final Activity targetActivity) {
		activity = targetActivity;

		prefs = PreferenceManager.getDefaultSharedPreferences(targetActivity);

		// A missing Domain_Name preference sets the shared domain to the empty string.
		AppConstants.DOMAIN_NAME = prefs.getString("Domain_Name", "");

		ActionBar mActionBar = targetActivity.getActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(targetActivity
				.getResources().getColor(R.color.ActionBar_bg)));
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setTitle("");

		LayoutInflater mInflater = (LayoutInflater) targetActivity
				.getActionBar().getThemedContext()
				.getSystemService(targetActivity.LAYOUT_INFLATER_SERVICE);

		final View mCustomView = mInflater.inflate(R.layout.actionbar_layout,
				null);

		imgapplogo = (ImageView) mCustomView.findViewById(R.id.app_logo);
		img_back = (ImageView) mCustomView.findViewById(R.id.imgBack);
		img_home = (ImageView) mCustomView.findViewById(R.id.imgHome);
		txtWelcome = (TextView) mCustomView.findViewById(R.id.txtWelcome);
		txtUserName = (TextView) mCustomView.findViewById(R.id.txtUserName);
		relBack = (RelativeLayout) mCustomView.findViewById(R.id.relback);
		txtScreenlabel = (TextView) mCustomView.findViewById(R.id.txt_screenName);
		txtScreenlabel.setText(title);

		mActionBar.setCustomView(mCustomView);

		String strUserName = prefs.getString("UserName", "");

		if (strUserName != null) {
			txtUserName.setText(strUserName);
		}

		if (targetActivity instanceof TestActivity) {
			img_home.setVisibility(View.GONE);
			txtUserName.setVisibility(View.GONE);
		}
		if (targetActivity instanceof MainActivity
				|| targetActivity instanceof LoginActivity
				|| targetActivity instanceof RegistrationActivity
				|| targetActivity instanceof DomainSettingsActivity) {
			img_home.setVisibility(View.GONE);
		}
		// The back image is always hidden; taps on the whole relBack area handle going back
		// instead.
		img_back.setVisibility(View.GONE);
		if (targetActivity instanceof LoginActivity
				|| targetActivity instanceof RegistrationActivity
				|| targetActivity instanceof DomainSettingsActivity) {
			txtUserName.setVisibility(View.GONE);
		}
		if (targetActivity instanceof MainActivity) {
			img_home.setVisibility(View.GONE);
			txtWelcome.setVisibility(View.VISIBLE);
			txtUserName.setVisibility(View.VISIBLE);
		}

		if (targetActivity instanceof HighlightsActivity) {
			relBack.setVisibility(View.GONE);
		}

		// Back tap: a profile-edit screen restarts MainActivity in a cleared task; a finished test
		// submission returns to TestCenterActivity with CLEAR_TOP; every other screen simply
		// finishes.
		relBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (targetActivity instanceof Edit_MyProfileActivity) {
					Intent intent = new Intent(targetActivity,
							MainActivity.class);
					intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK
							| intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					targetActivity.finish();
				}
				if (targetActivity instanceof TestSubmissionActivity) {
					// When ISINCOMPLETE_TEST is true the submission screen just closes, returning
					// to whatever is below it.
					if (!AppConstants.ISINCOMPLETE_TEST) {
						Intent testsub = new Intent(targetActivity,
								TestCenterActivity.class);
						testsub.setFlags(testsub.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(testsub);
						targetActivity.finish();
					} else {
						targetActivity.finish();
					}
				} else {
					targetActivity.finish();
				}
			}
		});

		// Home tap: test and answer-check screens ask for a YES/NO confirmation before
		// gotoHomeScreen, and NO only closes the dialog; all other screens go home at once.
		img_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (targetActivity instanceof TestActivity
						|| targetActivity instanceof CheckAnswerActivity) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							targetActivity);
					builder.setTitle("Warning");
					builder.setMessage("Are you sure you want to Exit Test?");
					builder.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									gotoHomeScreen(targetActivity);
								}
							});
					builder.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					builder.show();
				} else {
					gotoHomeScreen(targetActivity);
				}
			}
		});
		return mActionBar;
	}
	
	/**
	 * Dispatches taps from the three buttons by view id: Cancel closes the screen, Pay starts the
	 * order request, and Apply Discount checks the coupon with the server.
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnPay:
			
			// Blocks repeat taps while the order request is in flight; the error listener makes
			// the button clickable again, and the reply handler re-attaches the listener, which
			// also restores clickability.
			btnPay.setClickable(false);
			
			// A missing UserRecordId preference is sent as "0".
			int userRecordIdpay = prefs.getInt("UserRecordId", 0);
			
			// The coupon is read again at Pay time, so an empty field or a code cleared after
			// rejection is sent as an empty discountCoupon.
			discountCode = edt_discount.getText().toString().trim();
			
			
			orderGeneationRequest = true;
			getgenerateOrderSubscribedCourse(packId,
					String.valueOf(userRecordIdpay), discountCode);
			
			break;
		case R.id.btn_apply_discount:

			discountCode = edt_discount.getText().toString().trim();

			// An empty coupon only shows a hint alert; no request is sent.
			if (discountCode.equalsIgnoreCase("")) {
				displayAlert(FeesDetailsActivity.this,
						getString(R.string.app_name),
						"Please enter Discount code if you have", "0");
			} else {

				// Apply Discount uses the same stored user id as Pay and does not disable the
				// button.
				int userRecordId = prefs.getInt("UserRecordId", 0);
				
				orderGeneationRequest = false;

				getapplyDiscountSubscribedCourse(packId,
						String.valueOf(userRecordId), discountCode);

			}

			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds the gateway request JSON from the static order fields filled by the order reply and
	 * starts the fonePaisaPG activity for a result. The sign field is the response text from
	 * getsingKey passed through getSignedMsg1 unchanged. A JSONException stops before the launch,
	 * so no payment screen opens.
	 */
	private void Test_PG(String signedMsg) {
		
		String mKey =Api_key;
		Intent intent = new Intent(this, fonePaisaPG.class);
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("id",Id);
			jsonObj.put("merchant_id",Merchant_id);
			jsonObj.put("merchant_display",Merchant_display);
			jsonObj.put("invoice",invoice);
			jsonObj.put("mobile_no",mobile_no);
			jsonObj.put("email",email);
			jsonObj.put("invoice_amt",invoice_amt);
			jsonObj.put("note","");
			jsonObj.put("payment_types", "");
			jsonObj.put("addnl_info","");	
			// Keys are written in this order, but JSONObject does not keep key order in toString,
			// so the receiver must read them by name.
			jsonObj.put("BaseUrl",BaseUrl);
			
			String result=mKey+"#"+jsonObj.getString("id")+"#"+jsonObj.getString("merchant_id")+"#"+jsonObj.getString("invoice")+"#"+jsonObj.getString("invoice_amt")+"#";
			signedMsg=getSignedMsg1(signedMsg);
		
			jsonObj.put("sign",signedMsg);
			jsonObj.put("Environment","Prod");
			
			// The whole request travels as one JSON string in the data extra.
			intent.putExtra("data", jsonObj.toString());
			startActivityForResult(intent, FONEPAISAPG_RET_CODE);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the gateway result into a status update. On RESULT_OK, resp_msg "User cancelled the
	 * request" or "Dummy Error" (case ignored) sends status F, and any other message sends S.
	 * RESULT_CANCELED always sends F, and other result codes send nothing. For example, resp_msg
	 * "Payment done" with RESULT_OK posts status S with that message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode==FONEPAISAPG_RET_CODE){
			if(resultCode==RESULT_OK){
				System.out.println("returned message"+data.getStringExtra("resp_msg"));
				System.out.println("returned code"+data.getStringExtra("resp_code"));
				System.out.println("sent json"+data.getStringExtra("data_sent"));
				System.out.println("returned json"+data.getStringExtra("data_recieved"));

				// Saved before the update starts because the update's reply handler reads it to
				// choose its branch.
				cancelRequest = data.getStringExtra("resp_msg");

				int userRecordIdTR = prefs.getInt(
						"UserRecordId", 0);
				
				
				if (data.getStringExtra("resp_msg").equalsIgnoreCase(
						"User cancelled the request")) {
				
					getupdatePaymentOrderStatusSubscribedCourse(
							packId, String
									.valueOf(userRecordIdTR),
							"F", data.getStringExtra("resp_msg"));
				
				} else if (data.getStringExtra("resp_msg").equalsIgnoreCase(
						"Dummy Error")) {
					
					getupdatePaymentOrderStatusSubscribedCourse(
							packId, String
									.valueOf(userRecordIdTR),
							"F", data.getStringExtra("resp_msg"));
					
				} else {
					getupdatePaymentOrderStatusSubscribedCourse(
							packId, String
									.valueOf(userRecordIdTR),
							"S", data.getStringExtra("resp_msg"));
				}
			
			}else if(resultCode==RESULT_CANCELED){
				System.out.println("returned message on cancelled "+data.getStringExtra("resp_msg"));
				System.out.println("returned code on cancelled "+data.getStringExtra("resp_code"));
				
				int userRecordIdTrac = prefs.getInt(
						"UserRecordId", 0);
				
				getupdatePaymentOrderStatusSubscribedCourse(
						packId, String
								.valueOf(userRecordIdTrac),
						"F", data.getStringExtra("resp_msg"));
				
			}
		}
	
		}
	
	/**
	 * Signs plainText with SHA512withRSA using the key from privateKey and returns the signature
	 * as lowercase hex. Any failure, including a null key from loadPrivateKey, which makes
	 * initSign throw, is caught and null is returned.
	 */
	private String getSignedMsg(String plainText) {
		String signedMsg = null;
		PrivateKey key;
		try {
			key = loadPrivateKey(privateKey);
			Signature sign = Signature.getInstance("SHA512withRSA");
			sign.initSign(key);
			System.out.println("TEST3");
			// getBytes uses the platform default charset, UTF-8 on Android, so the signer must
			// hash the same bytes.
			sign.update(plainText.getBytes());
			byte[] signature = sign.sign();
			signedMsg = bytesToHexString(signature);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signedMsg;
	}
	
	
	
	/**
	 * Writes each byte as two lowercase hex digits; Formatter treats a negative byte as unsigned,
	 * so {0x0A, -1} becomes "0aff". The builder is sized to exactly twice the byte count.
	 */
	private static String bytesToHexString(byte[] bytes){
	    StringBuilder sb = new StringBuilder(bytes.length * 2);

	    Formatter formatter = new Formatter(sb);
	    for (byte b : bytes) {
	        formatter.format("%02x", b);
	    }
	    formatter.close();

	    return sb.toString();
	}
	
	/**
	 * Decodes the Base64 text into a PKCS#8 spec and asks the RSA KeyFactory for the private key.
	 * An unknown algorithm or an invalid spec is caught here and gives null rather than an
	 * exception.
	 */
	private PrivateKey loadPrivateKey(String key64) throws GeneralSecurityException {
	    // Base64, downloaded from the server
	    byte[] clear = Base64.decode(key64, Base64.NO_WRAP);
	    KeyFactory fact;
	    PrivateKey pvt = null;
	    try {
	    	fact = KeyFactory.getInstance("RSA");
	    	PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(clear);
	    	pvt = fact.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
	    
	    
	    return pvt;
	}
	
	// Returns the message as is; it is not signed locally
	private String getSignedMsg1(String plainText) {
		// With a null plainText the method returns null, because the assignment inside the try
		// cannot throw.
		String signedMsg = null;
		try {
			signedMsg = plainText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signedMsg;
	}

	
	
	/**
	 * Posts the coupon with the package and user ids. A Success reply copies any packageFees
	 * values present into the fields and, when isValideCoupon is true, redraws the amounts. When
	 * the coupon is not valid, the alert shows inValideCouponError and the field is cleared. Any
	 * other status shows ErrorMessage.
	 */
	private void getapplyDiscountSubscribedCourse(final String packId,final String userRecordID,final String discountCode){

		
		String url = AppConstants.applyDiscountSubscribedCourse;


		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {


			public void onResponse(String response) {

				Log.e("packageSubscribedCourse", response.toString());

				if (response != null) {
					String getApplyDisResponse = response.toString();

					String TransactionStatus = "";
					String ErrorMessage = null;


					boolean isValideCoupon = false;
					String inValideCouponError = "";

					try {
						JSONObject mainObject = new JSONObject(
								getApplyDisResponse);
						TransactionStatus = mainObject
								.getString("TransactionStatus");

						// If the body is not JSON or has no TransactionStatus, the status stays
						// empty and the code below takes the failure branch, alerting with a null
						// ErrorMessage.
						if (TransactionStatus.equalsIgnoreCase("Success")) {

							TransactionStatus = mainObject
									.getString("TransactionStatus");

							if (mainObject.has("inValideCouponError")) {
								inValideCouponError = mainObject
										.getString("inValideCouponError");
							}

							// Absent isValideCoupon stays false, so a Success reply without it is
							// handled as a rejected coupon.
							if (mainObject.has("isValideCoupon")) {
								isValideCoupon = mainObject
										.getBoolean("isValideCoupon");
							}

							// Only the keys present overwrite fields; absent ones keep the Intent
							// values. getInt truncates decimals, so a payableAmount of 499.5 is
							// stored as "499".
							if (mainObject.has("packageFees")) {
								JSONObject packageFees = mainObject
										.getJSONObject("packageFees");

								if (packageFees.has("otherFeesLabel")) {
									FeesDetailsActivity.this.otherFeesLabel = packageFees
											.getString("otherFeesLabel");
								}
								if (packageFees.has("discount")) {
									FeesDetailsActivity.this.discount = String.valueOf(packageFees.getInt("discount"));
								}
								if (packageFees.has("payableAmount")) {
									FeesDetailsActivity.this.payableAmount = String.valueOf(packageFees.getInt("payableAmount"));
								}
								if (packageFees.has("serviceTaxAmount")) {
									FeesDetailsActivity.this.serviceTaxAmount = String.valueOf(packageFees.getInt("serviceTaxAmount"));
								}
								if (packageFees.has("otherFees")) {
									FeesDetailsActivity.this.otherFees = String.valueOf(packageFees.getInt("otherFees"));
								}
								if (packageFees.has("actualAmount")) {
									FeesDetailsActivity.this.actualAmount = String.valueOf(packageFees.getInt("actualAmount"));
								}

							}

						} else {
							TransactionStatus = mainObject
									.getString("TransactionStatus");
							ErrorMessage = mainObject.getString("ErrorMessage");
						}

						
					} catch (JSONException e) {
						e.printStackTrace();
					}


					if (TransactionStatus.equalsIgnoreCase("Success")) {

						if(isValideCoupon){

								txt_course_fees_tag.setText(packageName);
								txt_course_fees.setText(actualAmount + getString(R.string.rs));
								txt_discount.setText(discount + getString(R.string.rs));
								txt_other_fees.setText(otherFees + getString(R.string.rs));
								txt_transaction_amount.setText(payableAmount + getString(R.string.rs));
								
						}else {
							
							displayAlert(FeesDetailsActivity.this,
									getString(R.string.app_name),
									inValideCouponError, "0");
							// Clearing the field keeps the rejected code from being sent later
							// with Pay.
							edt_discount.setText("");

						}
						
						
					} else {
						displayAlert(FeesDetailsActivity.this,
								getString(R.string.app_name),
								ErrorMessage, "0");
					}



				}
			}
		}, new Response.ErrorListener() {

			// The first matching error type picks the toast text; an error of any other type
			// leaves msg null.
			@Override
			public void onErrorResponse(VolleyError error) {


				String msg = null;
				if (error instanceof NetworkError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					msg = "The server could not be found. Please try again after some time!!";
				} else if ((error instanceof AuthFailureError)) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					msg = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					msg = "Connection TimeOut! Please check your internet connection.";
				}
				Toast.makeText(
						FeesDetailsActivity.this,
						msg, Toast.LENGTH_SHORT).show();
			}
		}) {

			// Volley form-encodes this map into the POST body. The map is called headers, but its
			// entries travel as body fields.
			protected Map<String, String> getParams() {

				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("packageID", packId);
				headers.put("userRecordID", userRecordID);
				headers.put("discountCoupon", discountCode);

				return checkParams(headers);
			}

			// Replaces null values with "" so form encoding does not fail on them; put on an
			// existing key is not a structural change, so iterating and writing together does not
			// throw ConcurrentModificationException.
			private Map<String, String> checkParams(Map<String, String> map) {
				Iterator<Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pairs = (Map.Entry<String, String>) it
							.next();
					if (pairs.getValue() == null) {
						map.put(pairs.getKey(), "");
					}
				}
				return map;
			}
		};

		// First attempt waits 30000 ms; with the default single retry and backoff multiplier 1,
		// the retry's timeout grows to 30000 + 30000 × 1 = 60000 ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Created on first use and reused by later discount and order requests; onDestroy stops
		// it.
		if (queue == null) {
			queue = Volley.newRequestQueue(FeesDetailsActivity.this);
		}
		queue.add(stringRequest);
	
		
	}

	
	/**
	 * Posts the order for the package, user, coupon and paymentMode behind a loading dialog. A
	 * Success reply copies packageFees into the fee fields and fonePaiseOrderDetails into the
	 * static order fields, then starts getsingKey, which leads to Test_PG. A failure reply reads
	 * its message from the ERROR key, not ErrorMessage. Both reply paths and the error path close
	 * the dialog and make Pay usable again.
	 */
	private void getgenerateOrderSubscribedCourse(final String packId,
			final String userRecordID, final String discountCode) {
		
		ShowLoadingWOCancel(FeesDetailsActivity.this, "Please Wait...");
		String url = AppConstants.generateOrderSubscribedCourse;


		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The response carries the private key and API key, so its body is not logged
				Log.e("packageSubscribedCourse", "generateOrderSubscribedCourse response received");

				if (response != null) {
					String getPackageCourseResponse = response.toString();

					String TransactionStatus = "";
					String ErrorMessage = null;
					boolean isValideCoupon = false;
					String inValideCouponError = "";

					try {
						JSONObject mainObject = new JSONObject(
								getPackageCourseResponse);
						TransactionStatus = mainObject
								.getString("TransactionStatus");

						if (TransactionStatus.equalsIgnoreCase("Success")) {

							TransactionStatus = mainObject
									.getString("TransactionStatus");

							if (mainObject.has("inValideCouponError")) {
								inValideCouponError = mainObject
										.getString("inValideCouponError");
							}

							if (mainObject.has("isValideCoupon")) {
								isValideCoupon = mainObject
										.getBoolean("isValideCoupon");
							}

							if (mainObject.has("packageFees")) {
								JSONObject packageFees = mainObject
										.getJSONObject("packageFees");

								if (packageFees.has("otherFeesLabel")) {
									FeesDetailsActivity.this.otherFeesLabel = packageFees
											.getString("otherFeesLabel");
								}
								if (packageFees.has("discount")) {
									FeesDetailsActivity.this.discount = String.valueOf(packageFees.getInt("discount"));
								}
								if (packageFees.has("payableAmount")) {
									FeesDetailsActivity.this.payableAmount = String.valueOf(packageFees.getInt("payableAmount"));
								}
								if (packageFees.has("serviceTaxAmount")) {
									FeesDetailsActivity.this.serviceTaxAmount = String.valueOf(packageFees.getInt("serviceTaxAmount"));
								}
								if (packageFees.has("otherFees")) {
									FeesDetailsActivity.this.otherFees = String.valueOf(packageFees.getInt("otherFees"));
								}
								if (packageFees.has("actualAmount")) {
									FeesDetailsActivity.this.actualAmount = String.valueOf(packageFees.getInt("actualAmount"));
								}

							}
							
							if (mainObject.has("fonePaiseOrderDetails")) {
								JSONObject fonePaiseOrderDetails = mainObject
										.getJSONObject("fonePaiseOrderDetails");
								
								if (fonePaiseOrderDetails.has("privateKey")) {
									FeesDetailsActivity.privateKey = fonePaiseOrderDetails
											.getString("privateKey");
								}
								
								if (fonePaiseOrderDetails.has("orederRecordID")) {
									// The record id is read as an int and kept as a string; the
									// status update sends it as orderRecordID.
									FeesDetailsActivity.orederRecordID = String.valueOf(fonePaiseOrderDetails
											.getInt("orederRecordID"));
								}
								if (fonePaiseOrderDetails.has("email")) {
									FeesDetailsActivity.email = String.valueOf(fonePaiseOrderDetails
											.getString("email"));
								}
								if (fonePaiseOrderDetails.has("singMsgUrl")) {
									FeesDetailsActivity.this.singMsgUrl = String.valueOf(fonePaiseOrderDetails
											.getString("singMsgUrl"));
								}
								
								if (fonePaiseOrderDetails.has("invoice")) {
									FeesDetailsActivity.invoice = String.valueOf(fonePaiseOrderDetails
											.getString("invoice"));
								}
								if (fonePaiseOrderDetails.has("invoice_amt")) {
									FeesDetailsActivity.invoice_amt = String.valueOf(fonePaiseOrderDetails
											.getString("invoice_amt"));
								}
								if (fonePaiseOrderDetails.has("Api_key")) {
									FeesDetailsActivity.Api_key = String.valueOf(fonePaiseOrderDetails
											.getString("Api_key"));
								}
								if (fonePaiseOrderDetails.has("Merchant_display")) {
									FeesDetailsActivity.Merchant_display = String.valueOf(fonePaiseOrderDetails
											.getString("Merchant_display"));
								}
								if (fonePaiseOrderDetails.has("Id")) {
									FeesDetailsActivity.Id = String.valueOf(fonePaiseOrderDetails
											.getString("Id"));
								}
								if (fonePaiseOrderDetails.has("Merchant_id")) {
									FeesDetailsActivity.Merchant_id = String.valueOf(fonePaiseOrderDetails
											.getString("Merchant_id"));
								}
								if (fonePaiseOrderDetails.has("mobile_no")) {
									FeesDetailsActivity.mobile_no = String.valueOf(fonePaiseOrderDetails
											.getString("mobile_no"));
								}
								if (fonePaiseOrderDetails.has("BaseUrl")) {
									FeesDetailsActivity.BaseUrl = String.valueOf(fonePaiseOrderDetails
											.getString("BaseUrl"));
								}
								

							}

						} else {
							// If the JSON parse fails, TransactionStatus is not Success and the
							// failure branch below runs with ErrorMessage still null.
							TransactionStatus = mainObject
									.getString("TransactionStatus");
							ErrorMessage = mainObject.getString("ERROR");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}


					if (TransactionStatus.equalsIgnoreCase("Success")) {

						// Re-attaching the listener makes Pay clickable again after the tap
						// disabled it, so the user can retry once back from the gateway.
						isFirstClick = true;
						btnPay.setOnClickListener(FeesDetailsActivity.this);
						
						
						// Runs only after the static fields above are filled, because both
						// getsingKey and Test_PG read them.
						getsingKey(invoice_amt,
								mobile_no,
								email,
								invoice);
						
						
					} else {
						
						isFirstClick = true;
						btnPay.setOnClickListener(FeesDetailsActivity.this);
						
						displayAlert(FeesDetailsActivity.this,
								getString(R.string.app_name),
								ErrorMessage, "0");
					}
					
					StopLoadingDialog();

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is closed and Pay re-enabled here because no reply handler will run
				// for this request.
				StopLoadingDialog();
				btnPay.setClickable(true);


				String msg = null;
				if (error instanceof NetworkError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					msg = "The server could not be found. Please try again after some time!!";
				} else if ((error instanceof AuthFailureError)) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					msg = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					msg = "Connection TimeOut! Please check your internet connection.";
				}
				Toast.makeText(
						FeesDetailsActivity.this,
						msg, Toast.LENGTH_SHORT).show();
			}
		}) {

			protected Map<String, String> getParams() {

				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("packageID", packId);
				headers.put("userRecordID", userRecordID);
				headers.put("discountCoupon", discountCode);
				headers.put("paymentMode", paymentMode);
				return checkParams(headers);
			}

			private Map<String, String> checkParams(Map<String, String> map) {
				Iterator<Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pairs = (Map.Entry<String, String>) it
							.next();
					if (pairs.getValue() == null) {
						map.put(pairs.getKey(), "");
					}
				}
				return map;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		if (queue == null) {
			queue = Volley.newRequestQueue(FeesDetailsActivity.this);
		}
		queue.add(stringRequest);
	
		
	}

	
	
/**
 * Posts the payment outcome (status S or F, the gateway message, the order record id and invoice)
 * for the package and user. A Success reply closes this screen and starts MainActivity. Any other
 * status shows ErrorMessage and leaves the screen open.
 */
private void getupdatePaymentOrderStatusSubscribedCourse(final String packId,final String userRecordID, final String Status, final String message){
		
		
		String url = AppConstants.updatePaymentOrderStatusSubscribedCourse;


		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {


			public void onResponse(String response) {

				Log.e("packageSubscribedCourse", response.toString());

				if (response != null) {
					String getupdatePaymentResponse = response.toString();

					String TransactionStatus = "";
					String ErrorMessage = null;
					

					try {
						JSONObject mainObject = new JSONObject(
								getupdatePaymentResponse);
						TransactionStatus = mainObject
								.getString("TransactionStatus");

						if (TransactionStatus.equalsIgnoreCase("Success")) {

							TransactionStatus = mainObject
									.getString("TransactionStatus");

						} else {
							TransactionStatus = mainObject
									.getString("TransactionStatus");
							ErrorMessage = mainObject.getString("ErrorMessage");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}


					if (TransactionStatus.equalsIgnoreCase("Success")) {

						// Both branches do the same thing, so the saved gateway message does not
						// change where the user lands.
						if (cancelRequest
								.equalsIgnoreCase("User cancelled the request")) {
							Intent profile = new Intent(FeesDetailsActivity.this,
									MainActivity.class);
							
							finish();

							profile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							// setFlags replaces the flags set just before, so the intent carries
							// only NEW_TASK and CLEAR_TASK, which clear the task under
							// MainActivity.
							profile.setFlags(profile.FLAG_ACTIVITY_NEW_TASK
									| profile.FLAG_ACTIVITY_CLEAR_TASK);

							startActivity(profile);

						} else {

							Intent profile = new Intent(FeesDetailsActivity.this,
									MainActivity.class);
							
							finish();

							profile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							profile.setFlags(profile.FLAG_ACTIVITY_NEW_TASK
									| profile.FLAG_ACTIVITY_CLEAR_TASK);

							startActivity(profile);
						}
						
					} else {
						displayAlert(FeesDetailsActivity.this,
								getString(R.string.app_name),
								ErrorMessage, "0");
						
					}
					
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {


				String msg = null;
				if (error instanceof NetworkError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					msg = "The server could not be found. Please try again after some time!!";
				} else if ((error instanceof AuthFailureError)) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					msg = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					msg = "Connection TimeOut! Please check your internet connection.";
				}
				Toast.makeText(
						FeesDetailsActivity.this,
						msg, Toast.LENGTH_SHORT).show();
			}
		}) {

			protected Map<String, String> getParams() {

				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("packageID", packId);
				headers.put("userRecordID", userRecordID);
				// orederRecordID is the static value from the order reply; if no order reply set
				// it, "" is sent.
				headers.put("orderRecordID", orederRecordID);
				headers.put("status", Status);
				headers.put("invoice", invoice);
				headers.put("message", message);
				
				return checkParams(headers);
			}

			private Map<String, String> checkParams(Map<String, String> map) {
				Iterator<Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pairs = (Map.Entry<String, String>) it
							.next();
					if (pairs.getValue() == null) {
						map.put(pairs.getKey(), "");
					}
				}
				return map;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses its own new queue rather than the field, so stopping the shared queue in onDestroy
		// does not stop this request.
		RequestQueue queue = Volley.newRequestQueue(FeesDetailsActivity.this);
		queue.add(stringRequest);
	
		
	}

	
/**
 * GETs the sign string for the current order and hands the whole response body to Test_PG as the
 * signature. Values are joined into the query as they are, not URL-encoded: with amount 500 and
 * invoice INV1 the URL ends ?invoice_amt=500&mobile_no=…&email=…&invoice=INV1.
 */
private void getsingKey(String invoice_amt,
						String mobile_no,
						String email,
						String invoice){
		
				String  url = singMsgUrl
						+ "?invoice_amt="
						+  invoice_amt
						+ "&mobile_no="
						+ mobile_no
						+ "&email="
						+ email
						+ "&invoice="
						+ invoice;

				
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {


			public void onResponse(String response) {

				Log.e("packageSubscribedCourse", response.toString());

				if (response != null) {
					String singKeyResponse = response.toString();

					// Any non-null body, even an error page, is treated as the signature and
					// starts the gateway.
					Test_PG(singKeyResponse);

				}
			}
		}, new Response.ErrorListener() {

			// On failure only a toast is shown; the loading dialog was already closed by the order
			// reply handler.
			@Override
			public void onErrorResponse(VolleyError error) {


				String msg = null;
				if (error instanceof NetworkError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					msg = "The server could not be found. Please try again after some time!!";
				} else if ((error instanceof AuthFailureError)) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					msg = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					msg = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					msg = "Connection TimeOut! Please check your internet connection.";
				}
				Toast.makeText(
						FeesDetailsActivity.this,
						msg, Toast.LENGTH_SHORT).show();
			}
		}) {

			protected Map<String, String> getParams() {

				HashMap<String, String> headers = new HashMap<String, String>();

				return checkParams(headers);
			}

			private Map<String, String> checkParams(Map<String, String> map) {
				Iterator<Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pairs = (Map.Entry<String, String>) it
							.next();
					if (pairs.getValue() == null) {
						map.put(pairs.getKey(), "");
					}
				}
				return map;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// A separate queue per call, like the status update, not the screen's shared queue.
		RequestQueue queue = Volley.newRequestQueue(FeesDetailsActivity.this);
		queue.add(stringRequest);
	
		
	}

	// The screen's request queue stops with it, so its worker threads end.
	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Back always leads to MainActivity as a new, cleared task rather than to the previous screen;
	 * super.onBackPressed already finishes this activity, and the extra finish has no further
	 * effect.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent profile = new Intent(FeesDetailsActivity.this,
				MainActivity.class);
		
		finish();

		// The next setFlags overwrites this one, so only NEW_TASK and CLEAR_TASK take effect.
		profile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		profile.setFlags(profile.FLAG_ACTIVITY_NEW_TASK
				| profile.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(profile);
	}

}
