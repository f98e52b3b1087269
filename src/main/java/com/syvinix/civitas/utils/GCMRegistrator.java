/*
 * Obtains a GCM registration token for the device, caches it in SharedPreferences along with the
 * app's versionCode, and hands it to a listener. init stores the first configuration and calls
 * registerOnCreate. That method checks Play Services and reads the cached token. A valid cached
 * token is passed to the listener right away on the calling thread. Otherwise registerInBackground
 * calls GCM on a background thread, passes the new token to the listener and then stores it. The
 * singleton instance, its configuration, gcm and mToken are shared between these steps.
 */
package com.syvinix.civitas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMRegistrator {
    /**
     * This message is thrown for an empty sender id. A null sender id fails earlier with a
     * NullPointerException from isEmpty.
     */
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "La configuracion del GCM no se puede inicializar con null";

    /**
     * The request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * This string and the next are SharedPreferences keys, not the stored values.
     */
    private static String registration_id = "REG_ID";
    private static String app_version_id = "APP_VER";
    private static GCMRegistrator instance;
    private GoogleCloudMessaging gcm;

    /**
     * Holds the last token read from preferences or received from GCM. The background task also
     * writes it.
     */
    private String mToken;

    public interface GCMRegister {
        void sendRegistrationIdToBackend(String regId);
    }

    /**
     * Holds the sender id, activity and listener from the first successful init call.
     */
    private class GCMConfiguration {
        GCMRegister listener;
        String sender_id;
        Activity context;
    }

    /**
     * After the instance exists, the outer check skips locking. The inner check, made under the
     * class lock, stops two threads from each creating an instance.
     */
    public static GCMRegistrator getInstance() {
        if (instance == null) {
            synchronized (GCMRegistrator.class) {
                if (instance == null) {
                    instance = new GCMRegistrator();
                }
            }
        }
        return instance;

    }

    private GCMConfiguration configuration;

    protected GCMRegistrator() {
    }

    /**
     * The method is synchronized so that two concurrent calls cannot both see a null configuration
     * and register twice.
     */
    public synchronized void init(String sender_id, Activity context, GCMRegister listener) {
        if (sender_id.isEmpty())
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);

        // Only the first configuration is used; later calls are ignored
        if (configuration == null) {
            configuration = new GCMConfiguration();
            configuration.sender_id = sender_id;
            configuration.context = context;
            configuration.listener = listener;
            registerOnCreate();
        }
    }

    /**
     * Must run only after configuration is set. If Play Services is unavailable, the method does
     * nothing more and the listener is never called.
     */
    private void registerOnCreate() {
        if(checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(configuration.context);
            mToken = getRegistrationId(configuration.context.getApplicationContext());

            // An empty token means either nothing is cached or the cache belongs to another app
            // version, so a new registration is needed.
            if(mToken.isEmpty()) {
                Debug.writeToSD(TimestampFormat.getTimeNow() + " - empty token => registerInBackground()");
                registerInBackground();
            }
            else {
                // A cached token goes to the listener synchronously, on the same thread that
                // called init.
                configuration.listener.sendRegistrationIdToBackend(mToken);
            }
        }
    }


    /**
     * Chequea que exista el Google Play Services que es necesario para el PUSH
     */
    private boolean checkPlayServices() {
        // For any result other than SUCCESS, the method returns false so that registration is
        // skipped. A recoverable error shows Google's resolution dialog. Any other error closes
        // the activity given to init.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(configuration.context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, configuration.context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GCM", "This device is not supported.");
                configuration.context.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns "" in two cases: no token is stored, or the token was stored under a different
     * versionCode. For example, a token saved with versionCode 7 is ignored once the app reports
     * 8, which forces a new registration.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);

        String registrationId = prefs.getString(registration_id, "");
        if (registrationId.isEmpty()) {
            Debug.writeToSD(TimestampFormat.getTimeNow() + " - registration not found");
            Log.i("GCM", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(app_version_id, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Debug.writeToSD(TimestampFormat.getTimeNow() + " - App version changed");
            Log.i("GCM", "App version changed.");
            return "";
        }

        // Logs the full token at debug level.
        Log.d("GCM","registration ID [" + registrationId + "]");
        Debug.writeToSD(TimestampFormat.getTimeNow() + " - registration found");
        return registrationId;
    }

    /**
     * The context argument is not used. The preferences file is named after the configured
     * activity's simple class name, so the cached token is tied to that activity class.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return configuration.context.getSharedPreferences(configuration.context.getClass().getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the installed package's versionCode. A NameNotFoundException is rethrown as an
     * unchecked RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * gcm.register blocks on the network, so it runs in doInBackground rather than on the caller's
     * thread.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    // gcm is normally set by registerOnCreate, and this line only covers the case
                    // where it is still null.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(configuration.context.getApplicationContext());
                    }
                    mToken = gcm.register(configuration.sender_id);
                    msg = "Device registered, registration ID [" + mToken + "]";

                    Debug.writeToSD(TimestampFormat.getTimeNow() + " - Device registered ");

                    // The listener runs on the background thread, and it runs before the token is
                    // stored. An IOException from register skips both steps, so nothing is cached
                    // and the next init tries again.
                    configuration.listener.sendRegistrationIdToBackend(mToken);

                    storeRegistrationId(configuration.context.getApplicationContext(), mToken);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the main thread and logs either the success message or the error text.
                Log.d("DEBUG", msg);
            }
        }.execute(null, null, null);
    }

    /**
     * The stored versionCode is the value getRegistrationId later compares against. commit writes
     * synchronously, which is acceptable because the caller is the background task.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("GCMActivity", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();

        Debug.writeToSD(TimestampFormat.getTimeNow() + " - SharedPreferences");
        editor.putString(registration_id, regId);
        editor.putInt(app_version_id, appVersion);
        editor.commit();
    }
}
