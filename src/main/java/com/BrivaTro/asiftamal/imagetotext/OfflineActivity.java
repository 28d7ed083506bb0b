/*
 * Turns a camera photo into editable text with Tesseract and saves it beside the photo. A camera
 * tap is refused when the stored free-scan count is zero, unless the LanguageSetting preference
 * IsSubscribe is true. onActivityResult scales and greyscales the photo, recognises English text,
 * spends one free scan for non-subscribers and shows both the picture and the text. imageName, set
 * on each camera tap, ties the camera output, the saved text file and the picture together.
 * picture stays null until a scan succeeds and again after clear.
 */
package com.BrivaTro.asiftamal.imagetotext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import adservice.RewardedAdService;

/**
 * Offline text recognition: a photo from the camera becomes editable text, which save keeps as
 * name.txt with the picture as its thumbnail. Users who are not subscribed have free scans.
 */
public class OfflineActivity extends SubscriptionDrawerActivity {

    /**
     * Tells this screen's camera result apart in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 100;
    private AppHelper appHelper;
    private ImageView pictureView;
    private EditText resultText;
    private String imageName;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        appHelper = new AppHelper(this);
        appHelper.createFolder();
        pictureView = findViewById(R.id.imgOffline);
        resultText = findViewById(R.id.edtOfflineText);

        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no free scan left the scan does not run.
                if (!isSubscribed() && sessionManager.readScansLeft() <= 0) {
                    sessionManager.buildWatchAdsDialog(OfflineActivity.this).show();
                    return;
                }
                imageName = "Scan_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                // The camera writes to the file that getImagePath(imageName) names, and the result
                // arrives in onActivityResult.
                appHelper.takePicture(imageName, CAMERA_REQUEST);
            }
        });
        findViewById(R.id.btnSaveText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to save before a successful scan or after clear.
                if (picture == null) {
                    return;
                }
                String imagePath = appHelper.getImagePath(imageName);
                // Drops the picture path's last four characters, its .jpg, so Scan_X.jpg gives
                // Scan_X.txt beside it; the files screen later pairs the two as file and
                // thumbnail.
                File textFile = new File(imagePath.substring(0, imagePath.length() - 4) + ".txt");
                appHelper.saveTextFile(textFile, resultText.getText().toString());
                appHelper.saveBitmapAsPng(picture, imageName);
            }
        });
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabClear();
            }
        });
    }

    private boolean isSubscribed() {
        return getSharedPreferences("LanguageSetting", MODE_PRIVATE).getBoolean("IsSubscribe", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes change nothing, the scan count included.
        if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK) {
            return;
        }
        appHelper.saveScaledImage(imageName);
        picture = AppHelper.toGrayscale(BitmapFactory.decodeFile(appHelper.getImagePath(imageName)));
        // When no bitmap results, recognition does not run and no scan is spent.
        if (picture == null) {
            return;
        }
        TessBaseAPI tessBaseAPI = new TessBaseAPI();
        // Reads the English language data from the app's files directory.
        tessBaseAPI.init(getFilesDir().getAbsolutePath(), "eng");
        tessBaseAPI.setImage(picture);
        String text = tessBaseAPI.getUTF8Text();
        // end frees the native engine once the text has been taken.
        tessBaseAPI.end();
        if (!isSubscribed()) {
            // Spent only after recognition. Example: 1 left becomes 0, and the next camera tap
            // shows the watch-ads dialog instead.
            sessionManager.writeScansLeft(sessionManager.readScansLeft() - 1);
        }
        pictureView.setImageBitmap(picture);
        resultText.setText(text);
    }

    // Clears the picture and the text
    public void fabClear() {
        picture = null;
        pictureView.setImageDrawable(null);
        resultText.setText("");
    }

    // Asks the ad service for a rewarded ad; a reward adds one scan
    public void loadRewardedAd() {
        RewardedAdService.loadAndShow(this, new RewardedAdService.Listener() {
            @Override
            public void onUserEarnedReward() {
                // A reward adds one to whatever count is stored.
                sessionManager.writeScansLeft(sessionManager.readScansLeft() + 1);
            }

            @Override
            public void onAdFailedToLoad() {
                Toast.makeText(OfflineActivity.this, R.string.noAd, Toast.LENGTH_LONG).show();
            }
        });
    }
}
