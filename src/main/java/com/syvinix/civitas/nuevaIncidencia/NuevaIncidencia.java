/*
 * Builds one Incidencia while the screen is open. The GPS fix and its reverse-geocoded address
 * arrive through onLocationChanged, photos arrive through onActivityResult and are recorded in the
 * graella map given to the incident, and the description and chosen category are copied in only
 * when send is pressed. Locating starts at once if fine location is already granted, otherwise
 * after the permission answer. Sending goes through AsyncSendIncidencia with the saved token and
 * language, and the async field blocks a second send until a callback clears it.
 */
package com.syvinix.civitas.nuevaIncidencia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.splunk.mint.Mint;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.detalleIncidencia.AdapterCategorias;
import com.syvinix.civitas.objects.Categoria;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.utils.BitmapUtils;
import com.syvinix.civitas.utils.RevGeocoding;
import com.syvinix.civitas.utils.SharedPreferencesManager;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

/**
 * New incident: a description, a category, the device's location with its address and up to four
 * photos from the camera or the gallery. Incidencia.isReadyToSend decides whether it can be sent;
 * on success the incident the server returns is stored and the screen closes.
 */
public class NuevaIncidencia extends ActionBarActivity implements LocationListener {

    /**
     * REQUEST_CAMERA and REQUEST_GALLERY let onActivityResult tell which source a returned photo
     * comes from.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_PERMISSIONS = 3;
    /**
     * Cap on photos per incident; pickImage stops opening the camera or the gallery once the list
     * holds this many.
     */
    private static final int MAX_IMAGES = 4;

    private App app;
    private DataManager db;
    private Incidencia incidencia;
    /**
     * Handed to the incident by setGraella right after it is created; onActivityResult fills it,
     * keyed by 0-based grid position.
     */
    private SparseArray<Integer> graella;
    private EditText descripcion;
    private Spinner categorias;
    private TextView direccion;
    private GridView grid;
    private AsyncSendIncidencia async;

    public enum ERROR {
        NO_SAVE, NO_IMG_SAVE, NO_INTERNET, NONE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nueva_incidencia);
        app = (App) getApplication();
        db = app.getDataManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_nueva);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        incidencia = new Incidencia();
        graella = new SparseArray<>();
        incidencia.setGraella(graella);

        descripcion = (EditText) findViewById(R.id.edit_descripcion);
        direccion = (TextView) findViewById(R.id.txt_direccion);
        categorias = (Spinner) findViewById(R.id.spinner_categoria);
        categorias.setAdapter(new AdapterCategorias(this, db.getAllCategorias(), app.getLang()));
        grid = (GridView) findViewById(R.id.grid_imagenes);
        grid.setAdapter(new GridImagesAdapter(this, incidencia.getImagesList()));

        findViewById(R.id.btn_camara).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no output Uri, ACTION_IMAGE_CAPTURE returns a small Bitmap in the "data"
                // extra, which is what onActivityResult reads.
                pickImage(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        findViewById(R.id.btn_galeria).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
            }
        });
        findViewById(R.id.btn_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviar();
            }
        });

        // Both permissions are requested together, but only fine location, the first, is checked
        // before locating.
        String[] permisos = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(this, permisos[0]) == PackageManager.PERMISSION_GRANTED)
            locate();
        else
            ActivityCompat.requestPermissions(this, permisos, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, decides whether locating starts; on denial the
        // incident gets no location from this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            locate();
    }

    /**
     * The warning is suppressed because locate is reached only after fine location is granted,
     * either in onCreate or in onRequestPermissionsResult.
     */
    @SuppressWarnings("MissingPermission")
    private void locate() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A cached GPS fix is used straight away; otherwise updates are requested with zero
        // minimum time and distance, so the first fix that arrives goes to onLocationChanged.
        Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null)
            onLocationChanged(last);
        else
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        incidencia.setLocation(location);
        // The address lookup starts after setLocation; its result fills the address, the postal
        // code and the visible text, while on error the incident keeps the location with no
        // address.
        new RevGeocoding.Builder().location(location).listener(new RevGeocoding.RevGeocodingListener() {
            @Override
            public void onFinished(RevGeocoding.Result result) {
                incidencia.setDireccion(result.getFullAddress().trim());
                incidencia.setPostal(result.getPostal_code());
                direccion.setText(incidencia.getDireccion());
            }

            @Override
            public void onError() {
            }
        }).Build();
    }

    /**
     * LocationListener requires these three; changes in provider state need no action here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void pickImage(Intent intent, int requestCode) {
        // At four images the picker is not opened at all, so a fifth photo is never added.
        if (incidencia.getImagesList().size() < MAX_IMAGES)
            startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Intent, leaves the incident unchanged.
        if (resultCode != RESULT_OK || data == null) return;

        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null)
            bitmap = (Bitmap) data.getExtras().get("data");
        else if (requestCode == REQUEST_GALLERY && data.getData() != null)
            bitmap = BitmapUtils.decodeUri(this, data.getData());
        // Either source may yield no bitmap, in which case nothing is added.
        if (bitmap == null) return;

        // Photos fill the slots 1 to 4 in order; the grid position of each is typed as an image (0).
        int slot = incidencia.getImagesList().size() + 1;
        // Worked case: with two photos stored, the new one goes in slot 3 and gets grid key 2.
        incidencia.setImage(slot, bitmap);
        graella.put(slot - 1, 0);
        // A new adapter over the current list redraws the grid with the added photo.
        grid.setAdapter(new GridImagesAdapter(this, incidencia.getImagesList()));
    }

    private void enviar() {
        // Description and category are read only when send is pressed, so edits made after a
        // failed check are picked up on the next press.
        incidencia.setDescription(descripcion.getText().toString().trim());
        Categoria categoria = (Categoria) categorias.getSelectedItem();
        if (categoria != null)
            incidencia.setIdCategoria(categoria.getId());

        if (!incidencia.isReadyToSend()) {
            Toast.makeText(this, incidencia.getErrorStringId(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks duplicate sends: async stays set until one of its callbacks clears it.
        if (async != null) return;

        SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
        // init runs before getToken is read; App also initialises the same singleton when the app
        // starts.
        spm.init(this);
        Mint.transactionStart("Send Incidencia");
        async = new AsyncSendIncidencia(this, incidencia, spm.getToken(), app.getLang());
        async.setListener(new AsyncSendIncidencia.SetIncidenciaActions() {
            @Override
            public void onError(ERROR error) {
                async = null;
                printError(error);
            }

            @Override
            public void onSuccess(Incidencia i) {
                async = null;
                // It is the incident the server returns, not the local draft, that gets stored.
                db.insertIncidencia(i);
                finish();
            }
        });
        async.execute();
    }

    private void printError(ERROR error) {
        Toast.makeText(this, getErrorStringId(error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The message of an error of this screen or of the feedback screen.
     */
    public static int getErrorStringId(ERROR error) {
        // Any value other than the two save failures, NO_INTERNET and NONE included, maps to the
        // no-internet message.
        switch (error) {
            case NO_SAVE:
                return R.string.err_no_save;
            case NO_IMG_SAVE:
                return R.string.err_no_img_save;
            default:
                return R.string.err_no_internet;
        }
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
