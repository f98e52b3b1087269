/*
 * Checks that Google Play services can be used. Returns true only on SUCCESS. Otherwise it shows
 * the platform's resolution dialog for a user-recoverable error, or logs that the device is
 * unsupported, and returns false.
 */
package com.syvinix.civitas.utils;

import android.util.Log;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesChecker {
    public static boolean checkPlayServices(AppCompatActivity activity) {
        // The request code of the dialog, returned to the activity's onActivityResult when the
        // resolution finishes.
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The dialog is shown on the given activity, so this has to run on the main
                // thread.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("Google Play Services", "This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
