/*
 * Runs the surveys list and the calendar screen against the stub server and the app's DataManager.
 * The survey tests check several steps: a cached survey shows at once, the server's surveys then
 * replace it, a vote needs a chosen answer and turns its card into results, and a refresh with no
 * server surveys empties both the list and the store. The calendar tests cover the current month's
 * fetched events, the dot on today, the day list and the event detail. They also cover the month
 * view collapsing on scroll, and fetching while paging months, including an empty month, an
 * offline server and a screen destroyed before the first answer.
 */
package com.syvinix.civitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.syvinix.AppTestRunner;
import com.syvinix.TestSupport;
import com.syvinix.civitas.calendario.Calendario;
import com.syvinix.civitas.calendario.CustomRecyclerView;
import com.syvinix.civitas.calendario.EventoDetalle;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.listaEncuestas.ListEncuestas;
import com.syvinix.civitas.objects.Encuesta;
import com.syvinix.civitas.objects.Respuesta;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.WebServiceStub;

@RunWith(AppTestRunner.class)
public class EncuestasCalendarioTest {

    private WebServiceStub server;
    private DataManager db;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        db = ((App) RuntimeEnvironment.getApplication()).getDataManager();
    }

    @Test
    public void surveysShowTheCacheThenTheServerAndRecordAVote() throws Exception {
        Respuesta cachedAnswer = new Respuesta(91, 0, 0, "Guardada");
        cachedAnswer.setIdEncuesta(9);
        db.insertEncuesta(new Encuesta(9, 1000, "¿Guardada?", 1, 0, Arrays.asList(cachedAnswer)));

        final RecyclerView rv;
        // The activity is built and checked while this thread holds the stub server's monitor; the
        // check expects only the one cached survey, so it must run before a server answer reaches
        // the list.
        synchronized (server) {
            rv = (RecyclerView) Robolectric.buildActivity(ListEncuestas.class).setup().get().findViewById(R.id.rv_encuestas);
            assertEquals(1, rv.getAdapter().getItemCount());
        }
        // As the vote below shows, view type 0 at position 0 is an open card and type 1 an
        // answered card; two children means the server's two surveys have replaced the cached one.
        TestSupport.waitFor(() -> rv.getChildCount() == 2 && rv.getAdapter().getItemViewType(0) == 0);
        View open = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("¿Qué día prefieres para el mercado?", text(open, R.id.txt_title_encuesta));
        ViewGroup answers = (ViewGroup) open.findViewById(R.id.layout_encuesta_options);
        assertEquals(2, answers.getChildCount());
        assertEquals("Domingo", text(answers.getChildAt(1), R.id.txt_encuesta_option_title));
        assertEquals("75%", text(rv.getLayoutManager().findViewByPosition(1), R.id.txt_encuesta_done_option_percent));

        // Sending before any answer is picked must only show the prompt toast.
        open.findViewById(R.id.btn_encuesta_enviar).performClick();
        assertEquals("Elige una respuesta", ShadowToast.getTextOfLatestToast());

        answers.getChildAt(0).findViewById(R.id.layout_option_item).performClick();
        open.findViewById(R.id.btn_encuesta_enviar).performClick();
        // Besides the view type, the wait needs the row at position 0 to hold the results view, so
        // the percentages read next come from the answered card.
        TestSupport.waitFor(() -> rv.getAdapter().getItemViewType(0) == 1 && rv.getChildCount() == 2
                && rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.txt_encuesta_done_option_percent) != null);
        View answered = rv.getLayoutManager().findViewByPosition(0);
        ViewGroup results = (ViewGroup) answered.findViewById(R.id.layout_encuesta_done_options);
        // The shares come from the stub's answer to the vote: 80% for the chosen first option and
        // 20% for the other.
        assertEquals("80%", text(results.getChildAt(0), R.id.txt_encuesta_done_option_percent));
        assertEquals("20%", text(results.getChildAt(1), R.id.txt_encuesta_done_option_percent));
        assertEquals(1, db.getAllEncuestas().get(1).getEnviada());
    }

    @Test
    public void surveysShowOnAFirstStartAndGoWhenTheServerHasNone() throws Exception {
        final ListEncuestas screen = Robolectric.buildActivity(ListEncuestas.class).setup().get();
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_encuestas);
        TestSupport.waitFor(() -> rv.getChildCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_encuestas).getVisibility());

        // With the stub's surveys cleared, a refresh must empty the list and also delete the
        // cached surveys.
        server.clear("surveys");
        screen.onRefresh();
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, db.getAllEncuestas().size());
    }

    @Test
    public void calendarFetchesMarksAndListsTheMonthsEvents() throws Exception {
        final Calendar today = Calendar.getInstance();
        // Calendar months are 0-based, so one is added to match the 1-based month the store is
        // queried with.
        final int month = today.get(Calendar.MONTH) + 1, year = today.get(Calendar.YEAR);
        Calendario screen = Robolectric.buildActivity(Calendario.class).setup().get();
        TestSupport.waitFor(() -> db.getAllEventosByMonth(month, year).size() == 2
                && screen.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE);

        MaterialCalendarView monthView = (MaterialCalendarView) screen.findViewById(R.id.calendarView_month);
        List<CheckedTextView> marked = new ArrayList<>();
        // Exactly one day carries a dot, and it is today.
        findMarkedDays(monthView, marked);
        assertEquals(1, marked.size());
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), marked.get(0).getText().toString());

        marked.get(0).performClick();
        final CustomRecyclerView rv = (CustomRecyclerView) screen.findViewById(R.id.rv_calendario);
        TestSupport.waitFor(() -> rv.getChildCount() == 2);
        assertEquals("Mercado de artesanía", text(rv.getLayoutManager().findViewByPosition(0), R.id.txt_titol_calendari_noimage));
        assertEquals("Concierto en la plaza", text(rv.getLayoutManager().findViewByPosition(1), R.id.txt_titol_calendari));

        rv.getLayoutManager().findViewByPosition(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventoDetalle.class.getName(), detail.getComponent().getClassName());
        EventoDetalle event = Robolectric.buildActivity(EventoDetalle.class, detail).setup().get();
        assertEquals("Concierto en la plaza", text(event.getWindow().getDecorView(), R.id.txt_evento_titulo));
        assertEquals("Plaza Mayor", text(event.getWindow().getDecorView(), R.id.txt_evento_lugar));

        // A 30 pixel scroll one way clears Calendario.canvi and animates the month view to height
        // 0; the same scroll back sets canvi again and restores a positive height.
        rv.onScrolled(0, 30);
        assertFalse(Calendario.canvi);
        finishAnimation(monthView);
        assertEquals(0, monthView.getLayoutParams().height);
        rv.onScrolled(0, -30);
        assertTrue(Calendario.canvi);
        finishAnimation(monthView);
        assertTrue(monthView.getLayoutParams().height > 0);

        final Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 35);
        // Counts the goToNext calls needed to reach the month 35 days from now, across a year
        // change: with today in month 12 and the later day in month 1 of the next year, 1*12 + 1 -
        // 12 = 1.
        int months = (later.get(Calendar.YEAR) - year) * 12 + later.get(Calendar.MONTH) + 1 - month;
        for (int i = 0; i < months; i++) {
            // Each step waits until the previous month's fetch has ended before paging on, so
            // every month is fetched in turn.
            TestSupport.waitFor(() -> screen.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE);
            monthView.goToNext();
        }
        TestSupport.waitFor(() -> db.getAllEventosByMonth(later.get(Calendar.MONTH) + 1, later.get(Calendar.YEAR)).size() == 1);

        // With the stub's events cleared, paging away and back must refetch that month and end
        // with no day marked; offline paging must still end with the progress view gone.
        server.clear("events");
        monthView.goToPrevious();
        TestSupport.waitFor(() -> screen.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE);
        monthView.goToNext();
        TestSupport.waitFor(() -> screen.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE
                && findMarkedDays(monthView, new ArrayList<>()).isEmpty());

        server.offline = true;
        monthView.goToPrevious();
        TestSupport.waitFor(() -> screen.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE);
    }

    @Test
    public void calendarLeftBeforeTheServerAnswersStoresTheMonthWithoutCrashing() throws Exception {
        final Calendar today = Calendar.getInstance();
        final Calendario screen;
        synchronized (server) {
            // The activity is paused, stopped and destroyed while the server is held, so its month
            // request is still pending when the screen goes; the store must still receive that
            // month's two events.
            screen = Robolectric.buildActivity(Calendario.class).setup().pause().stop().destroy().get();
        }
        TestSupport.waitFor(() -> screen.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE);
        assertEquals(2, db.getAllEventosByMonth(today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)).size());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<CheckedTextView> findMarkedDays(View view, List<CheckedTextView> marked) {
        // The test treats a day as marked when its text is Spanned and holds at least one DotSpan.
        if (view instanceof CheckedTextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned day = (Spanned) ((TextView) view).getText();
            if (day.getSpans(0, day.length(), DotSpan.class).length > 0) marked.add((CheckedTextView) view);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findMarkedDays(((ViewGroup) view).getChildAt(i), marked);
        return marked;
    }

    /** Runs the view's height animation to its end (Robolectric draws no frames). */
    private static void finishAnimation(View view) {
        // The first sample starts the animation at now; the second lies one second later, past its
        // end for any duration up to a second, so its final height is applied.
        long now = AnimationUtils.currentAnimationTimeMillis();
        view.getAnimation().getTransformation(now, new Transformation());
        view.getAnimation().getTransformation(now + 1000, new Transformation());
    }
}
