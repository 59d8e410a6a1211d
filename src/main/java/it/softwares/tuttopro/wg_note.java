/*
 * Home-screen widget that shows a text note chosen separately for each widget. The configuration
 * activity stores a file path for each widget id in globali, and updateAppWidget reads that file,
 * splits it into title and body, and pushes the views. Tapping the main layout opens the recorder
 * activity. Tapping the reload area broadcasts a per-widget action, and onReceive turns it back
 * into a refresh of that one widget.
 */
package it.softwares.tuttopro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Implementation of App Widget functionality.
 */
public class wg_note extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// There may be multiple widgets active, so update all of them
		final int N = appWidgetIds.length;
		// Each id is refreshed on its own, so each widget shows the note file stored for its own
		// id.
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		
		// Create an Intent to launch the recorder activity
		Intent intent = new Intent(context, recorder.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		// Get the layout for the App Widget and attach an on-click listener
		// to the button
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.wg_note);
		views.setOnClickPendingIntent(R.id.lay, pendingIntent);

		// The widget id is carried in the action so each widget reloads itself
		Intent reloadIntent = new Intent(context, wg_note.class);
		// Example: widget id 42 gives the action "RELOADx42". Because the actions differ, each
		// widget gets its own PendingIntent even though all use request code 0, and onReceive
		// parses 42 back out.
		reloadIntent.setAction(ACTION + "x" + appWidgetId);

		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, reloadIntent, 0);

		views.setOnClickPendingIntent(R.id.rel, pendingIntent2);
		
		
		String ntot[] = open(context, appWidgetId);
			
		// A note without the separator splits into a single element, and a missing file gives
		// null. In both cases the labels keep the text from the layout.
		if(ntot != null && ntot.length>1) {
			views.setTextViewText(R.id.tit, ntot[0]);	
			views.setTextViewText(R.id.nota, ntot[1]);
		}

		
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	private static String[] open(Context c, int id) {
		
		BufferedReader reader = null;
		String[] line;

		StringBuilder text = new StringBuilder();
		try {
			globali.getInstance().open(c);

			// The path is looked up by widget id after globali.open(c) has been called.
			File noteFile = new File(globali.getInstance().getWg_note(id));
			if(!noteFile.exists()) { return null; }
			reader = new BufferedReader(new FileReader(noteFile));
			String sCurrentLine;
		
			// Each line gets a newline appended, so the body keeps its line breaks and ends with
			// one.
			while ((sCurrentLine = reader.readLine()) != null) {
				text.append(sCurrentLine);
				text.append('\n');
			}
			reader.close();
		} catch (IOException e) {
			funzioni.SendBug(e);
		}
		
		// Title and note body are separated by "#§#"
		char[] chars={'#','\u00a7','#'};
		try{
			// Example: "Shop#§#milk\neggs\n" splits into "Shop" and "milk\neggs\n". Text after a
			// second separator lands in extra elements that updateAppWidget ignores. After an
			// IOException, whatever was read so far, possibly nothing, is still split here.
			line = text.toString().split(String.valueOf(chars));
		}catch(Exception e){
			try{
				line = new String[] { "", text.toString() };
			}catch(Exception d){
				d.printStackTrace();
				funzioni.SendBug(d);
				e.printStackTrace();
				line  = null;
			}
		}
		return line;

	}
	private static final String ACTION = "RELOAD";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		try {

			// A deletion is passed to onDeleted only when the extras hold a valid widget id.
			if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
				final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					this.onDeleted(context, new int[] { appWidgetId });
				}
			} else {
				if (intent.getAction().startsWith(ACTION)) {

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					
					// Takes the text after the first "x" in the action, so "RELOADx42" yields 42.
					// A parse failure falls to the outer catch and is reported.
					int wId = (Integer.parseInt(intent.getAction().split("x")[1]));
								
					updateAppWidget(context, appWidgetManager, wId);

					super.onReceive(context, intent);
					
				} else {
					// Check for the ACTION_APPWIDGET_UPDATE action.
					if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
						try {
							AppWidgetManager gm = AppWidgetManager.getInstance(context);
							// Refreshes every widget id the system placed in the extras. A failure
							// here is reported without reaching the outer handler.
							onUpdate(context, gm, intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS));
						} catch (Exception e) {
							funzioni.SendBug(e);
						}
					} 
				}

			}
		} catch (Exception e) {
			funzioni.SendBug(e);
		}
		
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	

	
}
