/*
 * Renderer stand-in (host side, not the app's code): the page canvas that ShadowPdfDocument hands
 * out. Robolectric's Canvas draws nothing, so this one keeps each drawText for the PDF writer.
 */
package pdfhost;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextCanvas extends Canvas {

    /** One drawText call: the text, its baseline position in points and the text size. */
    static class DrawnText {
        final String text;
        final float x;
        final float y;
        final float size;

        DrawnText(String text, float x, float y, float size) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    final int pageWidth;
    final int pageHeight;
    final List<DrawnText> texts = new ArrayList<>();

    TextCanvas(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    /**
     * Only this drawText overload is kept; Paint colour, typeface and every other drawing call are
     * dropped, though Android draws them.
     */
    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // Robolectric's Paint reports size 0 where Android's default is 12.
        float size = paint.getTextSize() > 0 ? paint.getTextSize() : 12;
        texts.add(new DrawnText(text, x, y, size));
    }
}
