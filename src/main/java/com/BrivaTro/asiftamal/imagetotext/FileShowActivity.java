/*
 * Lists the text and PDF files of the app folder and acts on the taps, long presses and menu items
 * the list reports through FileActionListener. fileAdapter rebuilds the list from disk and is
 * called again after every change: delete, save, rename, PDF export and bulk delete. Selection
 * state lives in selectedItems and is dropped on every reload, since a new adapter brings new
 * items. Thumbnails are pictures with the text file's base name, found through
 * AppHelper.getImagePath. Back closes the drawer, then pops a PDF viewer, and otherwise shows a
 * popup of apps.
 */
package com.BrivaTro.asiftamal.imagetotext;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrivaTro.asiftamal.imagetotext.adapter.FileListAdapter;
import com.BrivaTro.asiftamal.imagetotext.listener.FileActionListener;
import com.BrivaTro.asiftamal.imagetotext.model.AppItem;
import com.BrivaTro.asiftamal.imagetotext.model.FileItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Files screen: lists the .txt and .pdf files of the app folder and does what the list's taps,
 * long presses and menus ask for.
 */
public class FileShowActivity extends SubscriptionDrawerActivity implements FileActionListener {

    private RecyclerView fileList;
    private EditText searchText;
    private Button deleteSelected;
    /**
     * Replaced on every reload, so the search watcher always filters whichever adapter is current
     * at that keystroke.
     */
    private FileListAdapter adapter;
    private AppHelper appHelper;
    /**
     * Items ticked in the list. It holds FileItem objects of the current adapter only, so
     * fileAdapter empties it.
     */
    private final List<FileItem> selectedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show);
        appHelper = new AppHelper(this);
        // Made before the first listing so appFolder has a folder to list.
        appHelper.createFolder();

        fileList = findViewById(R.id.rvFiles);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        searchText = findViewById(R.id.edtSearch);
        deleteSelected = findViewById(R.id.btnDeleteSelected);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        deleteSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FileItem item : selectedItems) {
                    deleteWithThumbnail(item);
                }
                // Called after the loop, not inside it, because fileAdapter clears selectedItems,
                // which the loop is iterating.
                fileAdapter();
            }
        });
        // Must come after deleteSelected is found, because fileAdapter sets that button's
        // visibility.
        fileAdapter();

        // The notice's agree button writes firstRun false.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firstRun", true)) {
            appHelper.createNoticeDialog().show();
        }
    }

    // (Re)loads the list from the app folder
    public void fileAdapter() {
        List<FileItem> items = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, and that leaves the list
        // empty.
        File[] files = appFolder().listFiles();
        if (files != null) {
            // File ordering compares pathnames, and all of them share one folder, so the list runs
            // by file name.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Pictures, CSV exports and all other files are skipped.
                if (!name.endsWith(".txt") && !name.endsWith(".pdf")) {
                    continue;
                }
                String thumbnailPath = null;
                File thumbnail = thumbnailOf(name);
                // A text file whose picture is gone gets a null thumbnail path. The no_img icon is
                // always passed for the list to fall back on.
                if (thumbnail != null && thumbnail.exists()) {
                    thumbnailPath = thumbnail.getAbsolutePath();
                }
                items.add(new FileItem(name, file.getAbsolutePath(), thumbnailPath, R.drawable.no_img));
            }
        }
        // Old selections point at items of the replaced list, so they are dropped and the bulk
        // delete button is hidden.
        selectedItems.clear();
        deleteSelected.setVisibility(View.GONE);
        adapter = new FileListAdapter(items, this, this);
        fileList.setAdapter(adapter);
    }

    // The folder that AppHelper.createFolder makes and getImagePath writes to
    private File appFolder() {
        // Whatever file path getImagePath builds for an empty name, its parent directory is the
        // folder itself.
        return new File(appHelper.getImagePath("")).getParentFile();
    }

    // A text file's picture is name.jpg beside it; a PDF has none
    private File thumbnailOf(String name) {
        if (!name.endsWith(".txt")) {
            return null;
        }
        // Example: Scan_1.txt maps to getImagePath("Scan_1").
        return new File(appHelper.getImagePath(baseName(name)));
    }

    private static String baseName(String name) {
        // Example: a.b.txt gives a.b, and a name with no dot is returned whole.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Example: notes.txt gives .txt, dot included, and a name with no dot gives an empty
        // extension.
        return dot < 0 ? "" : name.substring(dot);
    }

    private void deleteWithThumbnail(FileItem item) {
        // The result of delete is ignored. The caller reloads from disk afterwards, so a file that
        // is still there shows again.
        new File(item.getPath()).delete();
        File thumbnail = thumbnailOf(item.getName());
        if (thumbnail != null) {
            thumbnail.delete();
        }
    }

    // Shares a file of the app folder through the FileProvider
    private void shareFile(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, appHelper.fileUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
    }

    @Override
    public void onBackPressed() {
        // With the drawer open the base handling runs; the drawer test shows it starts nothing and
        // shows no apps popup.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            super.onBackPressed();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Pops the PDF viewer that onOpenFileRequested pushed.
            getSupportFragmentManager().popBackStack();
        } else {
            // Back does not leave from here; it offers this app and the pro app in a grid popup.
            List<AppItem> apps = new ArrayList<>();
            apps.add(new AppItem(getString(R.string.app_name), R.drawable.ic_60, getPackageName()));
            apps.add(new AppItem(getString(R.string.Protitle), R.drawable.ic_pro, "com.example.imagetotextpro"));
            appHelper.showGridPopup(getResources().getDisplayMetrics(), apps);
        }
    }

    @Override
    public void onEditFile(final FileItem item) {
        final File file = new File(item.getPath());
        final EditText editText = new EditText(this);
        editText.setText(appHelper.readFile(file));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(item.getName());
        builder.setView(editText);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appHelper.saveTextFile(file, editText.getText().toString());
                // Reload so the list reflects the saved file.
                fileAdapter();
            }
        });
        builder.setNegativeButton(R.string.close, null);
        builder.create().show();
    }

    @Override
    public void onViewText(FileItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(item.getName());
        builder.setMessage(appHelper.readFile(new File(item.getPath())));
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    @Override
    public void onTranslateRequested(FileItem item) {
        // ACTION_TRANSLATE may have no handler on the device, so the missing activity becomes a
        // toast instead of a crash.
        Intent intent = new Intent(Intent.ACTION_TRANSLATE);
        intent.putExtra(Intent.EXTRA_TEXT, appHelper.readFile(new File(item.getPath())));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.noTranslator, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onReadTextRequested(FileItem item) {
        // Example: notes.txt becomes notes.pdf in the same folder, replacing any PDF of that name.
        File pdf = new File(appFolder(), baseName(item.getName()) + ".pdf");
        appHelper.saveTextToPdf(pdf, appHelper.readFile(new File(item.getPath())));
        shareFile(pdf, "application/pdf");
        // Reload so the new PDF appears in the list.
        fileAdapter();
    }

    @Override
    public void onShareTxt(FileItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Sends the text itself rather than the file, so no URI grant is needed here.
        intent.putExtra(Intent.EXTRA_TEXT, appHelper.readFile(new File(item.getPath())));
        startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
    }

    @Override
    public void onExportCsv(FileItem item) {
        // The CSV takes the text file's base name. It never shows in the list, which keeps only
        // .txt and .pdf.
        File csv = new File(appFolder(), baseName(item.getName()) + ".csv");
        String[] lines = appHelper.readFile(new File(item.getPath())).split("\n");
        try {
            CsvWriter writer = new CsvWriter(new FileWriter(csv));
            // Each line becomes a one-column row, and no more than RowLimits.maxRows rows are
            // written.
            for (int i = 0; i < lines.length && i < RowLimits.maxRows; i++) {
                writer.writeNext(new String[]{lines[i]});
            }
            writer.close();
            shareFile(csv, "text/csv");
        } catch (IOException e) {
            // Any write failure shows the exception message, and nothing is shared.
            Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDeleteFile(FileItem item) {
        deleteWithThumbnail(item);
        fileAdapter();
    }

    @Override
    public void onRenameFile(final FileItem item) {
        final EditText editText = new EditText(this);
        editText.setText(baseName(item.getName()));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.menu_rename);
        builder.setView(editText);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editText.getText().toString().trim();
                // A blank name leaves the file untouched.
                if (newName.isEmpty()) {
                    return;
                }
                File file = new File(item.getPath());
                // The old extension is kept, so typing report for notes.txt gives report.txt in
                // the same folder.
                File renamed = new File(file.getParentFile(), newName + extension(item.getName()));
                File thumbnail = thumbnailOf(item.getName());
                // For a PDF both thumbnails are null, since thumbnailOf gives none.
                File renamedThumbnail = thumbnailOf(renamed.getName());
                appHelper.renameFiles(file, renamed, thumbnail, renamedThumbnail);
                fileAdapter();
            }
        });
        builder.setNegativeButton(R.string.close, null);
        builder.create().show();
    }

    @Override
    public void onOpenFileRequested(FileItem item) {
        // Put on the back stack so that back pops the viewer before the apps popup is reached.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pdfContainer, new PdfViewerFragment(item.getName(), new File(item.getPath())))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSharePdf(FileItem item) {
        shareFile(new File(item.getPath()), "application/pdf");
    }

    @Override
    public void onItemSelected(FileItem item) {
        selectedItems.add(item);
        // The button is shown from the first selection on.
        deleteSelected.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemDeselected(FileItem item) {
        // FileItem does not override equals, so removal matches the very object the adapter passed
        // to onItemSelected.
        selectedItems.remove(item);
        deleteSelected.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
