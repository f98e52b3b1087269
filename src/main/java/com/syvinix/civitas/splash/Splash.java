package com.syvinix.civitas.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import android.support.v7.app.AppCompatActivity;

import com.syvinix.civitas.listaNotificaciones.ListNotificaciones;
import com.syvinix.fempobla.R;

/**
 * Shows the splash layout for one second, or until it is tapped. It then opens ListNotificaciones and
 * finishes itself, so back does not return here.
 */
public class Splash extends AppCompatActivity implements View.OnClickListener {
    private Handler handler;
    private Runnable mainRunnable;

    private void startMainActivity() {
        this.startActivity(new Intent(this, ListNotificaciones.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Cancelling the pending runnable stops the timer from starting ListNotificaciones a second time
        // after a tap.
        handler.removeCallbacks(mainRunnable);
        startMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.splash_main);
        container.setOnClickListener(this);
        mainRunnable = new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        };
        handler = new Handler();
        // Delay is 1000 ms.
        handler.postDelayed(mainRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early (back) cancels the pending start of ListNotificaciones.
        handler.removeCallbacks(mainRunnable);
    }
}
