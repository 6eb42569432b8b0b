package com.renterel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renterel.db.AppConstants;

/**
 * Declared in the manifest for the platform's connectivity change. It re-sends that change as
 * the app's own action, on which BaseActivity recreates the screen once online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(AppConstants.CUSTOM_INTENT));
	}
}
