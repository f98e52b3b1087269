/*
 * Sends a login request off the UI thread and reports the outcome to a LoginActions listener.
 * onPreExecute shows a blocking progress dialog, doInBackground calls JsonConnect.loginUser with
 * the stored email and password, and onPostExecute closes the dialog and picks a callback. The
 * listener must be set before execute, because a non-null response calls it directly.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_LoginResponse;

public class AsyncLogin extends AsyncTask<Void, Void, WS_LoginResponse> {
    private Context context;
    private String email, pass;
    private ProgressDialog mProgress;
    private LoginActions listener;

    public interface LoginActions {
        void onLoginSuccess(LoginUsuario.ERROR error, String token);
        void onLoginFail(LoginUsuario.ERROR error);
    }

    public AsyncLogin(Context ctx, String e, String p) {
        context = ctx;
        email = e;
        pass = p;
    }

    public void setListener(LoginActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
        // dismisses it.
        if(mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected WS_LoginResponse doInBackground(Void... params) {
        return JsonConnect.loginUser(email, pass);
    }

    @Override
    protected void onPostExecute(WS_LoginResponse result) {
        super.onPostExecute(result);

        // The dialog is closed before any callback, whatever the outcome.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }

        // A null response is reported as NO_INTERNET, and only this branch checks the listener for
        // null.
        if(result == null) {
            if(listener != null) {
                listener.onLoginFail(LoginUsuario.ERROR.NO_INTERNET);
            }
        } else {
            if (result.hasErrors()) {
                listener.onLoginFail(result.getError());
            } else {
                // Success passes both the response's error value and its token.
                listener.onLoginSuccess(result.getError(), result.getToken());
            }
        }
    }
}
