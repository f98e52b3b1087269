/*
 * Stores Incidencia objects in the incidencias table, each row holding up to four image blobs and
 * four image URLs. insert writes a whole row through one reused INSERT OR REPLACE statement.
 * updateImageBitmap rewrites a single image column of a row that already exists, so a row must be
 * inserted before its images can be filled in that way. Reads map each cursor row back through
 * cursorToItem, and getAll returns the newest time first.
 */
package com.syvinix.civitas.daos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class IncidenciasDao implements Dao<Incidencia> {
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT OR REPLACE INTO incidencias(_id, descripcion, position_lat, " +
			"position_lon, key, idCat, estado, viewed, time, image1, image2, image3, image4, url1, url2, " +
			"url3, url4, resolucion) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
	
	/**
	 * Constructor para la clase de l'objecte {@link Incidencia}.
	 * @param db, instancia de la base de datos SQLite.
	 */
	public IncidenciasDao(SQLiteDatabase db){
		this.db = db;
		// Compiled once and shared by every insert call.
		insertStatement = db.compileStatement(INSERT);
	}

	@Override
	public void insert(Incidencia type) {
		// Clearing makes any slot left unbound below be written as NULL instead of keeping the
		// previous call's value.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, type.getId());
		insertStatement.bindString(2, type.getDescription());
		insertStatement.bindDouble(3, type.getLat());
		insertStatement.bindDouble(4, type.getLon());
		insertStatement.bindString(5, type.getKey());
		insertStatement.bindLong(6, type.getIdCategoria());
		insertStatement.bindLong(7, type.getEstado());
		insertStatement.bindLong(8, type.getViewed());
		insertStatement.bindLong(9, type.getTimestamp());
		
		// Slot i uses parameter i + 9 for its blob and i + 13 for its URL, so slot 1 binds 10 and
		// 14 and slot 4 binds 13 and 17. A null image or URL is skipped and stored as NULL;
		// because the statement replaces the whole row, inserting an existing _id again without
		// images drops the images it had.
		for(int i = 1; i <= 4; i++){
			byte[] image = type.getBlobImage(i);
			if(image != null) insertStatement.bindBlob(i + 9, image);
			String url = type.getUrlImage(i);
			if(url != null) insertStatement.bindString(i + 13, url);
		}
		insertStatement.bindString(18, type.getResolucion());
		insertStatement.executeInsert();
	}

	@Override
	public void update(Incidencia type) {
	}
	
	/**
	 * Guarda una imatge de una incidencia en concret a la base de datos.
	 * @param item, incidencia a la que guardar la imatge.
	 * @param key, clau d'imatge a guardar (1-4).
	 * @param b, imatge a guardar.
	 */
	public void updateImageBitmap(Incidencia item, int key, Bitmap b){
		ContentValues values = new ContentValues();
		String db_key;
		// Keys 1 to 3 pick image1 to image3; any other value, such as 0 or 7, falls through to
		// image4.
		switch(key){
			case 1: 
				db_key = "image1";
				break;
			case 2: 
				db_key = "image2";
				break;
			case 3: 
				db_key = "image3";
				break;
			default: 
				db_key = "image4";
				break;
		}
		// Only this one column changes; it receives whatever bytes BitmapUtils.toPngBytes returns
		// for the bitmap.
		values.put(db_key, BitmapUtils.toPngBytes(b));
		
		String where = "_id = ?";
		String[] whereArgs = { String.valueOf(item.getId()) };
		
		// Matches on the incidencia's _id; if no row has that id, nothing is written.
		db.update("incidencias", values, where, whereArgs);
	}

	@Override
	public void delete(Incidencia type) {
		db.delete("incidencias", "_id = ?", new String[]{String.valueOf(type.getId())});
	}

	/**
	 * Elimina tota la taula d'incidencies.
	 */
	public void deleteAll() {
		// Reads every row first, then deletes each one by _id.
		List<Incidencia> lista = this.getAll();
        for(Incidencia item : lista){
        	this.delete(item);
		}
	}

	@Override
	public Incidencia get(long id) {
		Incidencia item = null;
		Cursor c = db.query("incidencias", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
		if(c.moveToFirst()){
			item = this.cursorToItem(c);
		}
		c.close();
		return item;
	}

	@Override
	public List<Incidencia> getAll() {
		List<Incidencia> lista = new ArrayList<Incidencia>();
		// Ordered by time descending, so the most recent incidencia comes first.
		Cursor cursor = db.query("incidencias", null, null, null, null, null, "time DESC");
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Incidencia elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}
	
	@Override
	public Incidencia cursorToItem(Cursor c) {
		final Incidencia item = new Incidencia();

		item.setId(c.getInt(c.getColumnIndex("_id")));
		item.setDescription(c.getString(c.getColumnIndex("descripcion")));
		item.setLat(c.getDouble(c.getColumnIndex("position_lat")));
		item.setLon(c.getDouble(c.getColumnIndex("position_lon")));
		item.setKey(c.getString(c.getColumnIndex("key")));
		item.setIdCategoria(c.getInt(c.getColumnIndex("idCat")));
		item.setEstado(c.getInt(c.getColumnIndex("estado")));
		item.setViewed(c.getInt(c.getColumnIndex("viewed")));
		item.setTimestamp(c.getInt(c.getColumnIndex("time")));
		// Image and URL columns that were never bound hold NULL, so the matching slots come back
		// as null.
		item.setImage(1, c.getBlob(c.getColumnIndex("image1")));
		item.setImage(2, c.getBlob(c.getColumnIndex("image2")));
		item.setImage(3, c.getBlob(c.getColumnIndex("image3")));
		item.setImage(4, c.getBlob(c.getColumnIndex("image4")));
		item.setUrl(1, c.getString(c.getColumnIndex("url1")));
		item.setUrl(2, c.getString(c.getColumnIndex("url2")));
		item.setUrl(3, c.getString(c.getColumnIndex("url3")));
		item.setUrl(4, c.getString(c.getColumnIndex("url4")));
		item.setResolucion(c.getString(c.getColumnIndex("resolucion")));

		return item;
	}
}
