/*
 * Shows the survey list in a RecyclerView with pull-to-refresh, filling it first from the local
 * DataManager cache and then from the server. onCreate builds the layout, loads the cached surveys
 * into the adapter and starts an AsyncListaEncuestas fetch; the shared listener replaces the cache
 * and the adapter's data on success. The listaAsync field acts as a guard: a new fetch starts only
 * while it is null, and each callback sets it back to null. Answers picked in the adapter arrive
 * through enviaEncuesta, which runs an AsyncSendEncuesta whose success starts a fresh fetch.
 */
package com.syvinix.civitas.listaEncuestas;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.objects.Encuesta;
import com.syvinix.civitas.objects.Respuesta;
import com.syvinix.civitas.utils.SharedPreferencesManager;
import com.syvinix.civitas.utils.VerticalEdgeSpacingDecoration;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

import java.util.ArrayList;
import java.util.List;

public class ListEncuestas extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, ListEncuestasAdapter.SendEncuestaListener {

    private RecyclerView rv;
    private LinearLayoutManager rvLayoutManager;
    private List<Encuesta> datos;
    private ListEncuestasAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipe;
    /**
     * Non-null while a list fetch is running; onRefresh and onCreate start a new one only when it
     * is null.
     */
    private AsyncListaEncuestas listaAsync;
    private Toolbar toolbar;
    private App app;
    private DataManager db;
    private AsyncSendEncuesta sendAsync;
    /**
     * Assigned at the end of onCreate; enviaEncuesta hands it to each new send task.
     */
    private AsyncSendEncuesta.SendEncuestaActions sendListener;

    private SharedPreferencesManager spm;

    private Tracker mTracker;

    @Override
    public void onRefresh() {
        // A pull during a running fetch is ignored; the spinner then stops when that fetch's
        // listener calls stopRefreshing.
        if (listaAsync == null) {
            listaAsync = new AsyncListaEncuestas(this, app.getLang());
            listaAsync.setListener(listener);
            listaAsync.execute();
        }
    }

    /**
     * Every branch stops the Mint transaction, stops the swipe spinner and clears listaAsync, so
     * the next refresh can start.
     */
    private AsyncListaEncuestas.ListaActions listener = new AsyncListaEncuestas.ListaActions() {

        @Override
        public void onError() {
            Mint.transactionStop("Get Lista Incidencias");
            stopRefreshing();
            // On error the cache and the adapter are left untouched, so the cached list stays on
            // screen.
            listaAsync = null;
        }

        @Override
        public void onNewDataRecieved(List<Encuesta> lista) {
            Mint.transactionStop("Get Lista Incidencias");
            stopRefreshing();
            // The cache is wiped before the insert, so surveys the server no longer returns are
            // dropped; the adapter then gets the same list.
            db.deleteAllEncuestas();
            db.insertAllEncuestas(lista);
            reSetAdapter(lista);
            listaAsync = null;
        }

        @Override
        public void onSuccessNoData() {
            Mint.transactionStop("Get Lista Incidencias");
            stopRefreshing();
            // An empty server result also empties the cache and the list.
            db.deleteAllEncuestas();
            reSetAdapter(new ArrayList<Encuesta>());
            listaAsync = null;
        }
    };

    @Override
    public void enviaEncuesta(int idEncuesta, int idRespuesta) {
        // Each call creates and runs a new task, replacing the reference held in sendAsync.
        sendAsync = new AsyncSendEncuesta(this, idEncuesta, idRespuesta);
        sendAsync.setListener(sendListener);
        sendAsync.execute();
    }

    /**
     * Error kinds passed to SendEncuestaActions.onError and shown by printError.
     */
    public enum ERROR {
        NO_EXIST,
        NO_INTERNET,
        TOKEN_PUSH,
        LANG_ERROR,
        NONE
    }
    private void printError(ListEncuestas.ERROR error){
        String txt;
        // Any value without its own case, NO_INTERNET and NONE included, shows the no-internet
        // message.
        switch (error) {
            case NO_EXIST:
                txt=getString(R.string.err_incidencia_no_existe_231);
                break;
            case TOKEN_PUSH:
                txt=getString(R.string.err_token_push);
                break;
            case LANG_ERROR:
                txt=getString(R.string.err_lang);
                break;
            default:
                txt=getString(R.string.err_no_internet);
                break;
        }
        Toast.makeText(this,txt,Toast.LENGTH_SHORT).show();
        handleError(error);
    }
    private void handleError(ListEncuestas.ERROR error){

    }

    private void setContentLayout(){

        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);

        rv = (RecyclerView) findViewById(R.id.rv_encuestas);
        rvLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(rvLayoutManager);
        rv.addItemDecoration(new VerticalEdgeSpacingDecoration(11, 4));

