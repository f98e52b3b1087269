/*
 * Builds the incident list from a web-service reply. When isCorrect() holds, it reads the string
 * under "c" as the token and turns each object in the "d" array into an Incidencia, in array
 * order. Otherwise the list stays null, hasErrors becomes true and the error is NONE, so callers
 * test hasErrors() or hasResults() before using getLista().
 */
package com.syvinix.json;

import com.syvinix.civitas.listaIncidencias.ListIncidencias;
import com.syvinix.civitas.objects.Incidencia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WS_GetAllResponse extends WSResponse {
	private String token;
	private List <Incidencia> lista;
	private ListIncidencias.ERROR e = ListIncidencias.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_GetAllResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			lista = new ArrayList<Incidencia>();
			token = getDoc().getString("c");
			
			JSONArray incidencias = getDoc().getJSONArray("d");
			
			for (int x = 0; x < incidencias.length(); x++) {
				// There is no per-item catch here, so a JSONException from any element propagates
				// out of the constructor and the whole reply is lost.
				JSONObject o = incidencias.getJSONObject(x);
				
				lista.add(new Incidencia(o));
			}
		} else {
			hasErrors = true;
		
			switch(getResultCode()) {
			
			}
			
			setError(ListIncidencias.ERROR.NONE);
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public String getToken() {
		return this.token;
	}
	
	public List <Incidencia> getLista() {
		return this.lista;
	}
	
	public ListIncidencias.ERROR getError() {
		return this.e;
	}
	
	private void setError(ListIncidencias.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
	
	public boolean hasResults() {
		// False when the reply failed (null list) and also when a successful reply carries an
		// empty "d" array.
		return this.lista != null && this.lista.size() > 0;
	}
}
