/*
 * Sends the push token and a language value to the web service on a background thread and reports
 * the result through TokenPushActions, using ListNotificaciones error codes. It holds no Context
 * and shows no dialog. The listener is null-checked only for a null response, so it must be set
 * before execute.
 */
package com.syvinix.civitas.listaIncidencias;

import android.os.AsyncTask;

import com.syvinix.civitas.listaNotificaciones.ListNotificaciones;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_SetTokenPushResponse;

public class AsyncTokenPush extends AsyncTask<Void, Void, WS_SetTokenPushResponse> {

    private String token;
    private String lang;

    private TokenPushActions listener;

    public interface TokenPushActions {
        void onSuccess();
        void onError(ListNotificaciones.ERROR err);
    }

    public AsyncTokenPush(String t,String l) {
        token = t;
        lang = l;
    }

    public void setListener(TokenPushActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected WS_SetTokenPushResponse doInBackground(Void... voids) {
        // The same token field is the only credential passed to the service here.
        return JsonConnect.setTokenPush(token, lang);
    }

    @Override
    protected void onPostExecute(WS_SetTokenPushResponse response) {
        super.onPostExecute(response);

        if(response == null) {
            // A null response is reported as NO_INTERNET; a non-null response passes on the
            // server's own error code.
            if(listener != null)  listener.onError(ListNotificaciones.ERROR.NO_INTERNET);
        }
        else {
            if(response.hasErrors()) {
                listener.onError(response.getError());
            }
            else {
                listener.onSuccess();
            }
        }
    }
}
