/*
 * Binds a list of bitmaps to a grid, with one fixed-height, center-cropped ImageView per cell. The
 * list is held by reference, so removeImage also changes the caller's list. It swaps a slot for a
 * placeholder rather than shrinking the list.
 */
package com.syvinix.civitas.nuevaIncidencia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvinix.fempobla.R;

import java.util.ArrayList;
import java.util.List;

public class GridImagesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Bitmap> imagenes = new ArrayList<Bitmap>();
    private int img_height;

    public GridImagesAdapter(Context context, List<Bitmap> balas) {
        imagenes = balas;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Converts 100 dp to pixels; at density 2.0 the cell height is 200 px.
        this.img_height = (int) (100 * metrics.density);
    }

    @Override
    public int getCount() {
        return imagenes.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return imagenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        // A new cell inflates the layout and sets its size and scale type once. A recycled cell
        // reuses the holder stored in its tag.
        if ( v == null ) {
            v = inflater.inflate(R.layout.grid_imagen_item, parent, false);
            holder = new ViewHolder();
            holder.imagen = v.findViewById(R.id.img_add_in_grid);
            holder.imagen.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, img_height));
            holder.imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.imagen.setImageBitmap(getItem(position));

        v.setTag(holder);

        return v;
    }

    /**
     * numero is 1-based, so removeImage(1) replaces index 0 with the placeholder bitmap. The count
     * stays the same, and the grid redraws through notifyDataSetChanged.
     */
    public void removeImage(int numero) {
        Bitmap defBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.background_box);
        imagenes.remove(numero - 1);
        imagenes.add(numero - 1, defBitmap);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imagen;
    }
}
