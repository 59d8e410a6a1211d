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

/** The settings' language spinner: a row with the flag of the item's image number, its name and description. */
public class ItemListBaseAdapter_Lang extends BaseAdapter {
	// Image numbers 1-11: DE, UK, US, ES, FR, PT, BR, IT, JP, RU, KR.
	private static final int[] FLAGS = { R.drawable.flag1, R.drawable.flag2, R.drawable.flag3, R.drawable.flag4,
			R.drawable.flag5, R.drawable.flag6, R.drawable.flag7, R.drawable.flag8, R.drawable.flag9,
			R.drawable.flag10, R.drawable.flag11 };

	private final ArrayList<ItemDetails_Lang> items;
	private final LayoutInflater inflater;

	public ItemListBaseAdapter_Lang(Context context, ArrayList<ItemDetails_Lang> results) {
		items = results;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.row_lang, parent, false);
		ItemDetails_Lang item = items.get(position);
		((ImageView) convertView.findViewById(R.id.flag)).setImageResource(FLAGS[item.getImageNumber() - 1]);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.desc)).setText(item.getItemDescription());
		return convertView;
	}
}
