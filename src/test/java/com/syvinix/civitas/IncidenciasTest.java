/*
 * Drives the incident screens against the stub server with a saved push token. The list test mixes
 * one stored incident with three sent through JsonConnect, one of them under another token. It
 * checks that only this token's incidents show, newest first, and then deletion by long press,
 * also for an incident the server no longer has and for an offline server. The new-incident test
 * locates the user, adds a camera photo and a gallery file, checks that a missing description is
 * refused, and checks what the stub and the store receive. The detail test checks the state
 * fetched from the server and the zoom of a photo.
 */
package com.syvinix.civitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvinix.AppTestRunner;
import com.syvinix.TestSupport;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.detalleIncidencia.DetalleIncidencia;
import com.syvinix.civitas.listaIncidencias.ListIncidencias;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.utils.SharedPreferencesManager;
import com.syvinix.civitas.utils.TouchImageView;
import com.syvinix.civitas.utils.ZoomImage;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;
import com.syvinix.json.JsonConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.WebServiceStub;

@RunWith(AppTestRunner.class)
public class IncidenciasTest {

    /**
     * Saved as the device's token in setUp; incidents sent under any other token belong to someone
     * else.
     */
    private static final String TOKEN = "APA91token";
    private WebServiceStub server;
    private App app;
    private DataManager db;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = (App) RuntimeEnvironment.getApplication();
        db = app.getDataManager();
        SharedPreferencesManager.getInstance().saveToken(TOKEN);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    @Test
    public void listShowsTheServerIncidentsAndDeletesOnALongPress() throws Exception {
        Incidencia stored = incidencia("Guardada", 1);
        stored.setId(500);
        db.insertIncidencia(stored);
        int older = send("Farola fundida", TOKEN);
        send("De otro vecino", "otro");
        int newer = send("Bache", TOKEN);
        // Moving the first incident an hour back makes it strictly older than the third, so the
        // order checked below holds even when both were sent in the same second.
        server.incidents.get(older).time -= 3600;

        ListIncidencias screen;
        final RecyclerView rv;
        // The first check runs while the server object's monitor is held and must see only the
        // stored incident 500, before the server's list replaces it.
        synchronized (server) {
            screen = Robolectric.buildActivity(ListIncidencias.class).setup().get();
            rv = (RecyclerView) screen.findViewById(R.id.lv_incidencias);
            assertEquals(1, rv.getAdapter().getItemCount());
        }
        // After the server answers, the list holds this token's two incidents, not the other
        // token's or the stored one, and four categories have been fetched into the store.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2 && db.getAllCategorias().size() == 4);
        assertEquals(String.valueOf(newer), idAt(rv, 0));
        assertEquals(String.valueOf(older), idAt(rv, 1));

        // A long press opens a confirmation; its positive button deletes the incident on the
        // server and in the store, leaving one row.
        rv.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertFalse(server.incidents.containsKey(older));
        assertEquals(1, db.getAllIncidencias().size());

        // The incident is removed on the stub only, so the app's delete gets a not-found answer:
        // the toast says so and the row stays.
        server.incidents.remove(newer);
        rv.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "La incidencia no existe".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rv.getAdapter().getItemCount());

