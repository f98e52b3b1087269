/*
 * Fetches one month's events from the web service on a background thread, using the App's token,
 * and reports the outcome to a ListaActions listener on the UI thread. The listener must be set
 * before execute(). In onPostExecute a null response goes to onError. Otherwise a response with
 * errors also goes to onError, one with results goes to onNewDataRecieved, and an empty one goes
 * to onSuccessNoData. Month and year are echoed back so the caller knows which month the answer
 * belongs to.
 */
package com.syvinix.civitas.calendario;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_GetEventosResponse;

import java.util.List;

public class AsyncListaEventos extends AsyncTask<Void, Void, WS_GetEventosResponse> {

    private Context context;
    private String lang;
    private int month;
    private int year;
    private Activity act;
    private App app;

    /**
     * Created lazily in onPreExecute and dismissed in onPostExecute only if it is showing.
     */
    private ProgressDialog mProgress;

    /**
     * ctx's application must be App, because the cast below throws ClassCastException otherwise.
     * mes is 1-based, because callers pass Calendar.MONTH + 1.
     */
    public AsyncListaEventos(Activity ctx, String language, int mes, int any){
        context = ctx;
        lang = language;
        month = mes;
        year = any;
        act = ctx;
        app = (App) act.getApplication();
    }

    /**
     * Only the null-result path checks this for null, so the other three callbacks require it to
     * be set.
     */
    private AsyncListaEventos.ListaActions listener;
    public interface ListaActions{
        void onError();
        void onNewDataRecieved(List<Evento> lista, int month, int year);
        void onSuccessNoData(int month, int year);
    }

    public void setListener(AsyncListaEventos.ListaActions l){
        listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The null check builds the dialog at most once per task instance.
        if(mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setTitle(R.string.txt_dialog_loading_title);
            mProgress.setMessage(context.getString(R.string.txt_dialog_loading_content));
            mProgress.setCancelable(false);
        }
    }

    @Override
    protected WS_GetEventosResponse doInBackground(Void... params) {
        // Runs off the UI thread. A null return is the signal onPostExecute treats as a failed
        // call.
        return JsonConnect.getEventosMonthYear(lang,app.getToken(act),month,year);
    }

    @Override
    protected void onPostExecute(WS_GetEventosResponse result) {
        super.onPostExecute(result);

        if(result==null){
            if(listener!=null)
                listener.onError();
        }else{
            if(mProgress != null && mProgress.isShowing())
            {
                mProgress.dismiss();
                mProgress = null;
            }
            // Errors are checked before results, so a response with both is reported as an error.
            if(result.hasErrors()) {
                listener.onError();
            }else if(result.hasResults()){
                listener.onNewDataRecieved(result.getLista(),month,year);
            }else{
                listener.onSuccessNoData(month,year);
            }
        }

    }
}
