/*
 * Checks and requests Android permissions on behalf of an Activity. checkPermission handles
 * runtime permissions: it returns true when the permission is already granted, and otherwise it
 * can start a request whose answer arrives later in the Activity's result callback.
 * checkSystemWrite and checkSystemAlertWindow cover two special access settings that are not
 * granted by dialog, so they open the matching system settings screen instead. checkPhoneState
 * wraps checkPermission for the phone-state permission, and getInstance hands out one shared
 * instance.
 */
package com.jalbedor.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {
    /**
     * Created lazily on the first getInstance call; the public constructor can still make other
     * instances, which carry only the same constant codes.
     */
    public static PermissionManager permissionManager;
    /**
     * Request codes sent with a request and echoed back in the result callback; within this class
     * only READ_PHONE_STATE is ever sent.
     */
    public final int WRITE_SETTINGS = 1;
    public final int READ_PHONE_STATE = 2;
    public final int ACCESS_NOTIFICATION_POLICY = 3;
    public final int SYSTEM_ALERT_WINDOW = 4;

    public PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        return permissionManager;
    }

    /**
     * Returns true only if the permission is already granted. If not, it asks the user only when
     * requestCode is non-null. The answer arrives later in the Activity's
     * onRequestPermissionsResult with that code, so false here does not mean denied.
     */
    public boolean checkPermission(Activity context, String manifestPermission, Integer requestCode) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(context, manifestPermission) != PackageManager.PERMISSION_GRANTED) {
            //Permission has not been granted. Therefore prompt the user to grant permission
            if (requestCode != null)
                ActivityCompat.requestPermissions(context, new String[]{manifestPermission}, requestCode);
        } else {
            //Permission has already been granted
            result = true;
        }


        return result;
    }

    public boolean checkSystemWrite(Activity context, Boolean callback) {
        boolean result = true;
        // Before API 23 this access is granted at install time, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // When access is missing, the settings page for this package is opened and false is
            // returned at once; the user's choice is not reported back here, so callers have to
            // check again later.
            if (!android.provider.Settings.System.canWrite(context.getApplicationContext())) {

                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);

                result = false;
            }


        }

        return result;
    }

    public boolean checkSystemAlertWindow(Activity context, Boolean callback) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Same flow as checkSystemWrite, but for drawing over other apps: open the overlay
            // settings page for this package and return false; the result is true below API 23 or
            // when already allowed.
            if (!android.provider.Settings.canDrawOverlays(context.getApplicationContext())) {

                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);

                result = false;
            }


        }

        return result;
    }

    public boolean checkPhoneState(Activity context, Boolean requestPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestPermission is unboxed, so it must be non-null. With true, a missing
            // permission triggers a request under code 2; with false the call only checks.
            return checkPermission(context, Manifest.permission.READ_PHONE_STATE, requestPermission ? READ_PHONE_STATE : null);
        }
        // Below API 23 permissions are granted at install, so true is returned without a check.
        return true;
    }
}
