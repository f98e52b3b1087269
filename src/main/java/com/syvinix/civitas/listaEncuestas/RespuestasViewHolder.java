/*
 * Holds the views of one selectable answer row: the clickable row container, letter, answer text,
 * radio button and separator. The adapter attaches the same selection handler to both the
 * container and the radio button.
 */
package com.syvinix.civitas.listaEncuestas;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvinix.fempobla.R;

public class RespuestasViewHolder {

    RelativeLayout layout_option_item;
    TextView index;
    TextView texto;
    RadioButton btn;
    View separator;


    public RespuestasViewHolder() {

    }

    /**
     * Each field is null if the given view has no child with the matching id.
     */
    public RespuestasViewHolder(View itemView) {
        layout_option_item =  (RelativeLayout) itemView.findViewById(R.id.layout_option_item);
        index =  (TextView) itemView.findViewById(R.id.txt_encuesta_option_letter);
        texto =  (TextView) itemView.findViewById(R.id.txt_encuesta_option_title);
        btn =  (RadioButton) itemView.findViewById(R.id.btn_encuesta_option);
        separator =  itemView.findViewById(R.id.separator);

    }
}
