/*
 * Configuration screen for the note widget. It lists the .txt files in the save folder held by
 * globali. When one is tapped, it records that file's path for the widget id, saves the mapping,
 * draws the widget once and returns the id with RESULT_OK.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class wg_note_conf extends Activity {

	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globali.getInstance().open(getApplicationContext());
		// Set first so that leaving the screen without choosing a file reports cancellation, and
		// the host then drops the new widget.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.wg_note_config);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without a widget id there is nothing to configure.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// List the text notes saved in the save folder chosen in settings
		File root = new File(globali.getInstance().getSaveF());
		// listFiles returns null when the folder is missing or unreadable. In that case no list
		// and no message are shown.
		files = root.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {

				return name.toLowerCase().endsWith(".txt");
			}
		});
		
		ListView lis = (ListView) findViewById(R.id.listView);
		
		if (files != null) {

			lis.setAdapter(null);

			
			if(files.length < 1) {
				
				TextView tn = (TextView) findViewById(R.id.msgNote);
				tn.setVisibility(View.VISIBLE);
				
			} else {
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < files.length; i++) {

				File file = files[i];

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("fn", file.getName());
				// Size in kilobytes with one decimal, e.g. 1536 bytes gives "1.5kb". The decimal
				// separator follows the default locale.
				map.put("t", String.format("%.1f", file.length() / 1024f) + "kb");
				map.put("i", "2130837855");

				mylist.add(map);

			}
			
			SimpleAdapter mSchedule = new SimpleAdapter(wg_note_conf.this, mylist, R.layout.row2,
					new String[] { "fn", "t", "i" }, new int[] { R.id.FN, R.id.FL, R.id.FI });

			lis.setAdapter(mSchedule);

			lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// SimpleAdapter reports the row position as the item id, so it indexes the
					// same files array the rows were built from.
					globali.getInstance().setWg_note(files[(int) id].toString(), mAppWidgetId);
					
					globali.getInstance().save();

					final Context context = wg_note_conf.this;

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

					// The widget is drawn here directly, because the system sends no update for a
					// widget that has a configuration activity.
					wg_note.updateAppWidget(context, appWidgetManager, mAppWidgetId);

					Intent resultValue = new Intent();
					// The result carries the widget id so the host keeps the widget.
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					setResult(RESULT_OK, resultValue);

					finish();

				}

			});
			}
		}
	}

}
