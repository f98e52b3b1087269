/*
 * A process-wide singleton that stores a few settings in the private SharedPreferences file
 * "w3is2". They are language, email, name, token, a registration-sent flag, a first-launch flag
 * and a counter. init must be called with a Context before any getter or setter, because every
 * access goes through that context. Keys never written return false, -1 or null, depending on
 * type. Each write is committed before the setter returns.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static Preferences instance;
    private Context context;

    public int getVidCounter() {
        // Returns -1 while the counter has never been stored.
        return getInt("vid_counter");
    }

    public void setVidCounter(int i) {
        putInt("vid_counter", i);
    }

    private boolean getBoolean(String name) {
        return context.getSharedPreferences("w3is2", Context.MODE_PRIVATE).getBoolean(name, false);
    }

    private int getInt(String name) {
        return context.getSharedPreferences("w3is2", Context.MODE_PRIVATE).getInt(name, -1);
    }

    private String getString(String name) {
        return context.getSharedPreferences("w3is2", Context.MODE_PRIVATE).getString(name, null);
    }

    /**
     * Creates the instance lazily. It has no context until init is called.
     */
    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                instance = new Preferences();
            }
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences("w3is2",
                Context.MODE_PRIVATE).edit();
    }

    private void putInt(String field, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(field, value);
        // commit writes to disk before returning, so every setter blocks its caller until the file
        // is written.
        editor.commit();
    }

    private void putString(String field, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(field, value);
        editor.commit();
    }

    private void putBoolean(String field, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(field, value);
        editor.commit();
    }

    public synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("La configuracion no se puede inicializar con null");
        }
        // The context lives as long as the singleton. A later init replaces it.
        this.context = context;
    }

    public void setLanguage(String token) {
        putString("language", token);
    }

    public void setRegistrationIdSent(boolean sent) {
        // isRegistrationIdSent reads this same key string.
        putBoolean("registration_id_sended", sent);
    }

    public String getLanguage() {
        return getString("language");
    }

    public void setEmail(String email) {
        putString("email", email);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setName(String n) {
        // The name is stored under the key "nombre", which getName reads.
        putString("nombre", n);
    }
    public void setToken(String token) {
        putString("token", token);
    }

    /**
     * Stays false until markFirstLaunchDone writes true under "no_first_time".
     */
    public boolean isFirstLaunchDone() {
        return getBoolean("no_first_time");
    }

    public String getName() {
        return getString("nombre");
    }

    public String getToken() {
        return getString("token");
    }

    public void incrementVidCounter() {
        // An unset counter reads as -1, so the first increment stores 0 and the next stores 1.
        int counter = getInt("vid_counter");
        counter++;
        putInt("vid_counter", counter);
    }

    public boolean isRegistrationIdSent() {
        return getBoolean("registration_id_sended");
    }

    public void markFirstLaunchDone() {
        putBoolean("no_first_time", true);
    }
}
