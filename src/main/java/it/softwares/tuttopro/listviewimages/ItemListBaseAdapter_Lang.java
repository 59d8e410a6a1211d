package it.softwares.tuttopro.listviewimages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.softwares.tuttopro.R;

import java.util.ArrayList;

/** The settings' language spinner: a row with the flag of the item's image number, its name and description. */
public class ItemListBaseAdapter_Lang extends ItemListBaseAdapter<ItemDetails_Lang> {
	// Image numbers 1-11: DE, UK, US, ES, FR, PT, BR, IT, JP, RU, KR.
	private static final int[] FLAGS = { R.drawable.flag1, R.drawable.flag2, R.drawable.flag3, R.drawable.flag4,
			R.drawable.flag5, R.drawable.flag6, R.drawable.flag7, R.drawable.flag8, R.drawable.flag9,
			R.drawable.flag10, R.drawable.flag11 };

	public ItemListBaseAdapter_Lang(Context context, ArrayList<ItemDetails_Lang> results) {
		super(context, results, R.layout.row_lang);
	}

	/**
	 * The number is 1-based, so 1 shows flag1; numbers outside 1-11 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected void bind(View row, ItemDetails_Lang item) {
		((ImageView) row.findViewById(R.id.flag)).setImageResource(FLAGS[item.getImageNumber() - 1]);
		((TextView) row.findViewById(R.id.name)).setText(item.getName());
		((TextView) row.findViewById(R.id.desc)).setText(item.getItemDescription());
	}
}
