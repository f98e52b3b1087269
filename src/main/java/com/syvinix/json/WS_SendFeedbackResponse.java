/*
 * Reads a feedback submission reply: failure sets hasErrors and maps the result code to a
 * NuevaIncidencia error, and success leaves NONE. estado is only what a caller stores with
 * setEstado().
 */
package com.syvinix.json;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;

import org.json.JSONException;

public class WS_SendFeedbackResponse extends WSResponse {

	private int estado;
	private NuevaIncidencia.ERROR e = NuevaIncidencia.ERROR.NONE;
	private boolean hasErrors = false;
	
	public WS_SendFeedbackResponse(String json) throws JSONException {
		super(json);
		
		if(!isCorrect()) {
			hasErrors = true;
		
			// 211 means NO_SAVE and 212 NO_IMG_SAVE; any other failing code leaves NONE.
			switch(getResultCode()) {
				case 211:
					setError(NuevaIncidencia.ERROR.NO_SAVE);
				break;
				case 212:
					setError(NuevaIncidencia.ERROR.NO_IMG_SAVE);
				break;
			}
		} 
	}
	
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public NuevaIncidencia.ERROR getError() {
		return this.e;
	}
	
	private void setError(NuevaIncidencia.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
	
	public int getEstado() {
		return this.estado;
	}
	
	public void setEstado(int e) {
		this.estado = e;
	}
}
