/*
 * Stores and reads the app's user settings (token, name, email, language, first-run flag and a
 * counter) in one private SharedPreferences file. A single shared instance comes from
 * getInstance(), and init() must give it a Context before any getter or setter is used; otherwise
 * ctx is null and every access throws NullPointerException. Each public accessor forwards to a
 * typed read or write helper. Every write opens its own editor and commits it synchronously.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
	
	private static String SHARED_KEY = "w3is2";
    private static SharedPreferencesManager instance;
    private Context ctx;
    private static String USER_TOKEN = "token";
    private static String USER_NAME = "nombre";
    private static String USER_LANG = "language";
    private static String NO_FIRST_TIME = "no_first_time";
    private static String USER_MAIL = "email";
    private static String VID_COUNTER = "vid_counter";
    
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "La configuracion no se puede inicializar con null";
    
    /**
     * Creates the instance lazily on first call; later calls return the same object, whose Context
     * is set by init().
     */
    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
           synchronized (SharedPreferencesManager.class) {
                instance = new SharedPreferencesManager();
            }
        }
        return instance;
    }
    
    /**
     * Replaces any earlier Context; a null argument is rejected so later reads cannot fail on a
     * missing Context.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        this.ctx = context;
    }
	
	private SharedPreferences.Editor setupEditor(){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
		return sharedPreferences.edit();
	}
	
	public String getToken(){
		return readString(USER_TOKEN);
	}
	public void saveToken(String hash){
		write(USER_TOKEN, hash);
	}
	public boolean getNoFirstTime(){
		return readBoolean(NO_FIRST_TIME);
	}
	public void saveNoFirstTime(){
		write(NO_FIRST_TIME, true);
	}
	public String getMail(){
		return readString(USER_MAIL);
	}
	public void saveMail(String hash){
		write(USER_MAIL, hash);
	}
	public String getNombre(){
		return readString(USER_NAME);
	}
	public void saveNombre(String nombre){
		write(USER_NAME, nombre);
	}
	public String getLang(){
		return readString(USER_LANG);
	}
	public void saveLang(String iso){
		write(USER_LANG, iso);
	}
	public void initCounter(int ini){
		write(VID_COUNTER, ini);
	}
	/**
	 * Returns -1 when the counter was never initialised.
	 */
	public int getCounter(){
		return readInt(VID_COUNTER);
	}
	/**
	 * Read, add one, write; starting from no stored value the counter goes from -1 to 0.
	 */
	public void incCounter(){
		int ini = readInt(VID_COUNTER);
		ini++;
		write(VID_COUNTER, ini);
	}
	@SuppressWarnings("unused")
	private void remove(String key){
		SharedPreferences.Editor editor = setupEditor();
		editor.remove(key);
		editor.commit();
	}
	private void write(String key,String value){
		SharedPreferences.Editor editor = setupEditor();
		editor.putString(key, value);
		editor.commit();
	}
	private void write(String key,int value){
		SharedPreferences.Editor editor = setupEditor();
		editor.putInt(key, value);
		editor.commit();
	}
	private void write(String key,boolean value){
		SharedPreferences.Editor editor = setupEditor();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/**
	 * Missing keys give null here, -1 from readInt and false from readBoolean, so getNoFirstTime()
	 * is false until saveNoFirstTime() runs.
	 */
	private String readString(String key){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE); 
        return sharedPreferences.getString(key, null);
	}
	private int readInt(String key){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE); 
        return sharedPreferences.getInt(key, -1);
	}
	private boolean readBoolean(String key){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE); 
        return sharedPreferences.getBoolean(key, false);
	}
}
