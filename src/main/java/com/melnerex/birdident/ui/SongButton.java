/*
 * Button type for XML layouts that adds nothing to AppCompatButton beyond the constructor used
 * when inflating.
 */
package com.melnerex.birdident.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SongButton extends AppCompatButton {

    public SongButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
