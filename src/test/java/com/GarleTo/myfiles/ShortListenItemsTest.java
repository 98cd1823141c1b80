/*
 * Robolectric tests of the category lists. They make empty files across the emulated storage, run
 * FilterFilesTask at once, and check which names each FileExplorer.value lists, and that a tap
 * opens the right file.
 */
package com.GarleTo.myfiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ShortListenItemsTest {

	File root = Environment.getExternalStorageDirectory();

	@Before
	public void makeFiles() throws IOException {
		// FilterFilesTask's walk then runs in execute(), and its results reach the list when the
		// main looper runs, as Robolectric's setup() does.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Names starting with a dot are expected to be left out, yet old.flv inside .hidden is
		// still listed. readme matches no category.
		String[] names = {"report.docx", "Music/song.mp3", "Music/deep/track.wav", ".secret.mp3", "Movies/clip.mp4",
				"Movies/.hidden/old.flv", "memo.amr", "camera/photo.jpg", "setup.apk", "readme"};
		for (String name : names) {
			File file = new File(root, name);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
	}

	private ShortListenItems open(int value) {
		FileExplorer.value = value;
		// onCreate reads the static value, so it must be set before the activity is built.
		return Robolectric.buildActivity(ShortListenItems.class).setup().get();
	}

	private static Set<String> titles(ListView list) {
		Set<String> titles = new TreeSet<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((ListModel) list.getItemAtPosition(i)).title);
		return titles;
	}

	@Test
	public void audioTileListsAudioFilesAndOpensTheTappedOne() {
		FileExplorer home = Robolectric.buildActivity(FileExplorer.class).setup().get();
		View tile = home.findViewById(R.id.audio);
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// DOWN and UP go straight to the tile, as a tap would.
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent started = shadowOf(home).getNextStartedActivity();
		// The activity is built from the very intent the tile started.
		ShortListenItems items = Robolectric.buildActivity(ShortListenItems.class, started).setup().get();

		ListView list = items.findViewById(R.id.shortitem);
		assertEquals(new TreeSet<String>(Arrays.asList("song.mp3", "track.wav")), titles(list));
		// The spinner is gone once the results have been delivered.
		assertEquals(View.GONE, items.findViewById(R.id.spinner).getVisibility());

		// The order of the two rows is not fixed, so the row is picked by title.
		int row = ((ListModel) list.getItemAtPosition(0)).title.equals("track.wav") ? 0 : 1;
		list.performItemClick(null, row, row);
		Intent view = shadowOf(items).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(root, "Music/deep/track.wav")), view.getData());
		// .wav gives the type audio/x-wav.
		assertEquals("audio/x-wav", view.getType());
	}

	@Test
	public void eachCategoryListsExactlyItsFiles() {
		// The expectations follow CATEGORIES from value 1 to 6. Each is the sorted TreeSet's
		// toString.
		String[] expected = {"[report.docx]", "[clip.mp4, old.flv]", "[memo.amr]", "[photo.jpg]", "[setup.apk]",
				"[song.mp3, track.wav]"};
		for (int value = 1; value <= 6; value++)
			assertEquals(expected[value - 1], titles((ListView) open(value).findViewById(R.id.shortitem)).toString());
	}
}
