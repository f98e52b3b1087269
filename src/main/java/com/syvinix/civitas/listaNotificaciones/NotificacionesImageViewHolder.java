/*
 * Holds the title, body, date, image and progress views of a notification row with an image, found
 * once per inflated row; the adapter reads these package-private fields directly when binding and
 * loading.
 */
package com.syvinix.civitas.listaNotificaciones;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class NotificacionesImageViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView titulo, cuerpo, fecha;
    ProgressBar progress;

    public NotificacionesImageViewHolder(View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.img_notificacion);
        titulo = (TextView) itemView.findViewById(R.id.txt_notificacion_titulo);
        cuerpo = (TextView) itemView.findViewById(R.id.txt_notificacion_cuerpo);
        fecha = (TextView) itemView.findViewById(R.id.txt_notificacion_fecha);
        progress = (ProgressBar) itemView.findViewById(R.id.progress_img);
    }
}
