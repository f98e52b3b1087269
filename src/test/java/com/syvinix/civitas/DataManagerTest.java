/*
 * Exercises the application's DataManager on incidents, categories, notifications, surveys and
 * events. Each test stores objects built by the helpers at the bottom and reads them back. The
 * checks cover order, the round trip of fields and images, and what the replace and delete calls
 * do with null or empty input.
 */
package com.syvinix.civitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syvinix.AppTestRunner;
import com.syvinix.civitas.calendario.Evento;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.objects.Categoria;
import com.syvinix.civitas.objects.Encuesta;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.objects.Notificacion;
import com.syvinix.civitas.objects.Respuesta;
import com.syvinix.fempobla.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DataManagerTest {

    private final DataManager db = ((App) RuntimeEnvironment.getApplication()).getDataManager();

    @Test
    public void storesIncidentsWithTheirImagesNewestFirst() {
        Incidencia old = incidencia(1, 100);
        Incidencia recent = incidencia(2, 200);
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The image goes in slot 2 only, so slot 1 stays empty, which the null check below relies
        // on.
        recent.setImage(2, photo);
        db.insertIncidencia(Arrays.asList(old, recent));

        List<Incidencia> all = db.getAllIncidencias();
        // Incident 2 has timestamp 200 against 100 for incident 1, so it comes first although it
        // was inserted second.
        assertEquals(2, all.get(0).getId());
        assertEquals(Color.RED, all.get(0).getImage(2).getPixel(1, 1));
        assertNull(all.get(0).getImage(1));

        db.updateIncidicenciaBitmapByKey(old, 3, photo);
        assertNotNull(db.getIncidenciaById(1).getImage(3));
        db.deleteIncidicencia(recent);
        assertEquals(1, db.getAllIncidencias().size());
        // Null empties the incident table here, unlike replaceAllNotificaciones, where null leaves
        // the rows alone.
        db.replaceAllIncidencias(null);
        assertEquals(0, db.getAllIncidencias().size());
    }

    @Test
    public void keepsCategoriesInBothLanguages() {
        // The category with id 2 goes in first, yet the id 1 category comes back at index 0; in
        // both language lists, Limpieza and Neteja are second.
        db.replaceAllCategorias(Arrays.asList(categoria(2, "Neteja", "Limpieza"), categoria(1, "Enllumenat", "Alumbrado")));

        List<Categoria> all = db.getAllCategorias();
        assertEquals("Alumbrado", all.get(0).getText("es"));
        assertEquals("Enllumenat", all.get(0).getText("ca"));
        assertEquals("Limpieza", db.getCategoriaById(2).getText("es"));
        assertEquals("Alumbrado", db.getAllCategoriasByLang("es").get(0).getText("es"));
        assertEquals("Neteja", db.getAllCategoriasByLang("ca").get(1).getText("ca"));
        db.replaceAllCategorias(null);
        assertEquals(0, db.getAllCategorias().size());
    }

    @Test
    public void replacesNotificationsOnlyWithAList() {
        db.replaceAllNotificaciones(Arrays.asList(notificacion(1, 10), notificacion(2, 20)));
        // The bytes are attached to notification 1, which sorts second because its timestamp is 10
        // against 20, so they are checked at index 1.
        db.insertImageNotificacion(1, new byte[]{1, 2, 3});

        List<Notificacion> all = db.getAllNotificaciones();
        assertEquals(2, all.get(0).getId());
        assertEquals(3, all.get(1).getImageBytes().length);

        // Null keeps both rows; only a list, even an empty one, replaces them.
        db.replaceAllNotificaciones(null);
        assertEquals(2, db.getAllNotificaciones().size());
        db.replaceAllNotificaciones(new ArrayList<Notificacion>());
        assertEquals(0, db.getAllNotificaciones().size());
    }

    @Test
    public void storesSurveysWithTheirAnswers() {
        // Both answers are tied to survey 5 through setIdEncuesta, the id given to the Encuesta
        // below; the 75 comes back from getPorcentaje.
        Respuesta yes = new Respuesta(11, 75, 1, "Sí");
        yes.setIdEncuesta(5);
        Respuesta no = new Respuesta(12, 25, 0, "No");
        no.setIdEncuesta(5);
        db.insertAllEncuestas(Arrays.asList(new Encuesta(5, 1000, "¿Piscina?", 0, 1, Arrays.asList(yes, no))));

        Encuesta stored = db.getAllEncuestas().get(0);
        assertEquals("¿Piscina?", stored.getPregunta());
        assertEquals(2, stored.getRespuestas().size());
        assertEquals(75, stored.getRespuestas().get(0).getPorcentaje());
        db.deleteAllEncuestas();
        assertEquals(0, db.getAllEncuestas().size());
    }

    @Test
    public void findsEventsByDayAndMonth() {
        // Events 1 and 2 fall on 14 March 2026 at 18:00 and 10:00, event 3 falls on the 20th, and
        // event 4 falls in April. The day query returns event 2 first, so same-day events come in
        // start order, and the March query finds three.
        db.insertEventos(Arrays.asList(evento(1, 2026, 3, 14, 18), evento(2, 2026, 3, 14, 10),
                evento(3, 2026, 3, 20, 12), evento(4, 2026, 4, 14, 12)));

        List<Evento> day = db.getAllEventosByDate(14, 3, 2026);
        assertEquals(2, day.size());
        assertEquals(2, day.get(0).getId());
        assertEquals(3, db.getAllEventosByMonth(3, 2026).size());
        assertEquals("Plaza", db.getEvento(3).getLloc());

        // Deleting March leaves only the April event.
        db.deleteEventosMonth(3, 2026);
        assertEquals(0, db.getAllEventosByMonth(3, 2026).size());
        assertEquals(1, db.getAllEventos().size());
    }

    private static Incidencia incidencia(int id, int time) {
        Incidencia i = new Incidencia();
        i.setId(id);
        i.setTimestamp(time);
        i.setDescription("Farola " + id);
        return i;
    }

    private static Categoria categoria(int id, String ca, String es) {
        Categoria c = new Categoria();
        c.setId(id);
        c.setCatalan(ca);
        c.setCastellano(es);
        return c;
    }

    private static Notificacion notificacion(int id, int time) {
        Notificacion n = new Notificacion();
        n.setId(id);
        n.setTimestamp(time);
        n.setTitulo("Aviso " + id);
        n.setCuerpo("Texto");
        return n;
    }

    /**
     * The month argument is 1-based and turned into Calendar's 0-based month. Start and end are in
     * seconds, one hour apart, and every event gets the place Plaza that getLloc is checked
     * against.
     */
    private static Evento evento(int id, int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, 0, 0);
        Evento e = new Evento(id, c.getTimeInMillis() / 1000, c.getTimeInMillis() / 1000 + 3600, "Acto " + id,
                "Descripción", "#1565C0", "", 41.0, 2.0);
        e.setLloc("Plaza");
        return e;
    }
}
