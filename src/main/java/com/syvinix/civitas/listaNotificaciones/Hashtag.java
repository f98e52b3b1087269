package com.syvinix.civitas.listaNotificaciones;

import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvinix.civitas.Constants;
import com.syvinix.fempobla.R;

/**
 * Clickable span over a #word of a notification's text: drawn in the primary colour, a tap shows
 * the word. Its type is Constants.HASHTAG; CalloutLink, for @words, has Constants.CALLOUTLINK.
 */
public class Hashtag extends ClickableSpan {
    public final String type;
    private final Context context;

    public Hashtag(Context context) {
        this(context, Constants.HASHTAG);
    }

    protected Hashtag(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.mat_primary));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Spanned text = (Spanned) ((TextView) widget).getText();
        String word = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
        Toast.makeText(context, word, Toast.LENGTH_SHORT).show();
    }
}
