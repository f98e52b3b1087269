/*
 * Turns a poll reply into a list of Encuesta objects taken from the "polls" array. A failed reply
 * sets hasErrors, leaves the list null and logs once. An element that fails to parse is skipped,
 * so the list can be shorter than the array.
 */
package com.syvinix.json;

import android.util.Log;

import com.syvinix.civitas.objects.Encuesta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WS_GetEncuestasResponse extends WSResponse {
	private List <Encuesta> lista;
	private boolean hasErrors = false;
	
	public WS_GetEncuestasResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			lista = new ArrayList<Encuesta>();
			
			JSONArray encuestas = getDoc().getJSONArray("polls");
			
			for (int x = 0; x < encuestas.length(); x++) {
				JSONObject o = encuestas.getJSONObject(x);

				// Only this element is dropped, with its JSON written to the debug log; the loop
				// goes on to the next poll.
				try {
					lista.add(new Encuesta(o));
				} catch (JSONException e) {
					Log.d("DEBUG", "JSONException WS_GetEncuestasResponse");
					Log.d("DEBUG", o.toString());
				}
			}
		} else {
			hasErrors = true;
		
			switch(getResultCode()) {
			
			}
			
			Log.d("ERROR", "Error WS getEncuestas");
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public List <Encuesta> getLista() {
		return this.lista;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
	
	public boolean hasResults() {
		// A reply whose polls all failed to parse also yields false here while hasErrors() stays
		// false.
		return this.lista != null && this.lista.size() > 0;
	}
}
