/*
 * Sends a user's name, mail and comment to the server off the main thread, with a non-cancelable
 * progress dialog shown while the request runs. onPreExecute builds and shows the dialog,
 * doInBackground calls JsonConnect.sendFeedback, and onPostExecute closes the dialog and reports
 * to the optional FeedbackActions listener. A null response is treated as a connection failure;
 * otherwise the response's own error or success is passed on.
 */
package com.syvinix.civitas.feedback;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.splunk.mint.Mint;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_SendFeedbackResponse;

public class AsyncSendFeedback extends AsyncTask<Void, Void, WS_SendFeedbackResponse> {

    private Context context;
    private ProgressDialog mProgress;
    /**
     * Optional: each callback below checks it for null, so the task also runs without one.
     */
    private FeedbackActions listener;

    private String nom;
    private String mail;
    private String token;
    private String comentari;

    public AsyncSendFeedback(Context context, String nom, String mail, String comentari){
        this.context = context;
        this.nom = nom;
        this.mail = mail;
        this.comentari = comentari;
    }

    public AsyncSendFeedback(Context context, String nom, String mail, String comentari, String token) {
        this.context = context;
        this.nom = nom;
        this.mail = mail;
        this.comentari = comentari;
        this.token = token;
    }

    public void setListener(FeedbackActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_sending_feedback_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_sending_feedback_content));
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected WS_SendFeedbackResponse doInBackground(Void... params) {
        return JsonConnect.sendFeedback(nom, mail, comentari);
    }

    @Override
    protected void onPostExecute(WS_SendFeedbackResponse response) {
        super.onPostExecute(response);

        if (mProgress != null) {
            mProgress.dismiss();
            // Clearing the field after dismissing means onPreExecute would build a fresh dialog
            // rather than reuse a closed one.
            mProgress = null;
        }
        if (response == null) {
            // Connection error
            if (listener != null) listener.onError(NuevaIncidencia.ERROR.NO_INTERNET);
        } else {
            if (listener != null) {
                if (response.hasErrors()) {
                    listener.onError(response.getError());
                } else {
                    // Success always carries an empty message.
                    listener.onSuccess("");
                }
            }
            // Only reached for a non-null response, so a connection failure leaves this Mint
            // transaction unstopped.
            Mint.transactionStop("Send Comentari");
        }
    }

    public interface FeedbackActions {
        void onError(NuevaIncidencia.ERROR error);
        void onSuccess(String msg);
    }
}
