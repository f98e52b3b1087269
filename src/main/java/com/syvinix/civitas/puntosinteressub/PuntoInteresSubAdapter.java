/*
 * Binds a list of PuntoInteres items to RecyclerView rows. Each row shows the title and address,
 * and a distance when one is stored or can be computed from the app's current location. It also
 * shows either a remotely loaded image or a placeholder colored and labelled from the item's
 * category. onCreateViewHolder inflates a row and gives its holder a click listener that opens
 * DetallePuntosInteres for the tapped item. The list is held by reference: setItems swaps it and
 * addItems appends to it. Neither notifies the RecyclerView, so the caller has to do that
 * afterward.
 */
package com.syvinix.civitas.puntosinteressub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvinix.civitas.data.Repository;
import com.syvinix.civitas.detallepuntosinteres.DetallePuntosInteres;
import com.syvinix.civitas.model.Categoria;
import com.syvinix.civitas.model.PuntoInteres;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

import java.util.List;

public class PuntoInteresSubAdapter extends RecyclerView.Adapter<PuntoInteresViewHolder> {
    private Context context;
    private List<PuntoInteres> items;
    private App app;
    private Repository repository;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public PuntoInteresSubAdapter(Context context, List<PuntoInteres> itemList) {
        this.context = context;
        this.items = itemList;
        // The application context is cast to App, which supplies both the current location read
        // during binding and the repository used for category lookups.
        this.app = (App) this.context.getApplicationContext();
        this.repository = app.getRepository();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView consults these ids only when stable ids are enabled on the adapter.
        return items.get(position).getId();
    }

    @Override
    public void onBindViewHolder(PuntoInteresViewHolder holder, int position) {
        PuntoInteres pii = items.get(position);
        holder.titleView.setText(pii.getTitle());
        holder.addressView.setText(pii.getAddress());
        // A stored distance string wins. If it is empty, the distance is computed from the app's
        // location. If there is no location either, the whole distance layout is hidden. Rows are
        // recycled, so every branch sets the visibility explicitly.
        if (pii.getDistance().isEmpty()) {
            if (app.getLocation() == null) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.distanceView.setText(pii.getDistanceFrom(app.getLocation()));
            }
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.distanceView.setText(pii.getDistance());
        }
        if (pii.getImageUrl().isEmpty()) {
            holder.imageView.setVisibility(View.GONE);
            holder.noImageView.setVisibility(View.VISIBLE);
            Categoria c = repository.getCategory(pii.getCategoryId());
            // An empty category color leaves the placeholder background as it already was.
            if (!c.getColor().isEmpty()) {
                holder.noImageView.setBackgroundColor(Color.parseColor(c.getColor()));
            }
            if (!c.getStringName().isEmpty()) {
                // The string resource is looked up by name in the app's own package.
                int id = context.getResources().getIdentifier(c.getStringName(), "string", context.getPackageName());
                // The integer overload of setText treats the id as a string resource id.
                holder.noImageView.setText(id);
            }
        } else {
            // ImageLoader fills the view asynchronously. The placeholder is hidden so a recycled
            // row does not show both.
            ImageLoader.getInstance().displayImage(pii.getImageUrl(), holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.noImageView.setVisibility(View.GONE);

        }
    }


    public void addItems(List<PuntoInteres> itemList) {
        // The new items go into the same list object the adapter was given, so the caller's list
        // grows too.
        this.items.addAll(itemList);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PuntoInteresViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.puntos_interes_sub_list_item, parent, false);

        // The listener reads the items field at click time, so it sees a list installed later by
        // setItems.
        return new PuntoInteresViewHolder(v, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PuntoInteres pii = items.get(position);
                Intent intent = new Intent(context, DetallePuntosInteres.class);
                // The detail screen receives the item's id under the extra key
                // "idPuntoInteresSub".
                intent.putExtra("idPuntoInteresSub", pii.getId());
                context.startActivity(intent);
            }
        });
    }

    public void setItems(List<PuntoInteres> puntosInteresPadre) {
        // Only the reference is replaced. Later changes to the passed list show up in the adapter.
        this.items = puntosInteresPadre;
    }
}
