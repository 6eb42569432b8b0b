package com.renterel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renterel.R;
import com.renterel.db.AppConstants;
import com.renterel.fragment.DomainSettingsFragment;

/**
 * Hosts DomainSettingsFragment for the login screen's settings menu. The fragment closes it: Back
 * finishes, a saved domain starts LoginActivity in a new task.
 */
public class DomainSettingsActivity extends FragmentActivity {

	BaseActivity baseAct = new BaseActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.domain_settings_activity);
		baseAct.setCustomActionBar("Domain Settings", this);
		AppConstants.initComponents();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_container, new DomainSettingsFragment()).commit();
		}
	}
}
