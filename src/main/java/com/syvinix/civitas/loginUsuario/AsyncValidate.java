/*
 * Checks an email and code through JsonConnect.validateUser on a background thread and hands the
 * result to ValidateActions. onPreExecute blocks the screen with a non-cancelable progress dialog,
 * and onPostExecute closes it and chooses the callback. A null response gives NO_INTERNET, a
 * response with errors gives its error, and otherwise the response's token goes to
 * onValidateSuccess. The listener must be set before execute, since the non-null branches call it
 * unchecked.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_ValidateResponse;

public class AsyncValidate extends AsyncTask<Void, Void, WS_ValidateResponse> {
    private Context context;
    private String email, code;
    private ProgressDialog mProgress;
    private ValidateActions listener;

    public interface ValidateActions {
        void onValidateSuccess(String token);
        void onValidateFail(ValidarUsuario.ERROR error);
    }

    public AsyncValidate(Context ctx, String e, String c) {
        context = ctx;
        email = e;
        code = c;
    }

    public void setListener(ValidateActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is shown on the UI thread before the request begins, and the user cannot
        // dismiss it.
        if(mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected WS_ValidateResponse doInBackground(Void... params) {
        return JsonConnect.validateUser(email, code);
    }

    @Override
    protected void onPostExecute(WS_ValidateResponse result) {
        super.onPostExecute(result);

        // The dialog is closed first so it is gone before either callback runs.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }

        // A null response is treated as no connection; this branch alone checks the listener for
        // null.
        if(result == null) {
            if(listener != null) {
                listener.onValidateFail(ValidarUsuario.ERROR.NO_INTERNET);
            }
        } else {
            if (result.hasErrors()) {
                listener.onValidateFail(result.getError());
            } else {
                // Success passes on the token from the response.
                listener.onValidateSuccess(result.getToken());
            }
        }
    }
}
