package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.softwares.tuttopro.R;

import java.util.ArrayList;

/** Rows of the converter's categories: the picture of its image number, name and description. */
public class ItemListBaseAdapter_Conv1 extends BaseAdapter {
    private static final int[] IMAGES = { R.drawable.cat1, R.drawable.cat2, R.drawable.cat3,
            R.drawable.cat4, R.drawable.cat5, R.drawable.cat6, R.drawable.cat7, R.drawable.cat8,
            R.drawable.cat9, R.drawable.cat10, R.drawable.cat11, R.drawable.cat12,
            R.drawable.cat13, R.drawable.cat14, R.drawable.cat15, R.drawable.cat16 };
    private final ArrayList<ItemDetails_Conv1> items;
    private final LayoutInflater inflater;

    public ItemListBaseAdapter_Conv1(Context context, ArrayList<ItemDetails_Conv1> results) {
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
            convertView = inflater.inflate(R.layout.row_conv1, parent, false);
        ItemDetails_Conv1 item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.cImage)).setImageResource(IMAGES[item.getImageNumber() - 1]);
        ((TextView) convertView.findViewById(R.id.cName)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.cDesc)).setText(item.getItemDescription());
        return convertView;
    }
}
