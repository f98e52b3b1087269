/*
 * Models a report being built or read back: text, category, coordinates, status, address and
 * media. Images, video paths and image URLs live in SparseArrays keyed by slot number. The list
 * helpers walk slots 1 to 4 in order and skip gaps. isReadyToSend validates a draft and records a
 * string resource id for the first failing check, which getErrorStringId returns. The JSON
 * constructor fills only the server fields, so media, address and resolution keep their defaults.
 */
package com.syvinix.civitas.objects;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.syvinix.civitas.utils.BitmapUtils;
import com.syvinix.fempobla.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Incidencia {

    private int id = 0;
    private int idCategoria = 0;
    private String description = "";
    private double lat = 0;
    private double lon = 0;
    private int timestamp = 0;
    private int estado = 0;
    private int viewed = 0;
    private String resolucion = "";
    private String key = "key";
    /**
     * Holds a string resource id; it stays 0 until isReadyToSend fails.
     */
    private int error = 0;
    private String direccion = "";
    private String postal = "";
    private SparseArray<Bitmap> images = new SparseArray<>();
    private SparseArray<String> videoPaths = new SparseArray<>();
    private SparseArray<String> urls = new SparseArray<>();
    /**
     * Stays null until setGraella is called, and is stored by reference.
     */
    private SparseArray<Integer> typeSaved;

    public Incidencia() {
    }

    public Incidencia(JSONObject o) throws JSONException {
        this();
        this.id = o.getInt("a");
        this.idCategoria = o.getInt("b");
        this.description = o.getString("c");
        this.lat = o.getDouble("d");
        this.lon = o.getDouble("e");
        this.timestamp = o.getInt("f");
        this.estado = o.getInt("g");
        this.viewed = 0; // Aquest valor l'asignem manualment
        this.key = o.getString("h");
    }

    // GETTERS & SETTERS
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Tries slots 1, 2 and 3 in turn and returns the PNG bytes of the first image found. Returns
     * null when none of those slots holds an image.
     */
    public byte[] getFirstBlobImage() {
        byte[] imagen = null;

        for ( int i = 1; i < 4; i++ ) {
            imagen = getBlobImage(i);
            if ( imagen != null )
                break;
        }

        return imagen;
    }

    /**
     * Runs the same search over URL slots 1 to 3 and returns null when none is set.
     */
    public String getFirstUrlImage() {
        String url = null;

        for ( int i = 1; i < 4; i++ ) {
            url = getUrlImage(i);
            if ( url != null )
                break;
        }

        return url;
    }

    public byte[] getBlobImage(int key) {
        Bitmap bmp = getImage(key);

        if ( bmp != null) {
            return BitmapUtils.toPngBytes(bmp);
        } else {
            return null;
        }
    }

    public Bitmap getImage(int key) {
        return images.get(key);
    }

    public void removeImage(int key) {
        images.remove(key);
    }

    /**
     * A null blob is ignored. Otherwise the bytes are decoded and stored through the Bitmap
     * overload, which also ignores a null result.
     */
    public void setImage(int key, byte[] blob) {
        if ( blob != null )
            this.setImage(key, BitmapUtils.decodeBytes(blob, 1));
    }

    public void setImage(int key, Bitmap image) {
        if ( image != null ) {
            this.images.put(key, image);
        }
    }

    public String getUrlImage(int key) {
        return urls.get(key);
    }

    public int sizeUrls() {
        return this.urls.size();
    }

    public void setUrl(int key, String path) {
        if ( path != null )
            this.urls.put(key, path);
    }

    /**
     * Copies both coordinates from the fix; a null location throws.
     */
    public void setLocation(Location location) {
        this.setLat(location.getLatitude());
        this.setLon(location.getLongitude());
    }

    public void setLatLng(LatLng latlng) {
        this.setLat(latlng.latitude);
        this.setLon(latlng.longitude);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    /**
     * A coordinate of exactly 0 on either axis counts as no location.
     */
    public boolean isSetLocation() {
        return (lat != 0 && lon != 0);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Checks run in the order description, location, media, so error names only the first failure.
     * For example, an empty description with no location reports error_no_description. Passing all
     * checks leaves error unchanged from any earlier failure.
     */
    public boolean isReadyToSend() {
        if (description.equals("")) {
            error = R.string.error_no_description;
            return false;
        } else if (!this.isSetLocation()) {
            error = R.string.error_no_localizacion;
            return false;
        } else if (images.size() == 0 && videoPaths.size() == 0) {
            error = R.string.error_no_image;
            return false;
        }
        return true;
    }

    public String getResolucion() {
        return resolucion;
    }

    public void setResolucion(String resolucion) {
        this.resolucion = resolucion;
    }


    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public int getErrorStringId() {
        return error;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    /**
     * Example: images in slots 1 and 3 give the two-item list [slot 1, slot 3]. Slot 0 and slots
     * above 4 are never returned.
     */
    public List<Bitmap> getImagesList() {
        List<Bitmap> images = new ArrayList<>();

        for ( int i = 0; i < 4; i++ ) {
            Bitmap b = this.images.get(i+1);

            if ( b != null)
                images.add(b);
        }

        return images;
    }

    /**
     * Walks the slots the same way for video paths; the 4 is only the initial capacity.
     */
    public List<String> getVideosList() {
        List<String> videos = new ArrayList<>(4);

        for ( int i = 0; i < 4; i++ ) {
            String path = this.videoPaths.get(i+1);

            if (path != null)
                videos.add(path);
        }

        return videos;
    }

    /**
     * Returns the live SparseArray, so changes made through it affect this report.
     */
    public SparseArray<String> getVideos() {
        return this.videoPaths;
    }

    public String getVideo(int key) {
        return videoPaths.get(key);
    }

    public void removeVideo(int key) {
        videoPaths.remove(key);
    }

    /**
     * A null path leaves any existing video in that slot untouched.
     */
    public void setVideo(int key, String path) {
        if ( path != null )
            this.videoPaths.put(key, path);
    }

    public void setGraella(SparseArray<Integer> typeSaved) {
        this.typeSaved = typeSaved;
    }

    public SparseArray<Integer> getGraella() {
        return this.typeSaved;
    }
}
