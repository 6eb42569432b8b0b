package com.renterel.activity;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renterel.R;
import com.renterel.adapter.NavDHighlightListAdapter;
import com.renterel.beans.FlashCardDetails;
import com.renterel.beans.SlideListItem;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseMethods;
import com.renterel.fragment.HighlightsSlideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the flash cards of chapter AppConstants.H_ChapterID in a slide fragment, with a drawer
 * listing their titles for jumping between slides.
 */
public class HighlightsActivity extends FragmentActivity {

	BaseActivity baseAct = new BaseActivity();
	ActionBar actBar;
	List<FlashCardDetails> lstFlashCardTitle = null;
	DatabaseMethods db = null;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private ArrayList<SlideListItem> navDrawerItems;

	private NavDHighlightListAdapter adapter;
	private Menu optionsMenu;
	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;
	HighlightsSlideFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highlights_activity);
		actBar = baseAct.setCustomActionBar("Highlights", this);
		db = new DatabaseMethods(this);
		ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.ActionBar_bg));
		actBar.setBackgroundDrawable(color);
		actBar.setDisplayShowHomeEnabled(true);
		actBar.show();
		
		mDrawerTitle = "Highlights";
		mTitle = "Highlights";
		
		// load slide menu items
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
				navDrawerItems = new ArrayList<SlideListItem>();
				// This must run before the adapter is built, because the adapter is given this
				// same list. After process death the chapter and card count are taken back from
				// the saved state first, so the drawer lists the stored slides.
				if (savedInstanceState != null) {
					AppConstants.H_ChapterID = savedInstanceState.getInt("H_ChapterID", AppConstants.H_ChapterID);
					AppConstants.H_FlashCardCount = savedInstanceState.getInt("H_FlashCardCount", AppConstants.H_FlashCardCount);
				}
				getFlashCardTitleList();
				
				adapter = new NavDHighlightListAdapter(getApplicationContext(),
						navDrawerItems);
				mDrawerList.setAdapter(adapter);
				actBar.setDisplayHomeAsUpEnabled(true);
				actBar.setHomeButtonEnabled(true);
		
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
						R.drawable.ic_drawer, R.string.app_name,R.string.app_name) {
					// invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again.
					public void onDrawerClosed(View view) {
						actBar.setTitle(mTitle);
						invalidateOptionsMenu();
					}

					public void onDrawerOpened(View drawerView) {
						actBar.setTitle(mDrawerTitle);
						invalidateOptionsMenu();
					}
				};

				mDrawerLayout.setDrawerListener(mDrawerToggle);
				// syncState is also called in onPostCreate, after the saved state has been
				// restored.
				mDrawerToggle.syncState();
				
				// Saved static values are restored before displayView builds the fragment that
				// reads them.
				if (savedInstanceState != null) {
					// restoring variables
					AppConstants.restoreVariable(savedInstanceState);
				}
				
					// A new HighlightsSlideFragment replaces the container on every onCreate.
					displayView();
		
				mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
				
	}
	
	public void getFlashCardTitleList() {
		lstFlashCardTitle = db.getFlashCardTitle(AppConstants.H_ChapterID);
		if (lstFlashCardTitle.size() > 0) {
			String shortText = "";
			for (int counter = 0; counter < lstFlashCardTitle.size(); counter++) {
				shortText = lstFlashCardTitle.get(counter).getShortText();

				// Newlines are removed so each title fits one drawer row. Row numbers start at 1,
				// e.g. the third card is numbered 3.
				navDrawerItems
						.add(new SlideListItem(shortText.replace(
								"\n", ""), counter + 1));
			}
		}
	}
	
	/**
	 * Slide menu item click listener
	 * */
	public class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// jump to the selected slide
			if (fragment != null) {

				// The drawer position is passed 0-based, while the displayed row numbers start at
				// 1.
				fragment.jumptoSlide(position);
				mDrawerLayout.closeDrawer(mDrawerList);
			}

		}
	}
	
	public void displayView() 
	{
		// update the main content by replacing fragments
		
			fragment = new HighlightsSlideFragment();
			if (fragment != null) {
			
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
				// update selected item, then close the drawer
				mDrawerList.setItemChecked(0, true);
				mDrawerList.setSelection(0);
				mDrawerLayout.closeDrawer(mDrawerList);
			
		} else {
			// error in creating fragment
			Log.e("SlideShowActivity", "Error in creating fragment");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.optionsMenu = menu;
		getMenuInflater();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The title is written to the custom action bar, and mTitle is shown again whenever the drawer
	 * closes.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		actBar.setTitle(mTitle);
		
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("H_ChapterID", AppConstants.H_ChapterID);
		outState.putInt("H_FlashCardCount", AppConstants.H_FlashCardCount);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// A first Back press closes an open drawer, and only the next one finishes the activity.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);

		} else {
			finish();

		}
	}
	
}
