/*
 * Holds the views of one row for a survey still open to answer: its date, its title, the send
 * button, the layout for the answer options and a progress bar. They are looked up once in the
 * constructor, so the adapter can reuse them each time it binds the row.
 */
package com.syvinix.civitas.listaEncuestas;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class EncuestasViewHolder extends RecyclerView.ViewHolder {

    TextView fecha;
    TextView titulo;
    TextView button;
    LinearLayout layout_respostes;
    ProgressBar progress_encuestas_enviando;

    public EncuestasViewHolder(View itemView, ListEncuestasAdapter adapter) {
        super(itemView);
        fecha = (TextView) itemView.findViewById(R.id.txt_data_encuesta);
        titulo = (TextView) itemView.findViewById(R.id.txt_title_encuesta);
        button = (TextView) itemView.findViewById(R.id.btn_encuesta_enviar);
        layout_respostes = (LinearLayout) itemView.findViewById(R.id.layout_encuesta_options);
        progress_encuestas_enviando = (ProgressBar) itemView.findViewById(R.id.progress_encuestas_enviando);
    }
}
