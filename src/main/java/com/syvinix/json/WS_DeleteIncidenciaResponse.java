package com.syvinix.json;

import com.syvinix.civitas.listaIncidencias.ListIncidencias;

import org.json.JSONException;

public class WS_DeleteIncidenciaResponse extends WSResponse {
	
	private String token;
	private ListIncidencias.ERROR e = ListIncidencias.ERROR.NONE;
	private boolean hasErrors=false;

	public WS_DeleteIncidenciaResponse(String response) throws JSONException{
		super(response);
		
		// El JSON no tiene ningun codigo de error
		if(isCorrect()){
			setError(ListIncidencias.ERROR.NONE);
		
		// El JSON tiene algun error (hay algun codigo de error)	
		}else{
			hasErrors = true;
			switch (getResultCode()) {
			case 231:
				setError(ListIncidencias.ERROR.NO_EXIST);
				break;
			}
		}
	}

	public String getToken() {
		return token;
	}

	public ListIncidencias.ERROR getError() {
		return e;
	}

	private void setError(ListIncidencias.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return hasErrors;
	}
}
