/*
 * Shared parent for the app's screens that installs a custom action bar and offers common helpers
 * for dialogs, progress, alerts, number and time formatting, connectivity checks and a lazily
 * opened DatabaseHelper. setCustomActionBar is the central call: it records the screen in
 * `activity`, reloads AppConstants.DOMAIN_NAME from default preferences and sets the bar's back
 * and home controls according to the screen's concrete class. `activity` stays null until that
 * call, and the network receiver, onSaveInstanceState and onRestart do nothing with it while it is
 * null. The progress and alert dialogs are static, so every screen shares the most recent one.
 * networkReceiver is registered in onResume and unregistered in onPause, so it only listens while
 * the screen is in the foreground.
 */
package com.renterel.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renterel.R;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.db.DatabaseMethods;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {

	/**
	 * Action bar views, set only inside setCustomActionBar and null before it runs.
	 */
	ImageView imgapplogo, img_back, img_home;
	/**
	 * Most recent popup from ShowSubscriptionDetailsPopup or ShowDetailsPopup; each call
	 * overwrites it, and the OK listener reads this field when clicked.
	 */
	Dialog dialog;
	TextView txtWelcome, txtUserName;
	RelativeLayout relBack;
	TextView txtScreenlabel;

	/**
	 * One progress dialog shared by every screen; each ShowLoading call replaces the reference
	 * without dismissing the previous dialog.
	 */
	public static ProgressDialog progress = null;
	/**
	 * One alert shared by every screen; displayAlert and displayAlertContext overwrite it on each
	 * call.
	 */
	public static AlertDialog alert;
	private SharedPreferences prefs;
	/**
	 * Screen recorded by setCustomActionBar; while null, the receiver never recreates anything and
	 * the lifecycle hooks skip reloading the domain.
	 */
	Activity activity;
	static String strReturn = "";
	static boolean isProgCancel = false;
	/**
	 * Opened on demand by getHelper and reused by both overloads until closeHelper sets it back to
	 * null.
	 */
	private DatabaseHelper databaseHelper = null;

	/**
	 * Re-reads the domain from default preferences so the bundle and AppConstants hold the same
	 * value under the same "Domain_Name" key; skipped when setCustomActionBar never ran.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (activity != null) {
			AppConstants.DOMAIN_NAME = PreferenceManager.getDefaultSharedPreferences(activity)
					.getString("Domain_Name", "");
			outState.putString("Domain_Name", AppConstants.DOMAIN_NAME);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {
		}
	}
	
	/**
	 * AppConstants.initComponents runs on every creation; onRestart repeats it after a fresh
	 * domain read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConstants.initComponents();
	}
	
	/**
	 * Closes the helper that getHelper opened, if any; the next getHelper call opens a new one.
	 */
	public void closeHelper(Activity context) {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
	
	/**
	 * The context only matters on the first call, or the first after closeHelper; later calls
	 * return the cached helper and ignore the argument.
	 */
	public DatabaseHelper getHelper(Activity context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
		return databaseHelper;
	}
	
	public DatabaseHelper getHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
		return databaseHelper;
	}
	
	/**
	 * Loads a new Typeface from the assets path on every call; nothing is cached.
	 */
	public static Typeface SetCustomFont(String strFontName, Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), strFontName);
	}

	/**
	 * Returns true only when an active network exists and it reports connected-or-connecting,
	 * available and connected; with no active network the first check fails and false is returned.
	 */
	public static boolean isOnline(Activity _activity) {
		ConnectivityManager cm = (ConnectivityManager) _activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// test for connection
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each screen calls this to install its bar, which also sets `activity` for the receiver and
	 * lifecycle hooks. The visibility rules run in order, so later ones win. For example,
	 * MainActivity has home hidden first and then welcome and user name forced visible.
	 * TestActivity hides home and user name. Login, Registration and DomainSettings also hide
	 * both. HighlightsActivity loses the clickable back area.
	 */
	@SuppressLint("NewApi")
	public ActionBar setCustomActionBar(final String screenNameLabel,
			final Activity _activity) {
		activity = _activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(_activity);
		AppConstants.DOMAIN_NAME = prefs.getString("Domain_Name", "");

		ActionBar actionBar = _activity.getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(_activity
				.getResources().getColor(R.color.ActionBar_bg)));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("");
		LayoutInflater inflator = (LayoutInflater) _activity.getActionBar()
				.getThemedContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_layout, null);
		imgapplogo = (ImageView) v.findViewById(R.id.app_logo);
		img_back = (ImageView) v.findViewById(R.id.imgBack);
		img_home = (ImageView) v.findViewById(R.id.imgHome);
		txtWelcome = (TextView) v.findViewById(R.id.txtWelcome);
		txtUserName = (TextView) v.findViewById(R.id.txtUserName);
		relBack = (RelativeLayout) v.findViewById(R.id.relback);
		txtScreenlabel = (TextView) v.findViewById(R.id.txt_screenName);
		txtScreenlabel.setText(screenNameLabel);
		actionBar.setCustomView(v);
		 
		// Falls back to the empty string when no user name is stored, which leaves the label
		// blank.
		String strUserName = prefs.getString("UserName", "");
		if (strUserName != null) {
			txtUserName.setText(strUserName);
		}
		if (_activity instanceof TestActivity) {
			img_home.setVisibility(View.GONE);
			txtUserName.setVisibility(View.GONE);
		}
		if (_activity instanceof MainActivity
				|| _activity instanceof LoginActivity
				|| _activity instanceof RegistrationActivity
				|| _activity instanceof DomainSettingsActivity) {
			img_home.setVisibility(View.GONE);
		}
		// The back arrow image is hidden on every screen; the back action is attached to the
		// relBack container instead.
		img_back.setVisibility(View.GONE);
		
		if (_activity instanceof LoginActivity
				|| _activity instanceof RegistrationActivity
				|| _activity instanceof DomainSettingsActivity) {
			txtUserName.setVisibility(View.GONE);
		}
		
		// Placed after the earlier checks so MainActivity always ends with the welcome and user
		// name labels shown.
		if(_activity instanceof MainActivity)
		{
			img_home.setVisibility(View.GONE);
			txtWelcome.setVisibility(View.VISIBLE);
			txtUserName.setVisibility(View.VISIBLE);
		}
		
		
		if (_activity instanceof HighlightsActivity) {
			relBack.setVisibility(View.GONE);
		}

		// Edit_MyProfileActivity restarts MainActivity as the root of a new task.
		// TestSubmissionActivity returns to TestCenterActivity with clickFrom set to "Subscribed"
		// or "Available" by PACKAGE_PAID, unless ISINCOMPLETE_TEST is set, in which case it only
		// finishes. Every other screen simply finishes.
		relBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_activity instanceof Edit_MyProfileActivity) {
					Intent a = new Intent(_activity, MainActivity.class);
					a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// startActivity is called on this BaseActivity instance, while finish is
					// called on _activity.
					startActivity(a);
					_activity.finish();
				}
				if (_activity instanceof TestSubmissionActivity) {
					if (!AppConstants.ISINCOMPLETE_TEST) {
						Intent a = new Intent(_activity, TestCenterActivity.class);
						a.putExtra("clickFrom", AppConstants.PACKAGE_PAID ? "Subscribed" : "Available");
						a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(a);
						_activity.finish();
					}else{
						_activity.finish();
					}
				} else {
					_activity.finish();
				}
			}
		});
		// TestActivity and CheckAnswerActivity ask for a YES/NO confirmation before leaving, and
		// NO only closes the dialog; every other screen goes home at once.
		img_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_activity instanceof TestActivity || _activity instanceof CheckAnswerActivity) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							_activity);
					alertDialogBuilder.setTitle("Warning");
					alertDialogBuilder
							.setMessage("Are you sure you want to Exit Test?");

					alertDialogBuilder.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									gotoHomeScreen(_activity);
								}
							});

					alertDialogBuilder.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();

								}
							});

					alertDialogBuilder.show();


				} else {
					gotoHomeScreen(_activity);
				}
			}
		});
		return actionBar;

	}
	
	
	/**
	 * On CUSTOM_INTENT, and only when the device is online and a screen was recorded, that screen
	 * is recreated so it rebuilds itself with the connection back.
	 */
	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppConstants.CUSTOM_INTENT)
					&& activity != null && isOnline(activity)) {
				Log.i(activity.getLocalClassName(),
						"Internet connection detected activity recreated");
				activity.recreate();
			}
		}
	};
	/**
	 * Matches only CUSTOM_INTENT and is passed to registerReceiver in onResume.
	 */
	IntentFilter filter = new IntentFilter(
			AppConstants.CUSTOM_INTENT);
	
	/**
	 * Starts MainActivity with no flags, so earlier screens below _activity stay on the back
	 * stack; any exception is printed and swallowed.
	 */
	public void gotoHomeScreen(Activity _activity)
	{
		try {
			
			Intent i = new Intent(_activity, MainActivity.class);
			// The current screen is finished before MainActivity is started from it.
			_activity.finish();
			_activity.startActivity(i);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The Dialog built first is replaced by builder.create() before showing. Because the OK
	 * listener reads the field at click time, it dismisses the dialog that is actually on screen.
	 */
	public void ShowSubscriptionDetailsPopup(Context context) {

		dialog = new Dialog(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(
				R.layout.popup_subscription_details_available, null, false);
		
		Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);;
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * The four amount fields get a "Rs. " prefix and two decimals, so "1500" becomes "Rs.
	 * 1500.00"; the dates are shown as given. A missing key raises JSONException, which stops
	 * filling at that key, and the later views keep their layout text while the popup is still
	 * shown.
	 */
	public void ShowDetailsPopup(Context context, JSONObject objSubscription) {

		dialog = new Dialog(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(
				R.layout.popup_subscription_details, null, false);
		TextView txtTotalAmount = (TextView) dialogView
				.findViewById(R.id.txtTotalAmount);
		TextView txtPayableAmount = (TextView) dialogView
				.findViewById(R.id.txtPayableAmount);
		TextView txtAmountPaid = (TextView) dialogView
				.findViewById(R.id.txtAmountPaid);
		TextView txtDueAmount = (TextView) dialogView
				.findViewById(R.id.txtDueAmount);
		TextView txtSubscriptionDate = (TextView) dialogView
				.findViewById(R.id.txtSubscriptionDate);
		TextView txtPackageExpiried = (TextView) dialogView
				.findViewById(R.id.txtPackageExpiried);
		Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);

		try {
			txtTotalAmount.setText("Rs. "
					+ formatTwoDecimalplace(objSubscription
							.getString("TotalAmount")));
			txtPayableAmount.setText("Rs. "
					+ formatTwoDecimalplace(objSubscription
							.getString("PayableAmount")));
			txtAmountPaid.setText("Rs. "
					+ formatTwoDecimalplace(objSubscription
							.getString("AmountPaid")));
			txtDueAmount.setText("Rs. "
					+ formatTwoDecimalplace(objSubscription
							.getString("DueAmount")));
			txtSubscriptionDate.setText(objSubscription
					.getString("SubscriptionDate"));
			txtPackageExpiried.setText(objSubscription
					.getString("PackageExpiried"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * YES records the time spent through DatabaseMethods before leaving, so the test can be
	 * resumed later; NO only closes the dialog.
	 */
	public void ShowExitDialog(final Activity _activity) {
		final DatabaseMethods db = new DatabaseMethods(_activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle(_activity.getResources().getString(R.string.app_name));
		builder.setMessage("Your test is not submitted yet. Are you sure you want to exit the test? "
				+ "You can resume the test later by clicking the Resume Tests tab.");

		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				db.saveTimeSpent();
				dialog.cancel();
				Intent i = new Intent(_activity, MainActivity.class);
				_activity.finish();
				// setFlags replaces the whole flag set, so after the next call the intent carries
				// only NEW_TASK and CLEAR_TASK, and MainActivity starts a fresh task.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				_activity.startActivity(i);
			}
		});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	/**
	 * The dialog cannot be cancelled, so Ok is the only way out. strFinish "0" (any case) only
	 * dismisses; any other value also clears the shared alert and finishes the context. The alert
	 * is created but not shown when the context is already finishing.
	 */
	public static void displayAlert(final Activity context, String title, String msg,
			final String strFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if (strFinish.equalsIgnoreCase("0")) {
							dialog.dismiss();
						} else {
							dialog.dismiss();
							alert = null;
							context.finish();
						}

					}
				});
		// A previous alert that is still showing is only dropped from the field; it is not
		// dismissed and stays on screen.
		if (alert != null) {
			if (alert.isShowing() && !context.isFinishing()) {
				alert = null;
			}
		}
		alert = builder.create();
		if (!context.isFinishing()) {
			alert.show();
		}

	}
	
	/**
	 * Works like displayAlert but takes a plain Context and never finishes anything, so Ok only
	 * dismisses whatever strFinish holds. It shows the alert without a finishing check, and any
	 * exception from building or showing it is printed and ignored.
	 */
	public static void displayAlertContext(Context context, String title, String msg,
			final String strFinish) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (strFinish.equalsIgnoreCase("0")) {
										dialog.dismiss();
									} else {
										dialog.dismiss();
		
									}
		
								}
							});
			if (alert != null) {
				if (alert.isShowing()) {
					alert = null;
				}
			}
			alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses with Float.parseFloat and formats in the default locale, so "12.5" gives "12.50" and
	 * a comma-decimal locale gives "12,50". A non-numeric string throws NumberFormatException, and
	 * null throws NullPointerException.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatTwoDecimalplace(String strAmount) {
		return String.format("%.2f", Float.parseFloat(strAmount));
	}

	/**
	 * Maps result codes to user messages. Codes 1, 2, 99 and 101 show a generic alert with "1", so
	 * Ok also finishes the screen. The other alerts pass "0" and keep the screen open. Some codes
	 * only show a short toast, and unlisted codes show nothing.
	 */
	public void showErrorMessage(int errorCode, final Activity _activity) {
		if (errorCode == 1 || errorCode == 2
				|| errorCode == 99
				|| errorCode == 101) {
			displayAlert(_activity, _activity.getString(R.string.app_name),
					"Some Problem occurs, Please try again.", "1");
		} else if (errorCode == 3) {
			displayAlert(_activity, _activity.getString(R.string.app_name),
					"Login ID and Password required", "0");
		} else if (errorCode == 4) {
			Toast.makeText(_activity, "Login ID required", Toast.LENGTH_SHORT)
					.show();
		} else if (errorCode == 5) {
			displayAlert(_activity, _activity.getString(R.string.app_name),
					"Password required", "0");
		} else if (errorCode == 219) {
			displayAlert(_activity, _activity.getString(R.string.app_name),
					" Account block", "0");
		} else if (errorCode == 202) {
			displayAlert(_activity, _activity.getString(R.string.app_name),
					"Authentication failed", "0");
		} else if (errorCode == 202) {
			displayAlert(_activity, _activity.getString(R.string.app_name),
					"Authentication failed", "0");
		} else if (errorCode == 6) {
			Toast.makeText(_activity, "User Record ID required",
					Toast.LENGTH_SHORT).show();
		} else if (errorCode == 7) {
			Toast.makeText(_activity, "No package category found",
					Toast.LENGTH_SHORT).show();
		} else if (errorCode == 8) {
			Toast.makeText(_activity, "packageID required", Toast.LENGTH_SHORT)
					.show();
		} else if (errorCode == 9) {
			Toast.makeText(_activity, "packageID and userRecordID required",
					Toast.LENGTH_SHORT).show();
		} else if (errorCode == 10) {
			Toast.makeText(_activity,
					"userRecordID,packageID and testCategoryID required",
					Toast.LENGTH_SHORT).show();
		} else if (errorCode == 11) {
			Toast.makeText(_activity, "testCategoryID required",
					Toast.LENGTH_SHORT).show();
		} else if (errorCode == 204) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Login Id already taken, please try another", "0");
		} else if (errorCode == 212) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Email Id already taken, please try another", "0");
		} else if (errorCode == 233) {
			Toast.makeText(_activity, "Course is required.", Toast.LENGTH_SHORT)
					.show();
		}  else if (errorCode == 12) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Please enter full name", "0");
		} else if (errorCode == 13) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Full name is invalid", "0");
		} else if (errorCode == 14) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Please enter mobile number", "0");
		} else if (errorCode == 15) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Mobile number is invalid", "0");
		} else if (errorCode == 16) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Please enter Email ID", "0");
		} else if (errorCode == 17) {
			displayAlert(_activity,
					_activity.getResources().getString(R.string.app_name),
					"Email ID is invalid", "0");
		} else if (errorCode == 18) {
			Toast.makeText(_activity, "Package category id required",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * setCancelable(false) blocks back-key dismissal, so the Cancel button is the only way for the
	 * user to close it. The span at scale 1f keeps the message at normal size.
	 */
	public static void ShowLoading(Activity context, String msg) {

		progress = new ProgressDialog(context);
		progress.setTitle("Please wait");
		SpannableString ss1 = new SpannableString(msg);
		ss1.setSpan(new RelativeSizeSpan(1f), 0, ss1.length(), 0);

		progress.setMessage(ss1);		;
		progress.setCancelable(false);
		progress.setButton(Dialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progress.dismiss();
					}
				});
		progress.show();
	}
	
	/**
	 * Same as ShowLoading without a Cancel button, so only StopLoadingDialog can close it.
	 */
	public static void ShowLoadingWOCancel(Activity context, String msg) {

		progress = new ProgressDialog(context);
		progress.setTitle("Please wait");
		SpannableString ss1 = new SpannableString(msg);
		ss1.setSpan(new RelativeSizeSpan(1f), 0, ss1.length(), 0);

		progress.setMessage(ss1);		;
		progress.setCancelable(false);
		progress.show();
	}
	
	/**
	 * Context overload identical to the Activity version; both write the same static field.
	 */
	public static void ShowLoading(Context context, String msg) {

		progress = new ProgressDialog(context);
		progress.setTitle("Please wait");
		SpannableString ss1 = new SpannableString(msg);
		ss1.setSpan(new RelativeSizeSpan(1f), 0, ss1.length(), 0);

		progress.setMessage(ss1);		;
		progress.setCancelable(false);
		progress.setButton(Dialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progress.dismiss();
					}
				});
		progress.show();
	}

	/**
	 * Dismisses only the most recently created progress dialog and does nothing before the first
	 * ShowLoading call.
	 */
	public static void StopLoadingDialog() {
		if (progress != null)
			progress.dismiss();

	}
	
	/**
	 * Both strings are parsed as 12-hour times with an AM/PM marker, and the result is HH:MM:SS.
	 * For example, 10:15:30 AM to 11:20:45 AM on the same day is 3,915,000 ms, giving "01:05:15".
	 * Hours wrap modulo 24, so 25 hours reads "01". An end one second before the start gives
	 * "00:00:-01". A parse failure returns "00:00:00".
	 */
	public static String calculateTimeDiffernce(String firstTime, String lastTime){
		String timeDiff = "00:00:00";
		DecimalFormat format = new DecimalFormat("00");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
		
		Date startDate, endDate;
		try {
			startDate = simpleDateFormat.parse(firstTime);
			endDate = simpleDateFormat.parse(lastTime);
			long difference = endDate.getTime() - startDate.getTime();
			int secondsInMilli = 1000;
			int minutesInMilli = secondsInMilli * 60;
			int hoursInMilli = minutesInMilli * 60;

			long elapsedSeconds = difference / secondsInMilli % 60;

			long elapsedMinutes = difference / minutesInMilli % 60; 

			long elapsedHours = difference / hoursInMilli % 24;

			timeDiff = format.format(elapsedHours)+":"+format.format(elapsedMinutes)+":"+format.format(elapsedSeconds); 

		} catch (ParseException e) {
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return timeDiff;
	}

	/**
	 * While refreshing, the refresh item's action view is swapped for a progress layout, and null
	 * restores the plain item; a null menu or missing item does nothing.
	 */
	public static void setRefreshActionButtonState(boolean refreshing, Menu menu) {
		if (menu != null) {
			MenuItem refreshItem = menu.findItem(R.id.menu_Refresh);
			if (refreshItem != null) {
				if (refreshing) {
					refreshItem.setActionView(R.layout.actionbar_refresh_progress);
				} else {
					refreshItem.setActionView(null);
				}
			}
		}
	}
	
	/**
	 * When a stopped screen comes back, the domain is re-read and AppConstants re-initialised, but
	 * only if setCustomActionBar recorded a screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (activity != null) {
			System.out.println("Current Activity resumed==="+activity.getClass().getSimpleName());
			AppConstants.DOMAIN_NAME = PreferenceManager.getDefaultSharedPreferences(activity)
					.getString("Domain_Name", "");
			AppConstants.initComponents();
		}
	}
	
	

	/**
	 * Paired with the registration in onResume; it assumes onResume has already registered the
	 * receiver.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(networkReceiver);
	}



	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(networkReceiver, filter);
	}
	
}
