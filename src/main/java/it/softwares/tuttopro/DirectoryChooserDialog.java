package it.softwares.tuttopro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog that browses folders: ".." goes up, a folder's name goes into it, "New folder" (when
 * enabled) makes a folder in the one shown and goes into it, OK hands the shown folder to the listener.
 */
public class DirectoryChooserDialog {

	public interface ChosenDirectoryListener {
		void onChosenDir(String chosenDir);
	}

	private final Context context;
	private final ChosenDirectoryListener listener;
	private boolean newFolderEnabled = true;
	private File dir;
	private final ArrayList<String> entries = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private AlertDialog dialog;

	public DirectoryChooserDialog(Context context, ChosenDirectoryListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setNewFolderEnabled(boolean enabled) {
		newFolderEnabled = enabled;
	}

	/** Shows the dialog at the given folder, or at its nearest existing parent. */
	public void chooseDirectory(String startDir) {
		// A missing or non-folder path climbs to its nearest existing parent; with none left, the
		// external storage folder is shown.
		dir = new File(startDir);
		while (dir != null && !dir.isDirectory())
			dir = dir.getParentFile();
		if (dir == null)
			dir = Environment.getExternalStorageDirectory();

		ListView list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, entries);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = entries.get(position);
				// ".." is listed only when the folder has a parent, so getParentFile is not null
				// here. Any other name is one of the listed sub-folders.
				dir = name.equals("..") ? dir.getParentFile() : new File(dir, name);
				refresh();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(dir.getPath())
				.setView(list)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onChosenDir(dir.getPath());
					}
				})
				.setNegativeButton("Cancel", null);
		if (newFolderEnabled)
			builder.setNeutralButton("New folder", null);
		dialog = builder.create();
		dialog.show();
		// Set after show() so that the button keeps the dialog open.
		if (newFolderEnabled)
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					askNewFolder();
				}
			});
		// refresh uses both adapter and dialog, so it can run only after both exist. It also keeps
		// the title in step with the folder shown.
		refresh();
	}

	private void askNewFolder() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context)
				.setTitle("New folder name")
				.setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The name is trimmed. mkdir fails when the folder already exists or
						// cannot be made, and then the shown folder stays as it was.
						File made = new File(dir, input.getText().toString().trim());
						if (made.mkdir()) {
							dir = made;
							refresh();
						} else
							Toast.makeText(context, "Could not make the folder " + made.getPath(), Toast.LENGTH_LONG).show();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	/** Lists the shown folder's sub-folders, sorted, after ".." when it has a parent. */
	private void refresh() {
		entries.clear();
		// listFiles is null when the folder cannot be read; the list then holds only "..", or
		// nothing at the top.
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isDirectory())
					entries.add(f.getName());
		// Sorted before ".." is put in front, so ".." stays first. String order puts upper-case
		// names before lower-case ones.
		Collections.sort(entries);
		if (dir.getParentFile() != null)
			entries.add(0, "..");
		adapter.notifyDataSetChanged();
		dialog.setTitle(dir.getPath());
	}
}