        progressBar = (ProgressBar) findViewById(R.id.progress_encuestas);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pulling down the list calls onRefresh on this activity.
        swipe.setOnRefreshListener(this);
        swipe.setEnabled(true);
        swipe.setColorSchemeResources(R.color.mat_primary, android.R.color.white, R.color.mat_primary, android.R.color.white);

    }
    /**
     * Needs db from onCreate and rv and progressBar from setContentLayout, so it has to run after
     * both.
     */
    private void setDataLayout() {
        // The preferences singleton is initialised with this activity before it is used.
        spm = SharedPreferencesManager.getInstance();
        spm.init(this);
        datos = db.getAllEncuestas();
        adapter = new ListEncuestasAdapter(this, datos, this);
        // With no cached surveys, the progress bar shows over the empty list. reSetAdapter hides
        // it after a fetch that returns data or an empty result.
        if (datos.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        rv.setAdapter(adapter);
    }
    private void reSetAdapter(List<Encuesta> data){

        // Called after every successful fetch, including empty ones where data is empty.
        // notifyDataSetChanged redraws every row.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds seven sample surveys in memory: the first four share a three-answer list, the last
     * three share a five-answer list, and the same Respuesta objects appear in both lists.
     */
    private List<Encuesta> fakeDatos(){
        List<Encuesta> datos = new ArrayList<>();

        Respuesta respuesta1 = new Respuesta(2154,65,0,"Resposta 1 fghddsf dsccvcvfcvcxvc xc vc vc vcxvxc v cvcx vc vvcxvcv");
        Respuesta respuesta2 = new Respuesta(2174,10,0,"Resposta 2 fgdf d sf sd cvcvcfs fghgh");
        Respuesta respuesta3 = new Respuesta(2184,25,0,"Resposta 3 fghdfdfdsf ds dfds ff");
        Respuesta respuesta4 = new Respuesta(2183,25,0,"Resposta 4 ffdsf xv c cvcvcvcvcvcvcvcvcvcvxv cfd fd ff");
        Respuesta respuesta5 = new Respuesta(2182,25,0,"Resposta 5 fdfdcvcvc cfd fcvcv cv cvv cd ff");
        List<Respuesta> respuestas = new ArrayList<>();
        respuestas.add(respuesta1);
        respuestas.add(respuesta2);
        respuestas.add(respuesta3);

        List<Respuesta> respuestas2 = new ArrayList<>();
        respuestas2.add(respuesta1);
        respuestas2.add(respuesta2);
        respuestas2.add(respuesta3);
        respuestas2.add(respuesta4);
        respuestas2.add(respuesta5);
        datos.add(new Encuesta(3256,14578777,"Creus que demà ploura molt fort?",0,0,respuestas));
        datos.add(new Encuesta(3257,14578457,"Creus que aquesta app es interessant?",1,0,respuestas));
        datos.add(new Encuesta(3254,14578777,"Creus que demà ploura molt fort?",0,0,respuestas));
        datos.add(new Encuesta(3251,14578777,"Creus que demà ploura molt fort?",1,0,respuestas));
        datos.add(new Encuesta(3252,14578777,"Creus que demà algo raro?",0,0,respuestas2));
        datos.add(new Encuesta(3145,14578747,"Creus que demà fara molt de sol?",1,0,respuestas2));
        datos.add(new Encuesta(3259,14578747,"Creus que demà fara molt de sol?",0,0,respuestas2));

        return datos;
    }

    private Toolbar getToolbar() {
        // The toolbar is looked up and installed as the action bar only once; later calls return
        // the cached view.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.menu_encuestas);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App)getApplication();
        db = app.getDataManager();
        // The layout must be set before getToolbar and setContentLayout look up their views.
        setContentView(R.layout.list_encuestas);
        toolbar = getToolbar();

        setContentLayout();
        setDataLayout();

        // The first fetch starts right away, so the cached rows shown by setDataLayout are
        // replaced by server data when it returns.
        if (listaAsync == null) {
            listaAsync = new AsyncListaEncuestas(this, app.getLang());
            listaAsync.setListener(listener);
            listaAsync.execute();
        }

        sendListener = new AsyncSendEncuesta.SendEncuestaActions() {
            @Override
            public void onSuccess() {
                // A successful send always starts a new fetch, even while an earlier one may still
                // be running, so the list is reloaded from the server.
                listaAsync = null;
                listaAsync = new AsyncListaEncuestas(ListEncuestas.this, app.getLang());
                listaAsync.setListener(listener);
                listaAsync.execute();
                Toast.makeText(ListEncuestas.this,getString(R.string.txt_done_encuesta),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ListEncuestas.ERROR errorType) {
                // Clearing listaAsync lets the next pull start a fetch; the error is then shown as
                // a toast.
                listaAsync = null;
                printError(errorType);
            }
        };
    }
    private void stopRefreshing(){
        swipe.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // The home button enabled in getToolbar closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else ret = super.onOptionsItemSelected(item);

        return ret;
    }
}
