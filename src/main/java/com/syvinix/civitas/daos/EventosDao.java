package com.syvinix.civitas.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syvinix.civitas.calendario.Evento;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the eventos table. Besides the timestamps, each event stores year, month and day in
 * separate columns, and the date queries below filter on those columns.
 */
public class EventosDao implements Dao<Evento> {
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT OR REPLACE INTO eventos(_id, titulo, cuerpo, lugar, time," +
			" timeFinal, anyo, mes, dia, urlImage, color, lat, lon) " +
			"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
	
	/**
	 * Constructor para la clase de l'objecte {@link Evento}.
	 * @param db, instancia de la base de datos SQLite.
	 */
	public EventosDao(SQLiteDatabase db){
		this.db = db;
		insertStatement = db.compileStatement(INSERT);
	}

	@Override
	public void insert(Evento type) {
		// Clearing first keeps the previous event's values from carrying over through the shared
		// statement.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, type.getId());
		// titulo, cuerpo, lugar, urlImage and color must all be non-null, because bindString
		// rejects null.
		insertStatement.bindString(2, type.getTitol());
		insertStatement.bindString(3, type.getDescripcio());
		insertStatement.bindString(4, type.getLloc());
		insertStatement.bindLong(5, type.getTimestamp());
		insertStatement.bindLong(6, type.getTimestampFinal());
		// getAllByDate, getAllByMonth and deleteEventosMonth match against these columns. Callers
		// must pass month and year in the same numbering that getMonth and getYear returned on
		// insert.
		insertStatement.bindLong(7, type.getYear());
		insertStatement.bindLong(8, type.getMonth());
		insertStatement.bindLong(9, type.getDay());
		insertStatement.bindString(10, type.getUrlImage());
		insertStatement.bindString(11, type.getColor());
		insertStatement.bindDouble(12, type.getLat());
		insertStatement.bindDouble(13, type.getLon());
		// INSERT OR REPLACE overwrites any existing event with the same ID.
		insertStatement.executeInsert();
	}

	@Override
	public void update(Evento type) {}

	@Override
	public void delete(Evento type) {
		db.delete("eventos", "_id = ?", new String[]{String.valueOf(type.getId())});
	}

	/**
	 * Elimina tota la taula d'events.
	 */
	public void deleteAll() {
		List<Evento> lista = this.getAll();
        for(Evento item : lista){
        	this.delete(item);
		}
	}
	
	/**
	 * Elimina tots els events del mes i any seleccionats.
	 * @param month, mes dels events a eliminar.
	 * @param year, any dels events a eliminar.
	 */
	public void deleteEventosMonth(int month, int year){
		// Removes every event stored with this month and year, whatever its day. If nothing
		// matches, nothing is deleted.
		db.delete("eventos", "mes = ? AND anyo = ?", 
				new String[]{String.valueOf(month), String.valueOf(year)});
	}

	@Override
	public Evento get(long id) {
		Evento item = null;
		Cursor c = db.query("eventos", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
		if(c.moveToFirst()){
			item = this.cursorToItem(c);
		}
		c.close();
		return item;
	}

	@Override
	public List<Evento> getAll() {
		List<Evento> lista = new ArrayList<Evento>();
		// There is no ORDER BY, so the order of the results is not defined.
		Cursor cursor = db.query("eventos", null, null, null, null, null, null);
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Evento elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}
	
	/**
	 * Obtè una llista de tots els events per el dia, mes i any demanats.
	 * @param day, dia a esbrinar.
	 * @param month, mes a esbrinar.
	 * @param year, any a esbrinar.
	 * @return Llista amb tots els events del dia.
	 */
	public List<Evento> getAllByDate(int day, int month, int year) {
		List<Evento> lista = new ArrayList<Evento>();
		// Results are ordered by start time, earliest first within the day.
		Cursor cursor = db.query("eventos", null, "dia = ? AND mes = ? AND anyo = ?", 
				new String[]{String.valueOf(day), String.valueOf(month), String.valueOf(year)}, 
				null, null, "time");
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Evento elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}
	
	/**
	 * Obtè una llista de tots els events per el mes i any demanats.
	 * @param month, mes a esbrinar.
	 * @param year, any a esbrinar.
	 * @return Llista amb tots els events del mes.
	 */
	public List<Evento> getAllByMonth(int month, int year){
		List<Evento> lista = new ArrayList<Evento>();
		// There is no ORDER BY, so the order within the month is not defined.
		Cursor cursor = db.query("eventos", null, "mes = ? AND anyo = ?", 
				new String[]{String.valueOf(month), String.valueOf(year)},
				null, null, null);
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Evento elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}
	
	@Override
	public Evento cursorToItem(Cursor c) {
		final Evento item = new Evento();
		
		// anyo, mes and dia are not read back here, so this method leaves those fields unset.
		item.setId(c.getInt(c.getColumnIndex("_id")));
		item.setTitol(c.getString(c.getColumnIndex("titulo")));
		item.setDescripcio(c.getString(c.getColumnIndex("cuerpo")));
		item.setLloc(c.getString(c.getColumnIndex("lugar")));
		item.setTimestamp(c.getLong(c.getColumnIndex("time")));
		item.setTimestampFinal(c.getLong(c.getColumnIndex("timeFinal")));
		item.setUrlImage(c.getString(c.getColumnIndex("urlImage")));
		item.setColor(c.getString(c.getColumnIndex("color")));
		item.setLat(c.getDouble(c.getColumnIndex("lat")));
		item.setLon(c.getDouble(c.getColumnIndex("lon")));
		
		return item;
	}
}
