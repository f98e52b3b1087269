/*
 * Sends one Incidencia to the server off the UI thread and reports the outcome to an optional
 * listener. A non-cancelable progress dialog is shown before the request, and the blocking
 * JsonConnect call runs in the background. The result handler then dismisses the dialog, chooses
 * the success or error callback, and deletes any local files the response lists. The listener must
 * be set before the task finishes for the callbacks to reach it.
 */
package com.syvinix.civitas.nuevaIncidencia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.splunk.mint.Mint;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_SetIncidenciaResponse;

import java.io.File;
import java.util.List;

public class AsyncSendIncidencia extends AsyncTask<Void, Void, WS_SetIncidenciaResponse> {

    private Context context;
    private Incidencia item;
    private ProgressDialog mProgress;
    private String token;
    private String lang;
    private AsyncSendIncidencia.SetIncidenciaActions listener;

    /**
     * Both callbacks run on the UI thread from onPostExecute. When a listener is set, exactly one
     * of them is called for each completed send.
     */
    public interface SetIncidenciaActions {
        public void onError(NuevaIncidencia.ERROR error);
        public void onSuccess(Incidencia i);
    }

    public void setListener(AsyncSendIncidencia.SetIncidenciaActions listener) {
        this.listener = listener;
    }

    public AsyncSendIncidencia(Context c, Incidencia i, String token, String idioma) {
        this.context = c;
        item = i;
        this.token = token;
        lang = idioma;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The null check stops a second dialog from being created while one is already held.
        if ( mProgress == null ) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_sending_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_sending_content));
            mProgress.setCancelable(false);
            mProgress.show();
        }

    }

    @Override
    protected WS_SetIncidenciaResponse doInBackground(Void... arg0) {
        return JsonConnect.sendIncidencia(context, lang, token, item);
    }

    @Override
    protected void onPostExecute(WS_SetIncidenciaResponse result) {
        super.onPostExecute(result);

        // A null response is reported as NO_INTERNET, and on this path no files are deleted and
        // the transaction is not stopped.
        if ( result == null ) {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
            if ( listener != null ) {
                listener.onError(NuevaIncidencia.ERROR.NO_INTERNET);
            }
        } else {
            // Ocultam el missatge de dialeg
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }

            if (listener != null) {
                if (result.hasErrors()) {
                    listener.onError(result.getError());
                } else {
                    listener.onSuccess(result.getIncidencia());
                }
            }

            // Files are deleted after the callbacks have run, whether or not the server reported
            // errors, so listeners cannot rely on these paths afterwards.
            List<String> paths = result.getPaths();
            if (paths != null) {
                for ( String path : paths) {
                    File file = new File(path);
                    if (file.exists())
                        file.delete();
                }
            }
            // Closes the "Send Incidencia" monitoring transaction; this is reached only for
            // non-null responses.
            Mint.transactionStop("Send Incidencia");
        }

    }

}
