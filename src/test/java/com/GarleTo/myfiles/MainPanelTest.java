/*
 * Robolectric tests of the folder browser MainPanel on the emulated external storage. They cover
 * listing and navigation, opening files, selection mode, copy, cut and paste, delete, rename, new
 * folder, details, share, search and file icons. Each test makes its files and launches the
 * activity. It then drives the screen through helpers that tap rows, press back, click menu items
 * and dialog buttons, and run the main looper so that posted results reach the list.
 */
package com.GarleTo.myfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainPanelTest {

	File root = Environment.getExternalStorageDirectory();
	MainPanel panel;
	ListView list;

	@Before
	public void clearSharedState() {
		// These flags are static, so each test sets them to a known state instead of inheriting
		// what an earlier test left.
		MainPanel.isCut = false;
		MainPanel.isDelete = false;
		MainPanel.Msearch = false;
		ListAdapter.isLongClick = false;
		// CopyAndDelete's background part then runs in execute(); its results reach the screen
		// when the main looper runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Makes each file, with its name as its content; a name ending in '/' makes a folder. */
	private void make(String... names) throws IOException {
		for (String name : names) {
			File file = new File(root, name);
			// Intermediate folders come first. For example, "src/inner/b.txt" makes src and
			// src/inner, then a file holding the text "src/inner/b.txt".
			file.getParentFile().mkdirs();
			if (name.endsWith("/"))
				file.mkdirs();
			else
				Files.write(file.toPath(), name.getBytes());
		}
	}

	private void launch() {
		// setup() runs create, start and resume, so the root listing is already in the adapter.
		panel = Robolectric.buildActivity(MainPanel.class).setup().get();
		list = panel.findViewById(R.id.li);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(((ListModel) list.getItemAtPosition(i)).title);
		return rows;
	}

	private void tap(String title) {
		int position = rows().indexOf(title);
		// The row index doubles as the id; a title that is not listed gives -1.
		list.performItemClick(null, position, position);
		idle();
	}

	private void longPress() {
		// The row and view do not matter for entering selection mode, so position 0 with a null
		// view is used.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
	}

	private CheckBox checkBox(String title) {
		// populateItems lays out the rows, so child index equals adapter position only while every
		// row fits on screen.
		shadowOf(list).populateItems();
		return list.getChildAt(rows().indexOf(title)).findViewById(R.id.check);
	}

	private void check(String... titles) {
		// performClick toggles the box, and its listener then adds or removes the row's position.
		for (String title : titles)
			checkBox(title).performClick();
	}

	private void menu(int id) {
		shadowOf(panel).clickMenuItem(id);
		idle();
	}

	private void back() {
		// Only a key DOWN is sent; the tests expect that alone to act.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void answer(int button) {
		// The button is BUTTON_POSITIVE or BUTTON_NEGATIVE of the dialog shown last.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Waits for the search worker, then runs what it posted to the main looper. */
	private void searched() throws Exception {
		// get() returns once the empty task has run on exe. That task follows the search only if
		// exe runs its tasks one at a time, in order.
		panel.exe.submit(() -> { }).get();
		idle();
	}

	private static String toast() {
		// Only the last toast is read, so each check must come right after the action it follows.
		return ShadowToast.getTextOfLatestToast();
	}

	private boolean exists(String name) {
		return new File(root, name).exists();
	}

	@Test
	public void browseListsFoldersFirstWithoutDotNamesAndOpensAFolder() throws IOException {
		// Folders come first, then files, each sorted without regard to case, and names starting
		// with a dot are left out. Zeta still counts 3 items, because .nomedia is counted but not
		// listed.
		make("b.txt", "Zeta/one", "Zeta/two.pdf", "Zeta/.nomedia", "alpha/", ".hidden/", "A.pdf");
		launch();
		assertEquals(Arrays.asList("alpha", "Zeta", "A.pdf", "b.txt"), rows());
		// All four rows are laid out, which checkBox needs to match children to positions.
		assertEquals("rows on screen", 4, list.getChildCount());
		String[] subtitles = {"0 items", "3 items", "File", "File"};
		int[] icons = {R.drawable.folder, R.drawable.folder, R.drawable.pdf, R.drawable.txt};
		for (int i = 0; i < 4; i++) {
			ListModel row = (ListModel) list.getItemAtPosition(i);
			assertEquals(subtitles[i], row.subtitle);
			assertEquals(icons[i], row.icon);
		}
		tap("Zeta");
		assertEquals(Arrays.asList("one", "two.pdf"), rows());
	}

	@Test
	public void backLeavesSelectionThenGoesUpThenCloses() throws IOException {
		make("outer/inner/x.txt");
		launch();
		tap("outer");
		tap("inner");
		longPress();
		// The first back only leaves selection mode and stays in inner.
		back();
		assertFalse(ListAdapter.isLongClick);
		assertEquals(Arrays.asList("x.txt"), rows());
		back();
		assertEquals(Arrays.asList("inner"), rows());
		tap("inner");
		assertEquals(Arrays.asList("x.txt"), rows());
		// From outer, one back shows outer's listing again and the next reaches the root. Only a
		// back at the root finishes the activity.
		back();
		back();
		assertEquals(Arrays.asList("outer"), rows());
		assertFalse(panel.isFinishing());
		back();
		assertTrue(panel.isFinishing());
	}

	@Test
	public void tappingAFileViewsItOrToastsWhenNoAppTakesIt() throws IOException {
		make("song.mp3");
		launch();
		tap("song.mp3");
		Intent view = shadowOf(panel).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(root, "song.mp3")), view.getData());
		// The MIME type comes from the file's extension: .mp3 gives audio/mpeg.
		assertEquals("audio/mpeg", view.getType());

		// With activity checks on, an intent no activity can take throws, and the panel shows its
		// toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap("song.mp3");
		assertEquals("No App Found To Open This File", toast());
	}

	@Test
	public void longPressShowsCheckBoxesWhoseRowsAreSelected() throws IOException {
		make("a.txt", "b.txt", "c.txt");
		launch();
		assertEquals(View.GONE, checkBox("a.txt").getVisibility());
		longPress();
		for (String row : rows())
			assertEquals(View.VISIBLE, checkBox(row).getVisibility());
		check("a.txt", "c.txt");
		// Positions are kept in the order checked: a is 0 and c is 2.
		assertEquals(Arrays.asList(0, 2), panel.adapter.getSelectedFiles());
		check("a.txt");
		assertEquals(Arrays.asList(2), panel.adapter.getSelectedFiles());
	}

	@Test
	public void menuShowsSelectionActionsOnlyInSelectionModeAndPasteOnceCopied() throws IOException {
		make("a.txt", "dst/");
		launch();
		// The PopupMenu only supplies an empty Menu for the options menu to be built into.
		Menu menu = new PopupMenu(panel, list).getMenu();
		panel.onCreateOptionsMenu(menu);
		int[] selectionActions = {R.id.share, R.id.detail, R.id.rname, R.id.cpy, R.id.cut};
		panel.onPrepareOptionsMenu(menu);
		for (int id : selectionActions)
			assertFalse(menu.findItem(id).isVisible());
		// Paste stays hidden until something has been copied or cut.
		assertFalse(menu.findItem(R.id.pst).isVisible());

		longPress();
		panel.onPrepareOptionsMenu(menu);
		for (int id : selectionActions)
			assertTrue(menu.findItem(id).isVisible());
		assertFalse(menu.findItem(R.id.pst).isVisible());

		check("a.txt");
		menu(R.id.cpy);
		panel.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.pst).isVisible());
		assertFalse(menu.findItem(R.id.cpy).isVisible());
	}

	@Test
	public void copyThenPasteCopiesFilesAndFolderTrees() throws IOException {
		make("src/a.txt", "src/inner/b.txt", "f.txt", "dst/");
		launch();
		longPress();
		menu(R.id.cpy);
		assertEquals("Select  Files/Folders To Copy", toast());

		check("src", "f.txt");
		menu(R.id.cpy);
		tap("dst");
		menu(R.id.pst);
		assertEquals("Data Copied", toast());
		// After the paste the list shows dst, the folder pasted into.
		assertEquals(Arrays.asList("src", "f.txt"), rows());
		for (String name : new String[] {"src/a.txt", "src/inner/b.txt", "f.txt"}) {
			// Each copy holds its source's name as content, so "dst/src/inner/b.txt" must read
			// "src/inner/b.txt", and the source must remain.
			assertEquals(name, new String(Files.readAllBytes(new File(root, "dst/" + name).toPath())));
			assertTrue(exists(name));
		}
		back();
		tap("src");
		// The copied list is still held after a paste, so pasting src into itself is tried here.
		// It is refused and no src/src is made.
		menu(R.id.pst);
		assertEquals("Data Not Copied", toast());
		assertFalse(exists("src/src"));
	}

	@Test
	public void cutThenPasteMoves() throws IOException {
		make("src/inner/b.txt", "f.txt", "dst/");
		launch();
		longPress();
		check("src", "f.txt");
		menu(R.id.cut);
		tap("dst");
		menu(R.id.pst);
		assertTrue(exists("dst/src/inner/b.txt"));
		assertTrue(exists("dst/f.txt"));
		assertFalse(exists("src"));
		assertFalse(exists("f.txt"));
		// A finished move clears isCut.
		assertFalse(MainPanel.isCut);
	}

	@Test
	public void cutPasteKeepsTheSourcesWhenSomethingCannotBeCopied() throws IOException {
		// dst/g.txt is a folder, so the file g.txt cannot be copied into dst.
		make("g.txt", "h.txt", "dst/g.txt/");
		launch();
		longPress();
		check("g.txt", "h.txt");
		menu(R.id.cut);
		// Pasting into the folder the files came from leaves g.txt's content as it was.
		menu(R.id.pst);
		assertEquals("g.txt", new String(Files.readAllBytes(new File(root, "g.txt").toPath())));
		tap("dst");
		menu(R.id.pst);
		assertEquals("Data Not Copied", toast());
		// Once one item fails, the cut deletes no source, not even h.txt.
		assertTrue(exists("g.txt") && exists("h.txt"));
	}

	@Test
	public void deleteAsksFirstThenRemovesFilesAndFolders() throws IOException {
		make("dir/x.txt", "f.txt", "keep.txt");
		launch();
		longPress();
		menu(R.id.del);
		assertEquals("Select File/Folder to Delete", toast());

		check("dir", "f.txt");
		menu(R.id.del);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// No keeps everything.
		assertTrue(exists("dir/x.txt") && exists("f.txt"));

		menu(R.id.del);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Yes removes dir together with the x.txt inside it, and the list is refreshed.
		assertFalse(exists("dir") || exists("f.txt"));
		assertEquals("Data Deleted", toast());
		assertEquals(Arrays.asList("keep.txt"), rows());
	}

	@Test
	public void renameTakesExactlyOneCheckedRow() throws IOException {
		make("a.txt", "b.txt");
		launch();
		longPress();
		check("a.txt", "b.txt");
		menu(R.id.rname);
		assertEquals("cannot rename more then one File/Folder", toast());

		// Unchecking b.txt leaves a.txt as the one checked row.
		check("b.txt");
		menu(R.id.rname);
		EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The dialog's view is the EditText, filled with the current name.
		assertEquals("a.txt", name.getText().toString());
		name.setText("b.txt");
		answer(AlertDialog.BUTTON_POSITIVE);
		// Renaming onto an existing name leaves b.txt's content untouched, and a.txt stays, as the
		// later rename shows.
		assertEquals("b.txt", new String(Files.readAllBytes(new File(root, "b.txt").toPath())));

		longPress();
		check("a.txt");
		menu(R.id.rname);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("c.txt");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("b.txt", "c.txt"), rows());
		assertEquals("a.txt", new String(Files.readAllBytes(new File(root, "c.txt").toPath())));
	}

	@Test
	public void newFolderIsMadeOrAnExistingOneReplaced() throws IOException {
		launch();
		menu(R.id.newfolder);
		EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The name box starts as "New Folder".
		assertEquals("New Folder", name.getText().toString());
		name.setText("made");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Folder created", toast());
		assertEquals(Arrays.asList("made"), rows());

		make("made/x.txt", "plain");
		// Both an existing folder with a file in it and a plain file named like the new folder are
		// asked about first. Yes leaves an empty folder under that name.
		for (String existing : new String[] {"made", "plain"}) {
			menu(R.id.newfolder);
			((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(existing);
			answer(AlertDialog.BUTTON_POSITIVE);
			assertEquals("Do You Want To Replace The Folder",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			answer(AlertDialog.BUTTON_POSITIVE);
			assertTrue(new File(root, existing).isDirectory());
			assertEquals(0, new File(root, existing).list().length);
		}
	}

	/** Opens the details of one row and returns what the dialog shows, then leaves selection. */
	private String details(String title) throws InterruptedException {
		longPress();
		check(title);
		menu(R.id.detail);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog may appear only after background work, so the helper polls up to 500 times,
		// 10 ms apart (about 5 s), running the looper each time.
		for (int i = 0; i < 500 && (dialog == null || !dialog.isShowing()); i++) {
			Thread.sleep(10);
			idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		String shown = "";
		for (int id : new int[] {R.id.name, R.id.type, R.id.size})
			shown += ((TextView) dialog.findViewById(id)).getText() + "|";
		// Closing the dialog and pressing back leaves selection mode for the next call.
		dialog.findViewById(R.id.dis).performClick();
		back();
		return shown;
	}

	@Test
	public void detailsShowNameTypeAndSizeInKbMbOrGb() throws Exception {
		make("folder/", "small.bin");
		// 2048 bytes are shown as 2.0 KB.
		Files.write(new File(root, "small.bin").toPath(), new byte[2048]);
		// A folder's size is the sum of its files: 1536 × 1024 = 1572864 bytes, shown as 1.5 MB.
		Files.write(new File(root, "folder/part.bin").toPath(), new byte[1536 * 1024]);
		try (RandomAccessFile big = new RandomAccessFile(new File(root, "big.iso"), "rw")) {
			// 2L << 30 is 2147483648 bytes, shown as 2.0 GB. The long literal matters, since the
			// int 2 << 30 overflows to Integer.MIN_VALUE.
			big.setLength(2L << 30);
		}
		launch();
		assertEquals("small.bin|File|2.0 KB|", details("small.bin"));
		assertEquals("folder|Folder|1.5 MB|", details("folder"));
		assertEquals("big.iso|File|2.0 GB|", details("big.iso"));
	}

	@Test
	public void shareSendsTheCheckedFilesButNoFolder() throws IOException {
		make("dir/", "a.txt", "b.jpg");
		launch();
		longPress();
		menu(R.id.share);
		// Sharing with nothing checked only toasts.
		assertEquals("Select File To Share Directory cannot be shared", toast());
		check("a.txt", "b.jpg");
		menu(R.id.share);
		Intent chooser = shadowOf(panel).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		// The file Uris are sent in row order.
		assertEquals(Arrays.asList(Uri.fromFile(new File(root, "a.txt")), Uri.fromFile(new File(root, "b.jpg"))),
				share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		// Clicking a.txt and b.jpg again unticks them and ticks dir, so only the folder is checked
		// and the share is refused.
		check("a.txt", "b.jpg", "dir");
		menu(R.id.share);
		assertEquals("Select File To Share Directory cannot be shared", toast());
	}

	@Test
	public void searchListsMatchesBelowTheOpenTopFolderAndOpensOne() throws Exception {
		// The search begins in deep but covers all of docs. "NOTE" matches note1.txt and the
		// folder NoteBook without regard to case. .note-hidden is left out for its dot, and
		// note-root.txt lies outside docs.
		make("docs/note1.txt", "docs/deep/NoteBook/x.txt", "docs/.note-hidden", "note-root.txt");
		launch();
		tap("docs");
		tap("deep");
		EditText search = panel.findViewById(R.id.editText1);
		menu(R.id.search);
		assertEquals(View.VISIBLE, search.getVisibility());

		search.setText("NOTE");
		panel.exe.submit(() -> { }).get();
		// Made once the worker has walked, so it is not found.
		make("docs/deep/note2.txt");
		idle();
		// The order of found rows is not fixed, so the titles are compared as sets.
		assertEquals(new TreeSet<String>(Arrays.asList("note1.txt", "NoteBook")), new TreeSet<String>(rows()));
		tap("note1.txt");
		assertEquals(Uri.fromFile(new File(root, "docs/note1.txt")), shadowOf(panel).getNextStartedActivity().getData());

		search.setText("");
		// Clearing the text lists docs, not deep where the search began, and back then goes to the
		// root.
		assertEquals(Arrays.asList("deep", "note1.txt"), rows());
		back();
		assertEquals(Arrays.asList("docs", "note-root.txt"), rows());
		menu(R.id.search);
		// The search item toggles the box: the second click hides it.
		assertEquals(View.GONE, search.getVisibility());
	}

	@Test
	public void categoryButtonListsNamesHoldingItsWord() throws Exception {
		make("music/video_clip.mp4", "music/song.mp3", "video_notes.txt", "film.mp4");
		launch();
		panel.findViewById(R.id.video).performClick();
		searched();
		// The word is matched within names anywhere under the root, so film.mp4 is not listed
		// despite its video extension.
		assertEquals(new TreeSet<String>(Arrays.asList("video_clip.mp4", "video_notes.txt")), new TreeSet<String>(rows()));
	}

	@Test
	public void fileIconIsTheFirstMatchInItsOrder() {
		String[] names = {"report.pdf.txt", "slides.pptx", "clip.avi", "setup.apk", "data.bin"};
		// The first rule that matches decides the icon: "report.pdf.txt" gets pdf, .pptx gets ppt,
		// .avi gets mp4, .apk gets exe, and an unknown kind gets q.
		int[] icons = {R.drawable.pdf, R.drawable.ppt, R.drawable.mp4, R.drawable.exe, R.drawable.q};
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], icons[i], MainPanel.getFileIcon(new File(root, names[i])));
	}
}
