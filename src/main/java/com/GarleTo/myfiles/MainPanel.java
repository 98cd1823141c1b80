/*
 * Shows a storage folder as a list of non-hidden entries, with folders first and then files, each
 * group sorted by name ignoring case, and lets the user open, select and manage them. Navigation
 * lives in two lists that must stay in step. currentFolder is a stack of opened directories,
 * indexed by currentFolderNumber. currentPath holds the File behind each visible row, so a tapped
 * position maps back to a File. A long press enters selection mode, and menu actions turn the
 * selected row positions into Files through getMarkedFandF before sharing, showing details,
 * renaming, deleting or pasting. Category buttons and typed text queue a SearchRunnable on a
 * one-thread executor, paste and delete go to CopyAndDelete, and Back unwinds selection, then
 * search, then the folder stack.
 */
package com.GarleTo.myfiles;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainPanel extends AppCompatActivity implements AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Set just before the delete confirmation is shown and cleared again by its Cancel button.
     * Being static, it is shared by every instance of the activity.
     */
    public static boolean isDelete = false;
    /**
     * Mode strings passed to CopyAndDelete through pasteAndDelete: DELETE_SELECT for a confirmed
     * delete, COPY for paste.
     */
    public static final String DELETE_SELECT = "delete";
    public static final String COPY = "copy";

    /**
     * Keys that initAlertDialog uses to pick the dialog's text and the action of its OK button.
     * newFolder also serves as that dialog's title and default name.
     */
    static final String DELETE = "DELETE";
    static final String newFolder = "New Folder";
    static final String replaceFolder = "RE";
    static final String RENAME = "RENAME";
    /**
     * Index of the open folder in currentFolder, with 0 meaning the storage root. It is static, so
     * all instances share it.
     */
    public static int currentFolderNumber;
    /**
     * loadSdcard opens external storage when this is true, and only otherwise checks
     * internalStorage to open the system root.
     */
    boolean externalStorage = true;
    boolean internalStorage = false;
    MyComparator nameComparator;

    AlertDialog.Builder alert;
    /**
     * One File per visible row, in row order. Every reload must rebuild it from the same sorted,
     * dot-filtered listing that fed the adapter, or taps and selections land on the wrong file.
     */
    ArrayList<File> currentPath;
    /**
     * Names of the root entries, filled only by loadSdcard.
     */
    ArrayList<String> arr;
    /**
     * Files chosen by getMarkedFandF. Copy and cut keep it after leaving selection mode so that
     * paste can use it, and onPrepareOptionsMenu shows menu item 3 only while it is non-empty.
     */
    ArrayList<File> selectedData;
    ArrayList<File> onlyFiles;
    /**
     * Stack of opened directories: index 0 is the root, and the open folder sits at
     * currentFolderNumber.
     */
    ArrayList<File> currentFolder;
    ArrayList<ListModel> specificModel;
    ArrayList<ApplicationInfo> installedApps;
    boolean isLongClick = false;
    /**
     * A single worker thread, so searches run one at a time in the order they were queued.
     */
    ExecutorService exe;
    EditText search;

    Context mContext;

    public static boolean isCut = false;

    ListAdapter adapter;
    ListView listview;

    ArrayList<File> tempFolder;
    PackageManager pm;
    double folderSize = 0.0;

    /**
     * Unit label written by calculateFileSize and read by showDetails right after that call, so it
     * must be set before the label is appended.
     */
    String fileSize;

    int pos = 0;

    public static boolean manualSearch = false;
    /**
     * While true, Back reloads the root listing instead of moving up one folder, then clears it.
     */
    public static boolean Msearch = false;
    /**
     * True means the search field is hidden and the next toggle will show it.
     */
    private boolean searchopen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle("Sdcard");

        // Shut down in onDestroy.
        exe = Executors.newFixedThreadPool(1);

        listview = findViewById(R.id.li);
        nameComparator = new MyComparator();
        currentPath = new ArrayList<File>();
        arr = new ArrayList<String>();
        selectedData = new ArrayList<File>();
        onlyFiles = new ArrayList<File>();
        currentFolder = new ArrayList<File>();
        installedApps = new ArrayList<ApplicationInfo>();
        tempFolder = new ArrayList<File>();

        pm = getPackageManager();
        // Runs after listview and the lists have been created, because it fills them and sets the
        // first adapter.
        loadSdcard();
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(longListener);
        mContext = this;
        specificModel = new ArrayList<ListModel>();

        search = findViewById(R.id.editText1);
        search.setVisibility(View.GONE);
        // Matches the GONE state set just above, so the first search menu press shows the field.
        searchopen = true;
        search.addTextChangedListener(this);
        // All six category buttons share one listener, which tells them apart by comparing the
        // clicked view.
        for (int button : new int[]{R.id.txt, R.id.video, R.id.comp, R.id.pics, R.id.audio, R.id.exe}) {
            findViewById(button).setOnClickListener(listener);
        }

        // Requests a banner ad for the adView2 slot.
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onDestroy() {
        // Accepts no new search tasks, but a task already queued or running is still allowed to
        // finish.
        exe.shutdown();
        super.onDestroy();
    }

    /**
     * Resets navigation to the root: the stack is left with one root entry, the index goes back to
     * 0, and the names, currentPath and adapter are rebuilt.
     */
    private void loadSdcard() {

        File file = null;

        if (externalStorage) {
            currentFolder.clear();
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            currentFolder.add(file);

        } else if (internalStorage) {
            currentFolder.clear();
            file = new File(Environment.getRootDirectory().getAbsolutePath());
            currentFolder.add(file);
        }
        currentFolderNumber = 0;

        // listFiles gives null for a folder that cannot be read, and sortFilesAndFolders turns
        // that into an empty list.
        File[] files = file.listFiles();
        arr.clear();
        currentPath.clear();

        ArrayList<File> sortedData = sortFilesAndFolders(files);
        File[] sortedFiles = sortedData.toArray(new File[sortedData.size()]);

        for (int i = 0; i < sortedFiles.length; i++) {

            arr.add(sortedFiles[i].getName());
            currentPath.add(sortedFiles[i]);

        }

        adapter = new ListAdapter(this, generateData(sortedFiles));
        listview.setAdapter(adapter);

    }

    /**
     * Pushes the tapped directory onto currentFolder and rebuilds currentPath for it, then returns
     * a new adapter for the caller to set. The tapped File must be read from currentPath before
     * the list is cleared. Example: at the root with rows [DCIM, Music, a.txt], tapping position 1
     * pushes Music and currentFolderNumber becomes 1.
     */
    private ListAdapter loadSdcardNextFolder(int position) {
        ArrayList<String> ars = new ArrayList<String>();
        File file = new File(currentPath.get(position).getAbsolutePath());
        currentFolder.add(file);
        currentFolderNumber++;
        File[] files = file.listFiles();
        currentPath.clear();
        ArrayList<File> sortedData = sortFilesAndFolders(files);
        File[] sortedFiles = sortedData.toArray(new File[sortedData.size()]);

        for (int i = 0; i < sortedFiles.length; i++) {
            // sortFilesAndFolders has already dropped dot-names. This check keeps currentPath
            // holding exactly the rows that generateData builds.
            if (!sortedFiles[i].getName().startsWith(".")) {
                ars.add(sortedFiles[i].getName());
                currentPath.add(new File(sortedFiles[i].getAbsolutePath()));
            }
        }

        adapter = new ListAdapter(this, generateData(sortedFiles));

        return adapter;
    }

    /**
     * Appends the non-hidden entries of file to directory in display order. It does not clear
     * directory, so callers clear currentPath first.
     */
    private void loadFolders(File file, ArrayList<File> directory) {

        File[] folders = file.listFiles();

        ArrayList<File> sortedData = sortFilesAndFolders(folders);
        File[] sortedFiles = sortedData.toArray(new File[sortedData.size()]);


        for (int i = 0; i < sortedFiles.length; i++) {
            if (!sortedFiles[i].getName().startsWith(".")) {
                directory.add(new File(sortedFiles[i].getAbsolutePath()));
            }
        }


    }

    /**
     * Builds an adapter for the folder and appends its entry names to path. Callers pass a
     * throwaway list. It leaves currentPath alone, so each caller follows it with loadFolders to
     * keep rows and positions in step.
     */
    private ListAdapter loadPreviousFolder(File file, ArrayList<String> path) {
        File[] folders = file.listFiles();

        ArrayList<File> sortedData = sortFilesAndFolders(folders);
        File[] sortedFiles = sortedData.toArray(new File[sortedData.size()]);

        for (int i = 0; i < sortedFiles.length; i++) {
            if (!sortedFiles[i].getName().startsWith(".")) {
                path.add(sortedFiles[i].getName());
            }
        }
        ListAdapter adp = new ListAdapter(this, generateData(sortedFiles));

        return adp;
    }

    /**
     * Makes one row model per non-hidden entry. A folder shows the folder icon and its child
     * count, such as "3 items". A file shows its getFileIcon icon and the text "File".
     */
    private ArrayList<ListModel> generateData(File[] name) {

        ArrayList<ListModel> models = new ArrayList<ListModel>();

        for (int i = 0; i < name.length; i++) {
            if (name[i].isDirectory()) {
                if (!name[i].getName().startsWith(".")) {

                    // The count includes hidden children, because the raw listing is not filtered.
                    // A folder that cannot be read is shown as "0 items".
                    File[] files = name[i].listFiles();

                    models.add(new ListModel(R.drawable.folder, name[i].getName(), (files == null ? 0 : files.length) + " items"));
                }
            } else if (name[i].isFile()) {
                if (!name[i].getName().startsWith(".")) {
                    models.add(new ListModel(getFileIcon(name[i]), name[i].getName(), "File"));
                }
            }
        }
        return models;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ArrayList<String> previousFolder = new ArrayList<>();
        boolean handled;
        // Back first leaves selection mode, then leaves a search, then goes up one folder, and
        // finishes the activity only at the root.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In selection mode, Back leaves selection and reloads the current folder without
            // moving.
            if (isLongClick) {
                UpdateListView();
                handled = true;
            } else {
                if (Msearch) {
                    loadSdcard();
                    Msearch = false;
                    handled = true;
                } else {
                    if (currentFolderNumber == 0) {
                        finish();
                        handled = true;
                    } else {
                        // Pops the top folder, then reopens the one below it. Example: with the
                        // stack [root, Music, Albums] and index 2, Albums is removed, the index
                        // becomes 1 and Music is shown. The pre-decrement is what makes get return
                        // the new top.
                        currentFolder.remove(currentFolderNumber);
                        File file = new File(currentFolder.get(--currentFolderNumber).getAbsolutePath());
                        adapter = loadPreviousFolder(file, previousFolder);
                        listview.setAdapter(adapter);
                        currentPath.clear();
                        // Rebuilds currentPath so that taps map onto the rows just shown.
                        loadFolders(file, currentPath);
                        handled = true;
                    }
                }
            }
        } else {
            // Keys other than Back get the default handling.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pos = position;

        if (parent.equals(listview)) {
            // The position indexes currentPath, which relies on it matching the adapter's rows.
            File file = new File(currentPath.get(position).getAbsolutePath());

            if (file.isDirectory()) {
                adapter = loadSdcardNextFolder(position);
                listview.setAdapter(adapter);
            } else if (file.isFile()) {
                try {
                    // Any IOException is only printed, and the list stays as it is.
                    openFile(this, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //to open file in their appropriate place
    public static void openFile(Context context, File url) throws IOException {
        // The MIME type comes from the file's extension. It stays null when there is no extension
        // or the extension is unknown, and the type is then left open in the intent.
        final MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
        String extension = fileExt(url.toString());
        // substring(1) drops the leading dot that fileExt keeps: ".pdf" becomes "pdf".
        String mimeType = extension == null ? null : myMime.getMimeTypeFromExtension(extension.substring(1));
        newIntent.setDataAndType(Uri.fromFile(url), mimeType);
        try {
            // NEW_TASK lets the call work from a Context that is not an Activity. When no app
            // handles the type, a toast is shown instead.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Found To Open This File", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Picks the icon by testing whether the whole file URI contains each extension, in the order
     * written, so the first match wins. "report.docx" matches ".doc" and gets the doc icon. The
     * test is case-sensitive, so "PHOTO.JPG" gets the default q icon. A dot-name anywhere in the
     * path counts too: "/sdcard/x.pdf.d/song.mp3" gets the pdf icon.
     */
    public static int getFileIcon(File file) {
        Uri url = Uri.fromFile(file);
        return url.toString().contains(".doc") || url.toString().contains(".docx")
                ? R.drawable.doc : url.toString().contains(".pdf")
                ? R.drawable.pdf : url.toString().contains(".ppt") || url.toString().contains(".pptx")
                ? R.drawable.ppt : url.toString().contains(".xls") || url.toString().contains(".xlsx")
                ? R.drawable.xls : url.toString().contains(".zip") || url.toString().contains(".rar")
                ? R.drawable.zip : url.toString().contains(".rtf")
                ? R.drawable.rtf : url.toString().contains(".wav")
                ? R.drawable.wav : url.toString().contains(".mp3")
                ? R.drawable.mp3 : url.toString().contains(".gif")
                ? R.drawable.gif : url.toString().contains(".jpg")
                || url.toString().contains(".jpeg")
                || url.toString().contains(".png")
                ? R.drawable.jpg : url.toString().contains(".txt")
                ? R.drawable.txt : url.toString().contains(".3gp")
                || url.toString().contains(".mpg")
                || url.toString().contains(".mpeg")
                || url.toString().contains(".mpe")
                || url.toString().contains(".mp4")
                || url.toString().contains(".avi")
                ? R.drawable.mp4 : url.toString().contains(".apk")
                ? R.drawable.exe : R.drawable.q;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Loads the menu from the items resource.
        getMenuInflater().inflate(R.menu.items, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Indices follow the item order in the items menu resource. In selection mode, every item
        // except 3 is shown. Outside it, only item 3 can appear, and only while selectedData holds
        // something.
        if (isLongClick) {
            menu.getItem(5).setVisible(true);
            menu.getItem(4).setVisible(true);
            menu.getItem(3).setVisible(false);
            menu.getItem(2).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(0).setVisible(true);

        } else {

            menu.getItem(5).setVisible(false);
            menu.getItem(4).setVisible(false);
            if (selectedData.isEmpty()) {
                menu.getItem(3).setVisible(false);
            } else {
                menu.getItem(3).setVisible(true);
            }
            menu.getItem(2).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share:
                getMarkedFandF();
                // Only the first selected item is checked for being a folder. share then sends
                // every selected file.
                if (selectedData.isEmpty() || selectedData.get(0).isDirectory()) {
                    showToast("Select File To Share Directory cannot be shared");
                    // Clearing the selection here keeps menu item 3 from appearing afterwards.
                    selectedData.clear();
                } else {
                    share(selectedData.get(0));
                    selectedData.clear();
                }

                break;
            case R.id.search:
                setVisibilityText();
                break;
            case R.id.detail:
                getMarkedFandF();
                if (selectedData.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Select Something", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    // The Handler is built on the UI thread when this Runnable is created, so the
                    // new thread only posts showDetails back there. The folder size walk therefore
                    // still runs on the UI thread.
                    Runnable runs = new Runnable() {
                        Handler hand = new Handler();

                        @Override
                        public void run() {
                            hand.post(new Runnable() {
                                @Override
                                public void run() {
                                    showDetails();
                                    selectedData.clear();
                                }
                            });
                        }
                    };
                    new Thread(runs).start();
                }
                break;
            case R.id.rname:
                // Rename needs exactly one selected row in the adapter.
                if (adapter.getSelectedFiles().size() == 1) {
                    getMarkedFandF();
                    File file = new File(selectedData.get(0).getAbsolutePath());
                    initAlertDialog(file, RENAME);
                    alert.show();


                } else {
                    Toast.makeText(getApplicationContext(), "cannot rename more then one File/Folder", Toast.LENGTH_LONG).show();
                }

                return true;

            case R.id.pst:
                // Hands the kept selectedData and the folder stack to CopyAndDelete in COPY mode.
                // A cut is marked by the static isCut flag set in the cut branch.
                pasteAndDelete(COPY);
                break;
            case R.id.cut:
                // isCut is set even when nothing turns out to be selected. UpdateListView then
                // leaves selection mode but keeps selectedData for paste.
                isCut = true;
                getMarkedFandF();
                UpdateListView();
                if (selectedData.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Select  Files/Folders To Cut", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.cpy:
                //copy current or seleced Files/Folders
                getMarkedFandF();
                if (selectedData.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Select  Files/Folders To Copy", Toast.LENGTH_SHORT).show();
                } else {
                    // Leaves selection mode. selectedData is kept, so menu item 3 appears for
                    // pasting.
                    UpdateListView();
                }
                break;
            case R.id.del:

                getMarkedFandF();
                if (selectedData.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Select File/Folder to Delete", Toast.LENGTH_SHORT).show();
                    break;
                } else {

                    // The OK button of the delete dialog runs pasteAndDelete in DELETE_SELECT
                    // mode, and Cancel clears isDelete.
                    isDelete = true;
                    initAlertDialog(null, DELETE);
                    alert.show();
                }

                return true;

            case R.id.newfolder:

                initAlertDialog(null, newFolder);
                alert.show();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Toggles the search field between visible and gone, and flips searchopen to match.
     */
    private void setVisibilityText() {
        if (searchopen) {
            search.setVisibility(View.VISIBLE);
            searchopen = false;
        } else {
            search.setVisibility(View.GONE);
            searchopen = true;

        }
    }

    /**
     * Shows the name, type and size of the first selected item. A file's size is length/1024 in
     * whole KB, so 1023 bytes shows as 0. A folder's size is the recursive sum from
     * getSelectedItemSize. calculateFileSize then scales the value and sets fileSize to the unit.
     */
    private void showDetails() {

        final Dialog dialog = new Dialog(MainPanel.this);
        dialog.setContentView(R.layout.details);
        dialog.setTitle("Details");

        String det = "";
        if (selectedData.get(0).isDirectory()) {
            det = det + calculateFileSize(getSelectedItemSize(selectedData.get(0)));
        } else {
            det = det + calculateFileSize(selectedData.get(0).length() / 1024);
        }

        try {
            // Keeps at most five characters of the number. Example: 123456 KB gives 120.5625 MB,
            // shown as "120.5 MB". Shorter text such as "2.0" makes substring throw, the catch
            // ignores it, and the text is kept whole.
            det = det.substring(0, 5);

        } catch (IndexOutOfBoundsException e) {

        }
        if (fileSize.equals("KB")) {
            det += " KB";
        } else if (fileSize.equals("MB")) {
            det += " MB";
        } else {
            det += " GB";
        }
        ((TextView) dialog.findViewById(R.id.size)).setText(det);
        if (selectedData.get(0).isDirectory()) {
            ((TextView) dialog.findViewById(R.id.type)).setText("Folder");
        } else {
            ((TextView) dialog.findViewById(R.id.type)).setText("File");
        }
        ((TextView) dialog.findViewById(R.id.name)).setText(selectedData.get(0).getName());
        dialog.findViewById(R.id.dis).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
        folderSize = 0.0;
    }

    /**
     * Adds up the sizes of all files under the folder, recursing into subfolders. Each file is
     * converted with integer division before it is added, so files under 1024 bytes add nothing. A
     * folder that cannot be listed counts as 0.
     */
    private static double getSelectedItemSize(File file) {

        double folderSize = 0.0;
        if (file.listFiles() == null) {
            return folderSize;
        }

        for (int i = 0; i < file.listFiles().length; i++) {
            if (file.listFiles()[i].isFile()) {
                folderSize = folderSize + file.listFiles()[i].length() / 1024;
            } else {
                folderSize = folderSize + getSelectedItemSize(file.listFiles()[i]);
            }
        }

        return folderSize;
    }

    /**
     * Takes a size in KB. Below 1000 it stays in KB, below 1000 after one division by 1024 it
     * becomes MB, and otherwise it becomes GB. Example: 5000 KB gives 4.8828125 MB, and 1010 KB
     * gives about 0.986 MB.
     */
    private double calculateFileSize(double size) {
        double tempSize = size;
        double kb = tempSize / 1024;
        double mb = kb / 1024;

        if (tempSize < 1000) {
            fileSize = "KB";
            tempSize = size;
        } else if (kb < 1000) {
            fileSize = "MB";
            tempSize = kb;
        } else {
            fileSize = "GB";
            tempSize = mb;
        }

        return tempSize;
    }

    /**
     * Each category button clears the current rows and queues a SearchRunnable with its category
     * key. The search starts at the root when at the root, and otherwise at currentFolder index 1,
     * which is the first folder opened below the root rather than the open one. Example: with the
     * stack [root, Music, Albums], the search covers Music.
     */
    public View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.equals(findViewById(R.id.video))) {
                currentPath.clear();
                specificModel.clear();

                File file;
                if (currentFolderNumber == 0) {
                    file = currentFolder.get(0);
                } else {
                    file = currentFolder.get(1);
                }

                // The fourth argument is false for category buttons and true for typed searches,
                // and id is the list view's id.
                exe.execute(new SearchRunnable(MainPanel.this, "video", file, false, id));

            }
            if (v.equals(findViewById(R.id.pics))) {
                currentPath.clear();
                specificModel.clear();

                File file;
                if (currentFolderNumber == 0) {
                    file = currentFolder.get(0);
                } else {
                    file = currentFolder.get(1);
                }

                exe.execute(new SearchRunnable(MainPanel.this, "pics", file, false, id));

            }
            if (v.equals(findViewById(R.id.audio))) {
                currentPath.clear();
                specificModel.clear();


                File file;
                if (currentFolderNumber == 0) {
                    file = currentFolder.get(0);
                } else {
                    file = currentFolder.get(1);
                }

                exe.execute(new SearchRunnable(MainPanel.this, "audio", file, false, id));

            }
            if (v.equals(findViewById(R.id.comp))) {
                currentPath.clear();
                specificModel.clear();


                File file;
                if (currentFolderNumber == 0) {
                    file = currentFolder.get(0);
                } else {
                    file = currentFolder.get(1);
                }

                exe.execute(new SearchRunnable(MainPanel.this, "compressed", file, false, id));

            }
            if (v.equals(findViewById(R.id.txt))) {
                currentPath.clear();
                specificModel.clear();


                File file;
                if (currentFolderNumber == 0) {
                    file = currentFolder.get(0);
                } else {
                    file = currentFolder.get(1);
                }

                exe.execute(new SearchRunnable(MainPanel.this, "text", file, false, id));

            }
            if (v.equals(findViewById(R.id.exe))) {
                currentPath.clear();
                specificModel.clear();


                File file;
                if (currentFolderNumber == 0) {
                    file = currentFolder.get(0);
                } else {
                    file = currentFolder.get(1);
                }

                exe.execute(new SearchRunnable(MainPanel.this, "exe", file, false, id));

            }
        }

    };

    /**
     * Turns on selection mode in both the activity and the static ListAdapter flag, then redraws
     * the rows.
     */
    private void enableDeleteandCopyButton() {
        isLongClick = true;
        ListAdapter.isLongClick = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns the adapter's selected positions into Files from currentPath, in the order the adapter
     * lists them. A position with no matching index in currentPath is skipped. Example: selected
     * positions [2, 0] give [currentPath[2], currentPath[0]]. The comparison unboxes the Integer,
     * so values are compared and not references.
     */
    private void getMarkedFandF() {

        selectedData.clear();
        // This local shadows the arr field.
        ArrayList<Integer> arr = adapter.getSelectedFiles();

        for (int i = 0; i < arr.size(); i++) {
            for (int j = 0; j < currentPath.size(); j++) {
                if (arr.get(i) == j) {
                    selectedData.add(currentPath.get(arr.get(i)));
                }
            }
        }

    }

    /**
     * Item clicks are disconnected while selection mode is on, and UpdateListView reconnects them.
     */
    AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            listview.setOnItemClickListener(null);
            enableDeleteandCopyButton();

            return false;
        }
    };

    /**
     * Leaves selection mode, reconnects item clicks, and rebuilds the adapter and currentPath for
     * the open folder. selectedData is left untouched so that paste still has it.
     */
    public void UpdateListView() {
        listview.setOnItemClickListener(this);
        ListAdapter.isLongClick = false;
        isLongClick = false;
        adapter.notifyDataSetChanged();
        ArrayList<String> folder = new ArrayList<String>();
        adapter = loadPreviousFolder(currentFolder.get(currentFolderNumber), folder);
        listview.setAdapter(adapter);
        currentPath.clear();
        loadFolders(currentFolder.get(currentFolderNumber), currentPath);
    }

    /**
     * Deletes depth-first, so children go before their folder; File.delete cannot remove a
     * non-empty directory. When the folder cannot be listed, only the folder itself is tried.
     * Return values are not checked.
     */
    private void deleteAllFiles(File file) {
        File[] files = file.listFiles();

        for (int j = 0; files != null && j < files.length; j++) {
            if (files[j].isFile()) {
                new File(files[j].getAbsolutePath()).delete();
            } else {
                deleteAllFiles(files[j]);
                files[j].delete();
            }
        }
        file.delete();
    }

    private String getFilePath(File file) {// get all the path exceppt the selected file(used in renaming to get path of the file)
        // Returns the parent path with its trailing slash: "/sdcard/Music/a.mp3" gives
        // "/sdcard/Music/". The loop stops before index 0, so a path whose only slash is the first
        // character gives null.
        String path = file.getAbsolutePath();
        String name = null;
        int len = path.length() - 1;

        for (int j = len; j > 0; j--) {
            if (path.charAt(j) == '/') {
                name = path.substring(0, j + 1);
                break;

            }
        }
        Toast.makeText(getApplicationContext(), name, Toast.LENGTH_LONG).show();
        return name;
    }

    /**
     * Builds the path under the open folder. If it already exists, the replace dialog is shown and
     * false is returned. Otherwise mkdirs runs, its result is toasted, the list is refreshed and
     * true is returned, which means only that a create was attempted.
     */
    private boolean createNewFolder(String folderName) {

        boolean created;

        File file = new File(currentFolder.get(currentFolderNumber) + "/" + folderName);

        if (file.exists()) {
            // The OK button of that dialog deletes the existing tree and then calls this method
            // again with the same name.
            initAlertDialog(file, replaceFolder);
            alert.show();
            created = false;
        } else {

            // creating a folder; mkdirs gives false when it could not be made
            Toast.makeText(getApplicationContext(), file.mkdirs() ? "Folder created" : "Folder not created", Toast.LENGTH_LONG).show();
            UpdateListView();
            created = true;
        }
        return created;
    }

    private void pasteAndDelete(String SELECTION) {
        // Passes the current selectedData and folder stack objects to CopyAndDelete as they stand,
        // then starts it with execute(0).
        CopyAndDelete obj = new CopyAndDelete(MainPanel.this, selectedData, currentFolder, SELECTION);
        obj.execute(0);
    }

    /**
     * Only builds the dialog into the alert field; callers must call alert.show(). The EditText is
     * attached only for rename and new folder, and the OK handler branches on the same optionType.
     */
    private void initAlertDialog(final File oldFile, final String optionType) {

        final EditText input = new EditText(MainPanel.this);
        alert = new AlertDialog.Builder(MainPanel.this);

        if (optionType.equals(RENAME)) {
            alert.setTitle("Rename");
            alert.setMessage("Enter New Name For File/Folder");
            input.setText(oldFile.getName());
            alert.setView(input);
        } else if (optionType.equals(DELETE)) {
            alert.setTitle("Delete");
            alert.setMessage("Are You Sure You Want To Delete");
        } else if (optionType.equals(newFolder)) {
            alert.setTitle(newFolder);
            alert.setMessage("Enter Name For The New Folder");
            input.setText(newFolder);
            alert.setView(input);
        } else if (optionType.equals(replaceFolder)) {
            alert.setTitle("Folder Exisits");
            alert.setMessage("Do You Want To Replace The Folder");
        }
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (optionType.equals(RENAME)) {

                    String newName = input.getText().toString();
                    // Example: "/sdcard/Music/a.mp3" renamed to "b.mp3" becomes
                    // "/sdcard/Music/b.mp3".
                    String completedPath = getFilePath(oldFile) + newName;//get path to the place where the selected file is and append the new name
                    File newFile = new File(completedPath);
                    // renameTo would replace an existing file of the new name, so that name is refused.
                    if (!newFile.exists()) {
                        oldFile.renameTo(newFile);
                    }
                    UpdateListView();
                    alert.setView(null);
                } else if (optionType.equals(DELETE)) {
                    pasteAndDelete(DELETE_SELECT);

                } else if (optionType.equals(newFolder)) {
                    createNewFolder(input.getText().toString());

                } else if (optionType.equals(replaceFolder)) {
                    Toast.makeText(getApplicationContext(), oldFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    // Removes the old folder and everything under it, so the following
                    // createNewFolder finds no folder there and takes its mkdirs branch.
                    deleteAllFiles(oldFile);
                    createNewFolder(oldFile.getName());
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.setView(null);
                isDelete = false;
            }
        });
    }


    /**
     * Sorts the caller's array in place by name ignoring case. It then returns the non-hidden
     * non-files first and the files after, each group keeping the sorted order. Example: [b.txt,
     * c, .x, a.jpg, A] sorts to [.x, A, a.jpg, b.txt, c]. With A and c as folders, it returns [A,
     * c, a.jpg, b.txt].
     */
    public ArrayList<File> sortFilesAndFolders(File[] files) {

        // A folder that cannot be read lists as null, and it is shown empty.
        if (files == null) {
            return new ArrayList<File>();
        }
        Arrays.sort(files, nameComparator);
        ArrayList<File> sortedFiles = new ArrayList<File>();
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].getName().startsWith(".")) {
                if (files[i].isFile()) {
                    indexes.add(i);
                    continue;
                }
                sortedFiles.add(files[i]);
            }
        }
        for (int j = 0; j < indexes.size(); j++) {
            sortedFiles.add(files[indexes.get(j)]);
        }
        return sortedFiles;
    }

    /**
     * Names that differ only in case compare equal. Arrays.sort on objects is stable, so such
     * entries keep their listing order.
     */
    class MyComparator implements Comparator<File> {
        @Override
        public int compare(File fileA, File fileB) {
            return fileA.getName().compareToIgnoreCase(fileB.getName());
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Returns the extension with its leading dot, in lower case. Anything after "?" or "%" in it is
     * cut off, and a dot before the last "/" gives none, as for "/sdcard/a.b/README". Callers drop
     * the dot with substring(1). Example: "/sdcard/Song.MP3" gives ".mp3", then "mp3".
     */
    @SuppressLint("DefaultLocale")
    private static String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1 || url.lastIndexOf(".") < url.lastIndexOf("/")) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf("."));
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /**
     * Sends through ACTION_SEND_MULTIPLE. The single-file EXTRA_STREAM is replaced by the list of
     * all selected files, which are stored under the same key. The MIME type comes from the given
     * file alone and covers the whole share.
     */
    private void share(File file) {

        ArrayList<Uri> files = new ArrayList<Uri>();
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        final MimeTypeMap myMime = MimeTypeMap.getSingleton();

        share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
        String extension = fileExt(file.toString());
        String mimeType = extension == null ? null : myMime.getMimeTypeFromExtension(extension.substring(1));
        share.setDataAndType(Uri.fromFile(file), mimeType);

        for (File fi : selectedData) {
            Uri uri = Uri.fromFile(fi);
            files.add(uri);
        }
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        startActivity(Intent.createChooser(share, "Chose Where To Share"));

    }

    /**
     * Only afterTextChanged reacts to typing; the other two TextWatcher callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Uses the same rule as the category buttons: external storage at the root, and otherwise
     * currentFolder index 1.
     */
    private File getCurrentOpenDirectory() {
        File myfile;
        if (currentFolderNumber == 0) {
            myfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            myfile = new File(currentFolder.get(1).getAbsolutePath());
        }
        return myfile;
    }

    /**
     * Replaces currentPath's contents with the files in array order, so list positions map to
     * them.
     */
    public void loadDataToCurrentPath(File[] files) {
        currentPath.clear();
        for (int i = 0; i < files.length; i++) {
            currentPath.add(files[i]);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit clears the rows before the new listing or search result arrives.
        currentPath.clear();
        specificModel.clear();
        adapter.clear();
        manualSearch = true;

        File myfile = getCurrentOpenDirectory();

        // Empty text relists the base directory at once, on this thread. Non-empty text queues a
        // search, leaving the folder stack as it is.
        if (s.length() == 0) {
            File[] files = myfile.listFiles();

            ArrayList<File> sortedData = sortFilesAndFolders(files);
            File[] sortedFiles = sortedData.toArray(new File[sortedData.size()]);

            loadDataToCurrentPath(sortedFiles);

            adapter = new ListAdapter(this, generateData(sortedFiles));
            listview.setAdapter(adapter);

        } else {
            exe.execute(new SearchRunnable(MainPanel.this, s.toString(), myfile, true, id));
        }

    }

    /**
     * The list view's id, handed to each SearchRunnable. It is set when the activity object is
     * built, so it is ready before any listener uses it.
     */
    int id = R.id.li;

    /**
     * Swaps in the caller's list object itself, so later clear and add calls act on that list.
     */
    public void setFolderPath(ArrayList<File> path) {
        currentPath = path;
    }


}
