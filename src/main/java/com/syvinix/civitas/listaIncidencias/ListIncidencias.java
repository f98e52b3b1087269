/*
 * Shows the incidencias kept in the app's DataManager in a RecyclerView, and shows an empty-state
 * layout instead when the store holds none. onCreate first lists what is stored, then starts two
 * background requests with the saved token: one for incidencias, one for categories. Each
 * request's callback writes its result into the DataManager, and only the incidencias callback
 * rebuilds the list. A long press reported by the adapter opens a yes/no dialog; yes starts a
 * server deletion that, on success, also removes the incidencia locally. The swipe refresh reloads
 * only local data, the up button closes the screen, and the menu item opens the new-incidencia
 * screen.
 */
package com.syvinix.civitas.listaIncidencias;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.civitas.objects.Categoria;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.utils.SharedPreferencesManager;
import com.syvinix.civitas.utils.VerticalEdgeSpacingDecoration;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

import java.util.List;

/**
 * Screen listing the incidencias held in the local DataManager, which the server's list replaces
 * when the screen loads. Taps open the detail screen, and long presses ask whether to delete the
 * incidencia on the server.
 */
public class ListIncidencias extends ActionBarActivity implements
                SwipeRefreshLayout.OnRefreshListener, ListIncidenciasAdapter.OnLongClickCustomListener
{
        /**
         * Empty-state layout; setDataLayout shows it when the store returns no incidencias and
         * hides it otherwise.
         */
        private LinearLayout                   empty;

        private RecyclerView                   rv;
        private LinearLayoutManager            rvLayoutManager;

        /**
         * Non-null while a categories request is running. refreshCategories starts a new one only
         * when this is null, and each categs callback clears it through stopRefreshingCategories.
         */
        private AsyncCategories                asyncCategorias;
        /**
         * Non-null while a server deletion is running. deleteIncidencia ignores new requests until
         * a delete callback sets it back to null.
         */
        private AsyncDeleteIncidencia          asyncDelete;
        /**
         * Assigned in setDataLayout, so setDataLayout must run before any method that reads
         * spm.getToken().
         */
        private SharedPreferencesManager       spm;
        private DataManager                    db;
        private App                            app;
        private SwipeRefreshLayout             swipe;

        /**
         * List last read from the DataManager, handed by reference to the adapter built in the
         * same setDataLayout call.
         */
        private List<Incidencia>               datos;
        private ListIncidenciasAdapter         adapter;

        private Toolbar                        toolbar;
        private Tracker                        mTracker;

        /**
         * Every callback ends the Mint transaction opened in refreshFromServer and stops the swipe
         * spinner before touching the data.
         */
        private AsyncLista.ListaActions        listener          = new AsyncLista.ListaActions()
                                                                 {
                                                                         @Override
                                                                         public void onError()
                                                                         {
                                                                                 Mint.transactionStop("Get Lista Incidencias");
                                                                                 stopRefreshing();
                                                                         }

                                                                         @Override
                                                                         public void onNewDataRecieved(List<Incidencia> lista)
                                                                         {
                                                                                 Mint.transactionStop("Get Lista Incidencias");
                                                                                 stopRefreshing();
                                                                                 // The server list replaces the local incidencias,
                                                                                 // then setDataLayout rereads the store and builds a
                                                                                 // new adapter so the rows match it.
                                                                                 db.replaceAllIncidencias(lista);
                                                                                 setDataLayout();
                                                                         }

                                                                         @Override
                                                                         public void onSuccessNoNewData()
                                                                         {
                                                                                 Mint.transactionStop("Get Lista Incidencias");
                                                                                 stopRefreshing();
                                                                                 // With no new data, null is passed to
                                                                                 // replaceAllIncidencias and the list is rebuilt from
                                                                                 // whatever the store then returns.
                                                                                 db.replaceAllIncidencias(null);
                                                                                 setDataLayout();
                                                                         }
                                                                 };

        /**
         * Every callback ends the Mint transaction opened in refreshCategories and clears
         * asyncCategorias. Categories are only stored here; the visible list is not rebuilt.
         */
        private AsyncCategories.CategoriaActions categs          = new AsyncCategories.CategoriaActions()
                                                                 {
                                                                         // An error keeps the stored categories, and ends the
                                                                         // request so that a later refreshCategories can retry.
                                                                         @Override
                                                                         public void onError()
                                                                         {
                                                                                 Mint.transactionStop("Get Lista Categorias");
                                                                                 stopRefreshingCategories();
                                                                         }

                                                                         @Override
                                                                         public void onNewDataRecieved(List<Categoria> lista)
                                                                         {
                                                                                 Mint.transactionStop("Get Lista Categorias");
                                                                                 stopRefreshingCategories();
                                                                                 db.replaceAllCategorias(lista);
                                                                         }

                                                                         @Override
                                                                         public void onSuccessNoNewData()
                                                                         {
                                                                                 Mint.transactionStop("Get Lista Categorias");
                                                                                 stopRefreshingCategories();
                                                                                 db.replaceAllCategorias(null);
                                                                         }
                                                                 };

        private AsyncDeleteIncidencia.DeleteIncidenciaActions delete = new AsyncDeleteIncidencia.DeleteIncidenciaActions()
                                                                 {
                                                                         @Override
                                                                         public void onSuccess(Incidencia aBorrar)
                                                                         {
                                                                                 // The field is cleared first so that
                                                                                 // deleteIncidencia accepts the next request.
                                                                                 asyncDelete = null;
                                                                                 // The row is removed locally and the list rebuilt
                                                                                 // from the store, so it disappears without another
                                                                                 // server fetch.
                                                                                 db.deleteIncidicencia(aBorrar);
                                                                                 refreshDataInList();
                                                                         }

                                                                         @Override
                                                                         public void onError(ERROR error)
                                                                         {
                                                                                 asyncDelete = null;
                                                                                 printError(error);
                                                                         }
                                                                 };

        /**
         * Outcome codes that AsyncDeleteIncidencia passes to onError; printError turns them into
         * messages.
         */
        public enum ERROR
        {
                NO_EXIST,
                NO_INTERNET,
                TOKEN_PUSH,
                LANG_ERROR,
                NONE;
        }

        /**
         * Shows a short toast for the error. NO_INTERNET and NONE both fall to the default branch,
         * so NONE also shows the no-internet message.
         */
        private void printError(ERROR error)
        {
                String errorPlain = null;
                switch (error)
                {
                        case NO_EXIST:
                                errorPlain = getString(R.string.err_incidencia_no_existe_231);
                                break;
                        case TOKEN_PUSH:
                                errorPlain = getString(R.string.err_token_push);
                                break;
                        case LANG_ERROR:
                                errorPlain = getString(R.string.err_lang);
                                break;
                        default:
                                errorPlain = getString(R.string.err_no_internet);
                                break;
                }
                Toast.makeText(this, errorPlain, Toast.LENGTH_SHORT).show();
                handleError(error);
        }

        private void handleError(ERROR error)
        {

        }

        /**
         * Must run after setContentView, since it looks up views in the inflated layout. The
         * tracker created here is used later by onOptionsItemSelected and onRefresh.
         */
        private void setContentLayout()
        {
                mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
                rv = (RecyclerView) findViewById(R.id.lv_incidencias);
                rvLayoutManager = new LinearLayoutManager(this);
                rv.setLayoutManager(rvLayoutManager);
                rv.addItemDecoration(new VerticalEdgeSpacingDecoration(11, 4));
                empty = (LinearLayout) findViewById(R.id.lista_empty);
                swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
                swipe.setOnRefreshListener(this);
                // Disabling the layout turns off the pull gesture, though this activity stays
                // registered as its refresh listener.
                swipe.setEnabled(false);
                // The spinner cycles through these four colors, alternating primary and white.
                swipe.setColorSchemeResources(R.color.mat_primary, android.R.color.white, R.color.mat_primary, android.R.color.white);
        }

        /**
         * Rereads every incidencia and replaces the adapter on each call, so the RecyclerView
         * always shows the store's current contents. It needs db set in onCreate and the views
         * found in setContentLayout.
         */
        private void setDataLayout()
        {
                spm = SharedPreferencesManager.getInstance();
                spm.init(this);
                datos = db.getAllIncidencias();
                if (datos.size() > 0)
                {
                        empty.setVisibility(View.GONE);
                }
                else
                {
                        empty.setVisibility(View.VISIBLE);
                        // With an empty store, initCounter(1) is also called on the preferences
                        // manager.
                        spm.initCounter(1);
                }
                // This activity is passed as the long-press listener, so row long presses reach
                // showAlertDeleteItem.
                adapter = new ListIncidenciasAdapter(this, datos, this);
                rv.setAdapter(adapter);

        }

        /**
         * The adapter calls this with the long-pressed row's incidencia id. Yes passes the id to
         * deleteIncidencia, widened to long. The no button has a null listener, so it only closes
         * the dialog.
         */
        @Override
        public void showAlertDeleteItem(final int id)
        {
                new AlertDialog.Builder(this).setTitle(getString(R.string.txt_dialog_delete_title)).setMessage(getString(R.string.txt_dialog_delete_content)).setPositiveButton
                        (getResources().getString(R.string.txt_dialog_yes), new DialogInterface.OnClickListener()
                        {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                       deleteIncidencia(id);
                                }
                        }).setNegativeButton(getResources().getString(R.string.txt_dialog_no), null).show();
        }
        
        /**
         * @return the toolbar
         */
        private Toolbar getToolbar()
        {
                // The first call looks up the toolbar, titles it and installs it as the support
                // action bar. Later calls return the cached instance.
                if (toolbar == null)
                {
                        toolbar = (Toolbar) findViewById(R.id.toolbar);
                        toolbar.setTitle(R.string.menu_incidencias);
                        setSupportActionBar(toolbar);
                        if (getSupportActionBar() != null)
                        {
                                getSupportActionBar().setHomeButtonEnabled(true);
                                // The up arrow shown here sends android.R.id.home, which
                                // onOptionsItemSelected handles by finishing.
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        }
                }
                return toolbar;
        }
        
        /**
         * The order matters: db is set before setDataLayout reads it, and setContentView runs
         * before any view lookup. setDataLayout also initialises spm before refreshFromServer and
         * refreshCategories read the token.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                app = (App) getApplication();
                db = app.getDataManager();

                setContentView(R.layout.list_incidencias);
                toolbar = getToolbar();
                setContentLayout();
                setDataLayout();
                // Rebuilds the list from the store once more and stops the swipe spinner.
                refreshDataInList();
                refreshFromServer();
                refreshCategories();
        }

        // Asks the server for this token's incidencias; the listener replaces the local ones
        private void refreshFromServer()
        {
                // Ended by whichever listener callback runs.
                Mint.transactionStart("Get Lista Incidencias");
                // No running-request guard here, so each call creates and starts a new AsyncLista.
                AsyncLista async = new AsyncLista(this, spm.getToken());
                async.setListener(listener);
                async.execute();
        }

        @Override
        protected void onResume()
        {
                super.onResume();
                // Rebuilds from the store every time the screen comes back to the front, for
                // example on return from NuevaIncidencia or DetalleIncidencia. It also runs right
                // after onCreate.
                refreshDataInList();
        }

        // Starts the server-side deletion unless one is already running
        private void deleteIncidencia(long id)
        {
                // A second confirmation while a deletion is running is dropped without any
                // message.
                if (asyncDelete == null)
                {
                        // The incidencia is fetched from the store by id at this moment and sent
                        // with the saved token.
                        asyncDelete = new AsyncDeleteIncidencia(this, db.getIncidenciaById(id), spm.getToken());
                        asyncDelete.setListener(delete);
                        asyncDelete.execute();
                }
        }

        private void stopRefreshing()
        {
                swipe.setRefreshing(false);
        }

        private void stopRefreshingCategories()
        {
                // Clearing the field is what lets refreshCategories start another request.
                asyncCategorias = null;

        }

        /**
         * Works only on local data; no server request is made.
         */
        private void refreshDataInList()
        {
                setDataLayout();
                stopRefreshing();
        }

        private void refreshCategories()
        {
                if (asyncCategorias == null)
                {
                        Mint.transactionStart("Get Lista Categorias");
                        asyncCategorias = new AsyncCategories(this, spm.getToken());
                        asyncCategorias.setListener(categs);
                        asyncCategorias.execute();
                }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem menuItem)
        {
                // Returns true for the two handled items and defers any other item to the
                // superclass.
                if (menuItem.getItemId() == android.R.id.home)
                {
                        finish();
                }
                else if (menuItem.getItemId() == R.id.menu_nueva)
                {
                        Intent i = new Intent(this, NuevaIncidencia.class);
                        startActivity(i);
                        // Logs an analytics event with category "Lista" and action
                        // "NuevaIncidencia" each time the new-incidencia screen is opened.
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Lista").setAction("NuevaIncidencia").build());

                }
                else
                {
                        return super.onOptionsItemSelected(menuItem);
                }
                return true;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu)
        {
                MenuInflater menuInflater = getMenuInflater();
                menuInflater.inflate(R.menu.main, menu);
                return true;
        }

        @Override
        public void onRefresh()
        {
                refreshDataInList();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Lista").setAction("Refresh").build());
        }
}
