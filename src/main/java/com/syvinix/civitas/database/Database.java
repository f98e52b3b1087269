/*
 * Opens the app's SQLite file under the name in Constants at schema version 13. On a fresh
 * install, onCreate creates all six tables. When the stored version is lower, onUpgrade passes the
 * old and new versions to each table class in the same order, and each class applies its own
 * migration.
 */
package com.syvinix.civitas.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvinix.civitas.Constants;
import com.syvinix.civitas.tables.CategoriasTable;
import com.syvinix.civitas.tables.EncuestasTable;
import com.syvinix.civitas.tables.EventosTable;
import com.syvinix.civitas.tables.IncidenciasTable;
import com.syvinix.civitas.tables.NotificacionesTable;
import com.syvinix.civitas.tables.RespuestasTable;

public class Database extends SQLiteOpenHelper {

    /**
     * Raising this number makes existing installs run onUpgrade with their stored version as
     * oldVersion.
     */
    private static final int DB_VER = 13;
    public Database(Context context) {
        super(context, Constants.DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        IncidenciasTable.onCreate(db);
        CategoriasTable.onCreate(db);
        NotificacionesTable.onCreate(db);
        EncuestasTable.onCreate(db);
        RespuestasTable.onCreate(db);
        EventosTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IncidenciasTable.onUpgrade(db, oldVersion, newVersion);
        CategoriasTable.onUpgrade(db, oldVersion, newVersion);
        NotificacionesTable.onUpgrade(db, oldVersion, newVersion);
        EncuestasTable.onUpgrade(db, oldVersion, newVersion);
        RespuestasTable.onUpgrade(db, oldVersion, newVersion);
        EventosTable.onUpgrade(db, oldVersion, newVersion);
    }
}
