/*
 * Gathers helpers that work on one Context: runtime permission checks and requests, the
 * image_to_text working folder, bitmap scaling and grayscale conversion, saving text as a plain
 * file or PDF, and the feedback, notice and exit dialogs. On API 30 and above the working folder
 * is image_to_text in the app's external cache directory. Below that it is image_to_text at the
 * root of shared external storage. getImagePath, saveScaledImage, saveBitmapAsPng and takePicture
 * all build paths in it as name.jpg. Dialog buttons write the shared preferences or end the task
 * with finishAffinity.
 */
package com.BrivaTro.asiftamal.imagetotext;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrivaTro.asiftamal.imagetotext.adapter.AppListAdapter;
import com.BrivaTro.asiftamal.imagetotext.model.AppItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

// General Help utilities
public class AppHelper
{
    /**
     * Used for resources, toasts and dialogs, and cast to Activity by the permission requests,
     * takePicture and the dialogs' exit buttons, so those paths need an Activity.
     */
    Context context;
    String[] cameraPermissions , storagePermissions; // Permission groups to request
    SharedPreferences preferences; // Shread preferences
    SharedPreferences.Editor preferencesEditor;
    /**
     * Set once in the constructor and read only by the success toast of saveTextFile.
     */
    private final String imageFolderPath; // Image Location path
    /**
     * Replaced by a new builder on every readFile call, so it only holds the text of the last file
     * read.
     */
    private StringBuilder fileText;
    // Contructor
    public AppHelper(Context c) {
        context = c;

        // Each group is sent whole, by requestStoragePermission with code 400 and by
        // requestCameraPermission with code 200; the Activity's permission result callback
        // receives those codes.
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE};
        cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        File f = new File("/image_to_text/");
        // new File("/image_to_text/").getAbsolutePath() yields "/image_to_text", so this is the
        // external storage root followed by /image_to_text.
        imageFolderPath = Environment.getExternalStorageDirectory() + f.getAbsolutePath();

