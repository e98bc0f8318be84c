package com.melnerex.birdident.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.p_2;

public class SongButton extends p_2 {

    /**
     * Layout inflation calls the (Context, AttributeSet) constructor, so this view can be declared
     * in XML.
     */
    public SongButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
