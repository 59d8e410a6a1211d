/*
 * Shows the caller's current colour and then the twelve fixed colours as thirteen square swatches
 * in a four-column grid, built once in onCreate. Each swatch has its own click listener that holds
 * that swatch's colour.
 */
package it.softwares.tuttopro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * A dialog of colour swatches, the current colour first: touching one hands its colour to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLOURS = { Color.WHITE, 0xFFFFF4D6, Color.YELLOW, 0xFFFF8800,
            Color.RED, Color.MAGENTA, 0xFF8800FF, Color.BLUE, Color.CYAN, Color.GREEN, 0xFF88FF00,
            Color.GRAY };

    private final OnColorChangedListener listener;
    private final int initialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a colour");
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        // The swatch side is 56 dp in pixels, scaled by screen density: at density 2 it is 112 px.
        // The margins set below are 4 raw pixels and are not scaled.
        int size = (int) (56 * getContext().getResources().getDisplayMetrics().density);
        // Starting at -1 adds the initial colour before the fixed ones. The thirteen swatches fill
        // three rows of four, plus one swatch on a fourth row.
        for (int i = -1; i < COLOURS.length; i++) {
            // Each pass gets its own final copy, so each anonymous listener reports the colour of
            // its own swatch.
            final int colour = i < 0 ? initialColor : COLOURS[i];
            View swatch = new View(getContext());
            swatch.setBackgroundColor(colour);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(4, 4, 4, 4);
            swatch.setLayoutParams(lp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so the dialog needs a non-null
                    // listener.
                    listener.colorChanged(colour);
                    dismiss();
                }
            });
            grid.addView(swatch);
        }
        setContentView(grid);
    }
}
