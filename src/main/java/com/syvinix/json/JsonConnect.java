/*
 * Calls the web service over HTTP and turns its replies into response objects. Each public method
 * builds a request URL with WSCall, fetches it with connectSSL (a GET) or connectPOST (a multipart
 * upload), and parses the body text into the matching WS_*Response wrapper. connectSSL and
 * connectPOST each create a fresh client through getSecureHttpClient and shut its connection
 * manager down before returning, so no connections carry over between calls. Errors are not thrown
 * to callers: network and URI failures are logged, and a JSONException during parsing makes the
 * public method return null.
 */
package com.syvinix.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.utils.BitmapUtils;


import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;

public class JsonConnect {

	/**
	 * Plain GET on a default client. The body is read line by line and each line gets the platform
	 * line separator appended. If URI parsing, execute or reading throws, the stack trace is
	 * printed and the initial value of JSON is returned.
	 */
	private static String connect(String uri) {
		String JSON = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet();
			// Asignamos la codificacion de la respuesta
			httpget.setHeader("Content-Type", "text/plain; charset=utf-8");
			httpget.setURI(new URI(uri));
			HttpResponse response = httpclient.execute(httpget);
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			JSON = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return JSON;
	}

	/**
	 * Same GET and read loop as connect, but it uses a client from getSecureHttpClient and reports
	 * failures to Mint instead of printing them.
	 */
	private static String connectSSL(String uri) {
		String JSON = "";
		HttpClient httpclient = getSecureHttpClient();
		try {
			HttpGet httpget = new HttpGet();
			// Asignamos la codificacion de la respuesta
			httpget.setHeader("Content-Type", "text/plain; charset=utf-8");
			httpget.setURI(new URI(uri));
			HttpResponse response = httpclient.execute(httpget);
			
			// A non-200 status is only reported to Mint. The body is still read and returned to
			// the caller.
			int status = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != status) {
				Mint.logEvent("status(" + status + ") ?= HTTP_OK(" + HttpStatus.SC_OK + ")", MintLogLevel.Error);
			}
			
			StringBuffer sb = new StringBuffer("");
			try (BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))) {
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
			}
			JSON = sb.toString();
		} catch (IOException e) {
			Mint.logException("DEBUG", "JsonConnect IOException", e);
		} catch (URISyntaxException e) {
			Mint.logException("DEBUG", "JsonConnect URISyntaxException", e);
		} finally {
			// Each call has its own connection manager: shutting it down closes its connections
			httpclient.getConnectionManager().shutdown();
		}
		return JSON;
	}

	/**
	 * Sends every file as a multipart POST to uri. Returns the trimmed response body, or null if
	 * execute or reading throws.
	 */
	public static String connectPOST(String uri, List<String> imagePaths, List<String> videosPaths) {
		
		HttpClient httpclient = getSecureHttpClient();
		HttpPost httppost = new HttpPost(uri);

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.STRICT);
		for (String path : imagePaths) {
			Log.d("DEBUG", "Path imatge: " + path);
			File file = new File(path);
			FileBody fb = new FileBody(file);
			// All images share the repeated field name photos[] and all videos share videos[]. For
			// example, two images and one video produce three parts.
			builder.addPart("photos[]", fb);
		}
		
		for (String path : videosPaths) {
			Log.d("DEBUG", "Path video: " + path);
			File file = new File(path);
			FileBody fb = new FileBody(file);
			builder.addPart("videos[]", fb);
		}
		
		HttpEntity entity = builder.build();
		
		httppost.setEntity(entity);

		try {
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			String line = "";
			String result = "";
			while ((line = rd.readLine()) != null) {
				// Lines are joined with a newline, and trim then drops the final one together with
				// any surrounding whitespace.
				result += line + "\n";
			}

			return result.trim();

		} catch (ClientProtocolException e) {
			Mint.logException("DEBUG", "JsonConnect connectPOST ClientProtocolException", e);
		} catch (IOException e) {
			Mint.logException("DEBUG", "JsonConnect connectPOST IOException", e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Builds a new client on a ThreadSafeClientConnManager: http on port 80, and https on port 443
	 * through the default SSL socket factory.
	 */
	private static HttpClient getSecureHttpClient() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		// Connect timeout is 10000 ms (10 s). The pool allows up to 30 connections in total and 30
		// per route, requests use HTTP/1.1, and the Expect: 100-continue handshake is turned off.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		params.setParameter("http.conn-manager.max-total", 30);
		params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
		params.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// We create a SchemeRegistry that is referenced by ClientConnManager
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}

	/**
	 * Action 1 with email and password. Returns null if the reply does not parse.
	 */
	public static WS_RegisterResponse registerUser(String email, String password) {
		String call;
		WSCall llamada = new WSCall.Builder().funcion(1).email(email).password(password).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_RegisterResponse res = null;
		try {
			res = new WS_RegisterResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Action 2 with the same parameters as registerUser. Returns null on a parse failure.
	 */
	public static WS_LoginResponse loginUser(String email, String password) {
		String call;
		WSCall llamada = new WSCall.Builder().funcion(2).email(email).password(password).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_LoginResponse res = null;
		try {
			res = new WS_LoginResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 3 sends the email and the validation code.
	 */
	public static WS_ValidateResponse validateUser(String email, String codigo) {
		String call;
		WSCall llamada = new WSCall.Builder().funcion(3).email(email).codigo(codigo).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_ValidateResponse res = null;
		try {
			res = new WS_ValidateResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 4 uploads an incident and its media by multipart POST. The returned response is also
	 * filled with the item's grid, its images, the saved image paths and its videos.
	 */
	public static WS_SetIncidenciaResponse sendIncidencia(Context cont, String lang, String token, Incidencia item) {
		String call;
		// The address goes out as the street and postal code joined by a comma and space, e.g.
		// "Main St 1" and "08001" become "Main St 1, 08001".
		WSCall llamada = new WSCall.Builder().funcion(4).descripcion(item.getDescription())
				.idCategoria(item.getIdCategoria()).latitud(item.getLat()).longitud(item.getLon())
				.direccion(item.getDireccion() + ", " + item.getPostal()).idioma(lang).token(token).Build();
		call = llamada.getLlamada();

		List<Bitmap> images = item.getImagesList();
		List<String> paths_images = new ArrayList<String>();
		List<String> paths_videos = item.getVideosList();

		// Every image is written to a file. These paths are only attached to the response and are
		// not uploaded.
		for(int i=0; i<images.size();i++){
			String path = BitmapUtils.saveBitmap(cont, images.get(i), i).getAbsolutePath();
			paths_images.add(path);
		}

		
		List<String>  paths_images_new = new ArrayList<String>();
		
		List<Bitmap> images_new = item.getImagesList();
		// Only grid slots 0 to 3 whose value is exactly 0 are saved and uploaded, and null slots
		// are skipped. For example, a grid of 0, 1, null, 0 uploads the images at indexes 0 and 3.
		// The image list must therefore have an entry at each slot marked 0.
		for(int i=0; i<4; i++){
			if(null != item.getGraella().get(i)){
				if(0 == item.getGraella().get(i)){
					String path = BitmapUtils.saveBitmap(cont, images_new.get(i), i).getAbsolutePath();
					paths_images_new.add(path);
				}
			}
		}
		
		String json = connectPOST(call, paths_images_new, paths_videos);
		WS_SetIncidenciaResponse res = null;
		try {
			res = new WS_SetIncidenciaResponse(json);

			// set graella positions
			res.setGraella(item.getGraella());

			// The response receives every image and the path of every saved image, not only the
			// uploaded subset.
			res.setImages(images);

			res.setPaths(paths_images);

			res.setVideos(item.getVideos());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 5, keyed by the user token.
	 */
	public static WS_GetAllResponse getAll(String token) {
		String call;
		WSCall llamada = new WSCall.Builder().funcion(5).token(token).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_GetAllResponse res = null;
		try {
			res = new WS_GetAllResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 6 sends the token and the incident id.
	 */
	public static WS_DeleteIncidenciaResponse deleteIncidencia(String token, int idIncidencia) {
		String call;

		WSCall llamada = new WSCall.Builder().funcion(6).token(token).idIncidencia(idIncidencia).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_DeleteIncidenciaResponse res = null;
		try {
			res = new WS_DeleteIncidenciaResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 7, keyed by the user token.
	 */
	public static WS_GetCategoriesResponse getAllCategorias(String token) {
		String call;

		WSCall llamada = new WSCall.Builder().funcion(7).token(token).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_GetCategoriesResponse res = null;
		try {
			res = new WS_GetCategoriesResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 8 needs only the email.
	 */
	public static WS_ResendResponse resendCodeToUser(String email) {
		String call;

		WSCall llamada = new WSCall.Builder().funcion(8).email(email).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_ResendResponse res = null;
		try {
			res = new WS_ResendResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 51 needs only the incident id, and the full URL is written to the debug log before it
	 * is sent.
	 */
	public static WS_GetStatusResponse getEstadoIncidencia(int idIncidencia) {
		String call;

		WSCall llamada = new WSCall.Builder().funcion(51).idIncidencia(idIncidencia).Build();
		call = llamada.getLlamada();
		Log.d("DEBUG", "LLamada getEstadoIncidencia: " + call);
		String json = connectSSL(call);
		WS_GetStatusResponse res = null;
		try {
			res = new WS_GetStatusResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 9 sends the name, email and feedback text.
	 */
	public static WS_SendFeedbackResponse sendFeedback(String nombre, String email, String feedback) {
		String call = "";

		WSCall llamada = new WSCall.Builder().funcion(9).email(email).nombre(nombre).feedback(feedback).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_SendFeedbackResponse res = null;
		try {
			res = new WS_SendFeedbackResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 10, keyed only by language.
	 */
	public static WS_GetNotificationsResponse getAllNotificaciones(String lang) {
		String call = "";

		WSCall llamada = new WSCall.Builder().funcion(10).idioma(lang).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_GetNotificationsResponse res = null;
		try {
			res = new WS_GetNotificationsResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 13 sends the language and the user token, which goes in the b parameter.
	 */
	public static WS_GetEncuestasResponse getAllEncuestas(String lang, String token_user) {
		String call = "";

		WSCall llamada = new WSCall.Builder().funcion(13).idioma(lang).token_user(token_user).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_GetEncuestasResponse res = null;
		try {
			res = new WS_GetEncuestasResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 12 sends the survey id, the answer id and the user token.
	 */
	public static WS_SendEnquestaResponse sendEncuesta(int idEncuesta, int idRespuesta, String token_user) {
		String call = "";

		WSCall llamada = new WSCall.Builder().funcion(12).idEncuesta(idEncuesta).idRespuesta(idRespuesta)
				.token_user(token_user).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_SendEnquestaResponse res = null;
		try {
			res = new WS_SendEnquestaResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Action 14 sends the language, month, year and user token.
	 */
	public static WS_GetEventosResponse getEventosMonthYear(String lang, String token_user, int month, int year) {
		String call = "";

		WSCall llamada = new WSCall.Builder().funcion(14).idioma(lang).month(month).year(year).token_user(token_user)
				.Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_GetEventosResponse res = null;
		try {
			res = new WS_GetEventosResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Action 11 passes the user token through token(), so it goes in the tp parameter rather than
	 * b.
	 */
	public static WS_SetTokenPushResponse setTokenPush(String token_user, String lang) {
		String call = "";

		WSCall llamada = new WSCall.Builder().funcion(11).token(token_user).idioma(lang).Build();
		call = llamada.getLlamada();

		String json = connectSSL(call);
		WS_SetTokenPushResponse res = null;
		try {
			res = new WS_SetTokenPushResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
