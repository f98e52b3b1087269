/*
 * Binds the day, month, hour and title views of an event row without an image, plus an image view
 * that the adapter fills with the event's colour. It forwards row clicks to the adapter as the row
 * position.
 */
package com.syvinix.civitas.calendario;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class CalendarioNoImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    TextView dia;
    TextView mes;
    TextView hora;
    TextView titol;
    /**
     * Never given a bitmap; the adapter sets only its background colour from the event.
     */
    ImageView  image;

    private CalendarioListAdapter.ItemClickListener mListener;
    public CalendarioNoImageViewHolder(View itemView, CalendarioListAdapter.ItemClickListener listener) {
        super(itemView);

        mListener = listener;

        dia = (TextView) itemView.findViewById(R.id.dia_calendari_noimage);
        mes = (TextView) itemView.findViewById(R.id.mes_calendari_noimage);
        hora = (TextView) itemView.findViewById(R.id.hora_calendari_noimage);
        titol = (TextView) itemView.findViewById(R.id.txt_titol_calendari_noimage);
        image = (ImageView) itemView.findViewById(R.id.fons_calendari_noimage);


        // The holder is its own click listener for the whole row.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Hands over the position only; the adapter resolves it to an event id.
        mListener.onClick(getPosition());
    }
}
