/*
 * Reads the status of one incident: on success it takes the integer under "g" and the string under
 * "r". On failure hasErrors is set and the result code picks the error, leaving status at 0 and
 * resolucion null.
 */
package com.syvinix.json;

import com.syvinix.civitas.detalleIncidencia.DetalleIncidencia;

import org.json.JSONException;

public class WS_GetStatusResponse extends WSResponse {
	private String token, resolucion = null;
	private int status;
	private DetalleIncidencia.ERROR e = DetalleIncidencia.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_GetStatusResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			status = getDoc().getInt("g");
			resolucion = getDoc().getString("r");
		} else {
			hasErrors = true;
		
			// Code 5131 means NO_EXIST; any other failing code, including unknown ones, is
			// reported as NO_INTERNET.
			switch(getResultCode()) {
				case 5131:
					setError(DetalleIncidencia.ERROR.NO_EXIST);
				break;
				default:
					setError(DetalleIncidencia.ERROR.NO_INTERNET);
				break;
			}
		}
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public String getResolucion() {
		return this.resolucion;
	}
	
	public String getToken() {
		return this.token;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public DetalleIncidencia.ERROR getError() {
		return this.e;
	}
	
	private void setError(DetalleIncidencia.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
}
