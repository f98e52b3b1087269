/*
 * Interprets a login reply. A correct reply stores the "c" string as the token when that key
 * exists, while a failed one sets hasErrors. Then setErrorOutput() maps the result code to a
 * LoginUsuario error whatever the outcome.
 */
package com.syvinix.json;

import com.syvinix.civitas.loginUsuario.LoginUsuario;

import org.json.JSONException;

public class WS_LoginResponse extends WSResponse {

	private String token;
	private LoginUsuario.ERROR e = LoginUsuario.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_LoginResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			if (getDoc().has("c")) {
				setToken(getDoc().getString("c"));
			}
		} else {
			hasErrors = true;
		}
		
		// Runs on both branches, so the error always reflects the result code even when
		// isCorrect() held.
		setErrorOutput();
	}
	
	private void setErrorOutput() {
		setError(LoginUsuario.ERROR.NONE);
		
		// Only 121, 122 and 123 change the error; any other code, for example a failure with code
		// 999, leaves NONE with hasErrors() true.
		switch(getResultCode()) {
			case 121:
				setError(LoginUsuario.ERROR.NOT_REGISTERED);
			break;
			case 122:
				setError(LoginUsuario.ERROR.BAD_PASS);
			break;
			case 123:
				setError(LoginUsuario.ERROR.USER_NO_VALIDATE);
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
	
	public LoginUsuario.ERROR getError() {
		return this.e;
	}
	
	private void setError(LoginUsuario.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
}
