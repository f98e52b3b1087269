package com.syvinix.civitas.calendario;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.Tracker;
import com.splunk.mint.Mint;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.utils.SharedPreferencesManager;
import com.syvinix.civitas.utils.BottomSpacingDecoration;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Main class which displays a toolbar with events, a week view and month view
 * and a list of events for the selected day
 */

public class Calendario extends ActionBarActivity {

    private LinearLayoutManager linearLayoutManager;
    private CalendarioListAdapter adapter;
    private CustomRecyclerView rv;
    private ProgressBar progressToolbar;
    private Toolbar toolbar;
    private Calendar dateActual;
    private List<Evento> data;

    private MaterialCalendarView calendarView_week;
    /**
     * Static so that scrollUp and scrollDown can reach it. It holds the view from the most recent
     * onCreate, until onDestroy.
     */
    private static MaterialCalendarView calendarView_month;
    private Resources r;

    private DataManager db;
    private App app;

    private AsyncListaEventos async;

    private Tracker mTracker;

    private SharedPreferencesManager spm;

    /**
     * While true, month changes on the week view use only the local database and send no server
     * request. It is shared by every instance.
     */
    public static boolean canvi = true;
    private static int tile_test_height;
    private int dif_height_width;

    /**
     * Listener which controls the end of a request to the webservice server
     */
    private AsyncListaEventos.ListaActions listener = new AsyncListaEventos.ListaActions() {
        @Override
        public void onError() {
            // Every callback must clear async, or no month change will ever start another request.
            Mint.transactionStop("Get Lista Eventos");
            progressToolbar.setVisibility(View.GONE);
            async = null;
        }

        @Override
        public void onNewDataRecieved(final List<Evento> lista, final int month, final int year) {

            Mint.transactionStop("Get Lista eventos");
            // The delete and insert run off the UI thread. Deleting first replaces that month's
            // stored events instead of adding duplicates. Views are touched only through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Delete event list by month stored at local data base
                    db.deleteEventosMonth(month, year);

                    // Insert the new event list into the local db
                    db.insertEventos(lista);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Mark the days of the new events on the calendar views
                            refreshMonthEvents(month, year, lista);

                            // Hide the progress bar
                            progressToolbar.setVisibility(View.GONE);

                        }
                    });
                }
            }).start();
            // Cleared right away, not after the database thread finishes.
            async = null;
        }

        @Override
        public void onSuccessNoData(final int month, final int year) {

            Mint.transactionStop("Get Lista Eventos");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Delete event list by month stored at local data base
                    db.deleteEventosMonth(month, year);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The month has no events left to mark
                            refreshMonthEvents(month, year, new ArrayList<Evento>());
                            progressToolbar.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
            async = null;
        }
    };

    /**
     * The event marks of each month marked so far, by year * 12 + month.
     */
    private SparseArray<EventDecorator> monthMarks = new SparseArray<>();

    /**
     * Method which marks the days with events on the calendar views
     *
     * @param mes month of the events, 1-based
     * @param any year of the events
     * @param eventos all events related to month shown on screen
     */
    private void refreshMonthEvents(int mes, int any, List<Evento> eventos) {
        // An answer that arrives after onDestroy has no month view left to mark
        if (calendarView_month == null) return;
        List<CalendarDay> listDays = new ArrayList<>();

        for (Evento event : eventos) {
            int year = event.getYear();
            int month = event.getMonth();
            int day = event.getDay();
            // Evento months are 1-based and CalendarDay.from takes a 0-based month. For example,
            // event month 3 becomes from(year, 2, day).
            CalendarDay calendarDay = CalendarDay.from(year, month - 1, day);
            listDays.add(calendarDay);
        }

        // The dot radius is 2dp converted to pixels, 4 px at density 2.0. Both views get the same
        // day list, which replaces the month's earlier marks.
        EventDecorator marks = new EventDecorator(getResources().getColor(R.color.mat_primary),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics()), listDays);
        calendarView_month.removeDecorator(monthMarks.get(any * 12 + mes));
        calendarView_week.removeDecorator(monthMarks.get(any * 12 + mes));
        monthMarks.put(any * 12 + mes, marks);
        calendarView_month.addDecorator(marks);
        calendarView_week.addDecorator(marks);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();
        db = app.getDataManager();

        // Must run before getToolbar and findViewById. getToolbar also sets progressToolbar, which
        // the first request below relies on.
        setContentView(R.layout.calendario);

        // Toolbar initial design
        toolbar = getToolbar();

        // Set up the CustomRecyclerView with adapter to show the events list
        data = new ArrayList<Evento>();
        r = getResources();
        rv = (CustomRecyclerView) findViewById(R.id.rv_calendario);

        // Get the actual day date
        if (app.getLang().equals("ca")) {
            // "ca" selects Catalan. Any other language falls back to Spanish.
            dateActual = Calendar.getInstance(new Locale("ca", "ES"));
        } else {
            dateActual = Calendar.getInstance(new Locale("es", "ES"));
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screen_height = size.y;
        int screen_width = size.x;

        // Each tile is one seventh of the screen wide. Its height is half the screen minus 48dp,
        // split over 8 rows. For example, 1080x1920 at density 3 gives width 154 and height
        // (960-144)/8 = 102. The difference is 52, and the selector gets 26.
        int tile_test_width = (screen_width / 7);
        int mitad_pantalla = screen_height / 2;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, r.getDisplayMetrics());
        tile_test_height = (mitad_pantalla - (int) px) / 8;
        dif_height_width = tile_test_width - tile_test_height;

        // Specified calendar view bundled with month events
        calendarView_month = (MaterialCalendarView) findViewById(R.id.calendarView_month);
        calendarView_month.setTileHeight(tile_test_height);
        calendarView_month.setCurrentDate(dateActual);
        calendarView_month.setSelectedDate(dateActual);
        calendarView_month.setSelectionColor(getResources().getColor(R.color.mat_primary));
        calendarView_month.addDecorator(new MySelectorDecorator(this, dif_height_width/2));
        calendarView_month.setWeekDayFormatter(new MultilanguageWeekDayFormatter(app));
        calendarView_month.setTitleMonths(R.array.months);
        calendarView_month.setHeaderTextAppearance(R.style.CalendarTitle);
        calendarView_month.setWeekDayTextAppearance(R.style.CalendarWeekDays);
        // The month view is 8 tile rows high and the week view 3. scrollUp and scrollDown animate
        // between 0 and this same 8-row height.
        calendarView_month.getLayoutParams().height = (tile_test_height * 8) ;

        // Specified calendar view bundled with week events
        calendarView_week = (MaterialCalendarView) findViewById(R.id.calendarView_week);
        calendarView_week.setTileHeight(tile_test_height);
        calendarView_week.setCurrentDate(dateActual);
        calendarView_week.setSelectedDate(dateActual);
        calendarView_week.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        calendarView_week.setSelectionColor(getResources().getColor(R.color.mat_primary));
        calendarView_week.addDecorator(new MySelectorDecorator(this, dif_height_width/2));
        calendarView_week.setWeekDayFormatter(new MultilanguageWeekDayFormatter(app));
        calendarView_week.setTitleMonths(R.array.months);
        calendarView_week.setHeaderTextAppearance(R.style.CalendarTitle);
        calendarView_week.setWeekDayTextAppearance(R.style.CalendarWeekDays);
        calendarView_week.getLayoutParams().height = (tile_test_height * 3) ;



        // Linearlayout manager for the RecyclerView
        linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        rv.addItemDecoration(new BottomSpacingDecoration(-8));

        // Adapter for the RecyclerView, it is still empty and will be filled later
        adapter = new CalendarioListAdapter(this, data);
        rv.setAdapter(adapter);

        // The first thing to do, refresh month and day data with events from local data base
        refreshMonthEvents(dateActual.get(Calendar.MONTH) + 1, dateActual.get(Calendar.YEAR),
                db.getAllEventosByMonth(dateActual.get(Calendar.MONTH) + 1, dateActual.get(Calendar.YEAR)));
        loadDayData(dateActual.get(Calendar.DAY_OF_MONTH), dateActual.get(Calendar.MONTH) + 1, dateActual.get(Calendar.YEAR));


        // async is always null here in onCreate, so a request for the current month always starts.
        if (async == null) {
            progressToolbar.setVisibility(View.VISIBLE);

            int month = dateActual.get(Calendar.MONTH) + 1;
            int year = dateActual.get(Calendar.YEAR);

            async = new AsyncListaEventos(Calendario.this, app.getLang(), month, year);
            async.setListener(listener);
            async.execute();
        }


        // Listener of month changed events on the month calendar view
        calendarView_month.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // CalendarDay months are 0-based. The database and web service take 1-based
                // months.
                int month = date.getMonth() + 1;
                int year = date.getYear();

                // Mark the days of the new month with the events from the local data base
                refreshMonthEvents(month, year, db.getAllEventosByMonth(month, year));

                // If there are no ongoing requests move into the next step and start
                // a new request to the server in order to obtain the new events list
                if (async == null) {
                    progressToolbar.setVisibility(View.VISIBLE);

                    async = new AsyncListaEventos(Calendario.this, app.getLang(), month, year);
                    async.setListener(listener);
                    async.execute();
                }
            }
        });

        // Listener of month changed events on the week calendar view
        calendarView_week.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                int month = date.getMonth() + 1;
                int year = date.getYear();

                // Mark the days of the new month with the events from the local data base
                refreshMonthEvents(month, year, db.getAllEventosByMonth(month, year));

                // Only request from the server when no request is ongoing and canvi is not set
                if (async == null && !canvi) {
                    progressToolbar.setVisibility(View.VISIBLE);

                    async = new AsyncListaEventos(Calendario.this, app.getLang(), month, year);
                    async.setListener(listener);
                    async.execute();



                }
            }
        });

        // Listener of day changed events on the month calendar view
        calendarView_month.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Keeps both views on the same selected date and lists that day's events.
                calendarView_week.setSelectedDate(date);
                calendarView_week.setCurrentDate(date);

                loadDayData(date.getDay(), date.getMonth() + 1, date.getYear());
            }
        });

        // Listener of day changed events on the week calendar view
        calendarView_week.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                calendarView_month.setSelectedDate(date);
                calendarView_month.setCurrentDate(date);
                loadDayData(date.getDay(), date.getMonth() + 1, date.getYear());
            }
        });

    }

    /**
     * Method which animate a view by scroll up
     */
    public static void scrollUp(){
        // Collapses the month view from 8 rows to 0 over 500 ms. onCreate must have run first to
        // set the view and tile_test_height.
        HeightAnimation heightAnim =  new HeightAnimation(calendarView_month, tile_test_height * 8, 0);
        heightAnim.setDuration(500);
        calendarView_month.startAnimation(heightAnim);
    }

    /**
     * Method which animate a view by scroll down
     */
    public static void scrollDown(){
        HeightAnimation heightAnim =  new HeightAnimation(calendarView_month, 0, tile_test_height * 8);
        heightAnim.setDuration(500);
        calendarView_month.startAnimation(heightAnim);
    }

    /**
     * Method which main objective is to update the adapter with the event list
     * by day and month cliked
     *
     * @param day day cliked
     * @param month month cliked
     * @param year year shown on the screen
     */
    private void loadDayData(int day, int month, int year) {

        // Reads only the local database, so a day shows whatever was last stored for it.
        List<Evento> todayData = db.getAllEventosByDate(day, month, year);

        // Reset the list of all events and refresh the adapter with new data from local DB
        adapter.setData(todayData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Method which initialize de toolbar for the main screen
     * 
     * @return the toolbar view
     */
    private Toolbar getToolbar() {
        // Initialised only once. The first call also sets progressToolbar.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_loading);
            toolbar.setTitle(R.string.menu_calendario);

            progressToolbar = (ProgressBar) toolbar.findViewById(R.id.progress_toolbar);
            progressToolbar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        return toolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of the destroyed activity's view
        calendarView_month = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button closes this activity rather than navigating to a parent.
                this.finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
