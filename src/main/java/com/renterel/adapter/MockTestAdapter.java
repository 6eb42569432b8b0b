/*
 * Binds a list of AvailableTest items to rows that show each test's name, question count and
 * marks, and decides whether a tapped test may open by reading the shared
 * AppConstants.PACKAGE_PAID flag. A tap on the row or on its launch button either goes to
 * TestDetailActivity through GotoTestDetails, or shows a dialog for a non-demo test on an unpaid
 * package. That dialog's "Buy Now" button posts a fee lookup through Volley. The fee response is
 * parsed into this adapter's string fields, and those fields are then passed as extras to
 * CoursesFessStructure. The Context given to the constructor is cast to Activity whenever a dialog
 * is shown, so it must be an Activity.
 */
package com.renterel.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.CoursesFessStructure;
import com.renterel.activity.TestDetailActivity;
import com.renterel.beans.AvailableTest;
import com.renterel.db.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mock Test Adapter.
 */

public class MockTestAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<AvailableTest> lstTest;
    SharedPreferences prefs;
    /**
     * User record id and package id are read once from the default preferences in the constructor,
     * and both default to 0 when unset.
     */
    int UserRecodID, PackageID;
    /**
     * Holds the row bound most recently by getView, and every getView call overwrites it. The
     * click listeners look items up by their captured position, not through this field.
     */
    viewHolder holder;
    /**
     * Held per adapter, so it does not outlive this adapter's activity. It always refers to the
     * most recently built dialog.
     */
    public AlertDialog alert;
    String PackageName = "";
    /**
     * These are the fee values from the latest successful fee response, kept as strings so they
     * can go straight into the CoursesFessStructure intent. A key that is missing from a later
     * response leaves the earlier value in place.
     */
    String otherFeesLabel = "", payableAmount = "", singMsgUrl = "", serviceTaxAmount = "";
    String otherFees = "", actualAmount = "", OnlinePayment = "", VoucherPayment = "";
    String ServiceTax = "";
    /**
     * After a successful fee response, PackagePaid decides between the "Fees Structure Not Define"
     * alert and opening the fee screen.
     */
    boolean PackgeFeesAvailable = false, PackagePaid = false;

    /**
     * Package name and id are captured here once, so the Buy Now request sends the values stored
     * at construction even if preferences change later. Resetting AppConstants.isDemo to false
     * clears any value left in that shared flag before a test is chosen from this list.
     */
    public MockTestAdapter(Context context, List<AvailableTest> lstTest) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.lstTest = lstTest;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        UserRecodID = prefs.getInt("UserRecordId", 0);
        PackageName = prefs.getString("Package_NAME", "");
        PackageID = prefs.getInt("Package_ID", 0);
        AppConstants.isDemo = false;
    }

    @Override
    public int getCount() {
        return lstTest.size();
    }

    @Override
    public Object getItem(int position) {
        return lstTest.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Looks the item up and returns the index of its first equal element, so two equal tests
        // in the list share the id of the earlier one.
        return lstTest.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated, its views are looked up once, and the holder is stored as the
        // row's tag. A recycled row takes its holder back from the tag instead.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.testcategory_detail_list_rowitem,
                    parent, false);
            holder.txtTestName = (TextView) convertView
                    .findViewById(R.id.txtTestName);
            holder.txtTotalQue = (TextView) convertView
                    .findViewById(R.id.txtQuestion);
            holder.txtTotalMarks = (TextView) convertView
                    .findViewById(R.id.txtMarks);

            holder.txtFree = (TextView) convertView
                    .findViewById(R.id.txtFree);
            holder.relMain = (RelativeLayout) convertView
                    .findViewById(R.id.relMain);
            holder.btnLaunchTest = (Button) convertView
                    .findViewById(R.id.btnLunchTest);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.txtTestName.setText(String.valueOf(lstTest.get(position)
                .getCustomTestName()));
        holder.txtTotalQue.setText(String.valueOf(lstTest.get(position)
                .getTotalQuestion()) + " Test Questions");
        holder.txtTotalMarks.setText(String.valueOf(lstTest.get(position)
                .getTotalMarks()) + " Marks");

        // The free label is hidden first and shown only for demo tests, because a recycled row may
        // still show it from a demo test it held before.
        holder.txtFree.setVisibility(View.GONE);

        if (lstTest.get(position).isDemo()) {
            holder.txtFree.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so that they capture this row's final position
        // rather than the position a recycled row had before. With an unpaid package, only demo
        // tests open, and any other test gets the subscription alert with its Buy Now button. With
        // a paid package, every test opens.
        holder.btnLaunchTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConstants.PACKAGE_PAID) {

                    if (lstTest.get(position).isDemo()) {
                        // The chosen test's demo flag is written to the shared AppConstants.isDemo
                        // before navigation, so the flag matches this test when the next screen
                        // starts.
                        AppConstants.isDemo = lstTest.get(position).isDemo();
                        GotoTestDetails(position);
                    } else {
                        displayAlert(context.getString(R.string.app_name), "This test is available only for subscribed user.", "0");
                    }
                } else {
                    AppConstants.isDemo = lstTest.get(position).isDemo();
                    GotoTestDetails(position);
                }

            }
        });

        // Applies the same decision as the launch button, so a tap anywhere on the row behaves the
        // same as a tap on the button.
        holder.relMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppConstants.PACKAGE_PAID) {

                    if (lstTest.get(position).isDemo()) {
                        AppConstants.isDemo = lstTest.get(position).isDemo();
                        GotoTestDetails(position);
                    } else {
                        displayAlert(context.getString(R.string.app_name), "This test is available only for subscribed user.", "0");
                    }
                } else {
                    AppConstants.isDemo = lstTest.get(position).isDemo();
                    GotoTestDetails(position);
                }


            }
        });

        return convertView;
    }

    public class viewHolder {
        TextView txtTestName, txtTotalQue, txtTotalMarks, txtFree;
        Button btnLaunchTest;
        RelativeLayout relMain;
    }

    /**
     * Builds a non-cancelable dialog with two buttons: Ok closes it, and Buy Now starts the fee
     * request for the stored package. The context is cast to Activity here, so an adapter built
     * with any other Context fails with a ClassCastException.
     */
    public void displayAlert(final String strTitle, String strMsg,
                             final String strFinish) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strTitle);
        builder.setMessage(strMsg)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (strFinish.equalsIgnoreCase("0")) {
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
        builder.setNegativeButton("Buy Now",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The user id is read from preferences at click time, unlike the package
                        // name and id, which were read in the constructor.
                        int userRecordID = prefs.getInt("UserRecordId", 0);
                        getPackageFeeDetailsSubscribedCourse(PackageName, String
                                .valueOf(PackageID), String.valueOf(userRecordID));
                        // The dialog is cancelled right after the request is queued. The response
                        // arrives later and works through context, not through this dialog.
                        dialog.cancel();
                    }
                });

        if (alert != null) {
            if (alert.isShowing()
                    && !((Activity) context).isFinishing()) {
                alert = null;
            }
        }
        alert = builder.create();
        // The dialog is always built, but it is shown only while the activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            alert.show();
        }

    }

    /**
     * Stores the chosen test's id and name in preferences, sets AppConstants.ISINCOMPLETE_TEST to
     * false and AppConstants.TEST_NAME to the test's name, then starts TestDetailActivity.
     */
    public void GotoTestDetails(int position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Test_ID", lstTest.get(position).getCustomTestID());
        editor.putString("TestName", String.valueOf(lstTest.get(position)
                .getCustomTestName()));
        // commit writes synchronously, so Test_ID and TestName are already saved when the next
        // activity starts.
        editor.commit();

        AppConstants.ISINCOMPLETE_TEST = false;
        AppConstants.TEST_NAME = String.valueOf(lstTest.get(position)
                .getCustomTestName());

        Intent i = new Intent(context, TestDetailActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a TestDetailActivity is already in the task, the
        // activities above it are finished and that instance is reused or recreated instead of a
        // second one being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);

        System.out.println("Test_Id====="
                + lstTest.get(position).getCustomTestID());
        System.out.println("TestName====="
                + lstTest.get(position).getCustomTestName());
    }

    /**
     * Loads the package fees and opens the fee structure screen when the package is not paid yet.
     */
    private void getPackageFeeDetailsSubscribedCourse(final String packName, final String packId,
                                                      final String userRecordID) {
        // POSTs the package id and user id as form parameters. Volley delivers both callbacks on
        // the main thread, so they can start activities and show dialogs directly.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                AppConstants.packageFeeDetailsSubscribedCourse,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("packageSubscribedCourse", response.toString());
                        String message = null;
                        String status = "";

                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            // Only a TransactionStatus equal to Success, ignoring case, takes the
                            // parsing path, and any other value reads ErrorMessage for the alert.
                            // A missing TransactionStatus key throws a JSONException and leaves
                            // status empty.
                            if (json.getString("TransactionStatus")
                                    .equalsIgnoreCase("Success")) {
                                status = json.getString("TransactionStatus");
                                if (json.has("PackagePaid")) {
                                    PackagePaid = json
                                            .getBoolean("PackagePaid");
                                }
                                if (json.has("packageFees")) {
                                    JSONObject packageFees = json
                                            .getJSONObject("packageFees");
                                    if (packageFees.has("otherFeesLabel")) {
                                        otherFeesLabel = packageFees
                                                .getString("otherFeesLabel");
                                    }
                                    if (packageFees
                                            .has("PackgeFeesAvailable")) {
                                        PackgeFeesAvailable = packageFees
                                                .getBoolean("PackgeFeesAvailable");
                                    }
                                    if (packageFees.has("payableAmount")) {
                                        // Numeric fees are read as ints and turned into strings,
                                        // so a payableAmount of 1500 becomes "1500". getInt
                                        // truncates a decimal value, so 1500.75 is stored as
                                        // "1500".
                                        payableAmount = String
                                                .valueOf(packageFees
                                                        .getInt("payableAmount"));
                                    }
                                    if (packageFees
                                            .has("serviceTaxAmount")) {
                                        serviceTaxAmount = String
                                                .valueOf(packageFees
                                                        .getInt("serviceTaxAmount"));
                                    }
                                    if (packageFees.has("otherFees")) {
                                        otherFees = String
                                                .valueOf(packageFees
                                                        .getInt("otherFees"));
                                    }
                                    if (packageFees.has("actualAmount")) {
                                        actualAmount = String
                                                .valueOf(packageFees
                                                        .getInt("actualAmount"));
                                    }
                                    if (packageFees.has("OnlinePayment")) {
                                        // Boolean flags are stored as the strings "true" or
                                        // "false".
                                        OnlinePayment = String
                                                .valueOf(packageFees
                                                        .getBoolean("OnlinePayment"));
                                    }
                                    if (packageFees.has("VoucherPayment")) {
                                        VoucherPayment = String
                                                .valueOf(packageFees
                                                        .getBoolean("VoucherPayment"));
                                    }
                                    if (packageFees.has("ServiceTax")) {
                                        // ServiceTax is read as a double, so a value of 18 is
                                        // stored as "18.0".
                                        ServiceTax = String
                                                .valueOf(packageFees
                                                        .getDouble("ServiceTax"));
                                    }

                                }

                                if (json.has("PackageSubscriptionDetails")) {
                                    JSONObject PackageSubscriptionDetails = json
                                            .getJSONObject("PackageSubscriptionDetails");
                                    if (PackageSubscriptionDetails
                                            .has("SubscriptionDate")) {
                                        PackageSubscriptionDetails
                                                .getString("SubscriptionDate");
                                    }
                                    if (PackageSubscriptionDetails
                                            .has("payableAmount")) {
                                        PackageSubscriptionDetails
                                                .getInt("payableAmount");
                                    }
                                    if (PackageSubscriptionDetails
                                            .has("AmountPaid")) {
                                        PackageSubscriptionDetails
                                                .getString("AmountPaid");
                                    }

                                    if (PackageSubscriptionDetails
                                            .has("TotalAmount")) {
                                        PackageSubscriptionDetails
                                                .getInt("TotalAmount");
                                    }
                                    if (PackageSubscriptionDetails
                                            .has("DueAmount")) {
                                        PackageSubscriptionDetails
                                                .getString("DueAmount");
                                    }
                                    if (PackageSubscriptionDetails
                                            .has("PackageExpiried")) {
                                        PackageSubscriptionDetails
                                                .getString("PackageExpiried");
                                    }

                                }

                            } else {
                                status = json.getString("TransactionStatus");
                                message = json.getString("ErrorMessage");
                            }
                        } catch (JSONException e) {
                            // A JSONException stops parsing at the point where it occurred, and
                            // status keeps whatever value it had by then. If the error comes after
                            // status was set to Success, the fee screen still opens, using the
                            // fields parsed so far and earlier values for the rest.
                            e.printStackTrace();
                        }
                        // status is empty when the response was not valid JSON or had no
                        // TransactionStatus, and that case falls through to the error alert with a
                        // null message.
                        if (status.equalsIgnoreCase("Success")) {

                            // A package that is already paid gets the alert instead of the fee
                            // screen.
                            if (PackagePaid) {
                                BaseActivity.displayAlert(
                                        (Activity) context, context.getString(R.string.app_name),
                                        "Fees Structure Not Define", "0");
                            } else {

                                // Every fee extra is put as a String, including the boolean flags
                                // and the tax value.
                                Intent i = new Intent(context, CoursesFessStructure.class);
                                i.putExtra("PackageName", packName);
                                i.putExtra("packId", packId);
                                i.putExtra("otherFeesLabel", otherFeesLabel);
                                i.putExtra("payableAmount", payableAmount);
                                i.putExtra("serviceTaxAmount", serviceTaxAmount);
                                i.putExtra("otherFees", otherFees);
                                i.putExtra("actualAmount", actualAmount);
                                i.putExtra("OnlinePayment", OnlinePayment);
                                i.putExtra("VoucherPayment", VoucherPayment);
                                i.putExtra("ServiceTax", ServiceTax);

                                context.startActivity(i);
                            }

                        } else {
                            BaseActivity.displayAlert((Activity) context,
                                    context.getString(R.string.app_name), message, "0");
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // Maps the Volley error type to a toast message, checking the types in this order.
                // An error that matches none of these types leaves message null.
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
                Toast.makeText(context, message,
                        Toast.LENGTH_SHORT).show();

            }
        }) {
            // Volley calls this when it builds the POST body, and checkParams replaces any null
            // values before the map is returned.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("packageID", packId);
                params.put("userRecordID", userRecordID);
                return checkParams(params);

            }
        };

        // Sets a 30000 ms initial timeout, one retry and a backoff multiplier of 1.0. On a retry
        // Volley adds the timeout times the multiplier, so the retry waits up to 60000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // A new request queue is created for each call.
        Volley.newRequestQueue(context).add(jsonObjReq);
    }


    /**
     * Replaces null values with empty strings in place, so {packageID=null} becomes
     * {packageID=""}. Changing the value of an existing key does not change the HashMap's
     * structure, so doing it while iterating the entry set does not throw a
     * ConcurrentModificationException.
     */
    private Map<String, String> checkParams(Map<String, String> map) {
        for (Map.Entry<String, String> pairs : map.entrySet()) {
            if (pairs.getValue() == null) {
                map.put(pairs.getKey(), "");
            }
        }
        return map;
    }
}
