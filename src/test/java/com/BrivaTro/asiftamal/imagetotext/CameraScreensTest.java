/*
 * Tests the offline text and barcode screens end to end under Robolectric. photograph taps a
 * camera button, reads the capture intent's output URI, writes a generated picture to that file in
 * the app folder and returns RESULT_OK, as a real camera would. The tests check recognition,
 * saving, clearing, the permission request and the free-scan count in the LanguageSetting
 * preferences. They also cover a subscriber's uncounted scans, QR decoding and the not-found
 * message.
 */
package com.BrivaTro.asiftamal.imagetotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    private Application app;
    private File folder;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Under test, the activities write pictures and texts to this folder inside the external
        // cache directory.
        folder = new File(app.getExternalCacheDir(), "image_to_text");
        FileShowActivityTest.hostSetUp(app);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("LanguageSetting", Context.MODE_PRIVATE);
    }

    private void launch(Class<? extends Activity> screen, boolean granted) {
        if (granted) {
            // Without this grant, the camera tap asks for permission instead of opening the
            // camera.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity = Robolectric.buildActivity(screen).setup().get();
    }

    private static BufferedImage words(String text) {
        // An 800×200 white image with black 56-point sans-serif text on a baseline at y 120.
        BufferedImage image = new BufferedImage(800, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 800, 200);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 56));
        graphics.drawString(text, 30, 120);
        graphics.dispose();
        return image;
    }

    /** Taps the camera button; the camera writes the picture to its output and returns OK. */
    private void photograph(int button, BufferedImage picture, String format) throws IOException {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture goes to the file named by the output URI's last segment, inside the app
        // folder.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(picture, format, new File(folder, output.getLastPathSegment()));
        // Delivers RESULT_OK, and the activity then reads the file just written.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineRecognisesSavesAndClears() throws Exception {
        launch(OfflineActivity.class, true);
        photograph(R.id.btnCamera, words("HELLO WORLD"), "jpg");
        assertEquals("HELLO WORLD", text(R.id.edtOfflineText));
        // Exactly one free scan was spent.
        assertEquals(ScanLimitActivity.FREE_SCANS - 1, prefs().getInt("ScanLeftToexpire", -1));

        activity.findViewById(R.id.btnSaveText).performClick();
        // Saving wrote one text file with the recognised text, plus its picture under the same
        // base name with .jpg.
        File[] texts = folder.listFiles((dir, name) -> name.endsWith(".txt"));
        assertEquals(1, texts.length);
        assertEquals("HELLO WORLD", FileShowActivityTest.read(texts[0]));
        String base = texts[0].getName().replace(".txt", "");
        assertTrue(new File(folder, base + ".jpg").length() > 0);

        activity.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(R.id.edtOfflineText));
        // Clear empties both the text and the image view.
        assertNull(((ImageView) activity.findViewById(R.id.imgOffline)).getDrawable());
    }

    @Test
    public void cameraWithoutPermissionAsksForIt() {
        launch(OfflineActivity.class, false);
        activity.findViewById(R.id.btnCamera).performClick();
        // Robolectric records a permission request as an activity started for result with this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void lastFreeScanThenWatchAdsAndNoAd() throws Exception {
        // With one scan left, the scan runs and brings the count to 0.
        prefs().edit().putInt("ScanLeftToexpire", 1).commit();
        launch(OfflineActivity.class, true);
        photograph(R.id.btnCamera, words("FREE"), "jpg");
        assertEquals(0, prefs().getInt("ScanLeftToexpire", -1));

        activity.findViewById(R.id.btnCamera).performClick();
        // At zero no camera starts, and the watch-ads dialog shows instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchadsPro).performClick();
        // No ad loads in the test host, so the noAd toast shows and the count stays at 0.
        assertEquals(app.getString(R.string.noAd), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("ScanLeftToexpire", -1));
    }

    @Test
    public void subscriberScansAreNotCounted() throws Exception {
        // Subscribed with zero scans: the scan still runs and the count is not touched.
        prefs().edit().putInt("ScanLeftToexpire", 0).putBoolean("IsSubscribe", true).commit();
        launch(OfflineActivity.class, true);
        photograph(R.id.btnCamera, words("PAID"), "jpg");
        assertEquals("PAID", text(R.id.edtOfflineText));
        assertEquals(0, prefs().getInt("ScanLeftToexpire", -1));
    }

    @Test
    public void barcodeScreenReadsQrOrSaysNoneFound() throws Exception {
        launch(ScannedBarcodeActivity.class, true);
        // A 300×300 QR matrix painted pixel by pixel, black for set modules and white for the
        // rest.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/code", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage code = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                code.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        photograph(R.id.btnScanBarcode, code, "png");
        assertEquals("https://example.org/code", text(R.id.txtBarcodeValue));

        // A blank white image holds no code, so the not-found string is shown.
        photograph(R.id.btnScanBarcode, words(""), "png");
        assertEquals(app.getString(R.string.noBarcode), text(R.id.txtBarcodeValue));
    }
}
