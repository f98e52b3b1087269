/*
 * Asks the server through JsonConnect.resendCodeToUser to send the code to an email again, off the
 * UI thread. A non-cancelable dialog shows while the request runs, and onPostExecute closes it
 * before calling ResendActions. A null response maps to ValidarUsuario.ERROR.NO_INTERNET, a
 * response with errors to its own error, and anything else to success. A listener has to be set
 * before execute for the non-null cases.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_ResendResponse;

public class AsyncResend extends AsyncTask<Void, Void, WS_ResendResponse> {
    private Context context;
    private String email;
    private ProgressDialog mProgress;
    private ResendActions listener;

    public interface ResendActions {
        void onResendSuccess();
        void onResendFail(ValidarUsuario.ERROR error);
    }

    public AsyncResend(Context ctx, String e) {
        context = ctx;
        email = e;
    }

    public void setListener(ResendActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog appears before doInBackground starts and is not cancellable.
        if(mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected WS_ResendResponse doInBackground(Void... params) {
        return JsonConnect.resendCodeToUser(email);
    }

    @Override
    protected void onPostExecute(WS_ResendResponse result) {
        super.onPostExecute(result);

        // The dialog is closed before the callback runs.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }

        // A null response is reported as a connection failure, and only here is a missing listener
        // checked.
        if(result == null) {
            if(listener != null) {
                listener.onResendFail(ValidarUsuario.ERROR.NO_INTERNET);
            }
        } else {
            if (result.hasErrors()) {
                listener.onResendFail(result.getError());
            } else {
                listener.onResendSuccess();
            }
        }
    }
}
