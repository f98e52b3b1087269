/*
 * Holds the views of one row for a survey already answered: its date, its title and the layout
 * that holds its answer options. They are looked up once when the row is created, so the adapter
 * can bind without repeated findViewById calls.
 */
package com.syvinix.civitas.listaEncuestas;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class EncuestasDoneViewHolder extends RecyclerView.ViewHolder {

    TextView fecha;
    TextView titulo;
    LinearLayout layout_respostes;

    public EncuestasDoneViewHolder(View itemView, ListEncuestasAdapter adapter) {
        super(itemView);
        fecha = (TextView) itemView.findViewById(R.id.txt_data_encuesta_done);
        titulo = (TextView) itemView.findViewById(R.id.txt_title_encuesta_done);
        layout_respostes = (LinearLayout) itemView.findViewById(R.id.layout_encuesta_done_options);
    }
}
