// Stand-in for the crash and event reporting service (not served by any registry): events,
// exceptions and transactions go to android.util.Log instead of a remote service.
package com.splunk.mint;

import android.util.Log;

public class Mint {
    private static final String TAG = "Mint";

    public static void logEvent(String event, MintLogLevel level) {
        Log.println(level == MintLogLevel.Error ? Log.ERROR : level == MintLogLevel.Warning ? Log.WARN
                : level == MintLogLevel.Info ? Log.INFO : Log.DEBUG, TAG, event);
    }

    public static void logException(String key, String value, Exception e) {
        Log.e(TAG, key + ": " + value, e);
    }

    public static void transactionStart(String name) {
        Log.d(TAG, "transaction start: " + name);
    }

    public static void transactionStop(String name) {
        Log.d(TAG, "transaction stop: " + name);
    }
}
