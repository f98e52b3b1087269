/*
 * Turns a registration reply into a RegistrarUsuario error: success leaves NONE, and failure sets
 * hasErrors and maps the result code.
 */
package com.syvinix.json;

import com.syvinix.civitas.loginUsuario.RegistrarUsuario;

import org.json.JSONException;

public class WS_RegisterResponse extends WSResponse {

	private RegistrarUsuario.ERROR e = RegistrarUsuario.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_RegisterResponse(String json) throws JSONException {
		super(json);
		
		if(!isCorrect()) {
			hasErrors = true;
		
			// Codes 111 to 113 give specific errors; any other failing code keeps NONE, so
			// hasErrors() is the reliable failure test.
			switch(getResultCode()) {
				case 111:
					setError(RegistrarUsuario.ERROR.ALREADY_REGISTERED);
				break;
				case 112:
					setError(RegistrarUsuario.ERROR.NO_VALIDACION_SENT);
				break;
				case 113:
					setError(RegistrarUsuario.ERROR.NO_REGISTRO);
				break;
			}
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public RegistrarUsuario.ERROR getError() {
		return this.e;
	}
	
	private void setError(RegistrarUsuario.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
}
