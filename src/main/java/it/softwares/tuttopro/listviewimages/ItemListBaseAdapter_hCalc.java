package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.softwares.tuttopro.R;

import java.util.ArrayList;

/** Rows of the calculator's history: date, expression and result. */
public class ItemListBaseAdapter_hCalc extends BaseAdapter {
    private final ArrayList<ItemDetails_hCalc> items;
    private final LayoutInflater inflater;

    public ItemListBaseAdapter_hCalc(Context context, ArrayList<ItemDetails_hCalc> results) {
        items = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_hcalc, parent, false);
        ItemDetails_hCalc item = items.get(position);
        ((TextView) convertView.findViewById(R.id.hData)).setText(item.getData());
        ((TextView) convertView.findViewById(R.id.hCalcolo)).setText(item.getCalcolo());
        ((TextView) convertView.findViewById(R.id.hResult)).setText(item.getResult());
        return convertView;
    }
}
