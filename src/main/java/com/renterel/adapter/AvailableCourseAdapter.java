/*
 * Shows a list of course packages, each row holding the package name, a pay button and a panel
 * that lists the package's board-class entries read from the local database. Only one row's panel
 * is open at a time. Clicked_Position and isFirstClicked choose which one, and each getView call
 * rebuilds the panel's entries from scratch. Buttons in an entry save the chosen board and class
 * to SharedPreferences and the static AppConstants fields, then start another activity. The pay
 * button posts a Volley request for fee details. Its response fills shared adapter fields, and
 * those decide between an alert and the fee-structure screen.
 */
package com.renterel.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.CoursesFessStructure;
import com.renterel.activity.HighlightsSubjectListActivity;
import com.renterel.activity.ResumeTestActivity;
import com.renterel.activity.TestCenterActivity;
import com.renterel.activity.TestHistoryActivity;
import com.renterel.beans.AvailablePackage;
import com.renterel.beans.BoardList;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseMethods;
import com.renterel.utils.CustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter state is shared by every row. The fee fields, freePack, objBoardList and the board loop
 * counter are overwritten by whichever row or response touched them last.
 */
public class AvailableCourseAdapter extends BaseAdapter {

	private List<AvailablePackage> lstCourse;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Animations are loaded once in the constructor and reused; slideDown is played each time the
	 * selected row's panel is bound visible.
	 */
	Animation slideDown, slideUp;
	SharedPreferences prefs;
	DatabaseMethods db;
	LayoutInflater linf;
	int positn, boardIndex, packageID;
	private List<BoardList> lstBoardClassList = new ArrayList<BoardList>();

	BoardList objBoardList;
	/**
	 * Index of the row whose panel should be open; it starts at 0 and is changed only through
	 * setClickedPosition.
	 */
	int Clicked_Position = 0;

	int pos;
	/**
	 * isFirstClicked turns true after the very first getView call and never resets, so only that
	 * first bound row is forced closed regardless of Clicked_Position.
	 */
	boolean isClicked = false, isFirstClicked = false;
	viewHolder selectedHolder;

	BaseActivity baseAct = new BaseActivity();

	/**
	 * Both palettes have five entries and are indexed by position modulo their length. Position 7
	 * gives index 2, so "#063895" and btn_border_shape_three.
	 */
	private String[] backColor = { "#88B018", "#d48412", "#063895",
			"#60570a", "#037889" };

	private int[] backgound = { R.drawable.btn_border_shape_one,
			R.drawable.btn_border_shape_two, R.drawable.btn_border_shape_three,
			R.drawable.btn_border_shape_four, R.drawable.btn_border_shape_five
	};

	Dialog dialog;
	String otherFeesLabel = "", payableAmount = "", singMsgUrl = "",
			serviceTaxAmount = "", otherFees = "", actualAmount = "",
			OnlinePayment = "", VoucherPayment = "", ServiceTax = "";
	/**
	 * Filled from the fee response. freePack is written only when a board-class header is
	 * expanded, and the highlights button reads it; until then it is false.
	 */
	boolean PackgeFeesAvailable = false, PackagePaid = false, freePack;

	/**
	 * The context is cast to Activity here and in the alert calls, so the adapter must be built
	 * with an Activity, or a ClassCastException is thrown.
	 */
	public AvailableCourseAdapter(Context context, List<AvailablePackage> lst) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.lstCourse = lst;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		db = new DatabaseMethods((Activity) context);
		linf = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		linf = LayoutInflater.from(context);

