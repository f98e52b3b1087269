/*
 * Shows the notification list. It first fills a RecyclerView from the notifications cached in the
 * local database, then asks the web service for the current list through AsyncListaNotificaciones;
 * the listener stores whatever arrives back in the database and redraws. The fields async and
 * asyncToken act as in-flight guards: each is non-null only while its task runs and is reset in
 * that task's callbacks, so each kind of request runs at most once at a time. The activity also
 * builds the navigation drawer, sends the push registration token to the server and restarts
 * itself when the user picks another language.
 */
package com.syvinix.civitas.listaNotificaciones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;
import com.syvinix.civitas.about.About;
import com.syvinix.civitas.calendario.Calendario;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.feedback.Feedback;
import com.syvinix.civitas.listaEncuestas.ListEncuestas;
import com.syvinix.civitas.listaIncidencias.AsyncTokenPush;
import com.syvinix.civitas.listaIncidencias.ListIncidencias;
import com.syvinix.civitas.objects.Notificacion;
import com.syvinix.civitas.utils.GCMRegistrator;
import com.syvinix.civitas.utils.SharedPreferencesManager;
import com.syvinix.civitas.utils.VerticalEdgeSpacingDecoration;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;
import com.syvinix.navdrawer.NavDrawerAction;
import com.syvinix.navdrawer.NavDrawerAdapter;
import com.syvinix.navdrawer.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class ListNotificaciones extends ActionBarActivity
        implements SwipeRefreshLayout.OnRefreshListener, FragmentManager.OnBackStackChangedListener, GCMRegistrator.GCMRegister{


    /*
     * *********************************************************************************************
     * Objetos Globales
     * *********************************************************************************************
     */

    private RecyclerView rv;
    /**
     * Holds the same list that datos holds at creation; setDataLayout later hands it each new
     * list.
     */
    private ListNotificacionesAdapter adapter;
    private LinearLayoutManager rvLayoutManager;
    /**
     * Cached notifications read from the local database in onCreate; its size decides whether the
     * progress bar is shown.
     */
    private List<Notificacion> datos;

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipe;
    private Toolbar toolbar;
    /**
     * Kept so the anonymous drawer actions can start activities, since inside them "this" is the
     * action and not the activity.
     */
    private Context mContext;

    // Menu NavDrawer
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private RelativeLayout contenedor_nav_drawer;

    /**
     * Non-null only while a token send is in flight; both callbacks reset it so a later token can
     * be sent.
     */
    private AsyncTokenPush asyncToken;

    private App app;
    private SharedPreferencesManager spm;
    private DataManager db;

    /**
     * Non-null only while a list request is in flight; every ListaActions callback resets it,
     * which lets refreshDataInList start the next request.
     */
    private AsyncListaNotificaciones async;

    /*
     * *********************************************************************************************
     * Metodos Globales
     * *********************************************************************************************
     */

    //GA
    private Tracker mTracker;

    /**
     * Puts the drawer toggle icon back whenever the fragment back stack changes, then syncs it
     * with the drawer's open or closed state.
     */
    @Override
    public void onBackStackChanged() {
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle.syncState();
    }

    /**
     * The order matters: the layout must be set before getToolbar and findViewById, and the
     * toolbar must be the support action bar before the drawer toggle is built on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_notificaciones);

        // Also makes the toolbar the support action bar, so the getSupportActionBar calls below do
        // not return null.
        toolbar = getToolbar();

        app = (App)getApplication();
        db = app.getDataManager();
        mContext = this;

        ///OBTENER TOKEN///
        spm = SharedPreferencesManager.getInstance();
        // spm and app must be ready before the GCM registrator gets this activity as its
        // GCMRegister, since sendRegistrationIdToBackend uses both.
        spm.init(this);


        final GCMRegistrator gcm = GCMRegistrator.getInstance();
        gcm.init(getString(R.string.gcm_sender_id), this, this);


        //GA
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);

        // CAMBIAR EL IDIOMA DE LA APP EN FUNCION DEL GUARDADO.
        app.changeLanguageApp(app.getLang());

        // NAVIGATION DRAWER

        // Obtenemos los dos objetos principales del menu.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The list only holds the items; open and close calls use contenedor_nav_drawer, the
        // container that is the actual drawer view.
        mDrawerList = (ListView)findViewById(R.id.left_drawer);
        contenedor_nav_drawer = (RelativeLayout)findViewById(R.id.contenedor_nav_drawer);

        // Seteamos la sombra del menu.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Creamos y llenamos la lista con items NavDrawerItems, que identifican los datos de cada
        // item (string - icono - accion). Cada accion cierra el menu y abre la activity
        // correspondiente, o el dialogo de idioma.

        List<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
        // Items are added in menu order, and DrawerItemClickListener finds each item's action by
        // its position in this list.
        items.add(new NavDrawerItem(getString(R.string.menu_incidencias), R.drawable.ic_message_white_24dp, new NavDrawerAction() {
            @Override
            public void select() {
                mDrawerLayout.closeDrawer(contenedor_nav_drawer);
                Intent i = new Intent(mContext, ListIncidencias.class);
                mContext.startActivity(i);
            }
        }));
        items.add ( new NavDrawerItem( getString(R.string.menu_encuestas), R.drawable.ic_poll_white_24dp, new NavDrawerAction() {
            @Override
            public void select() {
                mDrawerLayout.closeDrawer(contenedor_nav_drawer);
                Intent i = new Intent(mContext, ListEncuestas.class);
                mContext.startActivity(i);
            }
        }));
        items.add ( new NavDrawerItem( getString(R.string.menu_calendario), R.drawable.ic_event_white_24dp, new NavDrawerAction() {
            @Override
            public void select() {
                mDrawerLayout.closeDrawer(contenedor_nav_drawer);
                Intent i = new Intent(mContext, Calendario.class);
                mContext.startActivity(i);
            }
        }));
        // Unlike the other items, this one opens the language dialog in place instead of starting
        // an activity.
        items.add ( new NavDrawerItem( getString(R.string.menu_flag), R.drawable.ic_language_white_24dp, new NavDrawerAction() {
            @Override
            public void select() {
                mDrawerLayout.closeDrawer(contenedor_nav_drawer);
                selectLanguage();
            }
        }));

        items.add (new NavDrawerItem(getString(R.string.btn_feedback), R.drawable.ic_feedback_white_24dp, new NavDrawerAction() {
            @Override
            public void select() {
                mDrawerLayout.closeDrawer(contenedor_nav_drawer);
                Intent i = new Intent(mContext, Feedback.class);
                mContext.startActivity(i);
            }
        }));
        items.add (new NavDrawerItem(getString(R.string.btn_info), R.drawable.ic_info_outline_white_24dp, new NavDrawerAction() {
            @Override
            public void select() {
                mDrawerLayout.closeDrawer(contenedor_nav_drawer);
                Intent i = new Intent(mContext, About.class);
                mContext.startActivity(i);
            }
        }));


        // Asignamos el adaptador, y el escuchador de eventos del menu.
        mDrawerList.setAdapter(new NavDrawerAdapter(this, items, R.layout.drawer_list_item));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Asignamos el icono al actionbar, y le decimos que sera el controlador del menu drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Binds the drawer to the toolbar's home button; opening or closing the drawer redraws the
        // options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // The toggle must hear drawer events to animate its icon, and syncState shows the right
        // icon from the start.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();




        progressBar = (ProgressBar)findViewById(R.id.progress_notifiaciones);

        // Pulling the list down calls onRefresh, which runs the same request as the one started on
        // creation.
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe.setOnRefreshListener(this);
        swipe.setEnabled(true);
        swipe.setColorSchemeResources(R.color.mat_primary, R.color.mat_primary_dark,
                R.color.mat_primary, R.color.mat_primary_dark);

        //RecyclerView
        rv = (RecyclerView) findViewById(R.id.lv_notificaciones);
        // The list is laid out vertically, one notification under another, with the
        // VerticalEdgeSpacingDecoration spacing between rows.
        rvLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(rvLayoutManager);
        rv.addItemDecoration(new VerticalEdgeSpacingDecoration(11, 4));

        // OBTENER DATOS (desde la base de datos local)
        datos = db.getAllNotificaciones();

        // Si no hay datos guardados se muestra el progressbar hasta recibir la respuesta.
        if(datos.size() == 0)
            progressBar.setVisibility(View.VISIBLE);

        // The adapter starts with the cached list, so stored notifications show at once while the
        // request runs.
        adapter = new ListNotificacionesAdapter(this, datos);
        rv.setAdapter(adapter);

        // Runs the web request right after showing the cache; its callbacks swap in the fresh
        // list.
        refreshDataInList();
    }

    /**
     * Only marks the row as checked and closes the drawer; the item's own action runs afterwards
     * in onItemClick.
     */
    private void selectItem(int position) {
        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(contenedor_nav_drawer);
    }

    /**
     * The hardware menu key toggles the drawer and counts as handled, so it does not open the
     * standard options menu; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean handled = false;
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:
                if(mDrawerLayout.isDrawerOpen(contenedor_nav_drawer)){
                    mDrawerLayout.closeDrawer(contenedor_nav_drawer);
                }else{
                    mDrawerLayout.openDrawer(contenedor_nav_drawer);
                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keycode, event);
                break;
        }
        return handled;
    }

    /*
     * *********************************************************************************************
     * Escuchador de Errores
     * *********************************************************************************************
     */

    private void handleError(ERROR error){

    }


    /**
     * Shows a short toast with the message for the given error. NO_INTERNET, NONE and any other
     * value not listed fall to the default no-internet message; for example, TOKEN_PUSH shows
     * err_token_push while NONE shows err_no_internet.
     */
    private void printError(ERROR error){

        String txtError = "";

        switch(error){
            case NO_EXIST: txtError = getString(R.string.err_incidencia_no_existe_231);
                break;
            case TOKEN_PUSH: txtError = getString(R.string.err_token_push);
                break;
            case LANG_ERROR: txtError = getString(R.string.err_lang);
                break;
            default: txtError = getString(R.string.err_no_internet);
                break;
        }

        Toast.makeText(this, txtError, Toast.LENGTH_SHORT).show();
        handleError(error);
    }

    /*
     * *********************************************************************************************
     * Escuchadores Gestión de Menu
     * *********************************************************************************************
     */

    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing again after the state is restored keeps the toggle icon in step with a drawer
        // that was open before a restart.
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust to the new configuration, since the activity handles this change
        // itself.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(contenedor_nav_drawer);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {

        // A tap on the home button toggles the drawer and is consumed here; other items get the
        // default handling.
        if (mDrawerToggle.onOptionsItemSelected(menu_item)) {
            return true;
        }
        return super.onOptionsItemSelected(menu_item);
    }

    /** Marks the clicked drawer item, closes the drawer and runs the item's action */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both selectItem and each action close the drawer; the action then opens the chosen
            // screen or dialog.
            selectItem(position);
            ((NavDrawerItem) parent.getItemAtPosition(position)).getAction().select();
        }

    }


    /**
     * Offers the languages as a single-choice dialog. The checked position is used as an index
     * into valores, so the txt_lang_options array must list its languages in the same order as
     * valores.
     */
    private void selectLanguage(){

        final String[] valores = { "es", "ca"};
        int checkedItem = 0;

        // Any saved language other than "es" preselects the second option; for example "ca" gives
        // checkedItem 1.
        if(!app.getLang().equals("es"))
            checkedItem = 1;

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(getResources().getStringArray(R.array.txt_lang_options), checkedItem, null)
                .setPositiveButton(R.string.txt_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // One option is always checked from the start, so the position is 0 or 1
                        // and a valid index into valores.
                        int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

                        // Picking the language already in use only closes the dialog; only a real
                        // change saves it and restarts the screen.
                        if(!valores[selectedPosition].equals(app.getLang())){
                            app.setLang(valores[selectedPosition]);
                            app.changeLanguageApp(valores[selectedPosition]);

                            // Starts a fresh copy of this activity so every string loads in the
                            // new language, then finishes this one.
                            Intent i = new Intent(getBaseContext(), ListNotificaciones.class);
                            startActivity(i);
                            refreshDataInList();

                            finish();
                            // A zero animation hides the switch from the old instance to the new
                            // one, so it looks like a redraw in place.
                            overridePendingTransition(0, 0);
                        }
                    }
                }).show();


        // EVENT GA
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Lista")
                .setAction("Idioma_lista")
                .build());
    }

    // EVENT GA
    @Override
    protected void onStart() {
        // Reports this screen's start and stop to Google Analytics so screen time is tracked.
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * The token is always saved, but it is sent only when no send is already running; a token that
     * arrives during a send is stored without being sent.
     */
    @Override
    public void sendRegistrationIdToBackend(String token) {
        // Guardamos el token y lo enviamos al servidor si no hay otro envio en curso.
        spm.saveToken(token);
        if(asyncToken == null) {
            asyncToken = new AsyncTokenPush(token, app.getLang());
            asyncToken.setListener(new AsyncTokenPush.TokenPushActions() {
                @Override
                public void onError(ERROR error) {
                    // Shows the error as a toast, then clears the guard so a later token can be
                    // sent.
                    printError(error);
                    asyncToken = null;
                }

                @Override
                public void onSuccess() {
                    asyncToken = null;
                }
            });
            asyncToken.execute();
        }
    }

    /*
     * *********************************************************************************************
     * Creación de los elementos básicos de la UI. ()
     * *********************************************************************************************
     */

    // Metodo que retorna un toolbar, inicializandolo si es necesario.
    private Toolbar getToolbar(){
        // Builds the toolbar on the first call only; later calls return the same instance.
        if( toolbar == null ){
            // findViewById() y setSupportActionBar()
            toolbar = (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setLogo(R.drawable.img_logo);

            if( getSupportActionBar() != null ){
                getSupportActionBar().setHomeButtonEnabled( true );
                getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            }
        }
        return toolbar;
    }

    /*
     * *********************************************************************************************
     * Gestion de datos y actualaciones (Acceso a la DB, Lanzamos peticiones Web Service)
     * *********************************************************************************************
     */


    // Método que se llama al refrescar por el usuario
    @Override
    public void onRefresh() {
        // A swipe always reaches refreshDataInList; if a request is already running no new one
        // starts and the spinner stays until that request ends.
        refreshDataInList();
    }

    // Lanza la petición de la lista si no hay otra en curso.
    private void refreshDataInList(){
        // Skips the call while a request is running, so there are never two list requests at once.
        if(async == null){
            // Asks for the list in the current app language, so a change of language loads
            // notifications in it.
            async = new AsyncListaNotificaciones(this, app.getLang());
            async.setListener(listener);
            async.execute();
        }
    }

    /*
     * *********************************************************************************************
     * Repuesta de actualizaciones desde la web service
     * *********************************************************************************************
     */

    private AsyncListaNotificaciones.ListaActions listener = new AsyncListaNotificaciones.ListaActions() {

        // Runs on the UI thread from onPostExecute, so the database, the adapter and the views are
        // updated there.
        @Override
        public void onNewDataRecieved(List<Notificacion> lista) {
            // Ends the Mint transaction with this name.
            Mint.transactionStop("Get Lista Notificaciones");

            // Replacing the cache first means the next onCreate shows this list before any request
            // runs.
            db.replaceAllNotificaciones(lista);
            setDataLayout(lista);

            stopRefreshing();

            // Cleared last, once the list is shown, so the next refresh can start.
            async = null;
        }


        @Override
        public void onSuccessNoData() {

            Mint.transactionStop("Get Lista Notificaciones");

            // An answer without errors or results means there are no notifications, so both the
            // cache and the screen are emptied.
            db.replaceAllNotificaciones(new ArrayList<Notificacion>());
            setDataLayout(new ArrayList<Notificacion>());

            stopRefreshing();

            async = null;
        }


        @Override
        public void onError() {

            // On error the cached list and the screen stay as they were; only the swipe spinner
            // stops and the guard is cleared, and the progress bar is not hidden here.
            Mint.transactionStop("Get Lista Notificaciones");
            stopRefreshing();

            async = null;
        }
    };



    /**
     * Hides the swipe spinner; this is safe to call when no swipe was active.
     */
    private void stopRefreshing(){
        swipe.setRefreshing(false);
    }

    /**
     * Hands the new list to the adapter and redraws it, then hides the first-load progress bar.
     */
    private void setDataLayout(List<Notificacion> data){
        adapter.setData(data);
        adapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Error kinds used by printError and passed back by AsyncTokenPush through its onError
     * callback.
     */
    public enum ERROR {
        NO_EXIST, NO_INTERNET, TOKEN_PUSH, LANG_ERROR, NONE
    }

}
