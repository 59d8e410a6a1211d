package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A list of items, one row layout each; getItem is the item and the row id its position. */
public abstract class ItemListBaseAdapter<T> extends BaseAdapter {
    private final ArrayList<T> items;
    private final LayoutInflater inflater;
    private final int row;

    protected ItemListBaseAdapter(Context context, ArrayList<T> results, int row) {
        // The caller's list itself is held, not copied: changes to it show after
        // notifyDataSetChanged.
        items = results;
        inflater = LayoutInflater.from(context);
        this.row = row;
    }

    /** Shows the item in its row. */
    protected abstract void bind(View row, T item);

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
        // Positions serve as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(row, parent, false);
        // A reused row keeps its old contents, so bind must set every view of the row.
        bind(convertView, items.get(position));
        return convertView;
    }
}
