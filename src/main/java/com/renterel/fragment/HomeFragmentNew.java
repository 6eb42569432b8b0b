/*
 * Shows two course lists, available and subscribed, as tabs in a ViewPager linked to a TabLayout.
 * The refresh menu item rebuilds the pager with a new adapter holding new fragment instances; all
 * other items get the default handling.
 */
package com.renterel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.renterel.R;
import com.renterel.adapter.ViewPagerAdapter;
import com.renterel.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentNew extends Fragment {
    private ViewPager viewPager;
    private Menu optionsMenu;
    DatabaseHelper dh ;
    List<Fragment> lstFragments = new ArrayList<Fragment>();
    private TabLayout tabLayout;
    private Toolbar toolbar;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_frag_new, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        setHasOptionsMenu(true);

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses this fragment's own FragmentManager, not a child manager, so the page fragments are
        // managed alongside this fragment; tab titles come from the strings given here, in this
        // order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());
        adapter.addFragment(new AvailableCourseFragment(), "AVAILABLE COURSES");
        adapter.addFragment(new SubscribedCourseFragment(), "SUBSCRIBED COURSES");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        inflater.inflate(R.menu.menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_Refresh);
        menuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.menu_Refresh)
        {
            return super.onOptionsItemSelected(item);
        }
       // Replaces the adapter with new fragment instances, which is how refresh reloads both tabs;
       // returning true marks the item as handled.
       setupViewPager(viewPager);
        return true;
    }

}
