/*
 * Edits a text note stored as one file holding the title, the three-character separator #§# and
 * the body. onResume reads the path from globali and, if it is not a directory, loads that file
 * once through open(), which sets Open. Otherwise save() treats the path as a folder prefix and
 * writes a new file named after the title. close() compares the body with SAVED and asks before
 * leaving unsaved changes, and a successful save refreshes every note widget.
 */
package it.softwares.tuttopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class nota extends Activity {
	
	/**
	 * Path from globali: the note file when Open is true, otherwise a folder prefix joined
	 * directly to the title.
	 */
	private String f;
	/**
	 * Set after the first load, so returning from a pause does not reload the file over unsaved
	 * edits.
	 */
	private boolean Open = false;

	private File file;
	/**
	 * Body text as last loaded or saved; close() compares only the body with it, so a title change
	 * alone does not prompt.
	 */
	private String SAVED="";
	/**
	 * Separator between title and body; split() reads it as a regular expression, which matches it
	 * literally because none of its characters are special.
	 */
	private final String SPLIT = String.valueOf(new char[]{'#', '§', '#'});
    private GoogleAnalyticsTracker tracker;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Analytics________________________________________________________________________
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X",10,this);
		tracker.trackPageView("/Nota");
		//_________________________________________________________________________________
		
		setContentView(R.layout.nota);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		f=globali.getInstance().getfileNota();
		file = new File(globali.getInstance().getfileNota());
		if (file.isDirectory()==false){
			if (Open==false){
				open();						
				Open=true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}		

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat is routed through close() and consumed, so the activity finishes
		// only after the unsaved-changes check.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			close(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void close(View v) {
		super.onPause();
		EditText t = (EditText) findViewById(R.id.TxtNota);
		// An unchanged body exits at once; otherwise a dialog offers to save first, and either
		// answer finishes the activity.
		if (SAVED!=null && SAVED.equals(t.getText().toString())){
			finish();
		}else{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getResources().getText(R.string.save_exit));
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					save(null);
					finish();
				}
			});

			alert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
			alert.show();
		}
	}

	public void save(View v) {
		if(funzioni.testSDCard(this.getApplicationContext())==true){
			try {
				TextView tt = (TextView) findViewById(R.id.TitNota);
				TextView tn = (TextView) findViewById(R.id.TxtNota);
				SAVED=tn.getText().toString();
				// An empty title becomes a timestamp of the form yyMMdd_HH.mm.ss, which also names
				// the new file.
				if (tt.getText().length()==0){
					SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HH.mm.ss");
					tt.setText(sdf.format(new Date()));
				}
				File file;
				if (Open==false){
						// f is concatenated without a separator, so it must end with one: f
						// "/notes/" and title "shop" give /notes/shop.txt.
						file = new File(f+tt.getText().toString()+".txt");
				}else{
					file = new File(f);
				}
						
				FileWriter writer = new FileWriter(file);
				// Stored layout is title, separator, body; open() splits it back on the same
				// separator.
				writer.append(tt.getText().toString()).append(SPLIT).append(tn.getText().toString());
				writer.flush();
				writer.close();
				Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();

                // Asks every wg_note instance to redraw so it shows the new text.
                int[] widgetIDs = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), wg_note.class));
                for (int id: widgetIDs)
                {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    wg_note.updateAppWidget(this, appWidgetManager, id);
                }

			} catch (IOException e) { 
				e.printStackTrace();
				Toast.makeText(this, "Error!" + e.getMessage(), Toast.LENGTH_SHORT).show();
		    	funzioni.SendBug(e);
			}
			// setfileNota ignores an empty value, so the shared note path stays; only its save() runs.
			globali.getInstance().setfileNota("");
		}
	}

	private boolean open() {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(f)));
			String line;
			// Each line gets a newline appended, so the loaded text always ends with one, and the
			// body read back carries it.
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}  
			br.close();                
		} catch (IOException e) {
	    	funzioni.SendBug(e);
		}
		TextView tt = (TextView) findViewById(R.id.TitNota);
		TextView tn = (TextView) findViewById(R.id.TxtNota);
		try{
			// s[0] is the title and s[1] the body; any text after a second separator is dropped.
			String s[]=text.toString().split(SPLIT);
			tt.setText(s[0]);
			tn.setText(s[1]);
			SAVED=tn.getText().toString();
		} catch ( Exception e) { 
			e.printStackTrace();
			try{
				tt.setText("");
				if (tn.getText().length()==0) {tn.setText(text.toString().replace(SPLIT, ""));}
			}catch ( Exception ee) { 
				e.printStackTrace();
		    	funzioni.SendBug(ee);
			}
		}
		return true;
	}

	public void share(View view) {
		TextView tt = (TextView) findViewById(R.id.TitNota);
		TextView tn = (TextView) findViewById(R.id.TxtNota);
		// Title and body go on separate lines in a single plain-text extra.
		String url = tt.getText().toString()+"\n"+tn.getText().toString();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
		startActivity(Intent.createChooser(shareIntent, "Share..."));
	}		
}
