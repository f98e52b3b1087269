/*
 * Reads a calendar reply whose "events" object maps dynamic keys to arrays of events and flattens
 * every array into one Evento list. The keys are visited in the order keys() yields them, and each
 * array keeps its own order. A failed reply sets hasErrors and logs, leaving the list null.
 */
package com.syvinix.json;

import android.util.Log;

import com.syvinix.civitas.calendario.Evento;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WS_GetEventosResponse extends WSResponse {
	private List <Evento> lista;
	private boolean hasErrors = false;

	public WS_GetEventosResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			lista = new ArrayList<Evento>();
			
			JSONObject eventos = getDoc().getJSONObject("events");
			// Key names are read only to reach their arrays and are not stored, so the grouping
			// they carry is lost in the flat list.
			Iterator<String> keys = eventos.keys();
			while(keys.hasNext()){
			    String currentDynamicKey = keys.next();

				JSONArray dia = eventos.getJSONArray(currentDynamicKey);
				for (int i = 0; i < dia.length(); i++) {
					JSONObject o = dia.getJSONObject(i);

					// A malformed event is logged and skipped, and the other events of the same
					// day and of later keys are still added.
					try {
						lista.add(new Evento(o));
					} catch (JSONException e) {
						Log.d("DEBUG", "JSONException WS_GetEventosResponse");
						Log.d("DEBUG", o.toString());
					}
				}
			}
		} else {
			hasErrors = true;
		
			switch(getResultCode()) {
			
			}
			
			Log.d("ERROR", "Error WS getEventos");
		}
	}

	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public List <Evento> getLista() {
		return this.lista;
	}
		
	public boolean hasErrors() {
		return this.hasErrors;
	}
	
	public boolean hasResults() {
		return this.lista != null && this.lista.size() > 0;
	}
}
