/*
 * Parses a notification reply: each object in the "h" array becomes a Notificacion, and objects
 * that throw JSONException are logged and skipped. On failure the list stays null and hasErrors is
 * set. The error field is NONE on every path, since both its initial value and the failure branch
 * use NONE.
 */
package com.syvinix.json;

import android.util.Log;

import com.syvinix.civitas.listaIncidencias.ListIncidencias;
import com.syvinix.civitas.objects.Notificacion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WS_GetNotificationsResponse extends WSResponse {
	private List <Notificacion> lista;
	private ListIncidencias.ERROR e = ListIncidencias.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_GetNotificationsResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			lista = new ArrayList<Notificacion>();
						
			// A missing or non-array "h" still throws out of the constructor; only per-element
			// failures are caught below.
			JSONArray notificaciones = getDoc().getJSONArray("h");
			
			for (int x = 0; x < notificaciones.length(); x++) {
				JSONObject o = notificaciones.getJSONObject(x);

				try {
					// If, for example, two of five entries fail, getLista() holds the remaining
					// three in their original order and hasErrors() stays false.
					lista.add(new Notificacion(o));
				} catch (JSONException e) {
					Log.d("DEBUG", "JSONException WS_GetNotificationsResponse");
					Log.d("DEBUG", o.toString());
				}
			}
		} else {
			hasErrors = true;
		
			switch(getResultCode()) {
			
			}
			
			setError(ListIncidencias.ERROR.NONE);
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public List <Notificacion> getLista() {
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
		// Null on failure, so this is the check that needs no separate hasErrors() call.
		return this.lista != null && this.lista.size() > 0;
	}
}
