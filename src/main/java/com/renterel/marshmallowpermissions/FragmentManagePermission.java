package com.renterel.marshmallowpermissions;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment that asks for runtime permissions and reports the answer to a
 * PermissionResult.
 */
public class FragmentManagePermission extends Fragment {

	private static final int PERMISSION_REQUEST = 100;
	private PermissionResult permissionResult;

	/**
	 * Calls permissionGranted at once when every permission is held; otherwise asks for the
	 * missing ones and answers from onRequestPermissionsResult.
	 */
	public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			permissionResult.permissionGranted();
			return;
		}
		this.permissionResult = permissionResult;
		requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSION_REQUEST || permissionResult == null) {
			return;
		}
		PermissionResult result = permissionResult;
		permissionResult = null;
		// an interrupted request comes back with no results, and counts as denied
		boolean granted = grantResults.length > 0;
		for (int grantResult : grantResults) {
			granted &= grantResult == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			result.permissionGranted();
		} else {
			result.permissionDenied();
		}
	}
}
