/*
 * Lists the files of one category found on external storage and opens the one tapped. onCreate
 * maps the static FileExplorer.value to a category word and starts FilterFilesTask from the
 * storage root. The task hands its files back through setFolderPath. A tap looks up the file at
 * the row's position and passes it to MainPanel.openFile.
 */
package com.GarleTo.myfiles;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists every file of the category that FileExplorer.value picks, as FilterFilesTask finds them
 * on external storage, and opens the one tapped.
 */
public class ShortListenItems extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/** FilterFilesTask's category for each FileExplorer.value, 1 to 6. */
	static final String[] CATEGORIES = {"", "text", "video", "compressed", "pics", "exe", "audio"};
	/**
	 * Starts empty, and setFolderPath replaces it rather than adding to it.
	 */
	ArrayList<File> folderPath = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.short_items);
		((ListView) findViewById(R.id.shortitem)).setOnItemClickListener(this);

		// The value indexes CATEGORIES directly; for example, 6 selects "audio".
		new FilterFilesTask(this, CATEGORIES[FileExplorer.value],
				Environment.getExternalStorageDirectory()).execute();
	}

	public int getFileIcon(File file) {
		return MainPanel.getFileIcon(file);
	}

	/** Row positions index into path, as FilterFilesTask fills it in step with the rows. */
	public void setFolderPath(ArrayList<File> path) {
		folderPath = path;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An IOException from openFile is only printed, and the screen stays as it is.
		try {
			MainPanel.openFile(this, folderPath.get(position));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