		slideDown = AnimationUtils.loadAnimation(context,
				R.anim.anim_slide_down);
		slideUp = AnimationUtils.loadAnimation(context, R.anim.anim_slide_up);
	}

	@Override
	public int getCount() {
		return lstCourse.size();
	}

	@Override
	public Object getItem(int position) {
		return lstCourse.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index holding an item equal to the one at position, which equals
		// position unless an equal package appears earlier in the list.
		return lstCourse.indexOf(getItem(position));
	}

	/**
	 * Only records the index and logs the package ID. An out-of-range pos throws from the list
	 * lookup, and rows change only when getView runs again.
	 */
	public void setClickedPosition(int pos) {
		Clicked_Position = pos;
		System.out.println("Package_ID==="
				+ lstCourse.get(pos).getPackageID());
	}

	/**
	 * Reuses convertView through its viewHolder tag. The name, listeners, panel visibility and
	 * board-class entries are all rebound on every call, so a recycled row shows only the current
	 * position's data.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder;

		View v = convertView;

		// New row: the child views are looked up once and cached in the holder, and the stripe
		// colors are set only at this point.
		if (convertView == null) {
			holder = new viewHolder();

			v = inflater.inflate(R.layout.course_list_rowitem, parent, false);

			holder.txtCourseName = (TextView) v
					.findViewById(R.id.txtCourseName);
			holder.btnPay = (Button) v.findViewById(R.id.btnPay);
			holder.linTitle = (LinearLayout) v.findViewById(R.id.linTitle);
			holder.rellayout = (LinearLayout) v.findViewById(R.id.rellay);
			holder.linBoardList = (LinearLayout) v
					.findViewById(R.id.linBoardList);

			holder.btnTry = (TextView) v.findViewById(R.id.btnTry);
			holder.llbtnPay = (LinearLayout) v.findViewById(R.id.llbtnPay);
			holder.llbtnTry = (LinearLayout) v.findViewById(R.id.llbtnTry);
			holder.view1 = v.findViewById(R.id.view1);
			holder.view2 = v.findViewById(R.id.view2);

			int colorIndex = position % backColor.length;
			holder.view1.setBackgroundColor(Color.parseColor(backColor[colorIndex]));
			holder.view2.setBackgroundColor(Color.parseColor(backColor[colorIndex]));

			v.setTag(holder);

		} else
			holder = (viewHolder) v.getTag();

		// Everything from here runs for both new and recycled rows.
		holder.txtCourseName.setText(lstCourse.get(position).getPackageName());

		holder.linTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The stored user record ID defaults to 0 when absent, and it is sent as the
				// string "0".
				int RecordId = prefs.getInt("UserRecordId", 0);

				getPackageFeeDetailsSubscribedCourse(lstCourse.get(position).getPackageName(),
						String.valueOf(lstCourse.get(position).getPackageID()),String.valueOf(RecordId));

			}
		});

		// The panel is hidden first. The branches then pick its final state: the first call ever
		// stays hidden, and later calls open it only for Clicked_Position.
		holder.rellayout.setVisibility(View.GONE);
		if (!isFirstClicked) {
			isFirstClicked = true;
			holder.rellayout.setVisibility(View.GONE);
		} else if (position == Clicked_Position) {
			holder.rellayout.setVisibility(View.VISIBLE);
			holder.rellayout.startAnimation(slideDown);

		} else {
			holder.rellayout.setVisibility(View.GONE);

		}

		// packageID and lstBoardClassList are adapter fields, so they hold the values of the most
		// recently bound row, not of this one once getView returns.
		packageID = lstCourse.get(position).getPackageID();
		lstBoardClassList.clear();
		lstBoardClassList = db.getBoardClassList(packageID);
		// A recycled row's children are removed also when this package has no board-class entry.
		holder.linBoardList.removeAllViews();
		if (lstBoardClassList.size() > 0) {
			// boardIndex is also a field. The listeners below therefore never read it; they take
			// their entry from linButtons' tag, which is fixed per inflated entry.
			for (boardIndex = 0; boardIndex < lstBoardClassList.size(); boardIndex++) {
				View imageLayout = linf.inflate(R.layout.boardlist_row_item,
						null);

				final LinearLayout linBoardClassName = (LinearLayout) imageLayout
						.findViewById(R.id.linBoardClassName);
				final TextView txtBoardClassName = (TextView) imageLayout
						.findViewById(R.id.txtBoardClassName);
				final ImageView img_downArrow = (ImageView) imageLayout
						.findViewById(R.id.img_downArrow);

				final LinearLayout linButtons = (LinearLayout) imageLayout
						.findViewById(R.id.linButtons);
				TextView btnFree = (TextView) imageLayout
						.findViewById(R.id.btnfree);
				TextView btnTestCenter = (TextView) imageLayout
						.findViewById(R.id.btnTestCenter);

				TextView btnIncompleteTest = (TextView) imageLayout
						.findViewById(R.id.btnIncompleteTest);
				TextView btnTestHistory = (TextView) imageLayout
						.findViewById(R.id.btnTestHistory);
				TextView btnSubscription = (TextView) imageLayout
						.findViewById(R.id.btnSubscription);
				TextView btnHighlights = (TextView) imageLayout
						.findViewById(R.id.btnHighlights);

				Animation myFadeInAnimation = AnimationUtils.loadAnimation(
						context, R.anim.blink);

				btnFree.startAnimation(myFadeInAnimation);

				LinearLayout llTp = (LinearLayout) imageLayout
						.findViewById(R.id.ll_tp);

				int colorIndex = position % backColor.length;
				llTp.setBackgroundColor(Color.parseColor(backColor[colorIndex]));
				btnHighlights.setBackgroundColor(Color.parseColor(backColor[colorIndex]));
				btnTestHistory.setBackgroundColor(Color.parseColor(backColor[colorIndex]));
				btnSubscription.setBackgroundColor(Color.parseColor(backColor[colorIndex]));

				txtBoardClassName.setText(lstBoardClassList.get(boardIndex)
						.getboardClassName());
				// The entry's BoardList object is stored on its button container so each click
				// listener can get back the right board, class and package later.
				linButtons.setTag(lstBoardClassList.get(boardIndex));

				// The first entry starts expanded, with its buttons shown, arrow hidden and the
				// row's border background and text color applied; later entries keep the layout's
				// default state.
				if (boardIndex == 0) {
					linButtons.setVisibility(View.VISIBLE);
					img_downArrow.setVisibility(View.GONE);

					int pos = position % backgound.length;
					linBoardClassName.setBackgroundResource(backgound[pos]);
					txtBoardClassName.setTextColor(Color
							.parseColor(backColor[colorIndex]));
				}

				// Expanding an entry also copies the package's paid flag into freePack, the value
				// the highlights button later checks. An entry whose buttons are already visible
				// is left as it is.
				linBoardClassName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						CustomView.hideChildView(holder.linBoardList, context);

						if (linButtons.getVisibility() == View.GONE) {

							linButtons.setVisibility(View.VISIBLE);
							img_downArrow.setVisibility(View.GONE);

							freePack = lstCourse.get(position).getPaid();
							int pos = position % backgound.length;
							linBoardClassName
									.setBackgroundResource(backgound[pos]);
							txtBoardClassName.setTextColor(Color
									.parseColor(backColor[colorIndex]));

						}

					}
				});

				// the whole colored header of the row opens the test center
				llTp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selection is committed to SharedPreferences before the activity
						// starts, so the new screen finds the board, class and package ID already
						// stored.
						objBoardList = (BoardList) linButtons.getTag();

						savePrefrences(objBoardList.getPackageID(),
								objBoardList.getBoardName(),
								objBoardList.getBoardID(),
								objBoardList.getClassID());
						// This button names the package after the board class, while the
						// incomplete-test and history buttons use the package name from the course
						// list.
						AppConstants.PACKAGE_PAID = false;
						AppConstants.PACKAGE_NAME = objBoardList
								.getboardClassName();

						Intent i = new Intent(context, TestCenterActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("clickFrom", "Available");
						context.startActivity(i);

					}
				});

				btnIncompleteTest.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						objBoardList = (BoardList) linButtons.getTag();

						savePrefrences(objBoardList.getPackageID(),
								objBoardList.getBoardName(),
								objBoardList.getBoardID(),
								objBoardList.getClassID());
						// Resets both static flags before ResumeTestActivity starts, so that
						// screen does not see values left by an earlier selection.
						AppConstants.PACKAGE_PAID = false;
						AppConstants.PACKAGE_EXPAIRED = false;
						AppConstants.PACKAGE_NAME = lstCourse.get(position)
								.getPackageName();

						Intent i = new Intent(context, ResumeTestActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);

					}
				});

				btnTestHistory.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						objBoardList = (BoardList) linButtons.getTag();

						savePrefrences(objBoardList.getPackageID(),
								objBoardList.getBoardName(),
								objBoardList.getBoardID(),
								objBoardList.getClassID());
						AppConstants.PACKAGE_PAID = false;
						AppConstants.PACKAGE_EXPAIRED = false;
						AppConstants.PACKAGE_NAME = lstCourse.get(position)
								.getPackageName();

						Intent i = new Intent(context,
								TestHistoryActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("CourseName", lstCourse.get(position)
								.getPackageName());
						// The package ID comes from the board-class entry, not from the course
						// list, and it matches what savePrefrences just stored.
						i.putExtra("PackageID", objBoardList.getPackageID());
						context.startActivity(i);

					}
				});

				// The subscription button is always hidden here, so its listener only runs if
				// something else makes it visible.
				btnSubscription.setVisibility(View.GONE);
				btnSubscription.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						objBoardList = (BoardList) linButtons.getTag();

						Intent i = new Intent(context,
								CoursesFessStructure.class);
						i.putExtra("PackageName",
								objBoardList.getboardClassName());
						context.startActivity(i);

					}
				});

				btnHighlights.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						objBoardList = (BoardList) linButtons.getTag();
						savePrefrences(objBoardList.getPackageID(),
								objBoardList.getBoardName(),
								objBoardList.getBoardID(),
								objBoardList.getClassID());

						// freePack is false until some entry header has been expanded, so an entry
						// opened by default lands in the alert branch even for a paid package.
						if (freePack == false) {
							BaseActivity
							.displayAlert(
									(Activity) context,
									context.getString(R.string.app_name),
									"To see highlights please buy package.",
									"0");

						} else {
							Intent i = new Intent(context,
									HighlightsSubjectListActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
							context.startActivity(i);
							
						}


					}
				});

				// With one board-class entry or none, the header is hidden and its buttons are
				// always shown.
				if (lstBoardClassList.size() <= 1) {

					// Inside the loop the list holds at least one entry, so this branch means
					// exactly one: a bare button panel on a transparent background instead of a
					// collapsible header.
					linButtons.setVisibility(View.VISIBLE);
					linBoardClassName.setVisibility(View.GONE);
					holder.rellayout.setBackgroundColor(Color.TRANSPARENT);

				} else {

					holder.rellayout.setBackgroundColor(Color.WHITE);

				}

				// Entries are appended in database order; the container was emptied above, so
				// rebinding does not duplicate them.
				holder.linBoardList.addView(imageLayout);
			}
		}

		return v;
	}

	/**
	 * The four keys are overwritten together, and Package_NAME holds the board name passed in, not
	 * the package name.
	 */
	public void savePrefrences(int packageID, String boardName, int boardID,
			int ClassID) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("Package_ID", packageID);
		edit.putString("Package_NAME", boardName);
		edit.putInt("Board_ID", boardID);
		edit.putInt("Class_ID", ClassID);
		// commit writes synchronously, which is what lets the callers start an activity right
		// after and have it read these values.
		edit.commit();
	}

	private void getPackageFeeDetailsSubscribedCourse(final String packName,
			final String packId, final String userRecordID) {
		// Posts packageID and userRecordID to the fee-details endpoint. The response handler runs
		// on Volley's delivery thread, parses the JSON into the adapter's fee fields, then shows
		// an alert or opens CoursesFessStructure.
		String url = AppConstants.packageFeeDetailsSubscribedCourse;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("packageSubscribedCourse", response.toString());


				// If parsing throws before TransactionStatus is read, this stays "" and the
				// handler falls through to the error alert with a null message.
				String transactionStatus = "", errorMessage = null;

				try {
					String SubscriptionDate = "", payableAmount = "",
							AmountPaid = "", TotalAmount = "", DueAmount = "",
							PackageExpiried = "", subscriptionOnlinePayment = "",
							subscriptionVoucherPayment = "",
							subscriptionServiceTax = "";
					JSONObject mainObject = new JSONObject(response);

					// The comparison ignores case, so "success" or "SUCCESS" also counts as
					// success; any other value takes the else branch, which reads ErrorMessage.
					if (mainObject.getString("TransactionStatus")
							.equalsIgnoreCase("Success")) {
						transactionStatus = mainObject
								.getString("TransactionStatus");
						// Keys are read only when present. A missing key leaves the field with its
						// value from an earlier response on this adapter, not a reset default.
						if (mainObject.has("PackagePaid")) {
							PackagePaid = mainObject.getBoolean("PackagePaid");
						}

						if (mainObject.has("packageFees")) {
							JSONObject secondObj = mainObject
									.getJSONObject("packageFees");

							if (secondObj.has("otherFeesLabel")) {
								otherFeesLabel = secondObj
										.getString("otherFeesLabel");
							}

							if (secondObj.has("PackgeFeesAvailable")) {
								PackgeFeesAvailable = secondObj
										.getBoolean("PackgeFeesAvailable");
							}
							if (secondObj.has("payableAmount")) {
								// The qualified name is needed because a local payableAmount
								// declared above would otherwise shadow the field.
								AvailableCourseAdapter.this.payableAmount = String.valueOf(secondObj
										.getInt("payableAmount"));
							}
							if (secondObj.has("serviceTaxAmount")) {
								serviceTaxAmount = String.valueOf(secondObj
										.getInt("serviceTaxAmount"));
							}
							if (secondObj.has("otherFees")) {
								otherFees = String.valueOf(secondObj
										.getInt("otherFees"));
							}
							if (secondObj.has("actualAmount")) {
								actualAmount = String.valueOf(secondObj
										.getInt("actualAmount"));
							}
							// The booleans are stored as the strings "true" or "false"; the
							// decision below compares against the literal "false".
							if (secondObj.has("OnlinePayment")) {
								OnlinePayment = String.valueOf(secondObj
										.getBoolean("OnlinePayment"));
							}
							if (secondObj.has("VoucherPayment")) {
								VoucherPayment = String.valueOf(secondObj
										.getBoolean("VoucherPayment"));
							}
							if (secondObj.has("ServiceTax")) {
								ServiceTax = String.valueOf(secondObj
										.getDouble("ServiceTax"));
							}

						}

						if (mainObject.has("PackageSubscriptionDetails")) {
							JSONObject thirdObj = mainObject
									.getJSONObject("PackageSubscriptionDetails");

							if (thirdObj.has("SubscriptionDate")) {
								SubscriptionDate = thirdObj
										.getString("SubscriptionDate");
							}
							// These subscription values go into locals declared inside the try
							// block, so they are not in scope where the intent extras are built.
							if (thirdObj.has("payableAmount")) {
								payableAmount = String.valueOf(thirdObj
										.getInt("payableAmount"));
							}
							if (thirdObj.has("AmountPaid")) {
								AmountPaid = String.valueOf(thirdObj
										.getString("AmountPaid"));
							}
							if (thirdObj.has("TotalAmount")) {
								TotalAmount = String.valueOf(thirdObj
										.getInt("TotalAmount"));
							}
							if (thirdObj.has("DueAmount")) {
								DueAmount = String.valueOf(thirdObj
										.getString("DueAmount"));
							}
							if (thirdObj.has("PackageExpiried")) {
								PackageExpiried = String.valueOf(thirdObj
										.getString("PackageExpiried"));
							}

							if (thirdObj.has("OnlinePayment")) {
								subscriptionOnlinePayment = String.valueOf(thirdObj
										.getString("OnlinePayment"));
							}
							if (thirdObj.has("VoucherPayment")) {
								subscriptionVoucherPayment = String.valueOf(thirdObj
										.getString("VoucherPayment"));
							}
							if (thirdObj.has("ServiceTax")) {
								subscriptionServiceTax = String.valueOf(thirdObj
										.getString("ServiceTax"));
							}

						}

					} else {
						transactionStatus = mainObject
								.getString("TransactionStatus");
						errorMessage = mainObject.getString("ErrorMessage");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSONException thrown after TransactionStatus was read as Success still reaches
				// this branch, carrying whatever fields were parsed before the failure.
				if (transactionStatus.equalsIgnoreCase("Success")) {

					// A paid package never reaches the fee screen.
					if (PackagePaid) {
						BaseActivity
								.displayAlert((Activity) context,
										context.getString(R.string.app_name),
										"Fees Structure Not Define", "0");

					} else if (OnlinePayment.equals("false")
							&& VoucherPayment.equals("false")) {

						// Reached only when both flags are exactly "false". If OnlinePayment was
						// never received it stays "", which does not match, so the fee screen
						// opens instead.
						BaseActivity
								.displayAlert((Activity) context,
										context.getString(R.string.app_name),
										"There is no facility available to subscribe online for this course.",
										"0");
					} else {
						// All fee values are passed as strings. payableAmount here is the field
						// taken from packageFees, since the try-block local is out of scope.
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
					// For a non-success status, errorMessage is the server's ErrorMessage; it is
					// null when parsing failed.
					BaseActivity.displayAlert((Activity) context,
							context.getString(R.string.app_name), errorMessage,
							"0");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String errortext = null;
				// The instanceof checks run in order and the first match wins, so a subtype listed
				// after its parent class is caught by the parent's branch. An error matching none
				// of them leaves errortext null.
				if (error instanceof NetworkError) {
					errortext = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ServerError) {
					errortext = "The server could not be found. Please try again after some time!!";
				} else if (error instanceof AuthFailureError) {
					errortext = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof ParseError) {
					errortext = "Parsing error! Please try again after some time!!";
				} else if (error instanceof NoConnectionError) {
					errortext = "Cannot connect to Internet...Please check your connection!";
				} else if (error instanceof TimeoutError) {
					errortext = "Connection TimeOut! Please check your internet connection.";
				}

				Toast.makeText(context, errortext,
						Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the POST body, so packId and userRecordID are
				// read from the values captured when the request was made.
				Map<String, String> params = new HashMap<String, String>();
				// the POST parameters:
				params.put("packageID", packId);
				params.put("userRecordID", userRecordID);


				return checkParams(params);
			}
		};

		// Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
		// multiplier.
		int socketTimeout = 30000;// 30 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		stringRequest.setRetryPolicy(policy);

		// A new request queue is created for each pay click and the request is added to it at
		// once; nothing here cancels it when the screen goes away.
		RequestQueue queue = Volley.newRequestQueue(context);
		queue.add(stringRequest);

	}
	/**
	 * Replaces null values with "" so every parameter is sent. Putting to a key that already
	 * exists only changes its value, so the running iterator stays valid.
	 */
	private Map<String, String> checkParams(Map<String, String> map) {
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = (Map.Entry<String, String>) it
					.next();
			if (pairs.getValue() == null) {
				map.put(pairs.getKey(), "");
			}
		}
		return map;
	}


	/**
	 * Caches a row's child views so recycled rows skip findViewById. btnTry, llbtnPay and llbtnTry
	 * are looked up but nothing else in this adapter reads them.
	 */
	public class viewHolder {
		TextView txtCourseName;
		Button btnPay;
		LinearLayout linTitle, linBoardList;
		LinearLayout rellayout;
		TextView btnTry;
		LinearLayout llbtnPay, llbtnTry;
		View view1, view2;

	}
}
