/*
 * Holds one survey: its question, integer status values and answer list, filled either directly or
 * from a JSON object. The JSON constructor builds each answer from the nested array and tags it
 * with this survey's id, so id must be read before the loop. The cargada flag starts false and
 * changes only through setCargada.
 */
package com.syvinix.civitas.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Encuesta {

    /**
     * fecha holds the vencimiento value, while vencida and enviada are copied from the caducada
     * and respuestaEnviada JSON fields.
     */
    private int id, fecha, vencida, enviada;
    private String pregunta;

    private boolean cargada = false;
    private List<Respuesta> respuestas;

    public Encuesta() {

    }

    /**
     * The answer list is stored as passed, so later changes made by the caller show up here.
     */
    public Encuesta(int id, int fecha, String pregunta, int vencida,
                    int enviada, List<Respuesta> respuestas) {
        this.id = id;
        this.fecha = fecha;
        this.pregunta = pregunta;
        this.vencida = vencida;
        this.enviada = enviada;
        this.respuestas = respuestas;

    }

    public Encuesta(JSONObject json) throws JSONException {
        this.id = json.getInt("idEncuesta");
        this.fecha = json.getInt("vencimiento");
        this.pregunta = json.getString("pregunta");
        this.vencida = json.getInt("caducada");
        this.enviada = json.getInt("respuestaEnviada");

        // Answers keep the array's order. An empty array gives an empty list, while a missing key
        // throws JSONException.
        this.respuestas = new ArrayList<>();
        JSONArray ws_respuestas = json.getJSONArray("respuestas");
        for (int x = 0; x < ws_respuestas.length(); x++) {
            this.respuestas.add(new Respuesta(ws_respuestas.getJSONObject(x),
                    this.id));
        }
    }

    public boolean isCargada() {
        return cargada;
    }

    public void setCargada(boolean value) {
        this.cargada = value;
    }

    // GETTERS & SETTERS
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFecha() {
        return fecha;
    }

    public void setFecha(int fecha) {
        this.fecha = fecha;
    }

    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public int getVencida() {
        return vencida;
    }

    public void setVencida(int vencida) {
        this.vencida = vencida;
    }

    public int getEnviada() {
        return enviada;
    }

    public void setEnviada(int enviada) {
        this.enviada = enviada;
    }

    public List<Respuesta> getRespuestas() {
        return respuestas;
    }

    public void setRespuestas(List<Respuesta> respuestas) {
        this.respuestas = respuestas;
    }
}
