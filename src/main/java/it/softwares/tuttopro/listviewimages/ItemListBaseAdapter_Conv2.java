package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.softwares.tuttopro.R;

import java.util.ArrayList;

/** Rows of a converter unit list: name and description. The row id is the position. */
public class ItemListBaseAdapter_Conv2 extends BaseAdapter {
    private final ArrayList<ItemDetails_Conv2> items;
    private final LayoutInflater inflater;

    public ItemListBaseAdapter_Conv2(Context context, ArrayList<ItemDetails_Conv2> results) {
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
            convertView = inflater.inflate(R.layout.row_conv2, parent, false);
        ItemDetails_Conv2 item = items.get(position);
        ((TextView) convertView.findViewById(R.id.uName)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.uDesc)).setText(item.getItemDescription());
        return convertView;
    }
}
