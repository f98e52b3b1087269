/*
 * Parses a category reply: on success each object in the "f" array becomes a Categoria, kept in
 * array order. On failure hasErrors is set and the list stays null.
 */
package com.syvinix.json;

import com.syvinix.civitas.objects.Categoria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WS_GetCategoriesResponse extends WSResponse {
	private String token;
	private List <Categoria> lista;
	private boolean hasErrors = false;
	
	public WS_GetCategoriesResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			lista = new ArrayList<Categoria>();
			
			// getJSONArray throws JSONException when "f" is missing, which aborts the constructor,
			// and a bad element does the same.
			JSONArray array = getDoc().getJSONArray("f");
			
			for (int x = 0; x < array.length(); x++) {
				JSONObject o = array.getJSONObject(x);
				
				lista.add(new Categoria(o));
			}
		} else {
			hasErrors = true;
		
			switch(getResultCode()) {
			
			}
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public String getToken() {
		return this.token;
	}
	
	public List <Categoria> getLista() {
		return this.lista;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
	
	public boolean hasResults() {
		// An empty "f" array gives a non-null empty list, so this returns false even though
		// hasErrors() is false.
		return this.lista != null && this.lista.size() > 0;
	}
}
