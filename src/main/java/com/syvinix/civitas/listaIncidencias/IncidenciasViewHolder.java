/*
 * Row holder for the incident list that caches the id, day, month and image views. It forwards
 * both taps and long taps, with the row's position, to the adapter's ItemClickListener,
 * registering itself as the handler for both on the row view.
 */
package com.syvinix.civitas.listaIncidencias;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class IncidenciasViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    TextView idIncidencia;
    TextView fecha_dia;
    TextView fecha_mes;
    ImageView imagen;

    public IncidenciasViewHolder(View itemView, ListIncidenciasAdapter.ItemClickListener mListener) {
        super(itemView);
        // The listener is stored before the click handlers are registered, and it must be
        // non-null, because both handlers call it without a check.
        this.mListener = mListener;

        idIncidencia = (TextView) itemView.findViewById(R.id.num_incidencias);
        fecha_dia = (TextView) itemView.findViewById(R.id.txt_fecha_dia);
        fecha_mes = (TextView) itemView.findViewById(R.id.txt_fecha_mes);
        imagen = (ImageView) itemView.findViewById(R.id.img_incidencia);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    private ListIncidenciasAdapter.ItemClickListener mListener;

    @Override
    public void onClick(View v) {
        Log.d("DEBUG","Entro");
        // getPosition gives the row's position at the moment of the tap, so the listener receives
        // the current index rather than the one from the first bind.
        mListener.click(getPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        Log.d("DEBUG","Entro long");
        mListener.onLongClick(getPosition());
        // Returning true consumes the long press, so the ordinary click handler does not also fire
        // for the same touch.
        return true;
    }

}
