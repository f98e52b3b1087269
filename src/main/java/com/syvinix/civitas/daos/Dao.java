package com.syvinix.civitas.daos;

import android.database.Cursor;

import java.util.List;

/**
 * What every table DAO offers over one SQLite table of items of type T.
 */
public interface Dao<T> {

    void insert(T type);

    void update(T type);

    void delete(T type);

    T get(long id);

    List<T> getAll();

    T cursorToItem(Cursor c);
}
