/*
 * Stand-in for tess-two's TessBaseAPI (not the library's code). tess-two needs Android native
 * libraries that cannot load on this host, so this class, with only the members OfflineActivity
 * calls, hands the picture to Debian's tesseract-ocr command, which does the recognition.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {

    private String language;
    private Bitmap image;

    // tesseract-ocr reads its own trained data, so the data path is not used here.
    public boolean init(String datapath, String language) {
        this.language = language;
        // Always true here, even with no trained data for the language, unlike tess-two, whose
        // init returns false when it cannot load that language.
        return true;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public String getUTF8Text() {
        File input = null;
        try {
            input = File.createTempFile("ocr", ".png");
            try (FileOutputStream out = new FileOutputStream(input)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process tesseract = new ProcessBuilder("tesseract", input.getPath(), "stdout", "-l", language)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            tesseract.waitFor();
            return text.trim();
        } catch (IOException | InterruptedException e) {
            Log.e("TessBaseAPI", "recognition failed: " + e);
            return "";
        } finally {
            if (input != null) {
                input.delete();
            }
        }
    }

    public void end() {
        image = null;
    }
}
