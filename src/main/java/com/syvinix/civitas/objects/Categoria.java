/*
 * Holds a category id with its Catalan and Spanish names, read from a JSON object with short keys,
 * and returns the name for a language code.
 */
package com.syvinix.civitas.objects;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Categoria {

    private int id;
    private String catalan;
    private String castellano;

    public Categoria() {
    }

    public Categoria(JSONObject o) throws JSONException {
        setId(o.getInt("a"));
        setCatalan(o.getString("b"));
        setCastellano(o.getString("c"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatalan() {
        return catalan;
    }

    public void setCatalan(String catalan) {
        this.catalan = catalan;
    }

    public String getCastellano() {
        return castellano;
    }

    public void setCastellano(String castellano) {
        this.castellano = castellano;
    }

    /**
     * Only the exact code "es" selects the Spanish name; any other code returns the Catalan one. A
     * null code throws.
     */
    public String getText(String idioma) {
        if (idioma.equals("es"))
            return castellano;
        return catalan;
    }

    /**
     * Falls back to the Spanish name only when the Catalan name is null.
     */
    public String getTextISO() {
        if (catalan == null)
            return castellano;
        return catalan;
    }
}
