/*
 * Defines the schema of the eventos table and how it is created and upgraded. onCreate builds one
 * CREATE TABLE statement from the constants in Columns. onUpgrade drops the table and calls
 * onCreate again, discarding all rows whenever the version number rises.
 */
package com.syvinix.civitas.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

public class EventosTable {
    public static final String TABLE_NAME = "eventos";

    /**
     * Some constant names differ from the SQL names they hold, for example TIMESTAMP is "time" and
     * TIMESTAMPFINAL is "timeFinal". Queries should use these constants rather than literal
     * strings.
     */
    public static class Columns implements BaseColumns {
        public static final String TIMESTAMP = "time";
        public static final String TIMESTAMPFINAL = "timeFinal";
        public static final String TITULO = "titulo";
        public static final String CUERPO = "cuerpo";
        public static final String LUGAR = "lugar";
        public static final String ANYO = "anyo";
        public static final String MES = "mes";
        public static final String DIA = "dia";
        public static final String URLIMAGE = "urlImage";
        public static final String COLOR = "color";
        public static final String LAT = "lat";
        public static final String LON = "lon";
    }

    /**
     * Columns are appended in a different order from their declarations in Columns. Readers should
     * fetch values by column name, not by position. Only the last column has no trailing comma.
     */
    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + TABLE_NAME + " (");
        sb.append(Columns._ID + " INTEGER PRIMARY KEY, ");
        sb.append(Columns.TITULO + " TEXT, ");
        sb.append(Columns.CUERPO + " TEXT, ");
        sb.append(Columns.LUGAR + " TEXT, ");
        sb.append(Columns.TIMESTAMP + " INTEGER, ");
        sb.append(Columns.TIMESTAMPFINAL + " INTEGER, ");
        sb.append(Columns.ANYO + " INTEGER, ");
        sb.append(Columns.MES + " INTEGER, ");
        sb.append(Columns.DIA + " INTEGER, ");
        sb.append(Columns.URLIMAGE + " STRING, ");
        sb.append(Columns.COLOR + " STRING, ");
        // Latitude and longitude are stored as floating-point REAL values.
        sb.append(Columns.LAT + " REAL, ");
        sb.append(Columns.LON + " REAL ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        // Upgrading from version 2 to 3 drops and recreates the table. Calling with 3 and 3 does
        // nothing.
        if (new_version > old_version) { // we got a new version!
            // The drop must run before onCreate, whose plain CREATE TABLE would fail on an
            // existing table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            Mint.logEvent("Upgrading [" + TABLE_NAME + "] to newer version", MintLogLevel.Warning);

            onCreate(db);
        }
    }
}
