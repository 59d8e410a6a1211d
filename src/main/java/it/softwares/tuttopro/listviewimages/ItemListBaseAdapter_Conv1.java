/*
 * Adds only the row binding to the shared base adapter. Each category row shows the drawable
 * picked by its image number, with its name and description set into the row_conv1 views.
 */
package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.softwares.tuttopro.R;

import java.util.ArrayList;

/** Rows of the converter's categories: the picture of its image number, name and description. */
public class ItemListBaseAdapter_Conv1 extends ItemListBaseAdapter<ItemDetails_Conv1> {
    /**
     * Indexed by image number minus one: number 1 shows cat1 and number 16 shows cat16. Any number
     * outside 1 to 16 throws ArrayIndexOutOfBoundsException when the row is bound.
     */
    private static final int[] IMAGES = { R.drawable.cat1, R.drawable.cat2, R.drawable.cat3,
            R.drawable.cat4, R.drawable.cat5, R.drawable.cat6, R.drawable.cat7, R.drawable.cat8,
            R.drawable.cat9, R.drawable.cat10, R.drawable.cat11, R.drawable.cat12,
            R.drawable.cat13, R.drawable.cat14, R.drawable.cat15, R.drawable.cat16 };

    public ItemListBaseAdapter_Conv1(Context context, ArrayList<ItemDetails_Conv1> results) {
        // Every row uses the row_conv1 layout, which must contain cImage, cName and cDesc.
        super(context, results, R.layout.row_conv1);
    }

    @Override
    protected void bind(View row, ItemDetails_Conv1 item) {
        ((ImageView) row.findViewById(R.id.cImage)).setImageResource(IMAGES[item.getImageNumber() - 1]);
        ((TextView) row.findViewById(R.id.cName)).setText(item.getName());
        ((TextView) row.findViewById(R.id.cDesc)).setText(item.getItemDescription());
    }
}
