/*
 * Checks push messaging under Robolectric: registration through the Play services stubs, which
 * succeeds only when the com.google.android.gms package is installed, and the handling of an
 * incoming push broadcast. setUp takes the server from TestSupport and clears GCMRegistrator's
 * static instance by reflection so each test registers afresh. Registration is observed through
 * the server's pushTokens map and the token stored by SharedPreferencesManager; push handling is
 * followed from the broadcast to GcmIntentService and the notification it posts.
 */
package com.syvinix.fempobla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.syvinix.AppTestRunner;
import com.syvinix.TestSupport;
import com.syvinix.civitas.listaIncidencias.ListIncidencias;
import com.syvinix.civitas.listaNotificaciones.ListNotificaciones;
import com.syvinix.civitas.utils.GCMRegistrator;
import com.syvinix.civitas.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import stubserver.WebServiceStub;

@RunWith(AppTestRunner.class)
public class PushTest {

    private WebServiceStub server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // GCMRegistrator keeps its first configuration for the life of the process; each test is
        // a new process start.
        Field instance = GCMRegistrator.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its access; the null receiver
        // works because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void registersWithPlayServicesAndSendsTheIdWithTheLanguage() throws Exception {
        // An installed package info for com.google.android.gms is all the availability stub looks
        // for.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);

        Robolectric.buildActivity(ListNotificaciones.class).setup();
        // Exactly one id reaches the server, sent with es, and the same id is kept as the stored
        // token.
        TestSupport.waitFor(() -> server.pushTokens.size() == 1);

        String id = server.pushTokens.keySet().iterator().next();
        assertEquals("es", server.pushTokens.get(id));
        assertEquals(id, SharedPreferencesManager.getInstance().getToken());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutPlayServicesShowsTheErrorDialogAndSendsNothing() throws Exception {
        Robolectric.buildActivity(ListNotificaciones.class).setup();
        // Without that package the availability stub answers SERVICE_MISSING; the screen is then
        // expected to show an error dialog, send no id and store no token.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(server.pushTokens.isEmpty());
        assertNull(SharedPreferencesManager.getInstance().getToken());
    }

    @Test
    public void aPushMessagePostsANotificationOpeningItsScreen() {
        // Type 1 opens the notifications list and type 2 the incidents list.
        assertEquals(ListNotificaciones.class.getName(), push("1", "Festa", "Concert a la plaça").getComponent().getClassName());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Festa", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Concert a la plaça", posted.extras.getString(Notification.EXTRA_TEXT));

        assertEquals(ListIncidencias.class.getName(), push("2", "Incidència", "Resolta").getComponent().getClassName());
    }

    /** Delivers a push intent to the receiver, runs the service it starts, returns what the notification opens. */
    private Intent push(String type, String title, String msg) {
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", type).putExtra("title", title).putExtra("msg", msg);
        app.sendBroadcast(received);
        // Idling delivers the broadcast, whose receiver is expected to start a service rather than
        // post the notification itself.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        // handleIntent runs the service's work at once on this thread.
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        // When a PendingIntent holds several intents the last is the activity shown and the others
        // form its back stack, so the last one is returned.
        return opens[opens.length - 1];
    }
}
