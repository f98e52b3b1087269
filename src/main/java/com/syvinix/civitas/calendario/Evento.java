/*
 * Holds one calendar event (id, start and end times, title, description, place, colour, image URL
 * and coordinates), built from a JSON object, from explicit values, or empty and then filled
 * through setters. The date getters treat the start timestamp as seconds, turn it into a Date, and
 * format it with a Spanish-locale SimpleDateFormat in the device's default time zone. They then
 * split the colon-separated text and pick one field. Each getter builds its own formatter, so no
 * formatter state is shared between calls.
 */
package com.syvinix.civitas.calendario;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Evento {
    /**
     * Stays 0 when the no-argument constructor is used and setId is never called.
     */
    private int id = 0;
    /**
     * The date getters multiply timestamp by 1000, so it holds seconds since the epoch.
     */
    private long timestamp, timestampFinal;
    private String color, titol, descripcio, lloc, urlImage;
    private double lat, lon;

    public Evento() {
    }

    /**
     * Every key must be present or getString throws JSONException; numeric values arrive as
     * strings and are parsed here, and text that is not a number throws NumberFormatException.
     */
    public Evento(JSONObject object) throws JSONException {
        this.id = object.getInt("idEvento");
        this.timestamp = Long.parseLong(object.getString("timestampInicio"));
        this.timestampFinal = Integer.parseInt(object.getString("timestampFinal"));
        this.titol = object.getString("titulo");
        this.descripcio = object.getString("descr");
        this.lloc = object.getString("lugar");
        this.color = object.getString("color");
        this.urlImage = object.getString("urlImage");
        this.lat = Double.parseDouble(object.getString("lat"));
        this.lon = Double.parseDouble(object.getString("lon"));
    }

    public Evento(int id, long timestamp, long timestampFinal, String titol, String descripcio, String color, String urlImage, double lat, double lon) {
        this.id = id;
        this.timestamp = timestamp;
        this.timestampFinal = timestampFinal;
        this.titol = titol;
        this.descripcio = descripcio;
        this.color = color;
        this.urlImage = urlImage;
        this.lat = lat;
        this.lon = lon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestampFinal() {
        return timestampFinal;
    }

    public void setTimestampFinal(long timestampFinal) {
        this.timestampFinal = timestampFinal;
    }

    /**
     * The year is field 0 of the split text; for example, a timestamp of 0 yields 1970 in a UTC
     * time zone.
     */
    public int getYear() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy:MMMM:dd:hh:mm", new Locale("es", "ES"));
        return Integer.parseInt(dateFormatter.format(new Date(timestamp * 1000)).split(":")[0]);
    }

    /**
     * Uses numeric MM rather than MMMM so field 1 parses as 1 to 12; for example, "03" becomes 3.
     */
    public int getMonth() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy:MM:dd:hh:mm", new Locale("es", "ES"));
        return Integer.parseInt(dateFormatter.format(new Date(timestamp * 1000)).split(":")[1]);
    }

    /**
     * MMMM gives the full Spanish month name, and month names contain no colon, so splitting still
     * leaves the name at index 1.
     */
    public String getMonthString() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy:MMMM:dd:hh:mm", new Locale("es", "ES"));
        return dateFormatter.format(new Date(timestamp * 1000)).split(":")[1];
    }

    /**
     * Field 2 is the day of month; for example, "05" parses to 5.
     */
    public int getDay() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy:MMMM:dd:hh:mm", new Locale("es", "ES"));
        return Integer.parseInt(dateFormatter.format(new Date(timestamp * 1000)).split(":")[2]);
    }

    public String getHours() {
        // HH gives the hour of day as 00 to 23, so just after midnight reads "00:05 h".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy:MMMM:dd:HH:mm", new Locale("es", "ES"));
        // The split gives five parts, so index 3 is the hour and index 4 the minute; for example,
        // 9:30 in the morning returns "09:30 h".
        String[] date = dateFormatter.format(new Date(timestamp * 1000)).split(":");
        return date[3] + ":" + date[4] + " h";
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescripcio() {
        return descripcio;
    }

    public void setDescripcio(String descripcio) {
        this.descripcio = descripcio;
    }

    public String getLloc() {
        return lloc;
    }

    public void setLloc(String lloc) {
        this.lloc = lloc;
    }

    public String getTitol() {
        return titol;
    }

    public void setTitol(String titol) {
        this.titol = titol;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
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
}