        preferences = PreferenceManager.getDefaultSharedPreferences(c);
        // One editor is kept for the helper's lifetime; the notice dialog's agree button writes
        // through it.
        preferencesEditor = preferences.edit();



    }
    // Check if External storage is mounted
    public static boolean isExternalStorageMounted() {

        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        else {
            return false;
        }
    }

    // Creates a .nomedia file in the given folder
    private void createNoMediaFile(File file) {
        try {
            if (file.exists()) {
                // Acts only on a folder that already exists and leaves an existing .nomedia alone;
                // the file tells the media scanner to skip the folder's pictures.
                File noMedia = new File(file.getAbsolutePath() + "/.nomedia");
                if (!noMedia.exists())
                    noMedia.createNewFile();
            }
        } catch (FileNotFoundException ei) {
            ei.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a Grayscale version of  source Bitmap
     *
     * @return Grayscale  version of given image
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal){
        // Stays null if anything below throws, for example when bmpOriginal is null, so callers
        // can get null back.
        Bitmap bmpGrayscale = null;
        try {
            int width, height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();

            bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns each pixel's colour into its luminance and keeps alpha, so the
            // result has the source's size and transparency in ARGB_8888.
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bmpOriginal, 0, 0, paint);
        }catch (Exception e){
            e.printStackTrace();
        }

        return bmpGrayscale;
    }
    public static  boolean isFeedbackValid(String name , String email , String feedback) {

        // An empty email never matches the pattern, and a valid email makes the first clause
        // false, so in effect the email alone decides; an empty name or feedback still passes.
        if((email.isEmpty() && name.isEmpty() && feedback.isEmpty()) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return false;
        }
        else {
            return true;
        }
    }
    // Function to save text to a File
    void saveTextFile(File file , String text){


        FileOutputStream fout = null;
        OutputStreamWriter outp = null;
        try {
            // createNewFile does nothing when the file exists, and FileOutputStream then truncates
            // it, so the file ends up holding only text in the platform default charset.
            file.createNewFile();
            fout = new FileOutputStream(file);
            outp = new OutputStreamWriter(fout);
            outp.append(text);
            outp.close();
            fout.close();
            // Reached only when both streams closed without error; an IOException skips the toast
            // and is only printed.
            Toast.makeText(context , context.getString(R.string.FileSaveSuccess) + ": " +imageFolderPath, Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Saves text to a PDF
    void saveTextToPdf(File file ,String text) {
        try {
            PdfDocument pdfDocument = new PdfDocument();
            // 300x600-point pages, numbered from 1. A line that would fall below a page starts the
            // next one.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300 , 600 , 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            int y = 20;
            // Texts under 30 characters are drawn as one line at (80, 50); longer ones are cut
            // every 50 characters with no regard to words.
            if(text.length() < 30){
                canvas.drawText(text , 80 , 50 , paint);
            }
            else{
                String [] lines = splitText(text, 50);
                // one line per chunk, moving down by the line height
                for (int i = 0; i < lines.length; i++){
                    // Checked before drawing, so a line may still start at y up to the page height
                    // of 600; the first that would start lower goes on a new page with the next
                    // number and y back at 20.
                    if (y > pageInfo.getPageHeight()) {
                        pdfDocument.finishPage(page);
                        pageInfo = new PdfDocument.PageInfo.Builder(pageInfo.getPageWidth() , pageInfo.getPageHeight() , pageInfo.getPageNumber() + 1).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        y = 20;
                    }
                    canvas.drawText(lines[i] , 1 , y , paint);
                    // Descent minus ascent (ascent is negative) is the full line height; the int
                    // cast drops the fraction on each step.
                    y = (int) (y + (paint.descent() - paint.ascent()));
                }
            }
            // Finishes the last page, or the single page of a short text; writeTo requires every
            // started page to be finished.
            pdfDocument.finishPage(page);
            // A write failure is only logged, and the document is still closed; no error reaches
            // the caller.
            try (FileOutputStream out = new FileOutputStream(file)) {
                pdfDocument.writeTo(out);
            } catch (IOException e) {
                Log.e("main", "error " + e.toString());
            }
            pdfDocument.close();

        }catch (Exception e){
        }

    }
    // Creates a Popup dialog for feedback
    public Dialog createFeedbackDialog(){
        // Built but not shown; the caller shows the returned dialog.
        final Dialog dialog = new Dialog(context, R.style.DialogCustomTheme);
        final View view = LayoutInflater.from(context).inflate(R.layout.feedback_popup , null);
        dialog.setContentView(view);
        // Back and outside taps do nothing, so only submit or close leave the dialog.
        dialog.setCancelable(false);
        final Button submit = dialog.findViewById(R.id.btnfeedbackSubmit);
        final Button close = dialog.findViewById(R.id.btnfeedbackclose);
        TextView title = dialog.findViewById(R.id.txtPopTitlefeedback);
        submit.setEnabled(true);
        close.setEnabled(true);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText name = dialog.findViewById(R.id.edttxtfeedbackUserNameid);
                EditText email = dialog.findViewById(R.id.edttxtfeedbackUserEmailid);
                EditText feedback = dialog.findViewById(R.id.edttxtfeedbackUserOpinionid);
                String tempName = name.getText().toString();
                String tempEmail = email.getText().toString();
                String tempFeedback = feedback.getText().toString();

                if(isFeedbackValid(tempName , tempEmail , tempFeedback)) {
                    try {
                        // The success toast appears before the chooser starts, so it shows even if
                        // the user backs out of the chooser.
                        Toast.makeText(context, R.string.feedbacksucces, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/email");
                        String text = "Name : " + tempName + "\n" + " Email: " + tempEmail + "\n" + " Message: " + tempFeedback;
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from Image to Text Pro App");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        context.startActivity(Intent.createChooser(intent, "Feedback with"));
                    }catch (Exception e){
                        Toast.makeText(context , e.getMessage().toString(),Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(context, R.string.feedbackFail , Toast.LENGTH_LONG).show();
                }
                // Runs for valid and invalid input alike, so a rejected form closes and its text
                // is lost.
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // finishAffinity ends this activity and every one below it in the task.
                ActivityCompat.finishAffinity((Activity) context);
            }
        });


        return dialog;
    }

    // To save  bitmap Scaled
    void saveScaledImage(String filename){
        File pictureFile = null ;
        File f = null;
        // pictureFile and f name the same folder on each branch, so the scaled picture overwrites
        // the file it was read from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
             pictureFile = new File(context.getExternalCacheDir().getPath(), "image_to_text");
             f = new File(context.getExternalCacheDir().getAbsolutePath() + "/image_to_text/");

        }
        else {
             pictureFile = new File(Environment.getExternalStorageDirectory().getPath(), "image_to_text");
             f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/image_to_text/");
        }

        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }
        // The picture must already exist as name.jpg in the folder, for example as written by
        // takePicture.
        String imgPath = pictureFile.getAbsolutePath() + "/" + filename +".jpg";

        final int maxHeight = 970;     //  max Height
        final int maxWidth =  1080;     //  max Width
        // Image file input
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This decodes the image's bounds and stores them in options.
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled and no pixels are allocated; after a decode error
        // they are -1, scale turns negative, the sample size stays 1 and the full decode returns
        // null.
        BitmapFactory.decodeFile(imgPath, options);

        // Calculate scale factor
        final float widthScale = (float) options.outWidth / maxWidth;
        final float heightScale = (float) options.outHeight / maxHeight;
        // Example: 4000x3000 gives ratios 3.70 and 3.09, scale 3.09, sample size 4 and a decoded
        // size of 1000x750.
        final float scale = Math.min(widthScale, heightScale);

        // Calculate sample size
        int sampleSize = 1;
        // An image already within 1080x970 (scale at most 1) keeps sample size 1 and is only
        // re-encoded.
        while (sampleSize < scale) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize; // smallest power of 2 not below the scale
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imgPath, options);
        // A missing or unreadable picture leaves nothing to scale.
        if (scaledBitmap == null) {
            return;
        }


        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(f + "/" + filename + ".jpg");
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close(); // do not forget to close the stream


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even when the write failed, since those exceptions are caught above.
        scaledBitmap.recycle();


    }
        // Check if App has camera and storage permission
    boolean hasCameraAndStoragePermission() {
        boolean cameraGranted;
        boolean storageGranted;


        cameraGranted =  ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        // Only the write permission counts for storage; READ_EXTERNAL_STORAGE, though requested in
        // both groups, is not checked.
        storageGranted = ContextCompat.checkSelfPermission(context , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


        return cameraGranted && storageGranted;
    }
    // check if App has storage write permission
    boolean hasStoragePermission() {

        return ContextCompat.checkSelfPermission(context , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    // create folder
    public void createFolder() {
        File imagefolder = null;
        try {
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Same folder as getImagePath uses on each API level.
                path = context.getExternalCacheDir().getAbsolutePath() + "/image_to_text/";
            }
            else {
                File sdCard = Environment.getExternalStorageDirectory();
                path = sdCard.getAbsolutePath() + "/image_to_text";
            }
            imagefolder = new File(path);
            Log.d("createFolder", imagefolder.getAbsolutePath());


            if (!imagefolder.exists()) {
                // mkdir makes only the last level and does nothing when the parent is missing.
                imagefolder.mkdir();
            }

        }
        catch(Exception e){
            e.printStackTrace();

        }
        // Outside the try; if the folder was not made, createNoMediaFile finds it missing and does
        // nothing.
        createNoMediaFile(imagefolder);
    }
    // returns path of Image
    String getImagePath(String name){

        File pictureFile = null;
        // Each branch creates the folder if needed and returns <folder>/<name>.jpg without
        // creating the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pictureFile = new File(context.getExternalCacheDir().getPath(), "image_to_text");
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }
            return pictureFile.getAbsolutePath() + "/" + name + ".jpg";
        }
        else {
            pictureFile = new File(Environment.getExternalStorageDirectory().getPath(), "image_to_text");
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }
            return pictureFile.getAbsolutePath() + "/" + name + ".jpg";
        }





    }

    // The content URI through which a file of the app folder leaves the app
    Uri fileUri(File file) {
        // getUriForFile needs a FileProvider declared with authority <package name>.provider whose
        // paths cover the file, otherwise it throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    // Asks for the camera permission, or starts the camera writing to getImagePath(name) through the FileProvider
    void takePicture(String name, int requestCode) {
        // Without permission this only starts the request and returns; the caller must call
        // takePicture again after the grant arrives with code 200.
        if (!hasCameraAndStoragePermission()) {
            requestCameraPermission();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full picture to this URI; the write flag
        // below lets it write through the provider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(new File(getImagePath(name))));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    // Grid popup View Layout Dialog
    public void showGridPopup(final DisplayMetrics displayMetrics, List<AppItem> appItems)
    {
        AppListAdapter appAdapter;
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.popup_rv_button_layout , null);

            // Create a  transparent background DIALOG
            final Dialog dialog = new Dialog(context , android.R.style.Theme_Wallpaper_NoTitleBar);
            dialog.setContentView(view);
            // Shown before its views are filled in; the exit button dismisses it and ends the
            // task.
            dialog.show();

            // find id for later use
            // Calculate no of columns dynamically
            float screenWidthDp = displayMetrics.widthPixels /displayMetrics.density;
            RecyclerView rv =  view.findViewById(R.id.recylrBtnLayoutpopup);
            TextView title = view.findViewById(R.id.txtbtnlyutTilte);
            Button btnEXit = view.findViewById(R.id.btnexit);
            title.setText(R.string.ExitDialogTitle);
            // Rounds the width to the nearest whole number of 160 dp columns. Example: 1080 px at
            // density 2.625 is about 411 dp, 411 / 160 = 2.57, plus 0.5 is 3.07, so 3 columns.
            int columns = (int)((screenWidthDp  /( 160)) + 0.5);
            GridLayoutManager gLayout  = new GridLayoutManager(context , columns);
            appAdapter = new AppListAdapter(appItems , context);
            rv.setLayoutManager(gLayout);
            rv.setAdapter(appAdapter);
            btnEXit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityCompat.finishAffinity((Activity) context);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    // Draws a view into a bitmap of the given size
    Bitmap captureView(View view, int w, int h) {
        Bitmap bmp = null;
        try {
            // createBitmap throws for a width or height of zero or less, and then null is
            // returned; if draw fails, the bitmap is still returned.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            // Draws from the top-left corner; whatever lies outside w by h is cut off.
            view.draw(c);
        }
        catch(Exception e) {}
        return bmp;
    }
    // Function to show Toast Messages
    void showToast(String message){
        Toast.makeText(context , message ,Toast.LENGTH_LONG).show();
    }
    // Notice Dialog with Agree and Disagree Button
    public Dialog createNoticeDialog(){
        final Dialog dialog = new Dialog(context , R.style.DialogCustomTheme);
        try {
            View pview = LayoutInflater.from(context).inflate(R.layout.notice , null);
            dialog.setContentView(pview);
            // Back and outside taps do nothing, so the user must press agree or disagree.
            dialog.setCancelable(false);
            TextView title = pview.findViewById(R.id.txtPopTitleNotice);
            TextView msg = pview.findViewById(R.id.txtNoticeMsg);
            Button btnagree = pview.findViewById(R.id.btnNoticeAgree);
            Button btndeagree = pview.findViewById(R.id.btnNoticeDisagree);
            Button btnPro = pview.findViewById(R.id.btnNoticePro);
            btnPro.setText(R.string.Subscriptions);
            btnPro.setVisibility(View.GONE);
            btndeagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.finishAffinity((Activity) context);
                    dialog.cancel();
                }
            });
            btnagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes firstRun as false at once, before the permission request, so
                    // it stays false even if the request is refused.
                    preferencesEditor.putBoolean("firstRun", false);
                    preferencesEditor.commit();
                    // Asks for storage when it is unmounted or write permission is missing; the
                    // answer reaches the Activity with code 400.
                    if(!isExternalStorageMounted() || !hasStoragePermission()){
                        try {
                            requestStoragePermission();
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                    dialog.cancel();
                }
            });


        }catch (Exception e){
            // The dialog is still returned, possibly without its content or listeners.
            Toast.makeText(context , "Error : " + e.getMessage().toString() ,Toast.LENGTH_LONG).show();
        }
        return dialog;
    }
    // Read From file
    public String readFile(File file) {
        // On an IOException the text read so far, possibly empty, is returned.
        fileText = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                fileText.append(line);
                // readLine strips line endings, so every line ends in '\n', even the last one of a
                // file without a final newline, and \r\n becomes \n.
                fileText.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }

        return fileText.toString();
    }
    // Function to rename files
    void renameFiles(File file , File renamed , File thumbnail , File renamedThumbnail){
        // Two independent renames. file goes to renamed if it exists; thumbnail goes to
        // renamedThumbnail only if thumbnail is non-null and exists. The renameTo results are not
        // checked.
        if (file.exists()) {
            file.renameTo(renamed);
        }
        if(thumbnail != null){
            if(thumbnail.exists()){
                thumbnail.renameTo(renamedThumbnail);
            }
        }
    }
    // Requests Camera Permission
    public void requestCameraPermission() {
        try {
            // A failed cast or request is shown as a toast rather than thrown.
            ActivityCompat.requestPermissions((Activity) context , cameraPermissions , 200);
        }catch (Exception e)
        {
            Toast.makeText(context , "Error : " + e.getMessage().toString() ,Toast.LENGTH_LONG).show();
        }
    }
    // Request Storage Permission
    public void requestStoragePermission()
    {
        try {
            ActivityCompat.requestPermissions((Activity) context , storagePermissions , 400);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            // Rethrown, unlike in requestCameraPermission; the notice dialog's caller catches it.
            throw ex;
        }
    }
    // Save a bitmap in PNG format
    String saveBitmapAsPng(Bitmap bitmap , String name){
        // The file is named <folder>/<name>.jpg even though it holds PNG data, and the path is
        // returned even if writing failed.
        String imagePath = getImagePath(name);
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value 50 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();

        }catch (IOException e) {
            e.printStackTrace();
        }
        return  imagePath;
    }
    // Splits the text into String array for drawText
    String[] splitText(String str , int splitLength){
        String[] split ;
        int totalPartCount = 0;
        // splitLength must be greater than zero. For example, 120 chars with length 50 gives 2
        // full parts plus a remainder of 20, so 3 parts: 50, 50, 20. An empty string gives an
        // empty array.
        int mod = str.length() % splitLength;
        // Ceiling division: whole parts, plus one for any leftover.
        totalPartCount = str.length() / splitLength;
        if (mod > 0)
            totalPartCount += 1;

        String rest = str;
        split = new String[totalPartCount];
        for (int j = 0; j < totalPartCount; j++) {
            try {
                // Exactly splitLength characters left go to the else branch as the final part: 100
                // characters with length 50 give 50 and 50.
                if (rest.length() > splitLength) {
                    split[j] = rest.substring(0, splitLength);
                    rest = rest.substring(splitLength);
                } else {
                    split[j] = rest;
                }
            }catch (Exception e)
            {
                // Any exception stops the filling, and later entries stay null.
                break;
            }
        }
        return split;
    }
}
