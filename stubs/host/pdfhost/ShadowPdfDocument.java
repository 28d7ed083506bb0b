/*
 * Renderer stand-in (host side, not the app's code): Robolectric carries no PDF engine, so this
 * shadow of android.graphics.pdf.PdfDocument keeps what the app draws on each page and writes it
 * as a real PDF with Apache PDFBox. Only the members the app calls are here.
 */
package pdfhost;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<TextCanvas> pages = new ArrayList<>();

    /**
     * Unlike Android, which throws if a page is still open or the document is closed, this starts
     * a page without any check and keeps its canvas at once.
     */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        TextCanvas canvas = new TextCanvas(pageInfo.getPageWidth(), pageInfo.getPageHeight());
        pages.add(canvas);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    /**
     * This does nothing here; Android throws if the page is not the current one.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            // Every text is set in Helvetica whatever the Paint's typeface, and anything other
            // than text is dropped.
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (TextCanvas canvas : pages) {
                PDPage page = new PDPage(new PDRectangle(canvas.pageWidth, canvas.pageHeight));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    for (TextCanvas.DrawnText text : canvas.texts) {
                        // Android's y runs down from the top, PDF's up from the bottom.
                        content.beginText();
                        content.setFont(font, text.size);
                        content.newLineAtOffset(text.x, canvas.pageHeight - text.y);
                        content.showText(drawable(font, text.text));
                        content.endText();
                    }
                }
            }
            document.save(out);
        }
    }

    // Android draws nothing for a character its fonts lack (such as a line feed); so does this.
    private static String drawable(PDType1Font font, String text) throws IOException {
        StringBuilder kept = new StringBuilder();
        for (char c : text.toCharArray()) {
            try {
                font.encode(String.valueOf(c));
                kept.append(c);
            } catch (IllegalArgumentException e) {
                // not in the font
            }
        }
        return kept.toString();
    }

    /**
     * After this, writeTo here saves a document with no pages; Android throws
     * IllegalStateException instead.
     */
    @Implementation
    protected void close() {
        pages.clear();
    }
}
