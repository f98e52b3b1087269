/*
 * Holds app-wide constant values: default base names and extensions for image and video files,
 * string keys, a database file name, a row image height, two boolean switches, a pair of image
 * size limits and an error enum.
 */
package com.syvinix.civitas;

public class Constants {

    /**
     * The base name and the extension are kept as separate values, with the extension carrying its
     * own leading dot.
     */
    public static String DEFAULT_FILE_IMG_NAME = "img";
    public static String DEFAULT_FILE_IMG_EXT = ".jpg";

    public static String DEFAULT_FILE_VID_NAME = "vid";
    public static String DEFAULT_FILE_VID_EXT = ".mp4";

    public static String USER_DATA = "userdata";
    public static String USER_MAIL = "usermail";
    public static String USER_PASS = "userpass";

    public static final String  POSITION_LAT = "LAT";
    public static final String  POSITION_LON = "LON";

    public static final String IMAGE_NUM = "IMGnum";
    public static final String IMAGE_BLOB = "IMG";
    public static final String ID_INCIDENCIA = "idIncidencia";

    public static final String  HASHTAG = "1";
    public static final String  CALLOUTLINK = "2";

    public static final String  DB_NAME = "civitas.db";

    public final static int ONE_ROW_IMG_HEIGHT = 100;

    /**
     * Both switches are static final compile-time constants, so Java inlines them and drops
     * branches that test a false one.
     */
    public static final boolean ANALYTICS_ENABLED = true;
    public static final boolean DEBUG_MODE = false;

    public static final int WS_IMG_MIN = 900;
    public static final int WS_IMG_MAX = 1200;

    /**
     * ERROR has a single value, NO_INTERNET.
     */
    public enum ERROR {
        NO_INTERNET,
    }

}
