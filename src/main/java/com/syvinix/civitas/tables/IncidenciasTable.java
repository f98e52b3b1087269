/*
 * Defines the schema of the incidencias table. Unlike the other tables, its upgrade keeps existing
 * rows. onCreate creates the full current schema, including the viewed column. onUpgrade only
 * patches older databases by adding that single column. Each row carries up to four images stored
 * inline as BLOBs, four URL text fields, a position and integer category and state codes.
 */
package com.syvinix.civitas.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

public class IncidenciasTable {
    public static final String TABLE_NAME = "incidencias";

    public static class Columns implements BaseColumns {
        public static final String DESCRIPTION = "descripcion";
        public static final String TIMESTAMP = "time";
        public static final String IMAGE1 = "image1";
        public static final String IMAGE2 = "image2";
        public static final String IMAGE3 = "image3";
        public static final String IMAGE4 = "image4";
        public static final String URL1 = "url1";
        public static final String URL2 = "url2";
        public static final String URL3 = "url3";
        public static final String URL4 = "url4";
        public static final String RESOLUCION = "resolucion";
        public static final String POSITION_LAT = "position_lat";
        public static final String POSITION_LON = "position_lon";
        public static final String KEY = "key";
        public static final String ID_CAT = "idCat";
        public static final String ESTADO = "estado";
        public static final String VIEWED = "viewed";
    }

    /**
     * A fresh install gets the viewed column here, so onUpgrade never has to add it to a newly
     * created table.
     */
    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + TABLE_NAME + " (");
        sb.append(Columns._ID + " INTEGER PRIMARY KEY, ");
        sb.append(Columns.DESCRIPTION + " TEXT, ");
        sb.append(Columns.POSITION_LAT + " REAL, ");
        sb.append(Columns.POSITION_LON + " REAL, ");
        sb.append(Columns.KEY + " TEXT, ");
        sb.append(Columns.ID_CAT + " INTEGER, ");
        sb.append(Columns.ESTADO + " INTEGER, ");
        sb.append(Columns.VIEWED + " INTEGER, ");
        sb.append(Columns.TIMESTAMP + " INTEGER, ");
        // The four image slots hold raw bytes inside the row itself, while the URL columns are
        // separate text fields.
        sb.append(Columns.IMAGE1 + " BLOB, ");
        sb.append(Columns.IMAGE2 + " BLOB, ");
        sb.append(Columns.IMAGE3 + " BLOB, ");
        sb.append(Columns.IMAGE4 + " BLOB, ");
        sb.append(Columns.URL1 + " TEXT, ");
        sb.append(Columns.URL2 + " TEXT, ");
        sb.append(Columns.URL3 + " TEXT, ");
        sb.append(Columns.URL4 + " TEXT, ");
        sb.append(Columns.RESOLUCION + " TEXT ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        // Nothing happens unless the version rises.
        if (new_version > old_version) { // we got a new version!
            // Only databases created before version 4 lack the viewed column. Upgrading from 3 to
            // 5 runs the ALTER, while upgrading from 4 to 5 does nothing. Running the ALTER on a
            // table that already has the column would fail, which is why this guard is needed.
            if (old_version < 4) {
                // DEFAULT 0 gives every existing row a value of 0 in the new column instead of
                // NULL.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.VIEWED + " INTEGER DEFAULT 0");
                // The two warning events are sent to Mint only when the column is actually added.
                Mint.logEvent("Upgrading [" + TABLE_NAME + "] to newer version", MintLogLevel.Warning);
                Mint.logEvent("Adding a new column, no data lost!", MintLogLevel.Warning);
            }
        }
    }
}
