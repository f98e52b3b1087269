/*
 * Builds the GET URL for one web-service call. A Builder collects the action number and any
 * optional parameters, and Build passes the Builder to the WSCall constructor. The constructor
 * appends the whole query string to the base URL once, and getLlamada returns the result.
 * Parameters that were never set stay null and are left out of the URL.
 */
package com.syvinix.json;

import android.net.Uri;
import android.util.Log;

public class WSCall {

	/**
	 * The base URL is read from the system property civitas.ws.url once, when the class loads, and
	 * falls back to the default shown if the property is unset.
	 */
	private static final String URL = System.getProperty("civitas.ws.url", "https://service.example/ws/index.php");

	private String llamada = URL;

	public WSCall(Builder build) {
		llamada += "?p=2&a=" + build.funcion;

		// campos opcionales
		if (build.username != null)
			llamada += "&u=" + Uri.encode(build.username);
		if (build.password != null)
			llamada += "&p=" + Uri.encode(build.password);
		if (build.nombre != null)
			llamada += "&n=" + Uri.encode(build.nombre);
		if (build.email != null)
			llamada += "&e=" + Uri.encode(build.email);
		if (build.feedback != null)
			llamada += "&m=" + Uri.encode(build.feedback);
		if (build.codigo != null)
			llamada += "&c=" + Uri.encode(build.codigo);
		if (build.token != null)
			llamada += "&tp=" + Uri.encode(build.token);
		if (build.descripcion != null)
			llamada += "&t=" + Uri.encode(build.descripcion);
		if (build.direccion != null)
			llamada += "&ad=" + Uri.encode(build.direccion);
		if (build.idioma != null)
			llamada += "&l=" + Uri.encode(build.idioma);
		if (build.idCategoria != null)
			llamada += "&c=" + String.valueOf(build.idCategoria);
		if (build.idIncidencia != null)
			llamada += "&i=" + String.valueOf(build.idIncidencia);
		if (build.latitud != null)
			llamada += "&lt=" + String.valueOf(build.latitud);
		if (build.longitud != null)
			llamada += "&lg=" + String.valueOf(build.longitud);
		if (build.token_user != null)
			llamada += "&b=" + build.token_user;

		if (build.idEncuesta != null)
			llamada += "&idEncuesta=" + String.valueOf(build.idEncuesta);
		if (build.idRespuesta != null)
			llamada += "&idRespuesta=" + String.valueOf(build.idRespuesta);

		if (build.month != null)
			llamada += "&m=" + String.valueOf(build.month);
		if (build.year != null)
			llamada += "&y=" + String.valueOf(build.year);

		// the password is masked in the log output
		String logged = llamada;
		if (build.password != null)
			logged = logged.replace("&p=" + Uri.encode(build.password), "&p=***");
		Log.d("DEBUG", "Llamada: " + logged);
	}

	public String getLlamada() {
		return llamada;
	}

	/**
	 * Object-typed fields start as null, so only values passed to a setter reach the URL. funcion
	 * is a primitive, so if it is never set the URL carries a=0.
	 */
	@SuppressWarnings("unused")
	public static class Builder {
		private int funcion;
		private String username;
		private String password;
		private String nombre;
		private String email;
		private String feedback;
		private String codigo;
		private String token;
		private String descripcion;
		private String direccion;
		private String idioma;
		private Integer idCategoria;
		private Integer idIncidencia;
		private Double latitud;
		private Double longitud;
		private String token_user;

		private Integer idEncuesta;
		private Integer idRespuesta;

		private Integer month;
		private Integer year;

		public Builder funcion(int value) {
			this.funcion = value;
			return this;
		}

		public Builder usuario(String value) {
			this.username = value;
			return this;
		}

		public Builder password(String value) {
			this.password = value;
			return this;
		}

		public Builder nombre(String value) {
			this.nombre = value;
			return this;
		}

		public Builder email(String value) {
			this.email = value;
			return this;
		}

		public Builder feedback(String value) {
			this.feedback = value;
			return this;
		}

		public Builder codigo(String value) {
			this.codigo = value;
			return this;
		}

		public Builder token(String value) {
			this.token = value;
			return this;
		}

		public Builder idioma(String value) {
			this.idioma = value;
			return this;
		}

		public Builder descripcion(String value) {
			this.descripcion = value;
			return this;
		}

		public Builder direccion(String value) {
			this.direccion = value;
			return this;
		}

		public Builder idCategoria(int value) {
			this.idCategoria = value;
			return this;
		}

		public Builder idIncidencia(int value) {
			this.idIncidencia = value;
			return this;
		}

		public Builder latitud(double value) {
			this.latitud = value;
			return this;
		}

		public Builder longitud(double value) {
			this.longitud = value;
			return this;
		}

		public Builder token_user(String value) {
			this.token_user = value;
			return this;
		}

		public Builder idEncuesta(int value) {
			this.idEncuesta = value;
			return this;
		}

		public Builder idRespuesta(int value) {
			this.idRespuesta = value;
			return this;
		}

		public Builder month(int value) {
			this.month = value;
			return this;
		}

		public Builder year(int value) {
			this.year = value;
			return this;
		}

		/**
		 * Each call creates a new WSCall, whose URL is composed right away from the builder's
		 * current values.
		 */
		public WSCall Build() {
			return new WSCall(this);
		}
	}
}
