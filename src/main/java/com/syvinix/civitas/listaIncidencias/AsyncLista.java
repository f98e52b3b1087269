package com.syvinix.civitas.listaIncidencias;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_GetAllResponse;

import java.util.List;

/**
 * Loads all incidents from the web service with the given token on a background thread, showing a
 * non-cancelable progress dialog until the call returns. On the UI thread it reports through
 * ListaActions: an error, a new list, or success with nothing new. The listener is null-checked
 * only for a null response, so it must be set before execute whenever the server can answer.
 */
public class AsyncLista extends AsyncTask<Void, Void, WS_GetAllResponse> {

    private String token;

    private ListaActions listener;
    private Context context;
    private ProgressDialog mProgress;

    public interface ListaActions {
        void onError();
        void onNewDataRecieved(List<Incidencia> data);
        void onSuccessNoNewData();
    }

    public AsyncLista(Context ctx, String t) {
        context = ctx;
        token = t;
    }

    public void setListener(ListaActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The null check means a dialog already held in the field is reused rather than a second
        // one being created and shown.
        if (mProgress == null) {
            mProgress = new ProgressDialog(context);

            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected WS_GetAllResponse doInBackground(Void... voids) {
        return JsonConnect.getAll(token);
    }

    @Override
    protected void onPostExecute(WS_GetAllResponse response) {
        super.onPostExecute(response);

        // The dialog is dismissed whatever the outcome. A null response is reported as an error
        // only when a listener is set.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        if(response == null) {
            if(listener != null) {
                listener.onError();
            }
        }
        else {
            // Errors are checked before results, so a response flagged with errors never delivers
            // its list.
            if(response.hasErrors()) {
                listener.onError();
            }
            else if(response.hasResults()) {

                listener.onNewDataRecieved(response.getLista());
            }
            else {
                listener.onSuccessNoNewData();
            }
        }
    }
}
