/*
 * Submits one answer to one survey in the background. doInBackground first gets a token from a
 * pseudo device ID and the activity, then sends the survey ID, answer ID and token through
 * JsonConnect. onPostExecute reports to the optional SendEncuestaActions listener: a null response
 * and a response with errors both map to NO_INTERNET, and any other response to onSuccess. The
 * Mint transaction is stopped only for non-null responses.
 */
package com.syvinix.civitas.listaEncuestas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.splunk.mint.Mint;
import com.syvinix.civitas.utils.Token;
import com.syvinix.civitas.utils.UniquePseudoID;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_SendEnquestaResponse;

public class AsyncSendEncuesta extends AsyncTask<Void, Void, WS_SendEnquestaResponse> {

    private Activity act;
    private ProgressDialog mProgress;
    private SendEncuestaActions listener;
    private int idEncuesta;
    private int idRespuesta;

    public AsyncSendEncuesta(Activity act, int idEncuesta, int idRespuesta) {
        this.act = act;
        this.idEncuesta = idEncuesta;
        this.idRespuesta = idRespuesta;
    }

    public void setListener(SendEncuestaActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgress == null) {
            mProgress = new ProgressDialog(act.getBaseContext());
            mProgress.setTitle(R.string.txt_dialog_sending_title);
            mProgress.setMessage(act.getBaseContext().getString(R.string.txt_dialog_sending_content));
            mProgress.setCancelable(false);
        }
    }

    @Override
    protected WS_SendEnquestaResponse doInBackground(Void... params) {
        // The token is fetched on the worker thread, so any lookup it does stays off the main
        // thread.
        String token = Token.getToken(UniquePseudoID.getUniquePsuedoID(),act);

        return JsonConnect.sendEncuesta(idEncuesta, idRespuesta, token);
    }

    @Override
    protected void onPostExecute(WS_SendEnquestaResponse response) {
        super.onPostExecute(response);

        if (response == null) {
            // Connection error
            if (listener != null) listener.onError(ListEncuestas.ERROR.NO_INTERNET);
        } else {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
            if (listener != null) {
                if (response.hasErrors()) {
                    // Server-side errors also come out as NO_INTERNET, so the listener gets the
                    // same value as for a lost connection.
                    listener.onError(ListEncuestas.ERROR.NO_INTERNET);
                } else {
                    listener.onSuccess();
                }
            }
            Mint.transactionStop("Send Encuesta");
        }
    }

    public interface SendEncuestaActions {
        void onError(ListEncuestas.ERROR error);
        void onSuccess();
    }
}
