/*
 * Callback pair reporting whether a requested permission was granted or denied.
 */
package com.renterel.marshmallowpermissions;

public interface PermissionResult {
    public void permissionGranted();

    public void permissionDenied();
}
