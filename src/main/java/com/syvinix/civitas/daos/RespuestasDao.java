/*
 * Keeps Respuesta rows in the respuestas table, each linked to a parent row through id_encuesta
 * and ranked by orden. insert writes all six columns through one reused INSERT OR REPLACE
 * statement, so an existing _id is overwritten. getAll returns every row and getAllByPare only the
 * rows of one parent, both sorted by orden ascending and each row mapped through cursorToItem.
 */
package com.syvinix.civitas.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syvinix.civitas.objects.Respuesta;

import java.util.ArrayList;
import java.util.List;

public class RespuestasDao implements Dao<Respuesta>{
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT OR REPLACE INTO respuestas(_id, id_encuesta, porcentaje, escgida, texto, orden) " +
			"values (?, ?, ?, ?, ?, ?);";
	
	/**
	 * Constructor para la clase de l'objecte {@link Respuesta}.
	 * @param db, instancia de la base de datos SQLite.
	 */
	public RespuestasDao(SQLiteDatabase db){
		this.db = db;
		// Compiled once and shared by every insert call.
		insertStatement = db.compileStatement(INSERT);
	}

	@Override
	public void insert(Respuesta type) {
		// Clears the previous call's values before all six parameters are bound again.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, type.getId());
		insertStatement.bindLong(2, type.getIdEncuesta());
		insertStatement.bindLong(3, type.getPorcentaje());
		// The value goes into the column named escgida, which cursorToItem reads back into
		// setEscogida.
		insertStatement.bindLong(4, type.getEscogida());
		insertStatement.bindString(5, type.getTexto());
		insertStatement.bindLong(6, type.getOrden());
		insertStatement.executeInsert();
	}

	@Override
	public void update(Respuesta type) {}

	@Override
	public void delete(Respuesta type) {
		db.delete("respuestas", "_id = ?", new String[]{String.valueOf(type.getId())});
	}

	/**
	 * Elimina tota la taula de respostas.
	 */
	public void deleteAll() {
		// Reads every row first, then deletes each one by _id; an empty table triggers no deletes.
		List<Respuesta> lista = this.getAll();
        for(Respuesta item : lista){
        	this.delete(item);
		}
	}

	@Override
	public Respuesta get(long id) {
		Respuesta item = null;
		Cursor c = db.query("respuestas", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
		// Leaves item null when no row has this _id.
		if(c.moveToFirst()){
			item = this.cursorToItem(c);
		}
		c.close();
		return item;
	}

	@Override
	public List<Respuesta> getAll() {
		List<Respuesta> lista = new ArrayList<Respuesta>();
		// Ascending by orden, so answers with orden 2, 0, 1 come back as 0, 1, 2.
		Cursor cursor = db.query("respuestas", null, null, null, null, null, "orden");
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Respuesta elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}
	
	/**
	 * Obtè totes les respostes per l'id de la encuesta.
	 * @param idEnquesta, id dela encuesta.
	 * @return List<Respuesta> amb les respostes.
	 */
	public List<Respuesta> getAllByPare(int idEnquesta) {
		List<Respuesta> lista = new ArrayList<Respuesta>();
		// Keeps only rows whose id_encuesta equals the given id, in orden order; an id with no
		// answers yields an empty list, never null.
		Cursor cursor = db.query("respuestas", null, "id_encuesta = ?", new String[]{String.valueOf(idEnquesta)}, null, null, "orden");
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Respuesta elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}

	@Override
	public Respuesta cursorToItem(Cursor c) {
		final Respuesta item = new Respuesta();
		
		item.setId(c.getInt(c.getColumnIndex("_id")));
		item.setIdEncuesta(c.getInt(c.getColumnIndex("id_encuesta")));
		item.setPorcentaje(c.getInt(c.getColumnIndex("porcentaje")));
		item.setEscogida(c.getInt(c.getColumnIndex("escgida")));
		item.setTexto(c.getString(c.getColumnIndex("texto")));
		item.setOrden(c.getInt(c.getColumnIndex("orden")));
		
		return item;
	}
}