        // A tap opens the detail screen with the incident's server id in the idIncidencia extra.
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetalleIncidencia.class.getName(), detail.getComponent().getClassName());
        assertEquals(newer, detail.getIntExtra("idIncidencia", 0));

        shadowOf(screen).clickMenuItem(R.id.menu_nueva);
        assertEquals(NuevaIncidencia.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Offline, the delete must fail with the connection toast and dismiss the dialog shown
        // while deleting; a new list screen then shows a dialog of its own, which must also close.
        server.offline = true;
        rv.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "No se ha podido conectar con el servidor".equals(ShadowToast.getTextOfLatestToast()));
        Dialog deleting = ShadowDialog.getLatestDialog();
        assertFalse(deleting.isShowing());
        Robolectric.buildActivity(ListIncidencias.class).setup();
        assertNotSame(deleting, ShadowDialog.getLatestDialog());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newIncidentIsLocatedSentWithItsPhotosAndStored() throws Exception {
        // Categories come from the stub through the app's own client, so the spinner has entries
        // to pick from.
        db.replaceAllCategorias(JsonConnect.getAllCategorias(TOKEN).getLista());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.3852);
        here.setLongitude(2.1733);
        // The fine-location permission and a last known GPS fix let the screen locate the user;
        // the address waited for below is what the app gets for this point.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        final NuevaIncidencia screen = Robolectric.buildActivity(NuevaIncidencia.class).setup().get();
        final TextView address = (TextView) screen.findViewById(R.id.txt_direccion);
        TestSupport.waitFor(() -> address.getText().toString().equals("Plaça Major 1 Poblet"));

        screen.findViewById(R.id.btn_camara).performClick();
        // The camera result carries an 8 by 8 red bitmap in its data extra, and the gallery result
        // points at a PNG in the cache directory; both are added, so the grid counts 2.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", photo(Color.RED)));
        screen.findViewById(R.id.btn_galeria).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(pngFile()));
        assertEquals(2, ((GridView) screen.findViewById(R.id.grid_imagenes)).getAdapter().getCount());
        screen.findViewById(R.id.btn_galeria).performClick();
        // A gallery result for a file that does not exist adds nothing, so the grid still has two
        // images.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "borrada.png"))));
        assertEquals(2, ((GridView) screen.findViewById(R.id.grid_imagenes)).getAdapter().getCount());

        screen.findViewById(R.id.btn_enviar).performClick();
        // With no description the send is refused on the device and nothing reaches the stub.
        assertEquals("Escribe una descripción", ShadowToast.getTextOfLatestToast());
        assertTrue(server.incidents.isEmpty());

        ((EditText) screen.findViewById(R.id.edit_descripcion)).setText("Farola fundida");
        ((Spinner) screen.findViewById(R.id.spinner_categoria)).setSelection(1);
        screen.findViewById(R.id.btn_enviar).performClick();
        TestSupport.waitFor(screen::isFinishing);

        WebServiceStub.Incident sent = server.incidents.values().iterator().next();
        assertEquals("Farola fundida", sent.description);
        assertEquals(2, sent.photos.size());
        assertEquals(TOKEN, sent.token);
        assertEquals(3, sent.category); // "Limpieza", second in Spanish order
        assertEquals("Plaça Major 1 Poblet, 08001", sent.address);
        Incidencia stored = db.getIncidenciaById(sent.id);
        assertEquals("Farola fundida", stored.getDescription());
        assertEquals(2, stored.getImagesList().size());

        // A fresh list screen shows only the new incident, under its server id.
        ListIncidencias list = Robolectric.buildActivity(ListIncidencias.class).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.lv_incidencias);
        TestSupport.waitFor(() -> rv.getChildCount() == 1);
        assertEquals(String.valueOf(sent.id), idAt(rv, 0));
    }

    @Test
    public void detailShowsTheServerStateAndZoomsAPhoto() throws Exception {
        // The incident is sent through the client so that the stub knows it. The stub then gets
        // state 2 and a resolution text, which the detail screen must fetch, show as Resuelta and
        // save to the store.
        Incidencia sent = JsonConnect.sendIncidencia(app, "es", TOKEN, incidencia("Banco roto", 2)).getIncidencia();
        db.insertIncidencia(sent);
        server.setEstado(sent.getId(), 2, "Banco cambiado");

        final DetalleIncidencia detail = Robolectric.buildActivity(DetalleIncidencia.class,
                new Intent(app, DetalleIncidencia.class).putExtra("idIncidencia", sent.getId())).setup().get();
        assertEquals("Banco roto", ((TextView) detail.findViewById(R.id.txt_detalle_descripcion)).getText().toString());
        TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_detalle_estado)).getText().toString().equals("Resuelta"));
        assertEquals("Banco cambiado", ((TextView) detail.findViewById(R.id.txt_detalle_resolucion)).getText().toString());
        assertEquals(2, db.getIncidenciaById(sent.getId()).getEstado());

        GridView photos = (GridView) detail.findViewById(R.id.grid_imagenes);
        // Clicking grid position 1, the second photo, opens ZoomImage with IMGnum 2, so that extra
        // counts from 1.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getIntExtra("IMGnum", 0));

        ZoomImage zoomed = Robolectric.buildActivity(ZoomImage.class, zoom).setup().get();
        TouchImageView image = (TouchImageView) zoomed.findViewById(R.id.img_detalle_incidencia_zoom);
        // Runs the posted work so the image view has a size and its fitting matrix before the
        // matrix is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The drawable's bounds mapped through the image matrix give the drawn rectangle. It must
        // lie inside the view and be centred within half a pixel, and the square photo's side must
        // equal the view's shorter side.
        RectF shown = new RectF(0, 0, image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight());
        image.getImageMatrix().mapRect(shown);
        assertTrue(image.getWidth() > 0 && shown.left >= 0 && shown.top >= 0);
        assertEquals(Math.min(image.getWidth(), image.getHeight()), Math.min(shown.width(), shown.height()), 0.5f);
        assertEquals(image.getWidth() / 2f, shown.centerX(), 0.5f);
        assertEquals(image.getHeight() / 2f, shown.centerY(), 0.5f);
        float fitted = shown.width() / image.getDrawable().getIntrinsicWidth();
        pinch(image);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // values[0] is the matrix's x scale, which the pinch must raise above 1.5 times the fitted
        // scale.
        assertTrue(values[0] > 1.5f * fitted);

        // An incident that exists only in the store, under id 999, makes the detail screen report
        // that the incident does not exist.
        Incidencia gone = incidencia("Solo aquí", 1);
        gone.setId(999);
        db.insertIncidencia(gone);
        Robolectric.buildActivity(DetalleIncidencia.class,
                new Intent(app, DetalleIncidencia.class).putExtra("idIncidencia", 999)).setup();
        TestSupport.waitFor(() -> "La incidencia no existe".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends an incident for a token through the app's client and returns its server id. */
    private int send(String description, String token) {
        return JsonConnect.sendIncidencia(app, "es", token, incidencia(description, 1)).getIncidencia().getId();
    }

    private static Incidencia incidencia(String description, int photos) {
        Incidencia i = new Incidencia();
        i.setDescription(description);
        i.setLat(41.38);
        i.setLon(2.17);
        // Each photo fills slot p + 1 of the incident and is listed in the graella under index p
        // with value 0.
        android.util.SparseArray<Integer> graella = new android.util.SparseArray<>();
        for (int p = 0; p < photos; p++) {
            i.setImage(p + 1, photo(Color.BLUE));
            graella.put(p, 0);
        }
        i.setGraella(graella);
        return i;
    }

    private static Bitmap photo(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static Uri pngFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static String idAt(RecyclerView rv, int position) {
        return ((TextView) rv.getLayoutManager().findViewByPosition(position).findViewById(R.id.num_incidencias)).getText().toString();
    }

    /** Two fingers moving apart. */
    private static void pinch(TouchImageView view) {
        // The fingers start at y 100 and 200 on x 100. Ten moves 20 ms apart push each one a
        // further 15 pixels out, ending at -50 and 350, a gap of 400 against 100 at the start.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 1, 100, 100, 0));
        // The second finger's pointer index, 1, is shifted into the action's index bits, so the
        // event says which pointer went down.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 100, 200));
        for (int step = 1; step <= 10; step++)
            view.dispatchTouchEvent(touch(t + step * 20, MotionEvent.ACTION_MOVE, 2, 100, 100 - step * 15, 200 + step * 15));
    }

    /**
     * Gives pointers ids from 0 upward, all at x; pointer 0 is at y0 and every other pointer is at
     * y1, with precision 1 and no meta or button state.
     */
    private static MotionEvent touch(long time, int action, int fingers, float x, float y0, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = i == 0 ? y0 : y1;
        }
        return MotionEvent.obtain(time, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
