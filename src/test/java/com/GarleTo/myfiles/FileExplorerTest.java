/*
 * Robolectric tests of the home screen. They cover the storage meter built from registered StatFs
 * numbers, the category tiles that set FileExplorer.value and open ShortListenItems, the storage
 * tile, the link icons, and the About layout.
 */
package com.GarleTo.myfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

	FileExplorer home;

	@Before
	public void launch() {
		// 10.5 GB in all, 4 GB of it free, in blocks of 4096 bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2752512, 1048576, 1048576);
		// The value is static, so it is reset here; the tile test then sees it change to each
		// tile's number.
		FileExplorer.value = 0;
		home = Robolectric.buildActivity(FileExplorer.class).setup().get();
	}

	/** A tap: as on a device, the view gets the UP only when it took the DOWN. */
	private Intent touch(int id) {
		View view = home.findViewById(id);
		// Each event is a fresh MotionEvent at (1, 1) with zero times.
		if (view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)))
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent started = shadowOf(home).getNextStartedActivity();
		// A tap that starts a second activity fails here, because exactly one started intent is
		// expected.
		assertNull(shadowOf(home).getNextStartedActivity());
		return started;
	}

	@Test
	public void storageMeterShowsFreeAndTotalAndUsedShare() {
		// 2752512 blocks of 4096 bytes make 10.5 GB, and 1048576 free blocks make 4.0 GB.
		assertEquals("4.0 GB free of 10.5 GB", ((TextView) home.findViewById(R.id.textView2)).getText().toString());
		ProgressBar bar = home.findViewById(R.id.progressBar1);
		// The bar counts tenths of a GB: 10.5 GB gives a max of 105, and the 6.5 GB used gives 65.
		assertEquals(105, bar.getMax());
		assertEquals(65, bar.getProgress());
	}

	@Test
	public void eachCategoryTileOpensItsListWithItsValue() {
		int[] tiles = {R.id.txt, R.id.video, R.id.comp, R.id.pics, R.id.exe, R.id.audio};
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(ShortListenItems.class.getName(), touch(tiles[i]).getComponent().getClassName());
			// The tiles are listed in CATEGORIES order, so tile i sets value i + 1, from "text"
			// for the first to "audio" for the sixth.
			assertEquals(i + 1, FileExplorer.value);
		}
	}

	@Test
	public void storageTileOpensFolderBrowser() {
		assertEquals(MainPanel.class.getName(), touch(R.id.relativeLayout1).getComponent().getClassName());
	}

	@Test
	public void linkIconsOpenTheirPages() {
		// Like and more are checked by the page their intent opens. Share is checked by its SEND
		// action and text. Rate is checked only by its VIEW action.
		assertEquals("https://www.facebook.com/groups/examplegroup/", touch(R.id.like).getDataString());
		Intent share = touch(R.id.share);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Hey check out this app: https://play.google.com/store/apps/details?id=com.example.filemanager",
				share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Intent.ACTION_VIEW, touch(R.id.rate).getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", touch(R.id.more).getDataString());
		assertEquals(About.class.getName(), touch(R.id.info).getComponent().getClassName());
	}

	@Test
	public void aboutShowsNameAndALine() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// The first child of the content frame is the root of the about layout, and its first two
		// children are the two text views.
		ViewGroup layout = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("My Files", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals(about.getString(R.string.about), ((TextView) layout.getChildAt(1)).getText().toString());
	}
}
