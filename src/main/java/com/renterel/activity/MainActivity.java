package com.renterel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.renterel.R;
import com.renterel.db.AppConstants;
import com.renterel.fragment.ChangePasswordFragment;
import com.renterel.fragment.DomainSettingsFragment;
import com.renterel.fragment.HomeFragmentNew;
import com.renterel.fragment.MyProfileFragment;

/**
 * The home screen: the course tabs, through the Settings menu the profile and password screens,
 * and through the Domain settings menu item the domain screen, each shown in frame_container.
 */
public class MainActivity extends FragmentActivity {

	BaseActivity baseAct = new BaseActivity();
	// The options menu, whose refresh item WebServiceCall resets when a refresh ends.
	static Menu optionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// On recreation the fragment manager restores the shown fragment itself.
		if (savedInstanceState == null) {
			displayView(new HomeFragmentNew());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bar sets DOMAIN_NAME from preferences before the endpoints are rebuilt, and shows a
		// user name changed in Edit_MyProfileActivity. Fragments resume after this.
		baseAct.setCustomActionBar("Home", this);
		AppConstants.initComponents();
	}

	public void displayView(Fragment fragment) {
		// Home's two course pages sit in this manager too, outside frame_container, so every
		// fragment is removed rather than only the container's.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			ft.remove(f);
		}
		ft.add(R.id.frame_container, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The fragments inflate R.menu.menu into this menu themselves.
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Runs before the fragments' handlers; menu_Refresh is left to them.
		if (item.getItemId() == R.id.menu_Settings) {
			showSettingsMenu();
			return true;
		}
		if (item.getItemId() == R.id.item_settings) {
			displayView(new DomainSettingsFragment());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showSettingsMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "My Profile", "Change Password" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							displayView(new MyProfileFragment());
						} else {
							displayView(new ChangePasswordFragment());
						}
					}
				});
		builder.show();
	}

	public void setRefreshActionButtonState(boolean refreshing) {
		BaseActivity.setRefreshActionButtonState(refreshing, optionsMenu);
	}
}
