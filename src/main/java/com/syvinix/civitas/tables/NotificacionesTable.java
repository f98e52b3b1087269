/*
 * Defines the schema of a table of notifications, each with a title, body, timestamp, image URL
 * and inline image BLOB. onCreate builds and runs one CREATE TABLE statement. onUpgrade drops and
 * recreates the table whenever the version rises, so stored rows are lost.
 */
package com.syvinix.civitas.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

public class NotificacionesTable {
    /**
     * This string is the exact SQL table name used by create, drop and any query built from it.
     */
    public static final String TABLE_NAME = "notificaiones";

    public static class Columns implements BaseColumns {
        public static final String TIMESTAMP = "time";
        public static final String TITULO = "titulo";
        public static final String CUERPO = "cuerpo";
        public static final String URLIMAGE = "urlImage";
        public static final String IMAGE = "image";
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + TABLE_NAME + " (");
        sb.append(Columns._ID + " INTEGER PRIMARY KEY, ");
        sb.append(Columns.TITULO + " TEXT, ");
        sb.append(Columns.CUERPO + " TEXT, ");
        sb.append(Columns.TIMESTAMP + " INTEGER, ");
        sb.append(Columns.URLIMAGE + " STRING, ");
        sb.append(Columns.IMAGE + " BLOB ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        // Only a strictly higher version triggers the rebuild. An equal version leaves the data in
        // place.
        if (new_version > old_version) { // we got a new version!
            // Dropping first is required because onCreate's plain CREATE TABLE would fail on an
            // existing table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            Mint.logEvent("Upgrading [" + TABLE_NAME + "] to newer version", MintLogLevel.Warning);

            onCreate(db);
        }
    }
}
