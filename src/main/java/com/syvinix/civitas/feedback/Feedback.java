/*
 * Collects the three text fields when the send button is pressed and hands them to
 * AsyncSendFeedback, starting a Mint transaction for the send. The async field serves as an
 * in-flight flag: it is set before execute and cleared in both callbacks, so a second tap while a
 * send is running does nothing. Errors use NuevaIncidencia's error type and its message mapping.
 */
package com.syvinix.civitas.feedback;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.splunk.mint.Mint;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.fempobla.R;

/**
 * Sends the citizen's name, e-mail and comment with AsyncSendFeedback; success closes the screen
 * with a confirmation, an error shows its message.
 */
public class Feedback extends ActionBarActivity {

    private EditText nombre, email, comentario;
    private AsyncSendFeedback async;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.btn_feedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nombre = (EditText) findViewById(R.id.edit_feedback_nombre);
        email = (EditText) findViewById(R.id.edit_feedback_email);
        comentario = (EditText) findViewById(R.id.edit_feedback_comentario);
        findViewById(R.id.btn_feedback_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviar();
            }
        });
    }

    private void enviar() {
        // Ignores taps while a request is pending; both callbacks reset async to null, so a send
        // that failed can be tried again.
        if (async != null) return;
        Mint.transactionStart("Send Comentari");
        // The field values are passed on as typed, with no trimming or checks here; an empty field
        // is sent as an empty string.
        async = new AsyncSendFeedback(this, nombre.getText().toString(), email.getText().toString(),
                comentario.getText().toString());
        async.setListener(new AsyncSendFeedback.FeedbackActions() {
            @Override
            public void onError(NuevaIncidencia.ERROR error) {
                // Cleared before the toast, so the send button works again after an error.
                async = null;
                Toast.makeText(Feedback.this, NuevaIncidencia.getErrorStringId(error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String msg) {
                // Cleared here as well, before the screen closes, following the same rule as the
                // error path.
                async = null;
                Toast.makeText(Feedback.this, R.string.txt_feedback_ok, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        async.execute();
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
