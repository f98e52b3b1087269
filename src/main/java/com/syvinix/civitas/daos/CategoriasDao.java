package com.syvinix.civitas.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syvinix.civitas.objects.Categoria;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the categorias table. Each row holds one ID with its Catalan and Spanish descriptions.
 */
public class CategoriasDao implements Dao<Categoria> {
	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT OR REPLACE INTO categorias(_id, descripcion_cat, descripcion_esp) " +
			"values (?, ?, ?);";
	
	/**
	 * Constructor para la clase de l'objecte {@link Categoria}.
	 * @param db, instancia de la base de datos SQLite.
	 */
	public CategoriasDao(SQLiteDatabase db){
		this.db = db;
		// The INSERT is compiled once here and reused by every insert call on this DAO.
		insertStatement = db.compileStatement(INSERT);
	}

	@Override
	public void insert(Categoria type) {
		// Clearing first keeps values from the previous insert from carrying over through the
		// shared statement.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, type.getId());
		// Both descriptions must be non-null, because bindString rejects null with an
		// IllegalArgumentException.
		insertStatement.bindString(2, type.getCatalan());
		insertStatement.bindString(3, type.getCastellano());
		// Because of INSERT OR REPLACE, an existing ID is overwritten rather than raising a
		// conflict.
		insertStatement.executeInsert();
	}

	@Override
	public void update(Categoria type) {}

	@Override
	public void delete(Categoria type) {
		db.delete("categorias", "_id = ?", new String[]{String.valueOf(type.getId())});
	}

	/**
	 * Elimina tota la taula de categorias.
	 */
	public void deleteAll() {
		// Reads every row first and then deletes them one by one by ID. An empty table leaves
		// nothing to do.
		List<Categoria> lista = this.getAll();
        for(Categoria item : lista){
        	this.delete(item);
		}
	}

	@Override
	public Categoria get(long id) {
		return getByColumns(id, null);
	}

	/**
	 * Retorna l'objecte {@link Categoria} amb l'ID seleccionat obtenint només les columnes indicades.
	 * @param id, ID a seleccionar.
	 * @return objecte {@link Categoria} seleccionat.
	 * @param columns, columnes a seleccionar.
	 */
	public Categoria getByColumns(long id, String[] columns){
		Categoria item = null;
		String where = "_id = ?";
		String[] whereArgs = {String.valueOf(id)};
		// Null columns selects every column. The method returns null when no row has this ID.
		Cursor c = db.query("categorias", columns, where, whereArgs, null, null, null);
		if(c.moveToFirst()){ item = this.cursorToItem(c); }
		c.close();
		return item;
	}
	
	/**
	 * Retorna l'objecte {@link Categoria} amb l'ID i l'idioma demanat.
	 * @param id, ID a seleccionar.
	 * @param iso, idioma a retornar.
	 */
	public Categoria getByIdAndLang(long id, String iso){
		Categoria categoria;
		
		// A null iso reads both languages. "es" reads only the Spanish text, and any other code
		// reads only the Catalan.
		if(iso == null){
			categoria = this.get(id);
		}else{
			if(iso.equals("es")){
				String[] select = {"_id", "descripcion_esp"};
				categoria = this.getByColumns(id, select);
			}else{
				String[] select = {"_id", "descripcion_cat"};
				categoria = this.getByColumns(id, select);
			}
		}
		
		return categoria;
	}
	
	/**
	 * Retorna totes les categories de la base de datos amb l'idioma demanat.
	 * @param iso, idioma a retornar.
	 */
	public List<Categoria> getAllByLang(String iso){
		List<Categoria> list = null;
		// Unlike getByIdAndLang, iso must not be null here, since equals is called on it.
		if(iso.equals("es")){
			String[] select = {"_id", "descripcion_esp"};
			list = this.getAllByColumns(select);
		}else{
			String[] select = {"_id", "descripcion_cat"};
			list = this.getAllByColumns(select);
		}
        return list;
	}

	/**
	 * Retorna les categories de la base de datos amb les columnes demanades.
	 * @param columns, columnes a obtenir.
	 */
	private List<Categoria> getAllByColumns(String[] columns) {
		List<Categoria> lista = new ArrayList<Categoria>();
		// Rows come back ordered by _id ascending.
		Cursor cursor = db.query("categorias", columns, null, null, null, null, "_id");
		
		if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
            	Categoria elemento = this.cursorToItem(cursor);
                lista.add(elemento);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lista;
	}

	@Override
	public List<Categoria> getAll() {
		return getAllByColumns(null);
	}
	
	@Override
	public Categoria cursorToItem(Cursor c){
		final Categoria item = new Categoria();
		
		item.setId(c.getInt(c.getColumnIndex("_id")));
		// A query by language holds only that language's column.
		if(c.getColumnIndex("descripcion_cat") >= 0)
			item.setCatalan(c.getString(c.getColumnIndex("descripcion_cat")));
		if(c.getColumnIndex("descripcion_esp") >= 0)
			item.setCastellano(c.getString(c.getColumnIndex("descripcion_esp")));
		
		return item;
	}

}
