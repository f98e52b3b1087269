/*
 * Holds the views of one answer row in the poll results layout (letter, answer text, percentage
 * label, progress bar and separator), looked up once so the adapter can fill them directly.
 */
package com.syvinix.civitas.listaEncuestas;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class RespuestasDoneViewHolder {

    TextView index;
    TextView texto;
    TextView porcentaje;
    ProgressBar progressBar;
    View separator;


    public RespuestasDoneViewHolder() {

    }

    /**
     * Each field is null if the given view has no child with the matching id.
     */
    public RespuestasDoneViewHolder(View itemView) {
        index =  (TextView) itemView.findViewById(R.id.txt_encuesta_done_option_letter);
        texto =  (TextView) itemView.findViewById(R.id.txt_encuesta_done_option_title);
        porcentaje =  (TextView) itemView.findViewById(R.id.txt_encuesta_done_option_percent);
        progressBar =  (ProgressBar) itemView.findViewById(R.id.progressbar_encuesta_done_option);
        separator =  itemView.findViewById(R.id.separator_done);

    }
}
