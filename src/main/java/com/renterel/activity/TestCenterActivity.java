/*
 * Shows a student's test categories for the saved package and sends each tap to the matching test
 * screen. onCreate reads the user and package ids from default shared preferences, binds the
 * views, wires the clicks and, when online, fetches the category list with Ion. Each category
 * received makes its row visible and stores its numeric id as that row's tag. A tap writes that
 * tag to preferences as TestType_ID and starts the next activity; chapter-wise and full tests
 * first require AppConstants.PACKAGE_PAID, otherwise an alert offers Buy Now. Buy Now posts the
 * package and user ids with Volley, copies the returned fee fields into this activity and passes
 * them as extras to CoursesFessStructure.
 */
package com.renterel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.renterel.R;
import com.renterel.db.AppConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestCenterActivity extends BaseActivity {
    ImageView imgChapterTest, imgFullTest, imgMockTest;
    LinearLayout linChapterTest, linFullTest, linMockTest, linEmpty;
    TextView txtChapterTest, txtFullTest, txtMockTest, btnfree;
    /**
     * Default shared preferences, used both to read ids in onCreate and to write TestType_ID
     * before a test screen starts.
     */
    SharedPreferences prefs;
    /**
     * Both come from preferences with default 0; both go into the category list URL, and PackageID
     * also goes into the Buy Now fee request.
     */
    int UserRecodID, PackageID;
    /**
     * The fee fields are filled from the fee response and forwarded as string extras; they are
     * never reset, so a key missing from a later response keeps the value an earlier response
     * stored.
     */
    String PackageName = "", otherFeesLabel = "", payableAmount = "", singMsgUrl = "",
            serviceTaxAmount = "", otherFees = "", actualAmount = "", OnlinePayment = "", VoucherPayment = "", ServiceTax = "";
    /**
     * PackagePaid comes from the fee response and decides between the alert and the fee structure
     * screen.
     */
    boolean PackgeFeesAvailable = false, PackagePaid = false;
    /**
     * Taken from the launching intent; the value "Available" makes the blinking btnfree view
     * visible.
     */
    String clickFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_center_activity);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        setCustomActionBar("Test Center", this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        UserRecodID = prefs.getInt("UserRecordId", 0);
        PackageName = prefs.getString("Package_NAME", "");
        PackageID = prefs.getInt("Package_ID", 0);
        //this method is use to get data which was lost while activity was destroy state
        if (savedInstanceState != null) {
            AppConstants.restoreVariable(savedInstanceState);
        }

        // Views must be bound before listeners are attached and before the list callback writes
        // into them, so this order has to stay.
        initComponents();
        setEvents();
        //if internet is available call webservice for fill the remaing controls
        if (BaseActivity.isOnline(TestCenterActivity.this)) {
            // Without a connection no request is made, so the category rows stay as the layout
            // defines them and have no tags.
            getTestCenterList();
        } else {
            displayAlert(TestCenterActivity.this, getString(R.string.app_name), getString(R.string.strInternetConnectionError), "0");
        }

    }

    public void initComponents() {
        linChapterTest = (LinearLayout) findViewById(R.id.linChapterTest);
        linFullTest = (LinearLayout) findViewById(R.id.linFullTest);
        linMockTest = (LinearLayout) findViewById(R.id.linMockTest);
        linEmpty = (LinearLayout) findViewById(R.id.linEmpty);

        imgChapterTest = (ImageView) findViewById(R.id.imgChapterTest);
        imgFullTest = (ImageView) findViewById(R.id.imgFullTest);
        imgMockTest = (ImageView) findViewById(R.id.imgMockTest);

        txtChapterTest = (TextView) findViewById(R.id.txtChapterTest);
        txtFullTest = (TextView) findViewById(R.id.txtFullTest);
        txtMockTest = (TextView) findViewById(R.id.txtMockTest);

        btnfree = (TextView) findViewById(R.id.btnfree);

        // The blink animation starts whatever the button's visibility; this method only ever sets
        // it to VISIBLE, never hides it.
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        btnfree.startAnimation(startAnimation);

        clickFrom = getIntent().getStringExtra("clickFrom");
        // The comparison ignores case, so "available" also shows the button.
        if (clickFrom.equalsIgnoreCase("Available")) {
            btnfree.setVisibility(View.VISIBLE);
        }
    }

    public void setEvents() {
        // Each category has a row and an image, and both call the same method, so a tap anywhere
        // on the category behaves the same.
        linChapterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callChapterWiseTest();
            }
        });
        linFullTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callFullTest();
            }
        });
        linMockTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMockTest();
            }
        });
        imgChapterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callChapterWiseTest();
            }
        });
        imgFullTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callFullTest();
            }
        });
        imgMockTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMockTest();
            }
        });
    }

    /**
     * Only reachable for a paid package; otherwise the alert with Buy Now is shown instead of the
     * test screen.
     */
    public void callChapterWiseTest() {
        if (AppConstants.PACKAGE_PAID) {
            AppConstants.ISINCOMPLETE_TEST = false;
            SharedPreferences.Editor edt = prefs.edit();
            // The tag is the Integer set from TestCategoryID in getTestCenterList, so this row
            // needs a successful list response before it is tapped.
            edt.putInt("TestType_ID", (int) linChapterTest.getTag());
            // commit writes synchronously, so the next activity already sees the new TestType_ID
            // when it reads preferences.
            edt.commit();
            AppConstants.TEST_NAME = "Chapter Wise Test";
            Intent chapterWiseIntent = new Intent(TestCenterActivity.this, ChapterWise_Subject_Activity.class);
            // With CLEAR_TOP, if that activity is already in the task, the activities above it are
            // closed and it is brought forward instead of stacked again.
            chapterWiseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(chapterWiseIntent);
        } else {
            displayAlert(getString(R.string.app_name), getString(R.string.errMsg_CT_NonSubscribeUser), "0");

        }
    }

    /**
     * With strFinish "0", Ok only dismisses the dialog. Any other value also finishes this screen.
     * Buy Now starts the fee request for the saved package.
     */
    public void displayAlert(String title, String msg,final String strFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Both branches dismiss; only a value other than "0" also closes this
                        // screen.
                        if (strFinish.equalsIgnoreCase("0")) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            finish();
                        }
                    }

                });
        builder.setNegativeButton("Buy Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The user id is read again from preferences here, while the package name and id
                // are the fields loaded in onCreate.
                int UserRecodID = prefs.getInt("UserRecordId", 0);
                getPackageFeeDetailsSubscribedCourse(PackageName, String.valueOf(PackageID), String.valueOf(UserRecodID));
                dialog.cancel();

            }
        });
        // A dialog that is still showing is only dropped as a reference here, not dismissed,
        // before the new one replaces it.
        if (alert != null && alert.isShowing() && !this.isFinishing()) {
            alert = null;
        }
        alert = builder.create();
        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so it is skipped then.
        if (!this.isFinishing()) {
            alert.show();
        }
    }

    public void callFullTest() {
        // Same paid-package gate as the chapter-wise test, with its own message for unpaid users.
        if (AppConstants.PACKAGE_PAID) {
            AppConstants.ISINCOMPLETE_TEST = false;
            SharedPreferences.Editor edt = prefs.edit();
            edt.putInt("TestType_ID", (int) linFullTest.getTag());
            edt.commit();
            AppConstants.TEST_NAME = "Full Test";
            Intent fullTestIntent = new Intent(TestCenterActivity.this, TestDetailActivity.class);
            fullTestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(fullTestIntent);
        } else {
            displayAlert(getString(R.string.app_name), getString(R.string.errMsg_FT_NonSubscribeUser), "0");
        }
    }

    /**
     * Unlike the other two tests there is no PACKAGE_PAID check and TEST_NAME is not set, so mock
     * tests open for any user.
     */
    public void callMockTest() {
        AppConstants.ISINCOMPLETE_TEST = false;
        SharedPreferences.Editor edt = prefs.edit();
        edt.putInt("TestType_ID", (int) linMockTest.getTag());
        edt.commit();
        Intent mockTestIntent = new Intent(TestCenterActivity.this, MockTestActivity.class);

        mockTestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mockTestIntent);
    }

    public void getTestCenterList() {
        // The loading dialog is closed in the error path, after each array element, or in the JSON
        // catch.
        ShowLoading(TestCenterActivity.this, "Loading Test Center...");
        // Query parameters are appended as text, for example PackageID 12 and user 345 give
        // "packageID=12&&studentID=345" after the base URL; Ion waits up to 50000 ms, that is 50
        // seconds.
        Ion.with(TestCenterActivity.this)
                .load(AppConstants.GET_TESTCENTER_LIST + "packageID=" + PackageID + "&&studentID=" + UserRecodID)
                .setTimeout(50000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception error, String response) {
                        // On a failed request an alert is shown; the response checked next is then
                        // not expected to hold data.
                        if (error != null) {
                            displayAlert(TestCenterActivity.this, getString(R.string.app_name), getString(R.string.strInternetSlow), "0");
                            StopLoadingDialog();
                        }
                        if (response != null) {
                            try {
                                // The body is a JSON array whose objects each carry a
                                // TransactionStatus of Success, Empty or Error.
                                JSONArray JA = new JSONArray(response);
                                for (int i = 0; i < JA.length(); i++) {
                                    JSONObject JO = (JSONObject) JA.get(i);
                                    String strStatus = JO.getString("TransactionStatus");
                                    if (strStatus.equals("Success")) {
                                        if (JO.has("TestCenterList")) {
                                            JSONArray JAForTestCenter = (JSONArray) JO.get("TestCenterList");
                                            for (int k = 0; k < JAForTestCenter.length(); k++) {
                                                JSONObject JOForCategory = (JSONObject) JAForTestCenter.get(k);
                                                // Category ids are matched as strings against string
                                                // resources, so a category whose id matches none of
                                                // the three is ignored and its row stays as before.
                                                if (JOForCategory.getString("TestCategoryID").equals(getString(R.string.test_center_type_ChapterWise))) {
                                                    linChapterTest.setVisibility(View.VISIBLE);
                                                    txtChapterTest.setText(JOForCategory.getString("TestCategoryName"));
                                                    // The id string is stored as an Integer tag, for
                                                    // example "2" becomes 2, which the click methods
                                                    // later cast back to int.
                                                    linChapterTest.setTag(Integer.valueOf(JOForCategory.getString("TestCategoryID")));
                                                } else if (JOForCategory.getString("TestCategoryID").equals(getString(R.string.test_center_type_FullTest))) {
                                                    linFullTest.setVisibility(View.VISIBLE);
                                                    txtFullTest.setText(JOForCategory.getString("TestCategoryName"));
                                                    linFullTest.setTag(Integer.valueOf(JOForCategory.getString("TestCategoryID")));
                                                } else if (JOForCategory.getString("TestCategoryID").equals(getString(R.string.test_center_type_MockTest))) {
                                                    linMockTest.setVisibility(View.VISIBLE);
                                                    txtMockTest.setText(JOForCategory.getString("TestCategoryName"));
                                                    linMockTest.setTag(Integer.valueOf(JOForCategory.getString("TestCategoryID")));
                                                }
                                            }
                                        }
                                    } else if (strStatus.equals("Empty")) {
                                        linEmpty.setVisibility(View.VISIBLE);
                                    } else if (strStatus.equals("Error")) {
                                        // The numeric ERROR code is handed to showErrorMessage
                                        // together with this activity.
                                        int errorCode = JO.getInt("ERROR");
                                        showErrorMessage(errorCode, TestCenterActivity.this);
                                    }
                                    StopLoadingDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                StopLoadingDialog();
                                displayAlert(TestCenterActivity.this, getString(R.string.app_name), getString(R.string.errMsg_someproblemoccuers), "0");
                            }
                        }
                    }
                });
    }

    /**
     * Posts packageID and userRecordID as form fields and, on success, either reports that fees
     * are already settled or opens the fee structure screen with the parsed amounts.
     */
    private void getPackageFeeDetailsSubscribedCourse(final String packName, final String packId, final String userRecordID) {
        String URLTAG = AppConstants.packageFeeDetailsSubscribedCourse;
        StringRequest postRequest = new StringRequest(Request.Method.POST, URLTAG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the raw response at error level under the tag
                        // packageSubscribedCourse.
                        Log.e("packageSubscribedCourse", response.toString());
                        String ResponseString = response.toString();
                        String myResponse = ResponseString;
                        String TransactionStatus = "";
                        String ErrorMessage = null;

                        try {

                            JSONObject jsonObject = new JSONObject(myResponse);
                            // TransactionStatus is compared ignoring case, and only a successful
                            // response has its fee details read.
                            if (jsonObject.getString("TransactionStatus").equalsIgnoreCase("Success")) {
                                TransactionStatus = jsonObject.getString("TransactionStatus");

                                if (jsonObject.has("PackagePaid")) {
                                    PackagePaid = jsonObject.getBoolean("PackagePaid");
                                }

                                if (jsonObject.has("packageFees")) {
                                    JSONObject packageFees = jsonObject.getJSONObject("packageFees");

                                    if (packageFees.has("otherFeesLabel")) {
                                        otherFeesLabel = packageFees.getString("otherFeesLabel");
                                    }
                                    if (packageFees.has("PackgeFeesAvailable")) {
                                        PackgeFeesAvailable = packageFees.getBoolean("PackgeFeesAvailable");
                                    }
                                    if (packageFees.has("payableAmount")) {
                                        // Amounts are read as ints and turned into text, for
                                        // example 1500 becomes "1500".
                                        payableAmount = String.valueOf(packageFees.getInt("payableAmount"));
                                    }
                                    if (packageFees.has("serviceTaxAmount")) {
                                        serviceTaxAmount = String.valueOf(packageFees.getInt("serviceTaxAmount"));
                                    }
                                    if (packageFees.has("otherFees")) {
                                        otherFees = String.valueOf(packageFees.getInt("otherFees"));
                                    }
                                    if (packageFees.has("actualAmount")) {
                                        actualAmount = String.valueOf(packageFees.getInt("actualAmount"));
                                    }
                                    if (packageFees.has("OnlinePayment")) {
                                        // Booleans become "true" or "false" extras.
                                        OnlinePayment = String.valueOf(packageFees.getBoolean("OnlinePayment"));
                                    }
                                    if (packageFees.has("VoucherPayment")) {
                                        VoucherPayment = String.valueOf(packageFees.getBoolean("VoucherPayment"));
                                    }
                                    if (packageFees.has("ServiceTax")) {
                                        // ServiceTax is read as a double, so 18 becomes "18.0".
                                        ServiceTax = String.valueOf(packageFees.getDouble("ServiceTax"));
                                    }
                                }
                                if (jsonObject.has("PackageSubscriptionDetails")) {
                                    JSONObject PackageSubscriptionDetails = jsonObject.getJSONObject("PackageSubscriptionDetails");

                                    if (PackageSubscriptionDetails.has("SubscriptionDate")) {
                                        PackageSubscriptionDetails.getString("SubscriptionDate");
                                    }
                                    if (PackageSubscriptionDetails.has("payableAmount")) {
                                        String.valueOf(PackageSubscriptionDetails.getInt("payableAmount"));
                                    }
                                    if (PackageSubscriptionDetails.has("AmountPaid")) {
                                        String.valueOf(PackageSubscriptionDetails.getString("AmountPaid"));
                                    }
                                    if (PackageSubscriptionDetails.has("TotalAmount")) {
                                        String.valueOf(PackageSubscriptionDetails.getInt("TotalAmount"));
                                    }
                                    if (PackageSubscriptionDetails.has("DueAmount")) {
                                        String.valueOf(PackageSubscriptionDetails.getString("DueAmount"));
                                    }
                                    if (PackageSubscriptionDetails.has("PackageExpiried")) {
                                        String.valueOf(PackageSubscriptionDetails.getString("PackageExpiried"));
                                    }
                                }

                            } else {
                                // On any other status the server's ErrorMessage is kept for the
                                // alert below.
                                TransactionStatus = jsonObject.getString("TransactionStatus");
                                ErrorMessage = jsonObject.getString("ErrorMessage");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TransactionStatus.equalsIgnoreCase("Success")) {
                            // A paid package shows the alert instead of the fee screen and stops
                            // here.
                            if (PackagePaid == true) {
                                displayAlert(TestCenterActivity.this, getString(R.string.app_name), "Fees Structure Not Define", "0");
                                return;
                            } else {
                                // The package name and id come from the method arguments, and the
                                // remaining extras from the fee fields just filled.
                                Intent i = new Intent(TestCenterActivity.this, CoursesFessStructure.class);
                                i.putExtra("PackageName", packName);
                                i.putExtra("packId", packId);
                                //fee_structure param
                                i.putExtra("otherFeesLabel", otherFeesLabel);
                                i.putExtra("payableAmount", payableAmount);
                                i.putExtra("serviceTaxAmount", serviceTaxAmount);
                                i.putExtra("otherFees", otherFees);
                                i.putExtra("actualAmount", actualAmount);
                                i.putExtra("OnlinePayment", OnlinePayment);
                                i.putExtra("VoucherPayment", VoucherPayment);
                                i.putExtra("ServiceTax", ServiceTax);

                                startActivity(i);
                            }
                        } else {
                            displayAlert(TestCenterActivity.this, getString(R.string.app_name), ErrorMessage, "0");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String message = null;

                        // Each Volley error type is mapped to a fixed message shown as a short
                        // toast.
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        }

                        Toast.makeText(TestCenterActivity.this,
                                message, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("packageID", packId);
                params.put("userRecordID", userRecordID);

                params = checkParams(params);
                return params;
            }
        };

        // Waits 30000 ms with one retry; Volley grows the timeout for the retry by the default
        // backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new request queue is created on every Buy Now tap.
        RequestQueue queue = Volley.newRequestQueue(this); // Instantiate the RequestQueue.
        queue.add(postRequest);
    }

    // Replaces null parameter values with empty strings
    private Map<String, String> checkParams(Map<String, String> map) {
        // The map is changed in place and the same instance is returned; putting an existing key
        // only replaces its value, so the iterator stays valid, for example {"packageID": null}
        // becomes {"packageID": ""}.
        Iterator pairs = map.entrySet().iterator();
        while (pairs.hasNext()) {
            Map.Entry pair = (Map.Entry) pairs.next();
            if (pair.getValue() == null) {
                map.put((String) pair.getKey(), "");
            }
        }
        return map;
    }


}
