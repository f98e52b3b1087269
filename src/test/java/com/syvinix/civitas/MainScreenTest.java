/*
 * Runs the civitas screens under Robolectric against the in-memory web service: the splash delay
 * and tap, the notifications list filling first from the local cache and then from the server, the
 * navigation drawer and menu key, the language switch that restarts the list screen, and the about
 * text. setUp takes the server from TestSupport and the App, whose data manager and language the
 * assertions read. Timed behaviour is driven by idling the main looper for set durations, and
 * server answers are awaited with TestSupport.waitFor conditions.
 */
package com.syvinix.civitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvinix.AppTestRunner;
import com.syvinix.TestSupport;
import com.syvinix.civitas.about.About;
import com.syvinix.civitas.calendario.Calendario;
import com.syvinix.civitas.feedback.Feedback;
import com.syvinix.civitas.listaEncuestas.ListEncuestas;
import com.syvinix.civitas.listaIncidencias.ListIncidencias;
import com.syvinix.civitas.listaNotificaciones.CalloutLink;
import com.syvinix.civitas.listaNotificaciones.Hashtag;
import com.syvinix.civitas.listaNotificaciones.ListNotificaciones;
import com.syvinix.civitas.objects.Notificacion;
import com.syvinix.civitas.splash.Splash;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.WebServiceStub;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    private App app;
    private WebServiceStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashOpensTheNotificationsAfterOneSecondOrATap() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Idling 900 ms and then 200 more brackets the one-second delay: at 900 ms nothing has
        // started, and by 1100 ms the notifications list has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ListNotificaciones.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Splash tapped = Robolectric.buildActivity(Splash.class).setup().get();
        // A tap starts the list at once, with no looper time passing first.
        tapped.findViewById(R.id.splash_main).performClick();
        assertEquals(ListNotificaciones.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tapped.isFinishing());
        // The delayed start must not fire after a tap as well: two more seconds of idling still
        // give no second started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void notificationsShowTheCacheThenTheServerList() throws Exception {
        Notificacion cached = new Notificacion();
        cached.setId(99);
        cached.setTitulo("Guardada");
        cached.setCuerpo("Antigua");
        // The cached row has id 99, which the server list does not use, so the counts below tell
        // the cache from the server answer.
        app.getDataManager().insertNotificacion(cached);

        final ListNotificaciones screen;
        final RecyclerView rv;
        synchronized (server) { // the server answers once the cached rows are checked
            // handleWs computes its answer inside synchronized(this) on the stub, so while this
            // block holds the same monitor no answer can arrive and the adapter can only show the
            // cached row.
            screen = Robolectric.buildActivity(ListNotificaciones.class).setup().get();
            rv = (RecyclerView) screen.findViewById(R.id.lv_notificaciones);
            assertEquals(1, rv.getAdapter().getItemCount());
        }

        // Two rows, not three: the server list replaces the cached one, and the data manager then
        // holds ids 1 and 2 in that order. Waiting for two laid-out children lets
        // findViewByPosition below return views.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(app.getDataManager().getAllNotificaciones().get(0).getId(),
                app.getDataManager().getAllNotificaciones().get(1).getId()));
        final View imageRow = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Fiesta mayor", ((TextView) imageRow.findViewById(R.id.txt_notificacion_titulo)).getText().toString());
        // The first row's image is fetched from the stub's /img/ handler; the row counts as loaded
        // once the drawable is set and the progress view is gone.
        TestSupport.waitFor(() -> ((ImageView) imageRow.findViewById(R.id.img_notificacion)).getDrawable() != null
                && imageRow.findViewById(R.id.progress_img).getVisibility() == View.GONE);
        // The second row has no image view at all, so the lookup gives null rather than a hidden
        // view.
        assertEquals(null, rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_notificacion));

        TextView body = (TextView) imageRow.findViewById(R.id.txt_notificacion_cuerpo);
        Spanned text = (Spanned) body.getText();
        Hashtag[] tags = text.getSpans(0, text.length(), Hashtag.class);
        CalloutLink[] callouts = text.getSpans(0, text.length(), CalloutLink.class);
        // The body carries two Hashtag spans and one CalloutLink span; clicking the callout shows
        // its own text, @ajuntament, as a toast.
        assertEquals(2, tags.length);
        assertEquals(1, callouts.length);
        assertEquals("@ajuntament", text.subSequence(text.getSpanStart(callouts[0]), text.getSpanEnd(callouts[0])).toString());
        callouts[0].onClick(body);
        assertEquals("@ajuntament", ShadowToast.getTextOfLatestToast());

        // With the cache emptied, a refresh alone fills it again from the server.
        app.getDataManager().deleteAllNotificaciones();
        screen.onRefresh();
        TestSupport.waitFor(() -> app.getDataManager().getAllNotificaciones().size() == 2);

        // clear empties the stub's seeded notifications until its next reset, so the refresh gets
        // an empty list; the screen then shows no rows and the cache is emptied as well, not kept.
        server.clear("notifications");
        screen.onRefresh();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, app.getDataManager().getAllNotificaciones().size());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheMenuKeyTogglesIt() {
        ListNotificaciones screen = Robolectric.buildActivity(ListNotificaciones.class).setup().get();
        ListView items = (ListView) screen.findViewById(R.id.left_drawer);
        // Drawer positions 0 to 5 in order; position 3 is the language entry, which opens a dialog
        // rather than a screen, so it has no class to check.
        Class<?>[] screens = {ListIncidencias.class, ListEncuestas.class, Calendario.class, null, Feedback.class, About.class};
        for (int i = 0; i < screens.length; i++) {
            items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            if (screens[i] != null)
                assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Información", drawerText(screen, 5));

        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        View menu = screen.findViewById(R.id.contenedor_nav_drawer);
        pressMenuKey(screen, drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        pressMenuKey(screen, drawer);
        assertFalse(drawer.isDrawerOpen(menu));
    }

    /** Presses the menu key and lets the drawer's slide run to its end (Robolectric draws no frames). */
    private static void pressMenuKey(ListNotificaciones screen, DrawerLayout drawer) {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // 30 steps of 50 ms give the slide 1.5 s of clock; computeScroll after each step applies
        // the scroller's progress to the drawer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void choosingCatalanRestartsTheScreenInCatalanAndSpanishBack() throws Exception {
        // In the language dialog position 1 is Catalan and position 0 Spanish, as the getLang
        // assertions show.
        ListNotificaciones catalan = chooseLanguage(Robolectric.buildActivity(ListNotificaciones.class).setup().get(), 1);
        assertEquals("ca", app.getLang());
        assertEquals("Incidències", drawerText(catalan, 0));
        // The restarted screen fetches again in Catalan: the stub sends the ca text when l=ca, so
        // the first cached title becomes Festa major.
        TestSupport.waitFor(() -> app.getDataManager().getAllNotificaciones().size() == 2
                && "Festa major".equals(app.getDataManager().getAllNotificaciones().get(0).getTitulo()));

        ListNotificaciones spanish = chooseLanguage(catalan, 0);
        assertEquals("es", app.getLang());
        assertEquals("Incidencias", drawerText(spanish, 0));
    }

    /** Picks a language in the drawer's dialog and returns the screen that restarts. */
    private static ListNotificaciones chooseLanguage(ListNotificaciones screen, int position) {
        ListView items = (ListView) screen.findViewById(R.id.left_drawer);
        // performItemClick with a null view still reaches the list's click listener with position
        // 3, the language entry.
        items.performItemClick(null, 3, 3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The row is checked before OK is pressed, as a user would pick and then confirm.
        dialog.getListView().setItemChecked(position, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted to the main looper before the finish and
        // restart are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListNotificaciones.class.getName(), restart.getComponent().getClassName());
        // Builds the new screen from the very intent the old one started, so anything it carries
        // reaches the restarted instance.
        return Robolectric.buildActivity(ListNotificaciones.class, restart).setup().get();
    }

    private static String drawerText(ListNotificaciones screen, int position) {
        ListView items = (ListView) screen.findViewById(R.id.left_drawer);
        // Each drawer row is a plain TextView, so its label is read from a freshly made view.
        return ((TextView) items.getAdapter().getView(position, null, items)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppInformation() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.txt_about)).getText().toString().startsWith("Civitas acerca"));
    }
}
