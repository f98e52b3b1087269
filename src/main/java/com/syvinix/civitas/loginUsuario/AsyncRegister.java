/*
 * Registers an email and password through JsonConnect.registerUser on a background thread,
 * blocking the screen with a progress dialog until the reply arrives. onPostExecute closes the
 * dialog, then reports NO_INTERNET for a null response, the server's error when the response has
 * errors, or success. setListener must be called before execute, because the non-null branches
 * call the listener without checking it.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_RegisterResponse;

public class AsyncRegister extends AsyncTask<Void, Void, WS_RegisterResponse> {
    private Context context;
    private String email, pass;
    private ProgressDialog mProgress;
    private RegisterActions listener;

    public interface RegisterActions {
        void onRegisterSuccess();
        void onRegisterFail(RegistrarUsuario.ERROR error);
    }

    public AsyncRegister(Context ctx, String e, String p) {
        context = ctx;
        email = e;
        pass = p;
    }

    public void setListener(RegisterActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is built and shown on the UI thread before the request starts, and
        // setCancelable(false) stops the user from closing it.
        if(mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected WS_RegisterResponse doInBackground(Void... params) {
        return JsonConnect.registerUser(email, pass);
    }

    @Override
    protected void onPostExecute(WS_RegisterResponse result) {
        super.onPostExecute(result);

        // Dismissing first means the dialog is gone before either callback runs.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }

        // Null from registerUser counts as no connection; this is the only branch that tolerates a
        // missing listener.
        if(result == null) {
            if(listener != null) {
                listener.onRegisterFail(RegistrarUsuario.ERROR.NO_INTERNET);
            }
        } else {
            if (result.hasErrors()) {
                listener.onRegisterFail(result.getError());
            } else {
                listener.onRegisterSuccess();
            }
        }
    }
}
