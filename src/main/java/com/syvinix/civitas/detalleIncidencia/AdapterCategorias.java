/*
 * Backs a dropdown list of categories, showing each one's text in the language given by the iso
 * code. The constructor sorts the list by that text, and getView reuses recycled rows through a
 * tag holder.
 */
package com.syvinix.civitas.detalleIncidencia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvinix.civitas.objects.Categoria;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterCategorias extends BaseAdapter {

    private List<Categoria> datos;
    private LayoutInflater inflater;
    private String iso;

    public AdapterCategorias(Context context, List<Categoria> datos, String iso){
        this.datos = datos;
        // Sorts the caller's list in place, so the caller sees the new order too. Position-based
        // lookups in getItem and getItemId follow the sorted order.
        Collections.sort(datos, new ComparatorCategoriasIso(iso));
        this.iso = iso;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datos.size();
    }

    @Override
    public Categoria getItem(int pos) {
        return datos.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return getItem(pos).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View row = convertView;
        Viewholder holder = null;

        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the tag gives the TextView without another findViewById.
        if (row == null) {
            row = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            holder = new Viewholder();
            holder.texto = (TextView) row.findViewById(android.R.id.text1);
        }else{
            holder = (Viewholder) row.getTag();
        }

        Categoria cat = getItem(pos);
        holder.texto.setText(cat.getText(iso));
        // Setting the tag on every call means a freshly inflated row carries its holder the next
        // time it is recycled.
        row.setTag(holder);

        return row;
    }

    private class Viewholder{
        TextView texto;
    }

    private class ComparatorCategoriasIso implements Comparator<Categoria>{

        private String iso;

        public ComparatorCategoriasIso(String iso){
            this.iso = iso;
        }

        @Override
        public int compare(Categoria lhs, Categoria rhs) {
            // String.compareTo orders by character code, so the order is case-sensitive. For
            // example, "agua" sorts after "Zona".
            return lhs.getText(iso).compareTo(rhs.getText(iso));
        }
    }
}
