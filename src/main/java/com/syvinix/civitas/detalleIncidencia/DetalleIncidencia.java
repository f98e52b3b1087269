/*
 * Looks up the incident in the local DataManager and fills in its description, formatted date,
 * category name in the app's language, state and resolution, then binds its photos to a grid. It
 * then starts AsyncGetEstadoIncidencia with the same id. On success the new state and resolution
 * are written into the held item, stored again through insertIncidencia and redrawn by showEstado;
 * a failure only shows a toast. The item, estado and resolucion fields are shared between onCreate
 * and these callbacks.
 */
package com.syvinix.civitas.detalleIncidencia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvinix.civitas.Constants;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.nuevaIncidencia.GridImagesAdapter;
import com.syvinix.civitas.objects.Categoria;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.utils.TimestampFormat;
import com.syvinix.civitas.utils.ZoomImage;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

/**
 * Shows the stored incident whose id comes in the extra "idIncidencia", then asks the server for
 * its state and resolution, which it shows and stores. A tap on a photo opens it in ZoomImage.
 */
public class DetalleIncidencia extends ActionBarActivity {

    private App app;
    private DataManager db;
    private Incidencia item;
    private TextView estado, resolucion;

    /**
     * Outcomes passed to onError; printError gives NO_EXIST its own message and every other value
     * the no-internet one.
     */
    public enum ERROR {
        NO_EXIST, NO_INTERNET, NONE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalle_incidencia);
        app = (App) getApplication();
        db = app.getDataManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_incidencias);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // id is final so that the photo click listener and the status request can both capture it;
        // a missing extra gives 0.
        final int id = getIntent().getIntExtra(Constants.ID_INCIDENCIA, 0);
        item = db.getIncidenciaById(id);
        // With no stored incident the screen shows the not-found toast and closes, and the return
        // stops the rest of onCreate from reading a null item.
        if (item == null) {
            printError(ERROR.NO_EXIST);
            finish();
            return;
        }

        ((TextView) findViewById(R.id.txt_detalle_descripcion)).setText(item.getDescription());
        ((TextView) findViewById(R.id.txt_detalle_fecha)).setText(TimestampFormat.getFormattedDateFromTimeStamp(
                getResources().getConfiguration().locale, item.getTimestamp(), "dd MMMM yyyy, HH:mm"));
        Categoria categoria = db.getCategoriaById(item.getIdCategoria());
        // When the category id matches no stored category, that text view keeps whatever the
        // layout gives it.
        if (categoria != null)
            ((TextView) findViewById(R.id.txt_detalle_categoria)).setText(categoria.getText(app.getLang()));
        estado = (TextView) findViewById(R.id.txt_detalle_estado);
        resolucion = (TextView) findViewById(R.id.txt_detalle_resolucion);
        // The stored state is shown first, so the screen has a value before the server answers.
        showEstado();

        GridView grid = (GridView) findViewById(R.id.grid_imagenes);
        grid.setAdapter(new GridImagesAdapter(this, item.getImagesList()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Intent i = new Intent(DetalleIncidencia.this, ZoomImage.class);
                i.putExtra(Constants.ID_INCIDENCIA, id);
                // Grid positions start at 0, but the image number sent to ZoomImage starts at 1: a
                // tap on the first photo, position 0, sends 1.
                i.putExtra(Constants.IMAGE_NUM, position + 1);
                startActivity(i);
            }
        });

        AsyncGetEstadoIncidencia async = new AsyncGetEstadoIncidencia(this, id);
        async.setListener(new AsyncGetEstadoIncidencia.StatusActions() {
            @Override
            public void onSuccess(int status, String res) {
                // The server's values overwrite the held item, which is then stored again through
                // insertIncidencia before the views are redrawn.
                item.setEstado(status);
                item.setResolucion(res);
                db.insertIncidencia(item);
                showEstado();
            }

            @Override
            public void onError(ERROR error) {
                printError(error);
            }
        });
        async.execute();
    }

    private void showEstado() {
        String[] estados = getResources().getStringArray(R.array.txt_estados);
        int e = item.getEstado();
        // State codes index the txt_estados array; a code outside it, such as -1 or one equal to
        // the array length, is shown as the bare number instead of throwing.
        estado.setText(e >= 0 && e < estados.length ? estados[e] : String.valueOf(e));
        resolucion.setText(item.getResolucion());
    }

    private void printError(ERROR error) {
        // NO_INTERNET, and also NONE, fall through to the no-internet message.
        int txt = error == ERROR.NO_EXIST ? R.string.err_incidencia_no_existe_231 : R.string.err_no_internet;
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
