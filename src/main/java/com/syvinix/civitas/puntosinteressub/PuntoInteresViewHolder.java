/*
 * Holds the views of one point-of-interest row, each looked up once by id in the constructor. It
 * forwards taps on the whole row to the adapter's ItemClickListener as an adapter position.
 */
package com.syvinix.civitas.puntosinteressub;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.fempobla.R;

public class PuntoInteresViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView titleView;
    public TextView addressView;
    public TextView distanceView;
    public ImageView imageView;
    public TextView noImageView;
    /**
     * Supplied by the adapter for each created holder. It receives only the position and resolves
     * the item itself.
     */
    private PuntoInteresSubAdapter.ItemClickListener clickListener;
    public LinearLayout locationLayout;

    public PuntoInteresViewHolder(View itemView, PuntoInteresSubAdapter.ItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        addressView = (TextView) itemView.findViewById(R.id.pis_address);
        titleView = (TextView) itemView.findViewById(R.id.pis_title);
        distanceView = (TextView) itemView.findViewById(R.id.pis_distance);
        imageView = (ImageView) itemView.findViewById(R.id.pis_image);
        noImageView = (TextView) itemView.findViewById(R.id.pis_no_image);
        locationLayout = (LinearLayout) itemView.findViewById(R.id.pis_location_layout);

        // The entire row is the tap target. The holder registers itself so it can resolve its
        // position when the tap happens, not when it was bound.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition gives the item's current adapter position. It can be NO_POSITION (-1)
        // while the adapter is changing, and such a click is dropped.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) clickListener.onItemClick(position);
    }
}
