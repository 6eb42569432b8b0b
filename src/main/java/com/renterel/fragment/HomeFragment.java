/*
 * Hosts a tabbed ViewPager of child fragments supplied by HomePagerAdapter, with a tab strip and a
 * colored action bar background. The selected tab is saved to AppConstants.TAB_POSITION on pause
 * and restored on resume. Resuming and the refresh menu item both set AppConstants.ISREFRESH,
 * clear the course table through DatabaseHelper, and detach then reattach child fragments so their
 * views are rebuilt. The refresh indicator is switched on before this work and off after it.
 * changeColor cross-fades the action bar from its previous background to a new one.
 */
package com.renterel.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.adapter.HomePagerAdapter;
import com.renterel.db.AppConstants;
import com.renterel.db.DatabaseHelper;
import com.renterel.utils.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

	private ViewPager pager;
    private HomePagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private FragmentActivity myContext;
    private final Handler handler = new Handler();
    /**
     * The background last applied by changeColor; while it is null, the next call sets the
     * background directly instead of fading.
     */
    private Drawable oldBackground = null;
    private int currentColor = 0xFF666666;
    TextView txtUserName;
    LinearLayout lintitle;
    private Menu optionsMenu;
    List<Fragment> lstFragments = new ArrayList<Fragment>();
    DatabaseHelper dh ;
    
    /**
     * Lets a background drawable on older API levels reach the action bar: each invalidation sets
     * it as the bar background, and scheduled frames are posted on this fragment's handler.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
    	
        @Override
        public void invalidateDrawable(Drawable who) {
        	getActivity().getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Kept in a static field so the selected tab is restored when this fragment is resumed or
        // recreated.
        AppConstants.TAB_POSITION = pager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        pager.setCurrentItem(AppConstants.TAB_POSITION);
        
        AppConstants.ISREFRESH = true;
        // Cleared before the child fragment is rebuilt below, alongside setting ISREFRESH.
        dh.ClearCourseTable();
        BaseActivity.setRefreshActionButtonState(true, optionsMenu);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		 lstFragments = getChildFragmentManager().getFragments(); 
		int count = lstFragments.size();
		
		 if (0 < count) { 
			 	// Only the first child fragment is detached and reattached, which tears down and
			 	// recreates its view in one transaction; the refresh item does this for every
			 	// child.
			 	Fragment frg = lstFragments.get(0); 
			
			 ft.detach(frg);
			 
			 ft.attach(frg); 
		 } 
		 ft.commit();
		 
		// commit() only schedules the transaction, so the refresh state is reset before the
		// rebuild actually runs.
		BaseActivity.setRefreshActionButtonState(false, optionsMenu);

      
    }
    
    @Override
    public void onAttach(Activity activity){
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.home_activity, container, false);
        BaseActivity ba = new BaseActivity();
        
        dh = new DatabaseHelper(getActivity());
        setHasOptionsMenu(true);
        
        lstFragments = getChildFragmentManager().getFragments();
        int count = lstFragments.size();
        // When the child manager already holds exactly two fragments, both are removed before a
        // new adapter is created; any other count leaves them in place.
        if(count == 2)
        {
        	Fragment fr = lstFragments.get(0);
        	Fragment fr1 = lstFragments.get(1);
        	
        	getChildFragmentManager().beginTransaction().remove(fr).commit();
        	getChildFragmentManager().beginTransaction().remove(fr1).commit();
        }
        
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new HomePagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);
        changeColor(getActivity().getResources().getColor(R.color.ActionBar_bg));

        return view;
    }
    
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void changeColor(int newColor) {

        tabs.setIndicatorColor(newColor);

        // change ActionBar color just if an ActionBar is available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Drawable colorDrawable = new ColorDrawable(newColor);
            
            @SuppressWarnings("deprecation")
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            // Stacks the plain color under the bottom-edge drawable so both draw as one
            // background.
            LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
			
            if (oldBackground == null) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ld.setCallback(drawableCallback);
                } else {
                    getActivity().getActionBar().setBackgroundDrawable(ld);
                }

            } else {

                TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });

                // pre-API 17 builds get the drawable through the callback
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    td.setCallback(drawableCallback);
                } else {
                    getActivity().getActionBar().setBackgroundDrawable(td);
                }

                // Starts the fade from the old background to the new layer; 200 is the duration in
                // milliseconds.
                td.startTransition(200);
            }
            // Saved so the next color change fades from this layer.
            oldBackground = ld;

            // toggle the title so the ActionBar redraws its background
            getActivity().getActionBar().setDisplayShowTitleEnabled(false);
            getActivity().getActionBar().setDisplayShowTitleEnabled(true);

        }

        currentColor = newColor;
    }
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		optionsMenu = menu;
		inflater.inflate(R.menu.menu, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_Refresh);
		// This screen shows the refresh action that the domain settings screen hides.
		menuItem.setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();

		if (id == R.id.menu_Refresh) {
			try {
				
				 AppConstants.ISREFRESH = true;
			     dh.ClearCourseTable();
			     BaseActivity.setRefreshActionButtonState(true, optionsMenu);
			     
				 FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				 lstFragments =  getChildFragmentManager().getFragments(); 
					
					 int count = lstFragments.size();
					
					 if (0 < count) { 
						
						 	// Every child fragment is detached and reattached in a single
						 	// transaction, so all tabs rebuild their views.
						 	for (int i=0; i<count;i++) {
						 			
							 Fragment frg = lstFragments.get(i); 
							
							 ft.detach(frg);
							 
							 ft.attach(frg); 
						 }
					 } 
					 
					 ft.commit();
					
					 BaseActivity.setRefreshActionButtonState(false, optionsMenu);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			 
		}

		// The item is always passed on to super, even after the refresh has been handled.
		return super.onOptionsItemSelected(item);
	}
}
