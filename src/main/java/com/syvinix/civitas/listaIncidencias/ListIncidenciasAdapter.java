/*
 * Binds each incidencia in the list to a row showing its id, day of month, capitalised month name
 * and a thumbnail. It turns row taps and long presses into actions. A tap opens DetalleIncidencia
 * with the row's id in the "idIncidencia" extra; a long press forwards the id to the
 * OnLongClickCustomListener, which ListIncidencias implements. Thumbnails come from BitmapCache by
 * id, else from the incidencia's first stored image bytes, else from its first image URL through
 * ImageLoader. The two later paths put the bitmap into the cache for later binds.
 */
package com.syvinix.civitas.listaIncidencias;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvinix.civitas.detalleIncidencia.DetalleIncidencia;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.utils.BitmapCache;
import com.syvinix.civitas.utils.BitmapUtils;
import com.syvinix.civitas.utils.TimestampFormat;
import com.syvinix.fempobla.R;

import java.util.List;
import java.util.Locale;

public class ListIncidenciasAdapter extends RecyclerView.Adapter<IncidenciasViewHolder>
{
        private final Context          context;

        /**
         * Kept by reference, not copied; the adapter only reads it.
         */
        private List<Incidencia>       items;
        private OnLongClickCustomListener listener;

        public ListIncidenciasAdapter(Context context, List<Incidencia> items, OnLongClickCustomListener listener)
        {
                this.context = context;
                this.items = items;
                this.listener = listener;
        }

        @Override
        public IncidenciasViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
                View itemView = LayoutInflater.from(context).inflate(R.layout.list_incidencias_item, parent, false);
                // Both callbacks look up the item at the position passed in at event time, so they
                // act on whatever row the reused holder currently shows.
                return new IncidenciasViewHolder(itemView, new ItemClickListener()
                {
                        @Override
                        public void click(int position)
                        {
                                Intent I = new Intent(context, DetalleIncidencia.class);
                                I.putExtra("idIncidencia", items.get(position).getId());
                                context.startActivity(I);
                        }

                        @Override
                        public boolean onLongClick(int position)
                        {
                                listener.showAlertDeleteItem(items.get(position).getId());
                                return true;
                        }

                });
        }

        /**
         * Each row's item id is its incidencia's id.
         */
        @Override
        public long getItemId(int i)
        {
                return items.get(i).getId();
        }

        // return the overall size of the data-set
        @Override
        public int getItemCount()
        {
                return items.size();
        }

        /**
         * Upper-cases only the first character, e.g. "marzo" becomes "Marzo". An empty string
         * throws StringIndexOutOfBoundsException at charAt(0), and null throws
         * NullPointerException.
         */
        private String capitalize(String texto)
        {
                return new StringBuilder().append(Character.toUpperCase(texto.charAt(0))).append(texto.substring(1)).toString();
        }

        @Override
        public void onBindViewHolder(final IncidenciasViewHolder holder, int position)
        {
                final Incidencia item = items.get(position);
                // Uses the current configuration's locale, so the day and month text follow the
                // device language.
                Locale l = context.getResources().getConfiguration().locale;

                holder.idIncidencia.setText(String.valueOf(item.getId()));
                holder.fecha_dia.setText(TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "dd"));
                String mes_text = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "MMMM");
                holder.fecha_mes.setText(capitalize(mes_text));
                // Every branch below sets the scale type explicitly, because a reused holder would
                // otherwise keep the previous row's setting.
                Bitmap bit = BitmapCache.getBitmap(item.getId());
                if (bit != null)
                {
                        holder.imagen.setImageBitmap(bit);
                        holder.imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                else
                {
                        byte[] b = item.getFirstBlobImage();
                        if (b != null)
                        {
                                // The bytes are decoded once and cached under the id, so later
                                // binds of this item take the cache branch.
                                bit = BitmapUtils.decodeBytes(b, 1);
                                BitmapCache.putBitmap(item.getId(), bit);
                                holder.imagen.setImageBitmap(bit);
                                holder.imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        else
                        {
                                // A centred placeholder stays in place while ImageLoader fetches
                                // the URL; completion switches the view to CENTER_CROP.
                                holder.imagen.setImageResource(R.drawable.background_box);
                                holder.imagen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                ImageLoader.getInstance().displayImage(item.getFirstUrlImage(), holder.imagen, new SimpleImageLoadingListener()
                                {

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                        {
                                                // Caches under the id of the item captured at bind
                                                // time, so the next bind of that item is served from
                                                // the cache.
                                                BitmapCache.putBitmap(item.getId(), loadedImage);
                                                holder.imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                });
                        }
                }
        }

        public static interface ItemClickListener
        {
                public void click(int position);

                public boolean onLongClick(int position);
        }

        public static interface OnLongClickCustomListener
        {
                public void showAlertDeleteItem(int id);
        }
}
