package com.BrivaTro.asiftamal.imagetotext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file one page at a time as a bitmap, with previous and next buttons. The renderer is
 * opened in onAttach and released in onDetach, so views created in between can rely on it.
 */
public class PdfViewerFragment extends Fragment {
    String title;
    File pdfFile;
    private PdfRenderer pdfRenderer;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer.Page currentPage;
    private ImageView imageView;
    private Button previousButton;
    private Button nextButton;

    public PdfViewerFragment(String title, File pdfFile) {
        this.title = title;
        this.pdfFile = pdfFile;
    }
    // close the PDF file
    private void closePdf() throws IOException {
        // Release order: the open page, then the renderer, then the descriptor the renderer reads
        // from.
        if (currentPage != null) {
            currentPage.close();
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
        if (fileDescriptor != null) {
            fileDescriptor.close();
        }
    }

    /**
     * A negative direction steps back one page; zero or positive steps forward. The index is read
     * from currentPage when the click happens, not when the listener is made.
     */
    private View.OnClickListener createPageClickListener(final int direction) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index;
                if (direction < 0) {
                    index = currentPage.getIndex() - 1;
                } else {
                    index = currentPage.getIndex() + 1;
                }
                showPage(index);
            }
        };
    }
    // opens PDF file using PDF renderer
    private void openPdf(Activity act) throws IOException {

        // The descriptor has to stay open as long as pdfRenderer is in use; closePdf closes it
        // last.
        fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfRenderer = new PdfRenderer(fileDescriptor);
    }
    // Shows a particular page of pdf
    private void showPage(int index) {
        // An index past the last page is ignored and the current page stays shown. A negative
        // index is not checked here; the previous button is disabled on page 0, so clicks never
        // produce one.
        if (pdfRenderer.getPageCount() <= index) {
            return;
        }
        // Close the current page before opening another one.
        if (currentPage != null) {
            currentPage.close();
        }
        // PdfRenderer allows only one open page at a time, which is why the previous page is
        // closed just above.
        currentPage = pdfRenderer.openPage(index);

        // Sized at the page's width and height in points, at 4 bytes per pixel. For example, a
        // 612x792 page needs 612*792*4 = 1,938,816 bytes.
        final Bitmap bitmap = Bitmap.createBitmap(
                currentPage.getWidth(), currentPage.getHeight(),
                Bitmap.Config.ARGB_8888);
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);
        updateButtons();
    }

    @SuppressLint("StringFormatInvalid")
    private void updateButtons() {

        int index = currentPage.getIndex();
        int pageCount = pdfRenderer.getPageCount();
        // With 3 pages on index 2, previous is enabled and next is disabled, because 2 + 1 < 3 is
        // false.
        previousButton.setEnabled(index != 0);
        nextButton.setEnabled(index + 1 < pageCount);
        // set Title
        getActivity().setTitle(title);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPage != null) {
            // Stored under "current_page", the same key onViewCreated reads to reopen this page.
            outState.putInt("current_page", currentPage.getIndex());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.image);
        previousButton = view.findViewById(R.id.btn_previous);
        nextButton = view.findViewById(R.id.btn_next);
        previousButton.setOnClickListener(createPageClickListener(-1));
        nextButton.setOnClickListener(createPageClickListener(1));

        // Starts at page 0 unless a saved index is present.
        int index = 0;
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("current_page", 0);
        }
        // When opening failed in onAttach, the host is finishing and there is no page to show.
        if (pdfRenderer != null) {
            showPage(index);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If opening fails, the host activity is finished and the renderer stays unset; a
            // descriptor already opened is closed in onDetach.
            openPdf(activity);

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Fragment" , "Error occurred!");
            Log.e("Fragment" , e.getMessage());
            activity.finish();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pdfrender, container, false);
    }

    @Override
    public void onDetach() {
        try {
            // Runs before super.onDetach(). A close failure is only printed.
            closePdf();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDetach();
    }
}
