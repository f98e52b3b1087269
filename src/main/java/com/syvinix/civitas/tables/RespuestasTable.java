/*
 * Defines the schema of the respuestas table, where each row holds an answer's text, its order, a
 * percentage and a chosen flag, along with an integer id_encuesta. onCreate builds and runs the
 * CREATE TABLE statement. onUpgrade drops and rebuilds the table on any version increase,
 * discarding all answers.
 */
package com.syvinix.civitas.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

public class RespuestasTable {
    public static final String TABLE_NAME = "respuestas";

    public static class Columns implements BaseColumns {
        /**
         * No foreign-key constraint is declared for this column, so SQLite does not check its
         * values against any other table.
         */
        public static final String ID_ENCUESTA = "id_encuesta";
        public static final String PORCENTAJE = "porcentaje";
        public static final String ESCOGIDA = "escgida";
        public static final String ORDEN = "orden";
        public static final String TEXTO = "texto";
    }

    /**
     * ORDEN is declared in Columns before TEXTO, but it is created last, so column positions do
     * not follow the declaration order.
     */
    public static void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE " + TABLE_NAME + " (");
        sb.append(Columns._ID + " INTEGER PRIMARY KEY, ");
        sb.append(Columns.ID_ENCUESTA + " INTEGER, ");
        sb.append(Columns.PORCENTAJE + " INTEGER, ");
        sb.append(Columns.ESCOGIDA + " INTEGER, ");
        sb.append(Columns.TEXTO + " TEXT, ");
        sb.append(Columns.ORDEN + " INTEGER ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
        // Only a higher new version triggers the rebuild.
        if (new_version > old_version) { // we got a new version!
            // The drop has to come first, or onCreate's plain CREATE TABLE would fail on an
            // existing table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            Mint.logEvent("Upgrading [" + TABLE_NAME + "] to newer version", MintLogLevel.Warning);

            onCreate(db);
        }
    }
}
