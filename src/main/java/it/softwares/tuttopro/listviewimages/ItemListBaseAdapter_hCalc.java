/*
 * Fills the row_hcalc rows that the base adapter inflates or reuses. bind sets all three texts
 * each time, so nothing from a reused row's previous item is left showing.
 */
package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.softwares.tuttopro.R;

import java.util.ArrayList;

/** Rows of the calculator's history: date, expression and result. */
public class ItemListBaseAdapter_hCalc extends ItemListBaseAdapter<ItemDetails_hCalc> {

    public ItemListBaseAdapter_hCalc(Context context, ArrayList<ItemDetails_hCalc> results) {
        super(context, results, R.layout.row_hcalc);
    }

    @Override
    protected void bind(View row, ItemDetails_hCalc item) {
        ((TextView) row.findViewById(R.id.hData)).setText(item.getData());
        ((TextView) row.findViewById(R.id.hCalcolo)).setText(item.getCalcolo());
        ((TextView) row.findViewById(R.id.hResult)).setText(item.getResult());
    }
}
