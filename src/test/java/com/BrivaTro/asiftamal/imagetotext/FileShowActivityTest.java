/*
 * Drives FileShowActivity under Robolectric against real files in the app's external cache folder
 * "image_to_text". Each test writes files, launches the activity, then acts through list rows,
 * their popup menus, dialogs and buttons, and checks both the screen and the files on disk. setUp
 * must run before any launch because it clears the first-run notice and prepares the content
 * providers, and files are always written before launch so they show as rows. Rows are reached
 * only after a fixed-size measure and layout, and asynchronous work such as thumbnails and search
 * filtering is awaited by polling the main looper.
 */
package com.BrivaTro.asiftamal.imagetotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FileShowActivityTest {

    private Application app;
    /**
     * Folder the activity lists; tests write their files here and later read back what the
     * activity wrote, such as table.csv or the PDFs.
     */
    private File folder;
    /**
     * Kept so a test can drive the lifecycle past setup, as aFileThatIsNotPdfFinishesTheViewer
     * does with pause, stop and destroy.
     */
    private ActivityController<FileShowActivity> controller;
    private FileShowActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        folder = new File(app.getExternalCacheDir(), "image_to_text");
        // mkdirs only returns false without failing when the folder is already there, so its
        // result is not checked.
        folder.mkdirs();
        // A stored false keeps the first-run notice from opening on launch, so
        // ShadowDialog.getLatestDialog in the other tests returns the edit, rename or read dialog;
        // commit writes synchronously, before the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstRun", false).commit();
        hostSetUp(app);
    }

    /** The host's part: Picasso's provider, and FileProvider's roots, which it keeps per process. */
    static void hostSetUp(Application app) {
        // Picasso takes its context from this provider and Robolectric does not create manifest
        // providers on its own, so it is set up under its authority, the package name plus the
        // Picasso suffix, before thumbnails load.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // Each test gets fresh cache folders while this static map lives for the whole process, so
        // it is replaced with an empty one to stop FileProvider from resolving URIs against an
        // earlier test's roots.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Replaces any existing content; an empty string gives a zero-byte file, as c.jpg in the first
     * test.
     */
    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void launch() {
        // setup runs create, start, post-create, resume and visible, so the list is on screen when
        // it returns.
        controller = Robolectric.buildActivity(FileShowActivity.class).setup();
        activity = controller.get();
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.rvFiles);
        // RecyclerView creates no view holders until it has a size, so it is measured and laid out
        // at 1000 by 2000 pixels on every call, which also lays out rows for adapter changes made
        // since the last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out row, so
        // asking for one past the end throws NullPointerException here.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void menu(int position, int itemId) {
        row(position).findViewById(R.id.imbPopUp).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the chosen item, as a tap on it
        // would; idling the main looper then runs any work the handler posted.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds: each sleeps 20 ms of real time for background threads, then moves
        // the looper clock 250 ms to run posted and delayed tasks, so up to about 2 seconds of
        // wall time and 25 seconds of looper time pass before the final assert fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent sharedIntent() {
        // Shares must go through a chooser, and the real intent is the one wrapped as
        // EXTRA_INTENT; getNextStartedActivity removes what it returns, so each call reads the
        // next started intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static EditText field(AlertDialog dialog) {
        return field(dialog.getWindow().getDecorView());
    }

    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first search that returns the first EditText found, or null; the loop stops at
        // once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private AlertDialog latestAlert() {
        // The cast throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsFilesWithPreviewsAndThumbnails() throws Exception {
        write(new File(folder, "a.txt"), "line one\n" + "x".repeat(100));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "a.jpg"));
        write(new File(folder, "b.pdf"), "%PDF");
        write(new File(folder, "c.jpg"), "");
        launch();

        // Only a.txt and b.pdf are rows: neither the real 8 by 8 JPEG a.jpg nor the empty c.jpg is
        // listed on its own; a.txt's newline shows as a space and its long text is cut with "
        // ...".
        assertEquals(2, list().getAdapter().getItemCount());
        View first = row(0);
        assertEquals("a.txt", text(first, R.id.txtFileNameimgtxt));
        assertTrue(text(first, R.id.txtFileDiscpimgtxt).startsWith("line one xxx"));
        assertTrue(text(first, R.id.txtFileDiscpimgtxt).endsWith(" ..."));
        assertEquals("no text preview", text(row(1), R.id.txtFileDiscpimgtxt));
        ImageView thumbnail = first.findViewById(R.id.imgfileimgtxt);
        // The thumbnail is a.jpg, loaded asynchronously, so it is awaited rather than checked at
        // once.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void searchFiltersAndClearingShowsAll() throws Exception {
        write(new File(folder, "apple.txt"), "a");
        write(new File(folder, "berry.txt"), "b");
        launch();
        EditText search = activity.findViewById(R.id.edtSearch);
        search.setText("berr");
        // The filtered count is awaited because the list may update after setText returns; "berr"
        // matches only berry.txt.
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("berry.txt", text(row(0), R.id.txtFileNameimgtxt));
        search.setText("");
        waitFor(() -> list().getAdapter().getItemCount() == 2);
    }

    @Test
    public void firstRunShowsNoticeUntilAgreed() {
        // Removing the key rather than storing true gives the state of a first install, which
        // shows the notice on launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("firstRun").commit();
        launch();
        Button agree = ShadowDialog.getLatestDialog().findViewById(R.id.btnNoticeAgree);
        agree.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstRun", true));
        // reset clears the remembered latest dialog, so the null check after the second launch
        // proves that launch opened none.
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void editAndReadAText() throws Exception {
        File file = new File(folder, "note.txt");
        write(file, "old");
        launch();
        // A tap on a text row opens an edit dialog whose positive button writes the field back to
        // the file.
        row(0).findViewById(R.id.llrootimgtxt).performClick();
        AlertDialog edit = latestAlert();
        field(edit).setText("new text");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new text", read(file));

        menu(0, R.id.read);
        // The file holds no newline, yet the read dialog is expected to show one after the last
        // line.
        assertEquals("new text\n", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void translateAndShareHandOnTheText() throws Exception {
        write(new File(folder, "note.txt"), "hello");
        launch();
        menu(0, R.id.translate);
        // Translate starts ACTION_TRANSLATE directly, without a chooser, while txt_share goes
        // through one; both hand on the text with a trailing newline.
        Intent translate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_TRANSLATE, translate.getAction());
        assertEquals("hello\n", translate.getStringExtra(Intent.EXTRA_TEXT));

        menu(0, R.id.txt_share);
        assertEquals("hello\n", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exportsCsvRowsUpToTheLimit() throws Exception {
        write(new File(folder, "table.txt"), "a,1\nsay \"hi\"\nthird");
        launch();
        int maxRows = RowLimits.maxRows;
        // maxRows is static and shared by the whole process, so it is lowered to 2 only around the
        // export and restored in finally, even if the menu call throws.
        RowLimits.maxRows = 2;
        try {
            menu(0, R.id.csv_share);
        } finally {
            RowLimits.maxRows = maxRows;
        }
        Uri uri = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // The CSV is shared as a content URI of the app's FileProvider authority, the package name
        // plus ".provider", and is written next to table.txt.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("table.csv"));
        // Each line becomes one quoted field, with its comma kept inside the quotes and quotes
        // doubled; the third line is cut by the limit of 2.
        assertEquals("\"a,1\"\n\"say \"\"hi\"\"\"\n", read(new File(folder, "table.csv")));
    }

    @Test
    public void renamesAndDeletesWithThumbnail() throws Exception {
        write(new File(folder, "old.txt"), "t");
        write(new File(folder, "old.jpg"), "jpg");
        launch();
        menu(0, R.id.rename);
        AlertDialog rename = latestAlert();
        // The name is typed without extension, and both old.txt and its thumbnail old.jpg are
        // expected to take it.
        field(rename).setText("fresh");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(folder, "fresh.txt").exists());
        assertTrue(new File(folder, "fresh.jpg").exists());
        assertFalse(new File(folder, "old.txt").exists());
        assertEquals("fresh.txt", text(row(0), R.id.txtFileNameimgtxt));

        // Delete needs no confirmation and removes the thumbnail too, leaving the list empty.
        menu(0, R.id.delete);
        assertFalse(new File(folder, "fresh.txt").exists());
        assertFalse(new File(folder, "fresh.jpg").exists());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void selectedFilesAreDeletedTogether() throws Exception {
        write(new File(folder, "a.txt"), "a");
        write(new File(folder, "b.txt"), "b");
        write(new File(folder, "c.txt"), "c");
        launch();
        Button delete = activity.findViewById(R.id.btnDeleteSelected);
        assertEquals(View.GONE, delete.getVisibility());
        // Rows are in name order a, b, c, so these long clicks select a.txt and c.txt and show the
        // hidden bulk-delete button; b.txt must survive.
        row(0).performLongClick();
        row(2).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertFalse(new File(folder, "a.txt").exists());
        assertTrue(new File(folder, "b.txt").exists());
        assertFalse(new File(folder, "c.txt").exists());
    }

    @Test
    public void selectionFollowsTheFileThroughASearch() throws Exception {
        write(new File(folder, "a.txt"), "a");
        write(new File(folder, "b.txt"), "b");
        write(new File(folder, "c.txt"), "c");
        launch();
        row(0).performLongClick();
        EditText search = activity.findViewById(R.id.edtSearch);
        // After the search, c.txt sits at position 0; a.txt must stay selected by file, not by
        // position, so both a.txt and c.txt are deleted.
        search.setText("c");
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        row(0).performLongClick();
        activity.findViewById(R.id.btnDeleteSelected).performClick();
        assertFalse(new File(folder, "a.txt").exists());
        assertTrue(new File(folder, "b.txt").exists());
        assertFalse(new File(folder, "c.txt").exists());
    }

    @Test
    public void docShareWritesTheTextAsPdf() throws Exception {
        String longText = "The quick brown fox jumps over the lazy dog and keeps on running far away";
        write(new File(folder, "short.txt"), "Hello PDF");
        write(new File(folder, "long.txt"), longText);
        launch();
        // Rows are long.txt at 0 and short.txt at 1.
        menu(1, R.id.doc_share);
        File shortPdf = new File(folder, "short.pdf");
        assertTrue(sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("short.pdf"));
        // This second share writes long.pdf; its chooser intent is left unread.
        menu(0, R.id.doc_share);
        try (PDDocument document = Loader.loadPDF(shortPdf)) {
            assertEquals("Hello PDF", new PDFTextStripper().getText(document).trim());
        }
        // The app draws a long text as 50-character lines.
        try (PDDocument document = Loader.loadPDF(new File(folder, "long.pdf"))) {
            List<String> drawn = new ArrayList<>();
            // Each string operand in the page's content stream is one drawn line; the text has 73
            // characters, so two are expected: the first 50 and the remaining 23.
            for (Object token : new PDFStreamParser(document.getPage(0)).parse()) {
                if (token instanceof COSString) {
                    drawn.add(((COSString) token).getString());
                }
            }
            assertEquals(Arrays.asList(longText.substring(0, 50), longText.substring(50)), drawn);
        }
        // The two new PDFs are listed too, in name order long.pdf, long.txt, short.pdf, short.txt,
        // which puts short.pdf at position 2.
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("short.pdf", text(row(2), R.id.txtFileNameimgtxt));
        menu(2, R.id.pdfshare);
        assertTrue(sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("short.pdf"));
    }

    @Test
    public void pdfViewerPagesThroughAndBackReturns() throws Exception {
        // A real two-page PDF is built with PDFBox so the viewer can render it and page between
        // the two.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(new File(folder, "two.pdf"));
        }
        launch();
        row(0).findViewById(R.id.llrootimgtxt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView page = activity.findViewById(R.id.image);
        Button previous = activity.findViewById(R.id.btn_previous);
        Button next = activity.findViewById(R.id.btn_next);
        assertNotNull(((BitmapDrawable) page.getDrawable()).getBitmap());
        // On the first page previous is disabled and next enabled; after next, on the last page,
        // it is the reverse.
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());
        assertEquals("two.pdf", activity.getTitle());
        next.performClick();
        assertTrue(previous.isEnabled());
        assertFalse(next.isEnabled());
        previous.performClick();
        assertFalse(previous.isEnabled());

        // Back is expected to leave the viewer and bring back the list layout, where R.id.image no
        // longer exists.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.findViewById(R.id.image));
    }

    @Test
    public void aFileThatIsNotPdfFinishesTheViewer() throws Exception {
        write(new File(folder, "bad.pdf"), "not a pdf");
        launch();
        row(0).findViewById(R.id.llrootimgtxt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A file that PDFBox cannot read is expected to finish the activity; the controller then
        // runs the rest of the lifecycle so teardown code also runs on this path.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
