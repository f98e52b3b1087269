/*
 * Reads the reply to creating an incident: on success the object under "e" becomes the Incidencia,
 * and on failure codes 211 and 212 pick an error. Callers then attach media to that Incidencia.
 * setGraella() must run before setVideos(), because setVideos() reads the slot layout it stores.
 * Both media setters need a successful reply, since otherwise the Incidencia is null.
 */
package com.syvinix.json;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.civitas.objects.Incidencia;

import java.util.List;

import org.json.JSONException;

public class WS_SetIncidenciaResponse extends WSResponse {
	private List <String> paths;
	private String token;
	private NuevaIncidencia.ERROR e = NuevaIncidencia.ERROR.NONE;
	private boolean hasErrors = false;
	private Incidencia i;
	private SparseArray<Integer> typeSaved;
	
	public WS_SetIncidenciaResponse(String json) throws JSONException {
		super(json);
		
		if(isCorrect()) {
			i = new Incidencia(getDoc().getJSONObject("e"));
		} else {
			hasErrors = true;
		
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
	
	public String getToken() {
		return this.token;
	}
	
	public NuevaIncidencia.ERROR getError() {
		return this.e;
	}
	
	private void setError(NuevaIncidencia.ERROR e) {
		this.e = e;
	}
	
	public boolean hasErrors() {
		return this.hasErrors;
	}
	
	public List <String> getPaths() {
		return this.paths;
	}
	
	public void setPaths(List <String> paths) {
		this.paths = paths;
	}

	public Incidencia getIncidencia() {
		return i;
	}
	
	/**
	 * Image list index x goes to slot x+1, so slots are one-based; for example, three images fill
	 * slots 1, 2 and 3.
	 */
	public void setImages(List <Bitmap> images) {
		for (int x = 0; x < images.size(); x++) {
			i.setImage(x + 1, images.get(x));
		}
	}
	
	/**
	 * Walks slots 0 to 3 and, for each slot whose type is 1, takes the next non-null video from
	 * keys 1 to 4, using a cursor shared across slots so no video is used twice. Example: types
	 * {0:1,1:0,2:1} and videos {1:"a",3:"b"} give setUrl(1,"a"), then skip key 2 and give
	 * setUrl(3,"b").
	 */
	public void setVideos(SparseArray <String> videos) {
		int x = 0;
		boolean trobat;
		for (int i = 0; i < 4; i++) {
			trobat = false;
			
			// Slots with type 0 or no entry get no URL and leave the video cursor where it is.
			if(typeSaved.get(i) != null && typeSaved.get(i) == 1) {
				// Once the cursor passes 3, later type-1 slots find nothing and stay without a
				// URL.
				while(x < 4 && !trobat) {
					if (videos.get(x+1) != null) {
						this.i.setUrl(i+1, videos.get(x+1));
						trobat = true;						
					}
					
					x++;
				}
			}
		}
	}
	
	/**
	 * Shifts entries left over null keys 0–3, changing the caller's array in place; e.g.
	 * {0:1,2:0,3:1} becomes {0:1,1:0,2:1,3:1}, and {2:1,3:0} becomes {0:1,1:0,2:0,3:0}.
	 */
	public void setGraella(SparseArray<Integer> typeSaved) {
		int x;
		
		for (int i = 0; i < 4; i++) {
			// Shifts again while key i is still empty, at most once for each later key.
			for (int n = i + 1; n < 4 && typeSaved.get(i) == null; n++) {
				x = i+1;
				
				for (int z = x; z < 4; z++) {
					typeSaved.put(z-1, typeSaved.get(z));
				}
			}
		}
		
		// Keeps a reference to the caller's array as compacted above, for setVideos() to read.
		this.typeSaved = typeSaved;	
	}
}
