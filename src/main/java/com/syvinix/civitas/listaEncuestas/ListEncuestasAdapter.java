/*
 * Shows a list of polls in a RecyclerView with two row kinds: open polls, which are neither
 * expired nor sent and let the user pick one answer and submit it, and closed polls, which show
 * each answer's percentage. getItemViewType and onBindViewHolder apply the same test, so the cast
 * in binding always matches the holder built in onCreateViewHolder. Answer rows are inflated by
 * hand into the poll's LinearLayout on every bind, each wrapped in a plain holder object. The
 * chosen answer lives in each Respuesta's escogida flag, which the click handlers set and the send
 * button reads; the send button then passes the poll id and answer id to SendEncuestaListener.
 */
package com.syvinix.civitas.listaEncuestas;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.objects.Encuesta;
import com.syvinix.civitas.objects.Respuesta;
import com.syvinix.civitas.utils.TimestampFormat;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ListEncuestasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Encuesta> mItems;
    private SendEncuestaListener listener;

    private String[] letrasArray;
    private DataManager db;


    public interface SendEncuestaListener {
        void enviaEncuesta(int idEncuesta, int idRespuesta);
    }

    public ListEncuestasAdapter(Context ctx, List<Encuesta> items, SendEncuestaListener listener) {
        this.mContext = ctx;
        this.mItems = items;
        this.listener = listener;
        // Answers are labelled by their position in the list, so index 0 gets "A" and index 2 gets
        // "C".
        letrasArray = new String[] {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

        // The context must be an Activity, because the cast to Activity throws ClassCastException
        // for any other Context.
        App app = (App) ((Activity) ctx).getApplication();
        db = app.getDataManager();
    }

    /**
     * Returns 0 only when both vencida and enviada are 0, and 1 otherwise; for example, vencida 0
     * with enviada 1 gives 1, the results row.
     */
    @Override
    public int getItemViewType(int position) {
        Encuesta item = mItems.get(position);
        return (item.getVencida() == 0 && item.getEnviada() == 0)?0:1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;

        // Any view type other than 0 falls through to the results layout.
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.list_encuesta_item, parent, false);
                holder = new EncuestasViewHolder(itemView, this);
                break;
            case 1:
            default:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.list_encuesta_done_item, parent, false);
                holder = new EncuestasDoneViewHolder(itemView, this);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Encuesta item = mItems.get(position);

        // Same test as getItemViewType, so a holder of type 0 is always an EncuestasViewHolder
        // here.
        if(item.getVencida() == 0 && item.getEnviada() == 0) {
            final EncuestasViewHolder holder_no_enviada = (EncuestasViewHolder) holder;

            Locale l = mContext.getResources().getConfiguration().locale;

            String f;
            int actual_year = Calendar.getInstance().get(Calendar.YEAR);
            // The poll's year is formatted as "yyyy" and parsed back to compare it with the
            // current year; a date in the current year prints as "dd MMMM", and one in another
            // year as "dd MMMM, yyyy".
            int post_year = Integer.parseInt(TimestampFormat.getFormattedDateFromTimeStamp(l, item.getFecha(),"yyyy"));
            if(actual_year!=post_year) {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getFecha(),"dd MMMM, yyyy");
            }
            else {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getFecha(),"dd MMMM");
            }

            // Milliseconds are divided by 1000 to compare in seconds, the unit getFecha is
            // compared in; a date already past gets the done label, otherwise the upcoming label.
            long timeStamp = System.currentTimeMillis() / 1000;

            if (timeStamp > item.getFecha()) {
                holder_no_enviada.fecha.setText(mContext.getString(R.string.txt_fecha_done_encuesta) + " " + f);
            } else {
                holder_no_enviada.fecha.setText(mContext.getString(R.string.txt_fecha_encuesta) + " " + f);
            }

            holder_no_enviada.titulo.setText(item.getPregunta());
            // A recycled holder may still show the spinner from an earlier send, so the spinner
            // and button are reset on every bind.
            holder_no_enviada.progress_encuestas_enviando.setVisibility(View.GONE);
            holder_no_enviada.button.setVisibility(View.VISIBLE);
            holder_no_enviada.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 means no answer chosen; the loop keeps the id of the last answer whose
                    // escogida is 1.
                    int idRespuesta = 0;
                    for(int i=0; i < item.getRespuestas().size(); i++) {
                        if(item.getRespuestas().get(i).getEscogida() == 1) {
                            idRespuesta = item.getRespuestas().get(i).getId();
                        }
                    }

                    if(idRespuesta!=0) {
                        holder_no_enviada.progress_encuestas_enviando.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the button's space in the layout while the spinner shows
                        // in its place.
                        holder_no_enviada.button.setVisibility(View.INVISIBLE);
                        listener.enviaEncuesta(item.getId(), idRespuesta);
                    }
                    else {
                        Toast.makeText(mContext,mContext.getString(R.string.txt_noselected_encuesta), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Holders are recycled, so without clearing, a rebind would append a second set of
            // answer rows after the old ones.
            holder_no_enviada.layout_respostes.removeAllViews();
            for(int i=0; i < item.getRespuestas().size(); i++) {
                final Respuesta respuesta = item.getRespuestas().get(i);

                final LinearLayout newLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_encuesta_option_item, null);

                final RespuestasViewHolder holder_intern = new RespuestasViewHolder(newLayout);

                holder_intern.index.setText(letrasArray[i]+".");
                holder_intern.texto.setText(respuesta.getTexto());

                // The highlight and the radio state come from the stored flag, so a selection
                // survives scrolling and rebinding.
                if(respuesta.getEscogida() == 1) {
                    newLayout.setBackgroundColor(mContext.getResources().getColor(R.color.separator));
                    holder_intern.btn.setChecked(true);
                }
                else {
                    newLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    holder_intern.btn.setChecked(false);
                }

                holder_intern.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every answer's flag, background and radio, then marks this one.
                        // This relies on child i of layout_respostes being answer i, which holds
                        // because rows are added in list order right after removeAllViews.
                        for(int i=0; i < item.getRespuestas().size(); i++) {
                            item.getRespuestas().get(i).setEscogida(0);
                            holder_no_enviada.layout_respostes.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            RadioButton radio = (RadioButton) holder_no_enviada.layout_respostes.getChildAt(i).findViewById(R.id.btn_encuesta_option);
                            radio.setChecked(false);
                        }
                        holder_intern.btn.setChecked(true);
                        respuesta.setEscogida(1);
                        newLayout.setBackgroundColor(mContext.getResources().getColor(R.color.separator));
                    }
                });

                // Tapping anywhere on the row selects the answer the same way the radio button
                // does.
                holder_intern.layout_option_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i=0; i < item.getRespuestas().size(); i++) {
                            item.getRespuestas().get(i).setEscogida(0);
                            holder_no_enviada.layout_respostes.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            RadioButton radio = (RadioButton) holder_no_enviada.layout_respostes.getChildAt(i).findViewById(R.id.btn_encuesta_option);
                            radio.setChecked(false);
                        }
                        holder_intern.btn.setChecked(true);
                        respuesta.setEscogida(1);
                        newLayout.setBackgroundColor(mContext.getResources().getColor(R.color.separator));
                    }
                });

                // The last answer row hides its separator, so no line is drawn below the final
                // option.
                if((i+1) == item.getRespuestas().size()) {
                    holder_intern.separator.setVisibility(View.GONE);
                }

                holder_no_enviada.layout_respostes.addView(newLayout);
            }

        }
        else {
            // Results branch for expired or sent polls; the rows are read-only and have no click
            // handlers.
            EncuestasDoneViewHolder holder_enviada = (EncuestasDoneViewHolder) holder;

            Locale l = mContext.getResources().getConfiguration().locale;

            String f;
            int actual_year = Calendar.getInstance().get(Calendar.YEAR);
            int post_year = Integer.parseInt(TimestampFormat.getFormattedDateFromTimeStamp(l, item.getFecha(),"yyyy"));

            if(actual_year!=post_year) {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getFecha(),"dd MMMM, yyyy");
            }
            else {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getFecha(),"dd MMMM");
            }

            long timeStamp = System.currentTimeMillis() / 1000;

            if (timeStamp > item.getFecha()) {
                holder_enviada.fecha.setText(mContext.getString(R.string.txt_fecha_done_encuesta) + " " + f);
            } else {
                holder_enviada.fecha.setText(mContext.getString(R.string.txt_fecha_encuesta) + " " + f);
            }

            holder_enviada.titulo.setText(item.getPregunta());
            holder_enviada.layout_respostes.removeAllViews();
            for(int i=0; i < item.getRespuestas().size(); i++) {
                Respuesta respuesta = item.getRespuestas().get(i);

                LinearLayout newLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_encuesta_done_option_item, null);

                RespuestasDoneViewHolder holder_intern = new RespuestasDoneViewHolder(newLayout);

                holder_intern.index.setText(letrasArray[i]+".");
                holder_intern.texto.setText(respuesta.getTexto());
                // The same percentage is shown as text and used as the progress value.
                holder_intern.porcentaje.setText(respuesta.getPorcentaje()+"%");

                holder_intern.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_custom));
                holder_intern.progressBar.setProgress(respuesta.getPorcentaje());

                // Only the chosen answer is highlighted; the other rows keep the layout's own
                // background.
                if(respuesta.getEscogida() == 1) {
                    newLayout.setBackgroundColor(mContext.getResources().getColor(R.color.separator));
                }

                if((i+1) == item.getRespuestas().size()) {
                    holder_intern.separator.setVisibility(View.GONE);
                }

                holder_enviada.layout_respostes.addView(newLayout);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the poll's id rather than the position.
        return mItems.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must trigger a refresh for
     * the RecyclerView to show the new data.
     */
    public void setData(List<Encuesta> data){
        this.mItems = data;
    }
}
