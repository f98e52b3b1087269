/*
 * Parses a service reply and reads its required integer fields: "a" as the result code and "b" as
 * the timestamp. If either field is missing, getInt throws a JSONException.
 */
package com.syvinix.json;

import org.json.JSONException;
import org.json.JSONObject;

public class WSResponse {
	
	private int resultCode;
	private int timestamp;
	private JSONObject doc;
	private boolean correct = true;
	
	public WSResponse(String json) throws JSONException{
		setDoc(new JSONObject(json));
		setResultCode(doc.getInt("a"));
		setTimestamp(doc.getInt("b"));
		// Any code above zero marks the reply incorrect. Zero or below leaves correct true.
		if(resultCode>0){
			setCorrect(false);
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	private void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getTimestamp() {
		return timestamp;
	}

	private void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public JSONObject getDoc() {
		return doc;
	}

	public void setDoc(JSONObject doc) {
		this.doc = doc;
	}

	public boolean isCorrect() {
		return correct;
	}

	private void setCorrect(boolean correct) {
		this.correct = correct;
	}

}
