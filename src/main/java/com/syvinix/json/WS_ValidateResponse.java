/*
 * Interprets a reply to an account validation. A correct reply stores the "c" string as the token
 * when present, and a failed one sets hasErrors. On every path setErrorOutput() then maps the
 * result code to a ValidarUsuario error.
 */
package com.syvinix.json;

import com.syvinix.civitas.loginUsuario.ValidarUsuario;

import org.json.JSONException;

public class WS_ValidateResponse extends WSResponse {

	private String token;
	private ValidarUsuario.ERROR e = ValidarUsuario.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_ValidateResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			if (getDoc().has("c")) {
				setToken(getDoc().getString("c"));
			}
		} else {
			hasErrors = true;
		}
		
		// Called after both branches, so the error depends only on the result code and not on
		// isCorrect().
		setErrorOutput();
	}
	
	private void setErrorOutput() {
		setError(ValidarUsuario.ERROR.NONE);
		
		// 131 means NO_USER, 132 BAD_CODE and 133 NO_ACTIVABLE; other codes keep NONE, so callers
		// should test hasErrors() as well.
		switch(getResultCode()) {
			case 131:
				setError(ValidarUsuario.ERROR.NO_USER);
			break;
			case 132:
				setError(ValidarUsuario.ERROR.BAD_CODE);
			break;
			case 133:
				setError(ValidarUsuario.ERROR.NO_ACTIVABLE);
			break;
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	   
	public String getToken() {
		return this.token;
	}
	
	private void setToken(String token) {
		this.token = token;
	}
	
	public ValidarUsuario.ERROR getError() {
		return this.e;
	}
	
	private void setError(ValidarUsuario.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
}
