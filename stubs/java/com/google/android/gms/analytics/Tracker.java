// Stand-in for the analytics tracker: logs the hits it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.d("Analytics", "hit " + params);
    }
}
