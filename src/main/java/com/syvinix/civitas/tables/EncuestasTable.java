/*
 * Defines the schema of the encuestas table: its name, column-name constants that add to
 * BaseColumns' _ID, and two methods that take an open SQLiteDatabase. onCreate runs one CREATE
 * TABLE statement, and onUpgrade drops and rebuilds the table, so every stored row is lost
 * whenever the version number rises.
 */
package com.syvinix.civitas.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

public class EncuestasTable {
    public static final String TABLE_NAME = "encuestas";

    public static class Columns implements BaseColumns {
        public static final String FECHA = "fecha";
        public static final String PREGUNTA = "pregunta";
        public static final String VENCIDA = "vencida";
        public static final String ENVIADA = "enviada";
    }

    /**
     * The statement is built by concatenation, so the order of these appends sets the table's
     * column order. Only the last column has no comma, which keeps the SQL valid.
     */
    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + TABLE_NAME + " (");
        sb.append(Columns._ID + " INTEGER PRIMARY KEY, ");
        sb.append(Columns.FECHA + " INTEGER, ");
        sb.append(Columns.PREGUNTA + " TEXT, ");
        sb.append(Columns.VENCIDA + " INTEGER, ");
        sb.append(Columns.ENVIADA + " INTEGER ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        // Only a strictly higher version rebuilds the table; an equal or lower version leaves it
        // untouched.
        if (new_version > old_version) { // we got a new version!
            // The drop must come first because onCreate issues a plain CREATE TABLE, which fails
            // if the table already exists. IF EXISTS lets the drop succeed on a database that
            // never had the table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            Mint.logEvent("Upgrading [" + TABLE_NAME + "] to newer version", MintLogLevel.Warning);

            onCreate(db);
        }
    }
}
