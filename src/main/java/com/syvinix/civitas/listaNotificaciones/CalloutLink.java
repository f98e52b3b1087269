package com.syvinix.civitas.listaNotificaciones;

import android.content.Context;

import com.syvinix.civitas.Constants;

/**
 * Clickable span over an @word of a notification's text, drawn and tapped like a Hashtag.
 */
public class CalloutLink extends Hashtag {

    public CalloutLink(Context context) {
        super(context, Constants.CALLOUTLINK);
    }
}
