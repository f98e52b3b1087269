/*
 * Maps Encuesta objects to and from rows of the encuestas table through the SQLiteDatabase passed
 * to the constructor. Writes go through one compiled INSERT OR REPLACE statement, so inserting an
 * existing _id overwrites that row. Reads run a query, turn each cursor row into a new Encuesta
 * through cursorToItem, and close the cursor before returning.
 */
package com.syvinix.civitas.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syvinix.civitas.objects.Encuesta;

import java.util.ArrayList;
import java.util.List;

public class EncuestasDao implements Dao<Encuesta> {
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT OR REPLACE INTO encuestas(_id, fecha, pregunta, vencida, enviada) " +
			"values (?, ?, ?, ?, ?);";
	
	/**
	 * Constructor para la clase de l'objecte {@link Encuesta}.
	 * @param db, instancia de la base de datos SQLite.
	 */
	public EncuestasDao(SQLiteDatabase db){
		this.db = db;
		// Compiled once here and reused by every insert, so the statement is tied to this database
		// for the life of this object.
		insertStatement = db.compileStatement(INSERT);
	}

	@Override
	public void insert(Encuesta type) {
		// Clearing first keeps the previous insert's values from carrying into this one; all five
		// parameters are then bound again in order.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, type.getId());
		insertStatement.bindLong(2, type.getFecha());
		insertStatement.bindString(3, type.getPregunta());
		insertStatement.bindLong(4, type.getVencida());
		insertStatement.bindLong(5, type.getEnviada());
		insertStatement.executeInsert();
	}

	@Override
	public void update(Encuesta type) {}

	@Override
	public void delete(Encuesta type) {
		db.delete("encuestas", "_id = ?", new String[]{String.valueOf(type.getId())});
	}

	/**
	 * Elimina tota la taula d'encuestes.
	 */
	public void deleteAll() {
		// Loads every row first and then deletes them one by one by _id, so an empty table issues
		// no deletes.
		List<Encuesta> lista = this.getAll();
        for(Encuesta item : lista){
        	this.delete(item);
		}
	}

	@Override
	public Encuesta get(long id) {
		Encuesta item = null;
		Cursor c = db.query("encuestas", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
		// When no row has this _id, item stays null and that null is what the caller gets back.
		if(c.moveToFirst()){
			item = this.cursorToItem(c);
		}
		c.close();
		return item;
	}

	@Override
	public List<Encuesta> getAll() {
		List<Encuesta> lista = new ArrayList<Encuesta>();
		// Sorted by _id descending, so rows with ids 3, 7, 5 come back as 7, 5, 3.
		Cursor cursor = db.query("encuestas", null, null, null, null, null, "_id DESC");
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Encuesta elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}
	
	@Override
	public Encuesta cursorToItem(Cursor c) {
		final Encuesta item = new Encuesta();
		
		item.setId(c.getInt(c.getColumnIndex("_id")));
		item.setFecha(c.getInt(c.getColumnIndex("fecha")));
		item.setPregunta(c.getString(c.getColumnIndex("pregunta")));
		item.setVencida(c.getInt(c.getColumnIndex("vencida")));
		item.setEnviada(c.getInt(c.getColumnIndex("enviada")));
		
		return item;
	}
}
