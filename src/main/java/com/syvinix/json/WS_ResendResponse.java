/*
 * Handles a reply to a request that sends a code again. It sets hasErrors on failure and then maps
 * the result code to a ValidarUsuario error in setErrorOutput(), which runs on every path.
 */
package com.syvinix.json;

import com.syvinix.civitas.loginUsuario.ValidarUsuario;

import org.json.JSONException;

public class WS_ResendResponse extends WSResponse {

	private ValidarUsuario.ERROR e = ValidarUsuario.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_ResendResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			setError(ValidarUsuario.ERROR.NONE);
		} else {
			hasErrors = true;
		}
		
		// setErrorOutput() starts by resetting to NONE, so the assignment in the success branch
		// has no lasting effect.
		setErrorOutput();
	}
	
	private void setErrorOutput() {
		setError(ValidarUsuario.ERROR.NONE);
		
		// Codes 141, 142 and 143 select specific errors; a failure with any other code reports
		// NONE with hasErrors() true.
		switch(getResultCode()) {
			case 141:
				setError(ValidarUsuario.ERROR.NO_USER);
			break;
			case 142:
				setError(ValidarUsuario.ERROR.NO_CODE_TO_MAIL);
			break;
			case 143:
				setError(ValidarUsuario.ERROR.BLOCKED_CODE_SEND);
			break;
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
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
