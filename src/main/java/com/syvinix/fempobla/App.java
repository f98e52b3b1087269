/*
 * Sets up app-wide services once, when the application starts: the preferences singleton first,
 * then the DataManager, then the image loader with memory and disk caching as the default for
 * every displayImage call. Screens reach the DataManager and the language by casting
 * getApplication, and getToken builds the request token from the device id.
 */
package com.syvinix.fempobla;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.utils.SharedPreferencesManager;
import com.syvinix.civitas.utils.Token;
import com.syvinix.civitas.utils.UniquePseudoID;

import java.util.Locale;

/**
 * The application: holds the one DataManager, the saved language and the image loader.
 */
public class App extends Application {

    private DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before anything that may read preferences, such as getLang.
        SharedPreferencesManager.getInstance().init(this);
        dataManager = new DataManager(this);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // ImageLoader.getInstance must be initialised before displayImage is used; doing it here
        // covers every screen, EventoDetalle among them.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * The saved language, or Spanish ("es") until one is chosen.
     */
    public String getLang() {
        String lang = SharedPreferencesManager.getInstance().getLang();
        return lang != null ? lang : "es";
    }

    public void setLang(String lang) {
        SharedPreferencesManager.getInstance().saveLang(lang);
    }

    /**
     * Makes the resources answer in the given language from now on.
     */
    @SuppressWarnings("deprecation")
    public void changeLanguageApp(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // A copy of the current configuration changes only its locale; updateConfiguration makes
        // later resource lookups use it, while views already shown keep their text.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public String getToken(Activity act) {
        // The pseudo-id depends only on Build fields, so every call passes Token.getToken the same
        // id on a given device.
        return Token.getToken(UniquePseudoID.getUniquePsuedoID(), act);
    }
}
