/*
 * Fills in and sends the Feedback form against the stub server. A comment with text is kept by the
 * stub together with its email, answered with a thanks toast, and the screen finishes. An empty
 * comment is not stored, its error message is shown as a toast, and the screen stays open.
 */
package com.syvinix.civitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syvinix.AppTestRunner;
import com.syvinix.TestSupport;
import com.syvinix.civitas.feedback.Feedback;
import com.syvinix.fempobla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.WebServiceStub;

@RunWith(AppTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendsTheCommentAndConfirms() throws Exception {
        WebServiceStub server = TestSupport.server();
        final Feedback screen = send("Anna", "anna@example.org", "Falta un banc a la plaça");
        // The screen finishing is the sign that the reply arrived and reported success.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("Gracias por tu sugerencia", ShadowToast.getTextOfLatestToast());
        assertEquals("Falta un banc a la plaça", server.comments.get(0).text);
        assertEquals("anna@example.org", server.comments.get(0).email);
    }

    @Test
    public void aServerErrorShowsItsMessage() throws Exception {
        WebServiceStub server = TestSupport.server();
        Feedback screen = send("Anna", "anna@example.org", "");
        // On error the screen never finishes, so the wait is for any toast instead.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No se ha podido guardar", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(server.comments.isEmpty());
    }

    private static Feedback send(String name, String email, String comment) {
        Feedback screen = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_feedback_nombre)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_feedback_email)).setText(email);
        ((EditText) screen.findViewById(R.id.edit_feedback_comentario)).setText(comment);
        screen.findViewById(R.id.btn_feedback_enviar).performClick();
        return screen;
    }
}
