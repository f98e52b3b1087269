/*
 * Maps the reply to registering a push token to a ListNotificaciones error; success leaves NONE
 * and hasErrors false.
 */
package com.syvinix.json;

import com.syvinix.civitas.listaNotificaciones.ListNotificaciones;

import org.json.JSONException;

public class WS_SetTokenPushResponse extends WSResponse {
	private ListNotificaciones.ERROR e = ListNotificaciones.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_SetTokenPushResponse(String json) throws JSONException {
		super(json);
		
		if(!isCorrect()) {
			hasErrors = true;
		
			// 1102 gives TOKEN_PUSH and 1104 LANG_ERROR; every other failing code becomes
			// NO_INTERNET, so a failure never reports NONE.
			switch(getResultCode()) {
				case 1102:
					setError(ListNotificaciones.ERROR.TOKEN_PUSH);
				break;
				case 1104:
					setError(ListNotificaciones.ERROR.LANG_ERROR);
				break;
				default:
					setError(ListNotificaciones.ERROR.NO_INTERNET);
			}
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public ListNotificaciones.ERROR getError() {
		return this.e;
	}
	
	private void setError(ListNotificaciones.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
}
