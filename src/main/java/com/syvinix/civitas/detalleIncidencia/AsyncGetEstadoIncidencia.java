/*
 * Fetches the status of one incident by id on a background thread through JsonConnect and reports
 * the result to the listener on the UI thread. A null response is reported as NO_INTERNET. A
 * response that has errors passes its own error. Otherwise the status code and resolution text go
 * to onSuccess. If the listener is not set by the time onPostExecute runs, the result is dropped.
 */
package com.syvinix.civitas.detalleIncidencia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_GetStatusResponse;

public class AsyncGetEstadoIncidencia extends AsyncTask<Void, Void, WS_GetStatusResponse> {

    private int id;
    private Context context;
    private ProgressDialog mProgress;
    private StatusActions listener;

    public interface StatusActions{
        void onSuccess(int status, String resolucion);
        void onError(DetalleIncidencia.ERROR NO_INTERNET);
    }

    public AsyncGetEstadoIncidencia(Context ctx, int id){
        this.id = id;
        context = ctx;
    }

    public void setListener(StatusActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built only once per task. Whether it is shown is left to other code.
        if(mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
        }
    }

    @Override
    protected WS_GetStatusResponse doInBackground(Void... args) {
        return JsonConnect.getEstadoIncidencia(id);
    }

    @Override
    protected void onPostExecute(WS_GetStatusResponse ws_GetStatusResponse) {
        super.onPostExecute(ws_GetStatusResponse);

        // A null response from the service call is treated as no connection.
        if(ws_GetStatusResponse == null){
            if(listener != null)
                listener.onError(DetalleIncidencia.ERROR.NO_INTERNET);
        }else{
            // Dismissing the dialog and clearing the field prevents a second dismiss on a dialog
            // that is already gone.
            if(mProgress != null && mProgress.isShowing()){
                mProgress.dismiss();
                mProgress = null;
            }

            if(listener != null) {
                if(ws_GetStatusResponse.hasErrors()){
                    listener.onError(ws_GetStatusResponse.getError());
                }else{
                    listener.onSuccess(ws_GetStatusResponse.getStatus(), ws_GetStatusResponse.getResolucion());
                }
            }
        }
    }


}
