/*
 * Checks whether Google Play Services is usable on the device. When it is not usable and the error
 * is recoverable, it also shows Google's resolution dialog on the given activity. Any other error
 * is only logged.
 */
package com.syvinix.civitas.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServices {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only for SUCCESS. Unlike the check in GCMRegistrator, an unsupported device
     * does not close the activity.
     */
    public static boolean checkPlayServices(Activity context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("Google Play Services", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

}
