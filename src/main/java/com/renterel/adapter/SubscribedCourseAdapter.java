/*
 * Lists subscribed packages as rows, and the row at Clicked_Position is shown expanded with a
 * slide-down animation. For each row it reads that package's board/class entries from the local
 * database and builds one sub-row per entry, each with a header that toggles its own button panel.
 * Four of the buttons store the entry's package, board and class ids in default shared preferences
 * before starting a test, incomplete-test, history or highlights screen, and three of these first
 * copy the package's paid, expired and name values into AppConstants. The subscription button
 * fetches fee details through WebServiceCall and shows them in a popup.
 */
package com.renterel.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.activity.HighlightsSubjectListActivity;
import com.renterel.activity.ResumeTestActivity;
import com.renterel.activity.TestCenterActivity;
import com.renterel.activity.TestHistoryActivity;
import com.renterel.beans.BoardList;
import com.renterel.beans.SubscribedPackage;
import com.renterel.beans.TestCenterCategory;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseMethods;
import com.renterel.utils.CustomView;
import com.renterel.webservice.WebServiceCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscribedCourseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SubscribedPackage> lstCourse;
	private Context context;
	private List<BoardList> lstBoardClassList = new ArrayList<BoardList>();
	/**
	 * Row accent colours, picked by position modulo 5; position 7, for instance, gets index 2.
	 */
	private String[] backColor = { "#88B018", "#d48412", "#063895", "#60570a",
			"#037889" };
	/**
	 * Index of the one expanded row; it starts at 0, so the first package opens expanded until
	 * setClickedPosition changes it. getView only reads it, so a new value shows once rows are
	 * redrawn.
	 */
	int Clicked_Position = 0;
	/**
	 * Overwritten on every getView call with the package of the row being bound; the click
	 * listeners take their package from lstCourse and the BoardList tag instead.
	 */
	int packageID;
	Dao<TestCenterCategory, Integer> TestCenterCategoryDao = null;
	BaseActivity baseAct = new BaseActivity();
	WebServiceCall ws = new WebServiceCall();
	Dialog dialog;
	/**
	 * Shared by all button listeners; each click reassigns it from its own linButtons tag before
	 * using it.
	 */
	BoardList objBoardList;
	SharedPreferences prefs;
	DatabaseMethods db;
	Animation slideDown;
	LayoutInflater linf;


	/**
	 * context is cast to Activity for DatabaseMethods, so it must be an Activity; the slide-down
	 * animation is loaded once and reused by every expanded row.
	 */
	public SubscribedCourseAdapter(Context context,
			List<SubscribedPackage> lstCourse) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.lstCourse = lstCourse;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		db = new DatabaseMethods((Activity) context);
		linf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linf = LayoutInflater.from(context);
		slideDown = AnimationUtils
				.loadAnimation(context, R.anim.anim_slide_down);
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
		// indexOf returns the first index whose element equals the item, so the id equals the
		// position unless an equal package appears earlier in the list.
		return lstCourse.indexOf(getItem(position));
	}

	/**
	 * Only stores the index and prints the package id; pos must be a valid list index or get
	 * throws IndexOutOfBoundsException.
	 */
	public void setClickedPosition(int pos) {
		this.Clicked_Position = pos;
		System.out.println("Package_ID===" + lstCourse.get(pos).getPackageID());
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		
		viewHolder holder;
		
		if (vi == null) {
			holder = new viewHolder();
			vi = inflater.inflate(R.layout.course_list_rowitem, parent, false);
			holder.ll_try_buy = (LinearLayout) vi.findViewById(R.id.ll_try_buy);
			holder.txtCourseName = (TextView) vi
					.findViewById(R.id.txtCourseName);
			holder.linTitle = (LinearLayout) vi.findViewById(R.id.linTitle);
			holder.rellayout = (LinearLayout) vi.findViewById(R.id.rellay);
			holder.linBoardList = (LinearLayout) vi
					.findViewById(R.id.linBoardList);
			holder.colorView = vi.findViewById(R.id.view1);

			// The accent colour is set only when a row is first inflated; for example position 6
			// gives 6 % 5 = 1, which is #d48412.
			int i = position % backColor.length;
			holder.colorView.setBackgroundColor(Color.parseColor(backColor[i]));
			holder.ll_try_buy.setVisibility(View.GONE);
			vi.setTag(holder);
		} else {
			holder = (viewHolder) vi.getTag();
		}
		holder.txtCourseName.setText(lstCourse.get(position).getPackageName());
		// Each redraw of the clicked row restarts the slide-down animation, while every other row
		// hides its content.
		if (position == Clicked_Position) {
			holder.rellayout.setVisibility(View.VISIBLE);
			holder.rellayout.startAnimation(slideDown);
		} else {
			holder.rellayout.setVisibility(View.GONE);
		}
		packageID = lstCourse.get(position).getPackageID();
		lstBoardClassList.clear();
		// The list is replaced by whatever the database returns for this package; the clear before
		// it only empties the previous list object.
		lstBoardClassList = db.getBoardClassList(packageID);
		// A recycled row may still hold another package's entries, so they are removed before
		// this package's entries are added, also when it has none.
		holder.linBoardList.removeAllViews();
		if (lstBoardClassList.size() > 0) {
			for (int j = 0; j < lstBoardClassList.size(); j++) {

				// Each entry gets a freshly inflated sub-row with its own listeners, so nothing
				// below the package level is recycled.
				View viewList = linf.inflate(R.layout.boardlist_row_item, null);

				final LinearLayout linBoardClassName = (LinearLayout) viewList
						.findViewById(R.id.linBoardClassName);
				final TextView txtBoardClassName = (TextView) viewList
						.findViewById(R.id.txtBoardClassName);
				final ImageView img_downArrow = (ImageView) viewList
						.findViewById(R.id.img_downArrow);

				final LinearLayout linButtons = (LinearLayout) viewList
						.findViewById(R.id.linButtons);
				final TextView btnTestCenter = (TextView) viewList
						.findViewById(R.id.btnTestCenter);
				final TextView btnIncompleteTest = (TextView) viewList
						.findViewById(R.id.btnIncompleteTest);
				final TextView btnTestHistory = (TextView) viewList
						.findViewById(R.id.btnTestHistory);
				final TextView btnSubscription = (TextView) viewList
						.findViewById(R.id.btnSubscription);
				final TextView btnHighlights = (TextView) viewList
						.findViewById(R.id.btnHighlights);
				final TextView btnfree = (TextView) viewList
						.findViewById(R.id.btnfree);
				btnfree.setVisibility(View.GONE);

				LinearLayout lnPaid = (LinearLayout) viewList
						.findViewById(R.id.ll_tp);
				// Uses the same position-based colour as the row's accent strip, so an entry's
				// panel matches its package.
				int k = position % backColor.length;
				lnPaid.setBackgroundColor(Color.parseColor(backColor[k]));
				btnHighlights.setBackgroundColor(Color.parseColor(backColor[k]));
				btnTestHistory
						.setBackgroundColor(Color.parseColor(backColor[k]));
				btnSubscription
						.setBackgroundColor(Color.parseColor(backColor[k]));

				txtBoardClassName.setText(lstBoardClassList.get(j)
						.getboardClassName());
				// The tag carries this entry's BoardList to the button listeners, which read it
				// back at click time.
				linButtons.setTag(lstBoardClassList.get(j));
				// The first entry starts open: buttons shown, arrow hidden and the header in the
				// green style.
				if (j == 0) {
					linButtons.setVisibility(View.VISIBLE);
					img_downArrow.setVisibility(View.GONE);
					linBoardClassName
							.setBackgroundResource(R.drawable.btn_border_shape_green);
					txtBoardClassName.setTextColor(context.getResources()
							.getColor(R.color.Green_pressed));
				}
				linBoardClassName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The helper runs over the whole entry list before this entry is toggled;
						// the branch below then reads this entry's own button visibility to decide
						// which way to flip.
						CustomView.hideChildView(holder.linBoardList, context);
						if (linButtons.getVisibility() == View.GONE) {
							linButtons.setVisibility(View.VISIBLE);
							img_downArrow.setVisibility(View.GONE);
							linBoardClassName
									.setBackgroundResource(R.drawable.btn_border_shape_green);
							txtBoardClassName.setTextColor(context
									.getResources().getColor(
											R.color.Green_pressed));

						} else {
							linButtons.setVisibility(View.GONE);
							img_downArrow.setVisibility(View.VISIBLE);
							linBoardClassName
									.setBackgroundResource(R.drawable.btn_border_shape_default);
							txtBoardClassName.setTextColor(context
									.getResources().getColor(R.color.darkGray));
						}

					}
				});

				btnTestCenter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						objBoardList = (BoardList) linButtons.getTag();					
						savePrefrences(objBoardList.getPackageID(),objBoardList.getBoardID(),objBoardList.getClassID());
						// The paid and expired flags go into AppConstants before the check, so
						// they are set even when the alert is shown in place of the test centre.
						AppConstants.PACKAGE_PAID=lstCourse.get(position).getPaid();
						AppConstants.PACKAGE_EXPAIRED =lstCourse.get(position).getExpairedPackage();
						AppConstants.PACKAGE_NAME = lstCourse.get(position).getPackageName();
						// Only a paid package that has expired is blocked; an unpaid package opens
						// the test centre whether or not it is marked expired.
						if ( AppConstants.PACKAGE_PAID    && AppConstants.PACKAGE_EXPAIRED) {
							BaseActivity.displayAlertContext(context, context.getString(R.string.app_name) ,lstCourse.get(position).getPackageName()+ " package has expired.", "0");
						}else{
							Intent in = new Intent(context,TestCenterActivity.class);
							// If the target activity is already in the task, the activities above
							// it are closed and it is brought forward rather than stacked again.
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.putExtra("clickFrom","Subscribed");
							context.startActivity(in);
						}
					}
				});

				btnIncompleteTest.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						objBoardList = (BoardList) linButtons.getTag();
						savePrefrences(objBoardList.getPackageID(),
								objBoardList.getBoardID(),
								objBoardList.getClassID());
						AppConstants.PACKAGE_PAID=lstCourse.get(position).getPaid();
						AppConstants.PACKAGE_EXPAIRED =lstCourse.get(position).getExpairedPackage();
						AppConstants.PACKAGE_NAME = lstCourse.get(position).getPackageName();
						Intent in = new Intent(context,ResumeTestActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(in);
					}
				});

				btnTestHistory.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						objBoardList = ((BoardList) linButtons.getTag());
						savePrefrences(objBoardList.getPackageID(),objBoardList.getBoardID(),objBoardList.getClassID());
						AppConstants.PACKAGE_PAID=lstCourse.get(position).getPaid();
						AppConstants.PACKAGE_EXPAIRED =lstCourse.get(position).getExpairedPackage();
						AppConstants.PACKAGE_NAME = lstCourse.get(position).getPackageName();
						Intent in = new Intent(context,TestHistoryActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The history screen receives the package name and id as extras as well as
						// through preferences and AppConstants.
						in.putExtra("CourseName",lstCourse.get(position).getPackageName());
						in.putExtra("PackageID",objBoardList.getPackageID());
						context.startActivity(in);
					}
				});

				btnSubscription.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						objBoardList = (BoardList) linButtons.getTag();
						// The web call returns its result straight to this click handler; a null
						// result shows no popup.
						BaseActivity.ShowLoading(context,"Loading Subscription details...");
						JSONObject objPack = ws.GetFeeDetailsSubscribedCourse(context,prefs.getInt("UserRecordId", 0),
										   objBoardList.getPackageID());
						if (objPack != null) {
							baseAct.ShowDetailsPopup(context, objPack);
						}
					}
				});

				btnHighlights.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						objBoardList = (BoardList) linButtons.getTag();	
						savePrefrences(objBoardList.getPackageID(),objBoardList.getBoardID(),objBoardList.getClassID());
						Intent in = new Intent(context,HighlightsSubjectListActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(in);
					}
				});

				holder.linBoardList.addView(viewList);
				// With more than one entry the panel is white and every header stays visible for
				// toggling; with exactly one, its header is hidden and its buttons stay shown on a
				// transparent panel. The count is the same on each pass, so every entry takes the
				// same branch.
				if (lstBoardClassList.size() > 1) {
					holder.rellayout.setBackgroundColor(Color.WHITE);
				} else {
					linButtons.setVisibility(View.VISIBLE);
					linBoardClassName.setVisibility(View.GONE);
					holder.rellayout.setBackgroundColor(Color.TRANSPARENT);

				}
			}
		}
		return vi;
	}

	/**
	 * commit writes synchronously and returns only after the three ids are stored, so they are in
	 * place before the caller goes on to start an activity.
	 */
	public void savePrefrences(int PackageID, int BoardID, int ClassID) {

		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("Package_ID", PackageID);
		edit.putInt("Board_ID", BoardID);
		edit.putInt("Class_ID", ClassID);
		edit.commit();

	}

	/**
	 * Keeps a row's views in its tag so recycled rows skip findViewById; the board-list sub-rows
	 * are rebuilt on each getView and are not kept here.
	 */
	public class viewHolder {
		LinearLayout rellayout, linBoardList, ll_try_buy;
		TextView txtCourseName;
		LinearLayout linTitle;
		View colorView;
	}

}
