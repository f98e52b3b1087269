/*
 * Deletes one incident on the server by its id, using the given token, while a non-cancelable
 * progress dialog blocks the screen. The result is reported on the UI thread through
 * DeleteIncidenciaActions: onSuccess passes back the same Incidencia it was built with, so the
 * caller can remove that item, and onError passes a ListIncidencias.ERROR code. Each callback is
 * guarded by a listener null check.
 */
package com.syvinix.civitas.listaIncidencias;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_DeleteIncidenciaResponse;

public class AsyncDeleteIncidencia extends AsyncTask<Void, Void, WS_DeleteIncidenciaResponse> {

    private String token;
    private Incidencia item;

    private ProgressDialog mProgress;
    private DeleteIncidenciaActions listener;
    private Context context;

    public interface DeleteIncidenciaActions {
        void onSuccess(Incidencia item);
        void onError(ListIncidencias.ERROR err);
    }

    public AsyncDeleteIncidencia(Context ctx, Incidencia i, String t) {
        context = ctx;
        item = i;
        token = t;
    }

    public void setListener(DeleteIncidenciaActions listener) {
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
    protected WS_DeleteIncidenciaResponse doInBackground(Void... voids) {
        // The incident given to the constructor must be non-null, because its id is read here on
        // the background thread.
        return JsonConnect.deleteIncidencia(token, item.getId());
    }

    @Override
    protected void onPostExecute(WS_DeleteIncidenciaResponse response) {
        super.onPostExecute(response);

        // A null response is treated as no connectivity. The dialog is dismissed whatever the
        // outcome.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        if(response == null) {
            if(listener != null) listener.onError(ListIncidencias.ERROR.NO_INTERNET);
        }
        else {
            if(listener != null) {
                if (response.hasErrors()) {
                    // The server's own error code is passed on unchanged, unlike the null case,
                    // which always reports NO_INTERNET.
                    listener.onError(response.getError());
                } else {
                    listener.onSuccess(item);
                }
            }
        }
    }
}
