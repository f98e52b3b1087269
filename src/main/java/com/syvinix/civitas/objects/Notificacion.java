/*
 * Plain holder for one notification. The JSON constructor reads the five short keys through the
 * setters, and callers can also keep the image as raw bytes or as a decoded bitmap.
 */
package com.syvinix.civitas.objects;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A town notification, read from the JSON keys "a" (id), "b" (title), "c" (body), "d" (timestamp)
 * and "e" (image URL, empty when it has none).
 */
public class Notificacion {

    private int id;
    private String titulo;
    private String cuerpo;
    private int timestamp;
    /**
     * Starts empty rather than null, so callers can test for no image with isEmpty.
     */
    private String urlImage = "";
    private byte[] imageBytes;
    private Bitmap imageBitmap;

    public Notificacion() {
    }

    public Notificacion(JSONObject o) throws JSONException {
        // getInt and getString throw JSONException when a, b, c or d is missing or cannot be read
        // as that type, so a partial object gives no instance; only e is optional.
        setId(o.getInt("a"));
        setTitulo(o.getString("b"));
        setCuerpo(o.getString("c"));
        // Kept as an int, as read from key d by getInt.
        setTimestamp(o.getInt("d"));
        // optString returns the given empty string when e is absent.
        setUrlImage(o.optString("e", ""));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
