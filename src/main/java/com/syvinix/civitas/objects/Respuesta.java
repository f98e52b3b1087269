/*
 * Holds one survey answer: its text, the porcentaje and respondida values, its display order and
 * the id of the survey it belongs to. The JSON constructor reads these from server fields and
 * takes the survey id from its caller.
 */
package com.syvinix.civitas.objects;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Respuesta {

    /**
     * escogida is filled from the respondida JSON field.
     */
    private int id, porcentaje, escogida;
    private String texto;
    private int idEncuesta;
    private int orden;

    public Respuesta() {

    }

    /**
     * The second argument is the parent survey id, not this answer's own id, which comes from
     * idRespuesta. Encuesta passes its own id here.
     */
    public Respuesta(JSONObject json, int id) throws JSONException {
        this.id = json.getInt("idRespuesta");
        this.porcentaje = json.getInt("porcentaje");
        this.escogida = json.getInt("respondida");
        this.texto = json.getString("respuesta");
        this.orden = json.getInt("orden");
        this.idEncuesta = id;
    }

    /**
     * This constructor leaves idEncuesta and orden at 0, so the answer has no parent survey link
     * or order until the setters are called.
     */
    public Respuesta(int id, int porcentaje, int escogida, String respuesta) {
        this.id = id;
        this.porcentaje = porcentaje;
        this.escogida = escogida;
        this.texto = respuesta;
    }

    // GETTERS & SETTERS
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(int porcentaje) {
        this.porcentaje = porcentaje;
    }

    public int getEscogida() {
        return escogida;
    }

    public void setEscogida(int escogida) {
        this.escogida = escogida;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int getIdEncuesta() {
        return idEncuesta;
    }

    public void setIdEncuesta(int idEncuesta) {
        this.idEncuesta = idEncuesta;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }
}
