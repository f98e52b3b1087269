/*
 * Stores Notificacion rows in the notificaiones table and reads them back. insert writes the text
 * fields, time and image URL through one reused INSERT OR REPLACE statement but never binds the
 * image column. Image bytes are added afterwards by insertImageNotificacion, which updates the
 * existing row, so it has an effect only once that row has been inserted. Reads map rows through
 * cursorToItem, and getAll lists them newest time first.
 */
package com.syvinix.civitas.daos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syvinix.civitas.objects.Notificacion;

import java.util.ArrayList;
import java.util.List;

public class NotificacionesDao implements Dao<Notificacion> {
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT OR REPLACE INTO notificaiones(_id, titulo, " +
			"cuerpo, time, urlImage, image) values (?, ?, ?, ?, ?, ?);";
	
	/**
	 * Constructor para la clase de l'objecte {@link Notificacion}.
	 * @param db, instancia de la base de datos SQLite.
	 */
	public NotificacionesDao(SQLiteDatabase db){
		this.db = db;
		insertStatement = db.compileStatement(INSERT);
	}

	@Override
	public void insert(Notificacion type) {
		// Clearing leaves parameter 6, the image, as NULL; because the whole row is replaced,
		// inserting an existing _id again drops its stored image until insertImageNotificacion
		// runs again.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, type.getId());
		insertStatement.bindString(2, type.getTitulo());
		insertStatement.bindString(3, type.getCuerpo());
		insertStatement.bindLong(4, type.getTimestamp());
		insertStatement.bindString(5, type.getUrlImage());
		insertStatement.executeInsert();
	}
	
	/**
	 * Inserta una imatge a una notificació en concreta.
	 * @param id de la notificació a modificar.
	 * @param image amb bytes de la imatge.
	 */
	public void insertImageNotificacion(int id, byte[] image){
		ContentValues values = new ContentValues();
		values.put("image", image);
		
		String where = "_id = ?";
		String[] whereArgs = { String.valueOf(id) };
		
		// Updates only the image column of the row whose _id equals id; an unknown id changes
		// nothing.
		db.update("notificaiones", values, where, whereArgs);
	}

	@Override
	public void update(Notificacion type) {}

	@Override
	public void delete(Notificacion type) {
		db.delete("notificaiones", "_id = ?", new String[]{String.valueOf(type.getId())});
	}

	/**
	 * Elimina tota la taula de notificacions.
	 */
	public void deleteAll() {
		// Loads every row first, then deletes each one by _id.
		List<Notificacion> lista = this.getAll();
        for(Notificacion item : lista){
        	this.delete(item);
		}
	}

	@Override
	public Notificacion get(long id) {
		Notificacion item = null;
		// Returns null when no row has this _id.
		Cursor c = db.query("notificaiones", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
		if(c.moveToFirst()){
			item = this.cursorToItem(c);
		}
		c.close();
		return item;
	}

	@Override
	public List<Notificacion> getAll() {
		List<Notificacion> lista = new ArrayList<Notificacion>();
		// Newest first, so times 10, 30, 20 come back as 30, 20, 10.
		Cursor cursor = db.query("notificaiones", null, null, null, null, null, "time DESC");
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Notificacion elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}

	@Override
	public Notificacion cursorToItem(Cursor c) {
		final Notificacion item = new Notificacion();

		item.setId(c.getInt(c.getColumnIndex("_id")));
		item.setTitulo(c.getString(c.getColumnIndex("titulo")));
		item.setCuerpo(c.getString(c.getColumnIndex("cuerpo")));
		item.setTimestamp(c.getInt(c.getColumnIndex("time")));
		item.setUrlImage(c.getString(c.getColumnIndex("urlImage")));
		// Null when no image bytes have been stored for this row.
		item.setImageBytes(c.getBlob(c.getColumnIndex("image")));

		return item;
	}
}
