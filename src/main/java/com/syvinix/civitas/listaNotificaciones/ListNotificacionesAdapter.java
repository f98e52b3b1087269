/*
 * Fills a RecyclerView with notifications, using a text-only row when an item's image URL is empty
 * and an image row otherwise. getItemViewType and onBindViewHolder apply the same emptiness test,
 * so the holder that onCreateViewHolder builds for a position is the type onBindViewHolder casts
 * it to. Binding sets the title, a body whose '#' and '@' words become clickable spans through
 * detectaTextTwitter and getSpans, and a date that shows the year only for posts outside the
 * current year. carregarBitmaps runs apart from binding and decodes each item's stored image bytes
 * into a bitmap on a background thread.
 */
package com.syvinix.civitas.listaNotificaciones;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvinix.civitas.database.DataManager;
import com.syvinix.civitas.objects.Notificacion;
import com.syvinix.civitas.utils.TimestampFormat;
import com.syvinix.fempobla.App;
import com.syvinix.fempobla.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListNotificacionesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Notificacion> mItems;
    private DataManager db;
    /**
     * Decode settings used by carregarBitmaps: inSampleSize 2 halves each side (an 800x600 image
     * decodes to 400x300), and inMutable asks for a bitmap that can be changed later.
     */
    private BitmapFactory.Options options;

    public ListNotificacionesAdapter(Context context, List<Notificacion> items) {
        mContext = context;
        mItems = items;

        // The context must be an Activity whose Application is App, or these casts throw
        // ClassCastException.
        App app = (App) (((Activity) context).getApplication());
        db = app.getDataManager();

        options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inSampleSize = 2;
    }

    @Override
    public int getItemViewType(int position) {
        Notificacion item = mItems.get(position);
        // The URL must not be null, since isEmpty is called on it; 0 selects the text-only row and
        // 1 the image row.
        return item.getUrlImage().isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        // Only 0 gets the text-only layout; every other value falls through to the image layout
        // and its holder.
        switch (viewType) {
            case 0:
                itemView =LayoutInflater.from(mContext)
                        .inflate(R.layout.list_notificaciones_no_image_item, parent, false);
                holder = new NotificacionesViewHolder(itemView);

                break;

            default:
                itemView =LayoutInflater.from(mContext)
                        .inflate(R.layout.list_notificaciones_item, parent, false);
                holder = new NotificacionesImageViewHolder(itemView);

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Notificacion item = mItems.get(position);

        // This repeats the test in getItemViewType, which is what makes each cast below match the
        // holder built for this position.
        if (item.getUrlImage().isEmpty() ) {
            NotificacionesViewHolder holder_no_image = (NotificacionesViewHolder) holder;
            Locale l = mContext.getResources().getConfiguration().locale;

            holder_no_image.titulo.setText(item.getTitulo());
            String descripcio = item.getCuerpo();
            SpannableString descripcio_twitter = detectaTextTwitter(descripcio);
            // Without LinkMovementMethod the TextView does not pass taps to the clickable spans
            // from detectaTextTwitter.
            holder_no_image.cuerpo.setMovementMethod(LinkMovementMethod.getInstance());
            holder_no_image.cuerpo.setText(descripcio_twitter);

            int actual_year = Calendar.getInstance().get(Calendar.YEAR);
            // The timestamp is formatted as "yyyy" and parsed back to an int for comparison; a
            // post from last year gets "dd MMMM, yyyy", one from this year only "dd MMMM", with
            // month names in the device locale.
            int post_year = Integer.parseInt(TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "yyyy"));

            String f;
            if(actual_year != post_year) {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "dd MMMM, yyyy");
            } else {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "dd MMMM");
            }
            holder_no_image.fecha.setText(f);
        } else {
            final NotificacionesImageViewHolder holder_image = (NotificacionesImageViewHolder) holder;
            Locale l = mContext.getResources().getConfiguration().locale;

            holder_image.titulo.setText(item.getTitulo());
            String descripcio = item.getCuerpo();
            SpannableString descripcio_twitter = detectaTextTwitter(descripcio);
            holder_image.cuerpo.setMovementMethod(LinkMovementMethod.getInstance());
            holder_image.cuerpo.setText(descripcio_twitter);

            // This date logic duplicates the text-only branch, so a change in one branch needs the
            // same change in the other.
            int actual_year = Calendar.getInstance().get(Calendar.YEAR);
            int post_year = Integer.parseInt(TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "yyyy"));

            String f;
            if(actual_year != post_year) {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "dd MMMM, yyyy");
            } else {
                f = TimestampFormat.getFormattedDateFromTimeStamp(l, item.getTimestamp(), "dd MMMM");
            }
            holder_image.fecha.setText(f);

            // The image loads asynchronously, and holder_image is final so the listener can reach
            // it.
            ImageLoader.getInstance().displayImage(mItems.get(position).getUrlImage(), holder_image.image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder_image.progress.setVisibility(View.VISIBLE);
                    // Clearing the bitmap at the start keeps a recycled row from showing the
                    // previous item's picture while the new one loads.
                    holder_image.image.setImageBitmap(null);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The spinner is hidden only after a non-null bitmap arrives.
                    if (loadedImage != null) {
                        holder_image.progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * Each call starts a new thread that walks the whole list, skips items with null bytes and
     * stores the decoded bitmap on the item; it returns at once and notifies no observers.
     */
    public void carregarBitmaps() {

        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                for(int i=0;i<mItems.size();i++) {
                    if(mItems.get(i).getImageBytes() != null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(mItems.get(i).getImageBytes(), 0, mItems.get(i).getImageBytes().length, options);
                        mItems.get(i).setImageBitmap(bmp);
                    }
                }
            }
        });

        thread.start();
    }

    private SpannableString detectaTextTwitter(String descripcio) {
        // Ranges are gathered per prefix, and each one gets a Hashtag or CalloutLink span with
        // flags 0.
        ArrayList<int[]> hashtagSpans = getSpans(descripcio, '#');
        ArrayList<int[]> calloutSpans = getSpans(descripcio, '@');

        SpannableString commentsContent = new SpannableString(descripcio);

        for (int i = 0; i < hashtagSpans.size(); i++) {
            int[] span = hashtagSpans.get(i);
            int hashTagStart = span[0];
            int hashTagEnd = span[1];
            commentsContent.setSpan(new Hashtag(mContext), hashTagStart,
                    hashTagEnd, 0);
        }

        for (int i = 0; i < calloutSpans.size(); i++) {
            int[] span = calloutSpans.get(i);
            int calloutStart = span[0];
            int calloutEnd = span[1];
            commentsContent.setSpan(new CalloutLink(mContext), calloutStart,
                    calloutEnd, 0);
        }
        return commentsContent;
    }

    // Returns [start, end] ranges of every prefix followed by word characters
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<>();

        // The prefix char joins the regex as a literal, and \w+ needs at least one ASCII word
        // character after it. In "Hola #festa", "#festa" gives start 5 and an exclusive end of 11,
        // the form setSpan expects, while "#música" matches only "#m".
        Pattern pattern =
                Pattern.compile(prefix + "\\w+");

        Matcher matcher = pattern.matcher(body);


        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }

        return spans;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this id only when stable ids are enabled.
        return mItems.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setData(List<Notificacion> data) {
        // Only the list reference is swapped; the caller must notify the adapter for rows to
        // refresh.
        mItems = data;
    }
}
