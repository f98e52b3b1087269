/*
 * Binds the day, month, hour, title, image and progress views of an event row with an image. It
 * passes each row click to the adapter's ItemClickListener as the row's position.
 */
package com.syvinix.civitas.calendario;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class CalendarioImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView dia;
    TextView mes;
    TextView hora;
    TextView titol;
    ImageView image;
    ProgressBar progress;

    private CalendarioListAdapter.ItemClickListener mListener;

    public CalendarioImageViewHolder(View itemView, CalendarioListAdapter.ItemClickListener listener) {
        super(itemView);

        mListener = listener;

        dia = (TextView) itemView.findViewById(R.id.dia_calendari);
        mes = (TextView) itemView.findViewById(R.id.mes_calendari);
        hora = (TextView) itemView.findViewById(R.id.hora_calendari);
        titol = (TextView) itemView.findViewById(R.id.txt_titol_calendari);
        image = (ImageView) itemView.findViewById(R.id.fons_calendari);
        progress = (ProgressBar) itemView.findViewById(R.id.progress_img);

        // The whole row is clickable, not just the image.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The adapter uses this position to look up the clicked event in its current list, so it
        // must match the bound data.
        mListener.onClick(getPosition());
    }
}
