/*
 * Tracks how many free scans a user has left and builds the dialogs shown around that limit. The
 * count is kept in one of two stores, chosen by Android version: from Android R on, it is the
 * SharedPreferences key "ScanLeftToexpire" in "LanguageSetting"; below R, it is a digit string in
 * a file under external storage Android/data/com.service.android.SDK. readScansLeft and
 * writeScansLeft choose the store, and below R they call createSdkDirectory first so sdkDirectory
 * is set before the file helpers build counterFile from it. Only the Context constructor sets
 * context and preferences, so buildNoPointDialog and the preference paths need an instance made
 * that way.
 */
package com.BrivaTro.asiftamal.imagetotext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ScanLimitActivity extends Activity {

    // Scans a user who is not subscribed has before any is used
    public static final int FREE_SCANS = 5;

    /**
     * The counter file name is fileSuffix + ".txt", so the file on disk is ".txt_service_sdk.txt".
     */
    String fileSuffix = ".txt_service_sdk";
    /**
     * Last value parsed by readCachedCount; it keeps its previous value (0 at first) when the
     * counter file does not exist.
     */
    int cachedCount;
    Context context;
    private OfflineActivity offlineActivity;
    ScannedBarcodeActivity barcodeActivity;
    FileShowActivity fileShowActivity;
    private File sdkDirectory;
    private File counterFile;
    private SharedPreferences preferences;

    /**
     * Sets the fields buildNoPointDialog and the Android R preference paths depend on.
     */
    public ScanLimitActivity(Context context) {
        this.context = context;
        preferences=context.getSharedPreferences("LanguageSetting",MODE_PRIVATE);
    }
    /**
     * Leaves context and preferences null, so from this instance only the dialog builders that
     * take their own Context or activity can run.
     */
    public ScanLimitActivity(OfflineActivity offlineActivity, ScannedBarcodeActivity barcodeActivity, FileShowActivity fileShowActivity) {
        this.offlineActivity = offlineActivity;
        this.barcodeActivity = barcodeActivity;
        this.fileShowActivity = fileShowActivity;
    }

/**
 * Shows the remaining scan count in titlec, read from the same store readScansLeft uses; the OK
 * button runs the given activity's fileAdapter() and closes the dialog. The fileShowActivity
 * parameter shadows the field of the same name.
 */
public Dialog buildNoPointDialog(final FileShowActivity fileShowActivity){
    final Dialog dialog = new Dialog(context, R.style.DialogCustomTheme);
    try {
        View view = LayoutInflater.from(context).inflate(R.layout.show_ads_dialog, null);
        dialog.setContentView(view);
        final FloatingActionButton yesAds = view.findViewById(R.id.btnOk);
        TextView title = view.findViewById(R.id.txtPopTitle);
        final TextView titlec = view.findViewById(R.id.txtPopTitlec);
        TextView message = view.findViewById(R.id.txtPopMsg);
        FloatingActionButton no = view.findViewById(R.id.btnCancel);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            // Default -1 here, not FREE_SCANS, so an unset key shows "-1" rather than 5.
            int t = preferences.getInt("ScanLeftToexpire", -1);
            titlec.setText(String.valueOf(t));
        }else {
            // Below R this reads the file relative to sdkDirectory, so createSdkDirectory must
            // already have run on this instance.
            titlec.setText(String.valueOf(readCachedCount()));
        }
        title.setText(R.string.NoPointDialogTitleSub);
        message.setText(R.string.NoPointDialogMassegesub);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                dialog.cancel();
            }
        });
        yesAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileShowActivity.fileAdapter();
                dialog.cancel();

            }
        });
    }catch (Exception ex){
        // Any failure while inflating or wiring the views becomes a toast; the dialog is still
        // returned, possibly without content.
        Toast.makeText(context,"Error : "+ex.getMessage().toString(),Toast.LENGTH_LONG).show();
    }
    return dialog;
}

    /**
     * Uses the passed Context rather than the field, so it works from either constructor; hiding
     * card c3 and the OK button leaves only the cancel button.
     */
    public Dialog buildCancelDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.DialogCustomTheme);
        try {



            View view = LayoutInflater.from(context).inflate(R.layout.show_ads_dialog, null);
            dialog.setContentView(view);
            final FloatingActionButton yesAds = view.findViewById(R.id.btnOk);
            TextView title = view.findViewById(R.id.txtPopTitle);
            final CardView crd=view.findViewById(R.id.c3);
            crd.setVisibility(View.GONE);

            TextView message = view.findViewById(R.id.txtPopMsg);
            FloatingActionButton no = view.findViewById(R.id.btnCancel);
            yesAds.setVisibility(View.GONE);
            title.setText(R.string.cancelSubtitle);
            message.setText(R.string.cancelSubdesc);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {

                    dialog.cancel();
                }
            });
        }catch (Exception ex){
            Toast.makeText(context, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();

        }

        return dialog;
    }



    /**
     * The button ids and labels are crossed: btnWatchadsAgree shows the Subscriptions text and
     * runs activity.fabClear(), while btnWatchadsPro shows the watch-ads text and runs
     * activity.loadRewardedAd(). Every button closes the dialog after its action.
     */
    public Dialog buildWatchAdsDialog(final OfflineActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.DialogCustomTheme);
        try {

            View view = LayoutInflater.from(activity).inflate(R.layout.watchadsnotice, null);
            dialog.setContentView(view);
            final Button ok = view.findViewById(R.id.btnWatchadsAgree);
            TextView title = view.findViewById(R.id.txtPopTitleWatchAds);
            TextView message = view.findViewById(R.id.txtWatchAdsMsg);
            Button no = view.findViewById(R.id.btnWatchadsDisagree);
            final Button getPro = view.findViewById(R.id.btnWatchadsPro);
            title.setText(activity.getString(R.string.ScanExccedDailogTitle));
            // The message is the scan-exceeded text followed directly by the watch-ads text, with
            // nothing placed between them.
            message.setText(activity.getString(R.string.ScanExccedDailogMessage) + activity.getString(R.string.watchAdsMsg));
            ok.setText(R.string.Subscriptions);
            getPro.setText(R.string.watchads);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.fabClear();
                    dialog.cancel();
                }
            });
            getPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.loadRewardedAd();
                    dialog.cancel();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(activity, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();

        }
        return dialog;
    }

    /**
     * OK opens the activity's subscription dialog and then closes this one; cancel only closes it.
     */
    public Dialog buildSubscribeDialog(final SubscriptionDrawerActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.DialogCustomTheme);
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.common_popup, null);
            dialog.setContentView(view);
            final FloatingActionButton yesAds = view.findViewById(R.id.btnOkCommon);
            TextView title = view.findViewById(R.id.txtPopTitleCommon);
            TextView message = view.findViewById(R.id.txtPopMsgCommon);
            FloatingActionButton no = view.findViewById(R.id.btnCancelCommon);
            title.setText(R.string.subneedTitle);
            message.setText(R.string.subneedDesc);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {

                    dialog.cancel();
                }
            });
            yesAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showSubscriptionDialog();
                    dialog.cancel();

                }
            });

        } catch (Exception ex) {

            Toast.makeText(activity, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();

        }
        return dialog;
    }

    /***
     * Create the SDK directory
     * that holds the cached counter for number of scanning text
     */
    public void createSdkDirectory() {
        // mkdir creates a single level, so each parent is made in turn; for an existing directory
        // it simply returns false. If anything throws, the trace is printed and sdkDirectory may
        // stay null.
        try {
            File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/");
            rootDir.mkdir();
            File dataDir = new File(rootDir + "/data/");
            dataDir.mkdir();
            sdkDirectory = new File(dataDir + "/com.service.android.SDK/");
            sdkDirectory.mkdir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets counterFile as a side effect, so readCachedCount and writeCachedCount see the same
     * path.
     */
    public boolean counterFileExists() {
        try {
            counterFile = new File(sdkDirectory, fileSuffix + ".txt");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (counterFile.exists())
            return true;
        else
            return false;
    }

    /**
     * Read cached Text counter from sdks directory
     * if it doesn't exist yet we will create next time while write into cache
     **/
    public int readCachedCount() {
        // Joins all lines, then strips every character except digits, '?', '!' and '.', and parses
        // the rest; for example, file content "3\n" becomes "3" and then 3. When the file is
        // missing, the earlier cachedCount is returned unchanged.
        String line = "";
        StringBuilder strCountValue = new StringBuilder();
        String strRetrivedValue = null;
        try {
            counterFile = new File(sdkDirectory, fileSuffix + ".txt");
            if (counterFile.exists()) {
                BufferedReader bufferReader = new BufferedReader(new FileReader(counterFile));
                while ((line = bufferReader.readLine()) != null) {
                    strCountValue.append(line);
                }
                bufferReader.close();
                strRetrivedValue = strCountValue.toString();
                strRetrivedValue = strRetrivedValue.trim();
                String strfinalValue = strRetrivedValue.replaceAll("[^0-9?!\\.]", "");
                cachedCount = Integer.parseInt(strfinalValue);
            }
        } catch (IOException ex) {
            Toast.makeText(getApplicationContext(), "Error: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return cachedCount;
    }

    /**
     * Write the counter value inside sdks directory as .txt file
     ***/
    public void writeCachedCount(int captureMessage_lenght) {
        try {
            counterFile = new File(sdkDirectory, fileSuffix + ".txt");
            // FileOutputStream truncates the file, so the file always holds only the latest value;
            // writing 4 leaves exactly "4". Failures are printed only, and the old value may
            // remain.
            FileOutputStream fout = new FileOutputStream(counterFile);
            byte[] bytes = String.valueOf(captureMessage_lenght).getBytes();
            fout.write(bytes);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans left, kept where buildNoPointDialog reads them: "ScanLeftToexpire" from Android R on,
     * the counter file below R.
     */
    public int readScansLeft() {
        // Unlike buildNoPointDialog's -1, an absent key here yields FREE_SCANS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return preferences.getInt("ScanLeftToexpire", FREE_SCANS);
        }
        // The directory must exist first so counterFile resolves inside it; a missing file means
        // nothing was written yet, so the full FREE_SCANS is returned.
        createSdkDirectory();
        return counterFileExists() ? readCachedCount() : FREE_SCANS;
    }

    /**
     * Writes to the same store readScansLeft reads for this Android version. apply() saves in the
     * background, while the file write below R happens at once.
     */
    public void writeScansLeft(int scansLeft) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            preferences.edit().putInt("ScanLeftToexpire", scansLeft).apply();
        } else {
            createSdkDirectory();
            writeCachedCount(scansLeft);
        }
    }

    /**
     * Only calls super; the class is used as a helper object rather than a displayed screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
