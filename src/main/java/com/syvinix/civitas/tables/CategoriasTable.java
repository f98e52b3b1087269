/*
 * Holds the category table's name and columns. onCreate builds its CREATE TABLE statement, and
 * onUpgrade drops and rebuilds the table while logging a warning to Mint.
 */
package com.syvinix.civitas.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

public class CategoriasTable {
    public static final String TABLE_NAME = "categorias";

    public static class Columns implements BaseColumns {
        public static final String DESCRIPCION_CAT = "descripcion_cat";
        public static final String DESCRIPCION_ESP = "descripcion_esp";
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + TABLE_NAME + " (");
        // _ID from BaseColumns is the integer primary key, so a category's id is its row id; the
        // two text columns each hold one description.
        sb.append(Columns._ID + " INTEGER PRIMARY KEY, ");
        sb.append(Columns.DESCRIPCION_CAT + " TEXT, ");
        sb.append(Columns.DESCRIPCION_ESP + " TEXT ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        if (new_version > old_version) { // we got a new version!
            // Upgrading discards every stored category with no migration, so the table stays empty
            // until it is filled again.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            Mint.logEvent("Upgrading [" + TABLE_NAME + "] to newer version", MintLogLevel.Warning);

            onCreate(db);
        }
    }
}
