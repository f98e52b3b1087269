package com.syvinix.civitas.utils;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Process-wide bitmap cache keyed by an int id. The array is created lazily on first access.
 */
public class BitmapCache {
    private static SparseArray<Bitmap> cache;

    /**
     * Obtiene un bitmap de la cache ubicada en memoria de acuerdo al id proporcionado. Si la
     * entrada no existe se retorna null.
     *
     * @param key el id de la imagen
     * @return un bitmap o null
     */
    public static Bitmap getBitmap(Integer key) {
        ensureCache();

        return cache.get(key);
    }

    private static void ensureCache() {
        if (cache == null) {
            cache = new SparseArray<>();
        }
    }

    /**
     * Agrega un bitmap a la cache. Si el id ya existe en la cache, el bitmap es sobreescrito.
     *
     * @param key el id del bitmap
     * @param b   el bitmap
     */
    public static void putBitmap(Integer key, Bitmap b) {
        ensureCache();

        // SparseArray.append falls back to put when the key is not larger than every existing key,
        // so an existing id is still overwritten.
        cache.append(key, b);
    }


    /**
     * Throws IllegalArgumentException only for null. An empty name passes.
     */
    public static void checkPackageName(String packageName) {
        if (packageName == null) {
            throw new IllegalArgumentException("Falta el package name");
        }
    }
}
