/*
 * Shows a list of Evento rows using two row layouts, picked by whether the event has an image URL.
 * getItemViewType and onBindViewHolder test the same empty-URL condition, so each holder cast
 * matches the layout created in onCreateViewHolder. Image rows load their picture through
 * ImageLoader while a progress bar spins. A click on either row type opens EventoDetalle with the
 * event's id.
 */
package com.syvinix.civitas.calendario;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvinix.fempobla.R;

import java.util.List;

public class CalendarioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Evento> mItems;

    public CalendarioListAdapter(Context context, List<Evento> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        Evento item = mItems.get(position);
        // Type 0 is an event whose image URL is empty; any other URL gives type 1, which
        // onCreateViewHolder handles as its default case.
        return item.getUrlImage().isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(mContext).inflate(R.layout.list_calendario_item_no_image, parent, false);
                return new CalendarioNoImageViewHolder(view, new CalendarioListAdapter.ItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        goDetalleEvento(position);
                    }
                });
            default:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.list_calendario_item, parent, false);
                return new CalendarioImageViewHolder(view2, new CalendarioListAdapter.ItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        goDetalleEvento(position);
                    }
                });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Evento item = mItems.get(position);

        // Without an image url, the holder without image is used
        if (item.getUrlImage().isEmpty()) {
            final CalendarioNoImageViewHolder holder_no_image = (CalendarioNoImageViewHolder) holder;
            // Only the first row shows day and month. INVISIBLE instead of GONE keeps their space,
            // so titles stay aligned under the first row's date.
            if (position != 0) {
                holder_no_image.dia.setVisibility(View.INVISIBLE);
                holder_no_image.mes.setVisibility(View.INVISIBLE);
            } else {
                holder_no_image.dia.setVisibility(View.VISIBLE);
                holder_no_image.mes.setVisibility(View.VISIBLE);
            }
            holder_no_image.dia.setText(item.getDay() + "");
            holder_no_image.mes.setText(item.getMonthString());
            holder_no_image.hora.setText(item.getHours());
            holder_no_image.titol.setText(item.getTitol());
            // Color.parseColor throws IllegalArgumentException when the event's colour string
            // cannot be parsed.
            holder_no_image.image.setBackgroundColor(Color.parseColor(item.getColor()));


        } else {
            final CalendarioImageViewHolder holder_image = (CalendarioImageViewHolder) holder;

            if (position != 0) {
                holder_image.dia.setVisibility(View.INVISIBLE);
                holder_image.mes.setVisibility(View.INVISIBLE);
            } else {
                holder_image.dia.setVisibility(View.VISIBLE);
                holder_image.mes.setVisibility(View.VISIBLE);
            }
            holder_image.dia.setText(item.getDay() + "");
            holder_image.mes.setText(item.getMonthString());
            holder_image.hora.setText(item.getHours());
            holder_image.titol.setText(item.getTitol());


            // Using Image Loader library to load the image and show a progress bar meanwhile
            ImageLoader.getInstance().displayImage(item.getUrlImage(), holder_image.image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder_image.progress.setVisibility(View.VISIBLE);
                    // Clears the bitmap left from the row's earlier binding until the new one
                    // arrives.
                    holder_image.image.setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder_image.progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder_image.progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }

    }

    @Override
    public long getItemId(int position) {
        // Returns the event's own id, the same value goDetalleEvento sends as the ID extra.
        return mItems.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the list reference without notifying. Calendario's loadDayData calls
     * notifyDataSetChanged right after this.
     */
    public void setData(List<Evento> data) {
        mItems = data;

    }

    /**
     * Reads the id from the current list, so a setData between bind and click can point the
     * position at another event.
     */
    private void goDetalleEvento(int position) {
        Intent i = new Intent(mContext, EventoDetalle.class);
        i.putExtra("ID", mItems.get(position).getId());
        mContext.startActivity(i);
    }


    public interface ItemClickListener {
        void onClick(int position);
    }
}
