package com.syvinix.civitas.listaNotificaciones;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.civitas.objects.Notificacion;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_GetNotificationsResponse;

import java.util.List;

/**
 * Fetches the notification list for one language off the UI thread and reports the outcome to the
 * listener on the UI thread, through exactly one of the three ListaActions callbacks.
 */
public class AsyncListaNotificaciones extends AsyncTask<Void, Void, WS_GetNotificationsResponse>{

    /* ***************************************************************************************** */
    // Interface
    public interface ListaActions {
        // Metodos que se ejecutarán cuando obtengamos los datos, sin errores, tanto si hay,
        // como si no hay datos nuevos. Gestionar en cada caso como presentar la información.
        void onNewDataRecieved(List<Notificacion> lista);
        /**
         * Called when the response has no errors and also no results.
         */
        void onSuccessNoData();
        /**
         * Called for a null response, and also for a response that has errors.
         */
        void onError();
    }

    // Objetos Globales
    private Context context;
    private String lang;
    private ListaActions listener;


    /** Contructor Principal con dos parámetros: contexto e idioma. */
    public AsyncListaNotificaciones(Context ctx, String l){
        this.context = ctx;
        this.lang = l;
    }


    // Setteamos el listener cuando instanciemos la clase.
    public void setListener(ListaActions listener) {
        this.listener = listener;
    }

    //Progress
    private ProgressDialog mProgress;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(mProgress == null){
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
        }
    }

    @Override
    protected WS_GetNotificationsResponse doInBackground(Void... params) {

        // A null response counts as a failed request in onPostExecute.
        WS_GetNotificationsResponse response = JsonConnect.getAllNotificaciones(lang);

        return response;
    }

    @Override
    protected void onPostExecute(WS_GetNotificationsResponse result) {
        super.onPostExecute(result);

        // Si result es null, es que ha habido un error while recibing datas.
        if(result == null){
            if(listener != null) listener.onError();
        }
        else{
            if(mProgress != null && mProgress.isShowing()){
                mProgress.dismiss();
                mProgress = null;
            }

            // Si el objeto result regresa con errores, notificamos mediante 'onError();'.
            // De lo contrario, checkeamos si la respuesta trae resultados: si no hay
            // llamamos a 'onSuccessNoData()', en caso contrario, llamamos 'onNewDataRecieved'.
            if (result.hasErrors()) {
                listener.onError();
            } else if (result.hasResults()) {
                listener.onNewDataRecieved(result.getLista());
            } else {
                listener.onSuccessNoData();
            }
        }
    }
}
