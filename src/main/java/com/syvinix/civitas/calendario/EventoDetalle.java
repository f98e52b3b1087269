/*
 * Reads the event from the app's DataManager by the id in the intent and fills the detail views
 * from it, closing at once when no event matches. The date line joins the day, month name, year
 * and hours, and the image is fetched in the background by the shared ImageLoader that App sets
 * up.
 */
package com.syvinix.civitas.calendario;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

/**
 * Shows one stored event, whose id comes in the extra "ID": title, day and hours, place,
 * description and its image when it has one.
 */
public class EventoDetalle extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evento_detalle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_calendario);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra gives id 0; whether any event matches it depends on getEvento, and the
        // null it may return is handled just below.
        Evento evento = ((App) getApplication()).getDataManager().getEvento(getIntent().getIntExtra("ID", 0));
        if (evento == null) {
            // finish alone does not end onCreate, so the return keeps the lines below from reading
            // a null event.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txt_evento_titulo)).setText(evento.getTitol());
        ((TextView) findViewById(R.id.txt_evento_fecha)).setText(evento.getDay() + " " + evento.getMonthString()
                + " " + evento.getYear() + ", " + evento.getHours());
        ((TextView) findViewById(R.id.txt_evento_lugar)).setText(evento.getLloc());
        ((TextView) findViewById(R.id.txt_evento_descripcion)).setText(evento.getDescripcio());

        ImageView image = (ImageView) findViewById(R.id.img_evento);
        // A null or an empty URL hides the image with GONE, so it takes no space in the layout;
        // any other URL is loaded with the memory and disk caching that App sets as default.
        if (evento.getUrlImage() == null || evento.getUrlImage().isEmpty()) {
            image.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(evento.getUrlImage(), image);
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
