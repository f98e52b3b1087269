/*
 * Looks up a street address for a latitude/longitude pair by calling a JSON geocoding web service
 * in the background. A caller sets coordinates and an optional listener on the Builder; Build()
 * creates a RevGeocoding, and its constructor immediately appends the coordinates to the service
 * URL and starts a GetResult task. That task downloads the body with connect() off the UI thread,
 * then in onPostExecute copies the wanted address component types of the first result into a
 * Result. It reports that Result through onFinished, or calls onError if parsing fails.
 */
package com.syvinix.civitas.utils;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RevGeocoding {

	private static String STREET_NUMBER = "street_number";
	private static String ROUTE = "route";
	private static String LOCALITY = "locality";
	private static String ADMIN_LEVEL_1 = "administrative_area_level_1";
	private static String ADMIN_LEVEL_2 = "administrative_area_level_2";
	private static String COUNTRY = "country";
	private static String POSTAL_CODE = "postal_code";	
	/**
	 * Whitelist of component types copied into Result; a type not in this array is skipped during
	 * parsing, and each entry must also have a branch in Result.addResult to be stored.
	 */
	private static String[] CODES = {STREET_NUMBER, ROUTE, LOCALITY, ADMIN_LEVEL_1, ADMIN_LEVEL_2, COUNTRY, POSTAL_CODE};
	private static String ERROR_NUM_PARAMS = "Falta la latitud o la longitud en el Builder";

	/**
	 * Query parameter appended to the base URL, which already has a query string, hence the
	 * leading ampersand.
	 */
	private static String LATLON = "&latlng=";	

	/**
	 * Instance field, so each RevGeocoding reads the base URL afresh and the constructor's append
	 * never builds on a previous request's coordinates; the system property overrides the default
	 * endpoint.
	 */
	private String url = System.getProperty("civitas.geocoder.url", "http://maps.googleapis.com/maps/api/geocode/json?sensor=true");
	private RevGeocodingListener listener;

	public interface RevGeocodingListener {
		public void onFinished(Result result);
		public void onError();
	}

	/**
	 * Set on the UI thread in onPostExecute; stays null until a non-null response has been
	 * received.
	 */
	private Result result_json;

	/**
	 * Holds one decoded address; any field whose type is absent from the response stays null.
	 */
	public static class Result {
		public String street_number;
		public String route;
		public String locality;
		public String administrative_area_level_1;
		public String administrative_area_level_2;
		public String country;
		public String postal_code;
		
		/**
		 * Becomes true only after every component has been parsed without a JSONException, just
		 * before onFinished is called.
		 */
		private boolean isFinished = false;

		public void setFinished(boolean valor) {
			isFinished = valor;
		}

		public String getStreet_number() {
			return street_number;
		}
		public String getRoute() {
			return route;
		}
		public String getLocality() {
			return locality;
		}
		public String getAdministrative_area_level_1() {
			return administrative_area_level_1;
		}
		public String getAdministrative_area_level_2() {
			return administrative_area_level_2;
		}
		public String getCountry() {
			return country;
		}
		public String getPostal_code() {
			return postal_code;
		}
		
		public boolean isFinished() {
			return isFinished;
		}
		
		/**
		 * Joins route, number and locality with spaces, skipping null or empty parts; route "R",
		 * number "5", locality "L" gives "R 5 L", while a missing route gives " 5 L" with a
		 * leading space.
		 */
		public String getFullAddress() {
			String result = "";
			if (route != null && !route.isEmpty()) 
				result += getRoute();
			if (street_number != null && !street_number.isEmpty())
				result += (" " + getStreet_number());
			if (locality != null && !locality.isEmpty())
				result += (" " + getLocality());
			
			return result;
		}
		
		/**
		 * Route "R" and number "5" give "R, 5"; without a route the result starts with ", ".
		 */
		public String getMarkerTitle() {
			String result = "";
			if (route != null && !route.isEmpty()) 
				result += getRoute();
			if (street_number != null && !street_number.isEmpty())
				result += (", " + getStreet_number());
			
			return result;
		}
		
		/**
		 * Postal code "P" and locality "L" give "P L".
		 */
		public String getMarkerContent() {
			String result = "";
			if (postal_code != null && !postal_code.isEmpty())
				result += getPostal_code();
			if (locality != null && !locality.isEmpty())
				result += (" " + getLocality());

			return result;
		}


		/**
		 * Debug dump of every field, one per line; null fields print as the text "null".
		 */
		public String toStringAllResults() {

			String result = "";

			result += ("ROUTE : " + getRoute());
			result += System.getProperty("line.separator");
			result += ("STREET_NUM : " + getStreet_number());
			result += System.getProperty("line.separator");
			result += ("LOCALITY : " + getLocality());
			result += System.getProperty("line.separator");
			result += ("ADMIN_L1 : " + getAdministrative_area_level_1());
			result += System.getProperty("line.separator");
			result += ("ADMIN_L2 : " + getAdministrative_area_level_2());
			result += System.getProperty("line.separator");
			result += ("COUNTRY : " + getCountry());
			result += System.getProperty("line.separator");
			result += ("POSTAL_CODE : " + getPostal_code());
			result += System.getProperty("line.separator");

			return result;
		}

		/**
		 * Stores value in the field named by code; an unknown code is ignored, and a repeated code
		 * overwrites, so the last matching component wins.
		 */
		public void addResult(String code, String value) {
			if (code.equals(STREET_NUMBER)) 
				street_number = value;
			else if (code.equals(ROUTE)) 
				route = value;
			else if (code.equals(LOCALITY)) 
				locality = value;
			else if (code.equals(ADMIN_LEVEL_1)) 
				administrative_area_level_1 = value;
			else if (code.equals(ADMIN_LEVEL_2)) 
				administrative_area_level_2 = value;
			else if (code.equals(COUNTRY)) 
				country = value;
			else if (code.equals(POSTAL_CODE)) 
				postal_code = value;
		}
	}

	/**
	 * Coordinates are kept as strings and inserted into the URL verbatim; the double, Location and
	 * LatLng setters convert with String.valueOf.
	 */
	public static class Builder {

		private String lat_builder;
		private String lon_builder;
		private RevGeocodingListener listener_builder;

		public Builder listener(RevGeocodingListener listener) {
			this.listener_builder = listener;
			return this;
		}

		public Builder lat(String lat) {
			this.lat_builder = lat;
			return this;
		}

		public Builder lat(double lat) {
			this.lat_builder = String.valueOf(lat);
			return this;
		}

		public Builder lon(String lon) {
			this.lon_builder = lon;
			return this;
		}

		public Builder lon(double lon) {
			this.lon_builder = String.valueOf(lon);
			return this;
		}

		public Builder location(Location loc) {
			this.lat_builder = String.valueOf(loc.getLatitude());
			this.lon_builder = String.valueOf(loc.getLongitude());
			return this;			
		}

		public Builder latlng(LatLng latlng) {
			this.lat_builder = String.valueOf(latlng.latitude);
			this.lon_builder = String.valueOf(latlng.longitude);
			return this;			
		}

		/**
		 * Both coordinates are required; the listener is optional, and without it the lookup still
		 * runs but its result is not delivered.
		 */
		public RevGeocoding Build() {
			if (this.lat_builder == null || this.lon_builder == null)
				throw new IllegalArgumentException(ERROR_NUM_PARAMS);
			return new RevGeocoding(this);
		}

	}	

	public RevGeocoding(Builder b) {
		
		// Produces base URL + "&latlng=" + lat + "," + lon, e.g. lat "1.5" and lon "-2.25" give
		// "...&latlng=1.5,-2.25".
		url += LATLON + b.lat_builder + "," + b.lon_builder;

		// The request starts as soon as the object is built; there is no separate start call.
		GetResult connection = new GetResult(url);
		connection.execute();

		// The listener is stored after execute(); the task reads it only in onPostExecute.
		if (b.listener_builder != null)
			listener = b.listener_builder;
		
	}

	/**
	 * Runs on the background thread; returns the whole response body with a line separator after
	 * each line, or "" when the URI is invalid or an IOException occurs, never null.
	 */
	private String connect(String url) {
		String JSON = "";
		HttpClient client = new DefaultHttpClient();

		try {
			// Preparar request
			HttpGet request = new HttpGet();
			request.setHeader("Content-Type", "text/plain; charset=utf-8");	
			request.setURI(new URI(url));
			
			// Hacer request
			HttpResponse response = client.execute(request);

			// Buffer, closed also when reading fails
			StringBuffer sb = new StringBuffer("");
			try (BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))) {
				String line="";
				String NL = System.getProperty("line.separator");

				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
			}

			// Asignar resultado
			JSON = sb.toString();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} finally {
			// Shuts the client down on both success and failure, since each call creates its own
			// DefaultHttpClient.
			client.getConnectionManager().shutdown();
		}

		return JSON;
	}

	/**
	 * Standard AsyncTask: doInBackground fetches on a worker thread and onPostExecute parses and
	 * notifies on the UI thread.
	 */
	private class GetResult extends AsyncTask<Void, Void, String> {

		private String url;

		public GetResult(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			return connect(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// connect() never returns null, so a failed download arrives here as "" and ends in
			// the JSONException branch.
			if (result != null) {
				
				// A fresh Result per response, assigned before parsing, so a failed parse leaves a
				// partly filled, unfinished Result in result_json.
				result_json = new Result();

				// An empty or malformed body, or an empty "results" array, throws JSONException at
				// getJSONObject(0), which the listener gets as onError.
				try {
					// Obtener JSON
					JSONObject obj = new JSONObject(result);

					// Obtener direccion
					JSONArray address_components = obj.getJSONArray("results")
							.getJSONObject(0).getJSONArray("address_components");
					// Obtener cada componente
					for (int i = 0; i < address_components.length(); i++) {

						// Obtener long_name
						JSONObject elemento = address_components.getJSONObject(i);

						// Uses the long form of each component's name.
						String value = elemento.getString("long_name");

						// Obtener cada tipo
						JSONArray tipos = elemento.getJSONArray("types");
						// A component can carry several types; its long name is stored under each
						// of its types that appears in CODES.
						for (int j = 0; j < tipos.length(); j++) {

							// Obtener cada tipo
							String tipo = tipos.getString(j);

							// Comprobar que buscamos ese tipo
							if (Arrays.asList(CODES).contains(tipo)) 
								result_json.addResult(tipo, value);
						}
					}

					// Marcar final
					result_json.setFinished(true);
					// Called only after the whole address_components array has been processed.
					if (listener != null)
						listener.onFinished(result_json);
				
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null)
						listener.onError();
				}           
			}
		}
	}
}
