/*
 * Fetches the category list from the web service with the given token on a background thread, then
 * reports on the UI thread through CategoriaActions: an error, a new list, or success with no
 * results. onPreExecute builds a non-cancelable progress dialog, and onPostExecute dismisses it
 * only when it is showing and the response is non-null. For a non-null response the listener is
 * called without a null check, so setListener must be called before execute.
 */
package com.syvinix.civitas.listaIncidencias;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.civitas.objects.Categoria;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_GetCategoriesResponse;

import java.util.List;

public class AsyncCategories extends AsyncTask<Void, Void, WS_GetCategoriesResponse> {

    private String token;

    private CategoriaActions listener;
    private Context context;
    private ProgressDialog mProgress;

    public interface CategoriaActions {
        void onError();
        void onNewDataRecieved(List<Categoria> data);
        void onSuccessNoNewData();
    }

    public AsyncCategories(Context ctx, String t) {
        context = ctx;
        token = t;
    }

    public void setListener(CategoriaActions listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The null check means a dialog already held in the field is reused rather than rebuilt.
        if (mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
        }
    }

    @Override
    protected WS_GetCategoriesResponse doInBackground(Void... voids) {
        return JsonConnect.getAllCategorias(token);
    }

    @Override
    protected void onPostExecute(WS_GetCategoriesResponse response) {
        super.onPostExecute(response);

        // A null response is reported as an error only when a listener is set, and the dialog is
        // left untouched.
        if(response == null) {
            if(listener != null) listener.onError();
        }
        else {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
                mProgress = null;
            }

            // Errors are checked before results, so a response that has both is reported as an
            // error.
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
