package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.softwares.tuttopro.R;

import java.util.ArrayList;

/** Rows of a converter unit list: name and description. The row id is the position. */
public class ItemListBaseAdapter_Conv2 extends ItemListBaseAdapter<ItemDetails_Conv2> {

    public ItemListBaseAdapter_Conv2(Context context, ArrayList<ItemDetails_Conv2> results) {
        super(context, results, R.layout.row_conv2);
    }

    /**
     * Both texts are set every time, since a reused row still shows the previous unit.
     */
    @Override
    protected void bind(View row, ItemDetails_Conv2 item) {
        ((TextView) row.findViewById(R.id.uName)).setText(item.getName());
        ((TextView) row.findViewById(R.id.uDesc)).setText(item.getItemDescription());
    }
}
