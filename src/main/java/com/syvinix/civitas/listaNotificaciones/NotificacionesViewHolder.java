/*
 * Holds the title, body and date views of a text-only notification row, found once per inflated
 * row for the adapter to fill directly.
 */
package com.syvinix.civitas.listaNotificaciones;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class NotificacionesViewHolder extends RecyclerView.ViewHolder {

    TextView titulo, cuerpo, fecha;

    public NotificacionesViewHolder(View itemView) {
        super(itemView);
        titulo = (TextView) itemView.findViewById(R.id.txt_notificacion_titulo);
        cuerpo = (TextView) itemView.findViewById(R.id.txt_notificacion_cuerpo);
        fecha = (TextView) itemView.findViewById(R.id.txt_notificacion_fecha);
    }
}
