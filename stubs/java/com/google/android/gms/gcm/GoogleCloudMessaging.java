// Stand-in for the push messaging service: register() returns a registration id made for the
// sender and the app, the same one on every call.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0].isEmpty()) throw new IOException("MISSING_SENDER");
        String seed = senderIds[0] + ":" + context.getPackageName();
        return "APA91" + UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString().replace("-", "");
    }
}
