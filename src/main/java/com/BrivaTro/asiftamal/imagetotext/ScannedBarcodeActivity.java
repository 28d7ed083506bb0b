/*
 * Reads a QR code or barcode from a camera photo with ZXing. A tap names the photo by timestamp
 * and starts the camera. onActivityResult then decodes the saved file and copies its pixels into a
 * luminance source. It binarizes that source, tries every format MultiFormatReader supports and
 * shows either the decoded text or a not-found message.
 */
package com.BrivaTro.asiftamal.imagetotext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Barcode screen: reads the QR code or barcode in a photo from the camera and shows its text.
 */
public class ScannedBarcodeActivity extends SubscriptionDrawerActivity {

    /**
     * The request code onActivityResult checks; it differs from the offline screen's.
     */
    private static final int CAMERA_REQUEST = 300;
    private AppHelper appHelper;
    private TextView barcodeText;
    private String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_barcode);
        appHelper = new AppHelper(this);
        barcodeText = findViewById(R.id.txtBarcodeValue);
        findViewById(R.id.btnScanBarcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageName = "Barcode_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                appHelper.takePicture(imageName, CAMERA_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK) {
            return;
        }
        Bitmap photo = BitmapFactory.decodeFile(appHelper.getImagePath(imageName));
        if (photo == null) {
            return;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        // One int per pixel; a 300×300 photo needs 90,000 entries.
        int[] pixels = new int[width * height];
        // The stride equals the width, so rows are packed with no gap.
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // decode throws NotFoundException when no code is found in any format.
            barcodeText.setText(new MultiFormatReader().decode(image).getText());
        } catch (NotFoundException e) {
            barcodeText.setText(R.string.noBarcode);
        }
    }
}
