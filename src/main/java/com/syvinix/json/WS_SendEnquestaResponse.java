/*
 * Records whether a poll submission failed, logging the failure; estado is never read from the
 * reply.
 */
package com.syvinix.json;

import android.util.Log;

import org.json.JSONException;

public class WS_SendEnquestaResponse extends WSResponse {
	private int estado;
	private boolean hasErrors = false;
	
	public WS_SendEnquestaResponse(String json) throws JSONException {
		super(json);
		
		if(!isCorrect()) {
			hasErrors = true;
			switch(getResultCode()) {
			
			}
			
			Log.d("ERROR", "Error WS setEnquesta");
		}
	}
	
	/****************************	GETTER & SETTER		   ****************************/
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
	
	/**
	 * Returns 0 unless a caller has stored a value with setEstado().
	 */
	public int getEstado() {
		return this.estado;
	}
	
	public void setEstado(int e) {
		this.estado = e;
	}
}
