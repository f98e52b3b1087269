/*
 * Fetches the surveys for one language from the server in the background, sending the token that
 * App.getToken returns for the activity. The result reaches a ListaActions listener in one of
 * three ways: onError for a null or failed response, onNewDataRecieved with the list when the
 * response has results, and onSuccessNoData when it has none. A progress dialog is built before
 * the request and dismissed after a non-null response if it is showing.
 */
package com.syvinix.civitas.listaEncuestas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.civitas.objects.Encuesta;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_GetEncuestasResponse;

import java.util.List;

public class AsyncListaEncuestas extends AsyncTask<Void, Void, WS_GetEncuestasResponse> {

    private Context context;
    private Activity act;
    private ProgressDialog mProgress;
    private ListaActions listener;
    private String lang;
    private App app;

    /**
     * The activity is both the dialog context and the source of the App instance, which is read
     * here on the calling thread.
     */
    public AsyncListaEncuestas(Activity context, String lang) {
        this.context = context;
        this.lang = lang;
        act = context;
        app = (App)act.getApplication();
    }

    public void setListener(ListaActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
        }
    }

    @Override
    protected WS_GetEncuestasResponse doInBackground(Void... params) {
        // Runs on a worker thread; the token is fetched here, just before the request that carries
        // it.
        return JsonConnect.getAllEncuestas(lang, app.getToken(act));
    }

    @Override
    protected void onPostExecute(WS_GetEncuestasResponse response) {
        super.onPostExecute(response);

        if (response == null) {
            // Connection error
            if (listener != null) listener.onError();
        } else {
            if (mProgress != null) {
                // The dialog is dismissed and cleared only if it is showing; otherwise the field
                // keeps its instance.
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                    mProgress = null;
                }
            }
            if (response.hasErrors()) {
                listener.onError();
            } else {
                if (response.hasResults()) {
                    listener.onNewDataRecieved(response.getLista());
                } else {
                    listener.onSuccessNoData();
                }
            }
        }
    }

    public interface ListaActions {
        void onError();
        void onNewDataRecieved(List<Encuesta> lista);
        void onSuccessNoData();
    }
}
