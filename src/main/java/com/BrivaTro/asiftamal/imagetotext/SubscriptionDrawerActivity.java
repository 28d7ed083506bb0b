/*
 * Abstract base activity that puts every subclass layout inside a shared navigation drawer and
 * sells two subscriptions through the Play Billing library. setContentView inflates the drawer
 * shell and wires the toggle, the version header and the menu, then inflates the subclass layout
 * into the shell's content container. onCreate builds the BillingClient and starts an asynchronous
 * query for both subscription SKUs, caching their titles and prices in fields that
 * showSubscriptionDialog reads later. Purchase results arrive in onPurchasesUpdated and pass
 * through verifyPurchase and handlePurchase. The acknowledgement listener then records the
 * IsSubscribe flag in the "LanguageSetting" preferences.
 */
package com.BrivaTro.asiftamal.imagetotext;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener and registers itself on the client, so every result of
 * launchBillingFlow from either plan's button comes back to onPurchasesUpdated on this activity.
 */
public abstract class SubscriptionDrawerActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built once in onCreate and reused by both purchase buttons, which call startConnection on it
     * again before each flow; onDestroy ends and clears it only when it reports ready.
     */
    BillingClient billingClient;

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    /**
     * Protected so subclasses can reach the toggle; its icon state is synced in setContentView and
     * again in onPostCreate.
     */
    protected ActionBarDrawerToggle actionBarDrawerToggle;

    NavigationView navigationView;

    /**
     * Editor and reader both point at the same "LanguageSetting" file; the editor writes the
     * IsSubscribe flag and the plan messages, the reader supplies service status, plan messages
     * and per-plan flags.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;


    /**
     * Passed as the key argument to SignatureVerifier.verifyWithKey for every purchase checked in
     * verifyPurchase.
     */
    String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlr2KAtMmcHixLxwUyg8djCKUEZ1avJlGfm2DZhZXjHL4nHozPRD4hPJGMcGQt6oyVEOg3ZpGt9lLaEbhTxWOEtduv0qO0K/x7i/c+H5f2hUNbc0aAYvvZ7ZQnu0UUP8W53ZIGW75QtI+1gMICV56v/uEFSCu+L7bY6ELiuRd9on6oZ2ShEeR0TjU9w40XtX4X5wYLF8SU5CszFVGAduKBAz+bTArwTUJLUiqDDoECltXTlK2M/v3B+cB8VUgHJdnzdyKqN7iJamioNR5qvE0yQipTTNrEAZN/j3DtqWM6l55cuz3JHMrQUucXjKXbTbVtqBYDiCshIcTHr6o8f8TxwIDAQAB";
    /**
     * Filled only by the SKU query callback started in onCreate; until it returns they are null,
     * and Java string concatenation then renders them as the text null in the dialog.
     */
    String oneMonthPrice, oneMonthTitle, oneMonthDescription;
    String threeMonthPrice, threeMonthTitle, threeMonthDescription;
    /**
     * Holds the two subscription ids; built inside the first successful billing setup callback.
     */
    List<String> subscriptionSkus;

    private AppHelper feedbackDialogHelper;

    public ScanLimitActivity sessionManager;

    /**
     * Set only after the first billing setup succeeds; both purchase buttons build their SKU query
     * from it, so they ask for the same two ids and the "subs" type.
     */
    SkuDetailsParams.Builder queryParamsBuilder;
    /**
     * Overwritten from preferences each time showSubscriptionDialog runs; only the value 0 lets
     * the dialog open.
     */
    int googleServiceStatus = 5;
    /**
     * Assigned at the end of onCreate and handed to acknowledgePurchase, so acknowledgements
     * finish in this lambda.
     */
    AcknowledgePurchaseResponseListener purchaseFinishedListener;

    /**
     * Overridden so any subclass that calls setContentView(int) gets its layout nested inside the
     * drawer shell instead of replacing it.
     */
    @Override
    public void setContentView(int layoutResID) {

        // Inflated with no parent because this shell becomes the activity's root view at the end
        // of the method.
        DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.nav_layoutforall, null);
        LinearLayout activityContainer = fullView.findViewById(R.id.content);
        drawerLayout = fullView.findViewById(R.id.drawer_layout);

        navigationView = fullView.findViewById(R.id.navviewall);
        toolbar = fullView.findViewById(R.id.toolbarDraw);

        // Turns on the home button so taps on the toggle icon reach onOptionsItemSelected, where
        // the toggle opens or closes the drawer.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);


        // No toolbar is passed, so the toggle drives the action bar's home icon; adding it as a
        // drawer listener makes the icon follow the drawer as it slides.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);


        // Looks up this app's own package info to show its version name in the drawer header, e.g.
        // the app_Version string followed by a space and the version name.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pinfo.versionName;
        View headerView = navigationView.getHeaderView(0);
        TextView txtVerson = headerView.findViewById(R.id.txt_app_vrsn);
        txtVerson.setText(getString(R.string.app_Version) + " " + versionName);

        // Matches the toggle icon to the drawer's current open or closed state right after wiring.
        actionBarDrawerToggle.syncState();
        // Raises the navigation view above the content container so it draws on top and receives
        // touches.
        navigationView.bringToFront();


        // Every selection closes the drawer first, then dispatches on the menu id; returning true
        // marks the item as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.isChecked()) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);


                }

                // Closing before navigating keeps the drawer from staying open when the user comes
                // back to this screen.
                drawerLayout.closeDrawers();
                if (item.getItemId() == R.id.Home) {
                    // Each screen is started with FLAG_ACTIVITY_NEW_TASK; on API 21 and above a
                    // scene transition bundle made from this activity is passed along.
                    Intent intentHome = new Intent(getApplicationContext(), StartActivity.class);
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intentHome, ActivityOptions.makeSceneTransitionAnimation(SubscriptionDrawerActivity.this).toBundle());
                    } else {
                        startActivity(intentHome);
                    }
                    return true;
                } else if (item.getItemId() == R.id.File) {
                    Intent intentfile = new Intent(getApplicationContext(), FileShowActivity.class);
                    intentfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intentfile, ActivityOptions.makeSceneTransitionAnimation(SubscriptionDrawerActivity.this).toBundle());
                    } else {
                        startActivity(intentfile);
                    }

                    return true;
                } else if (item.getItemId() == R.id.barcode) {
                    Intent intentBarcode = new Intent(getApplicationContext(), ScannedBarcodeActivity.class);
                    intentBarcode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intentBarcode, ActivityOptions.makeSceneTransitionAnimation(SubscriptionDrawerActivity.this).toBundle());
                    } else {
                        startActivity(intentBarcode);
                    }

                    return true;
                } else if (item.getItemId() == R.id.OtherApp) {

                    // Opens the developer's store listing with ACTION_VIEW, so whichever browser
                    // or store app handles the link is used.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } else if (item.getItemId() == R.id.feedback) {
                    // The feedback dialog comes from the AppHelper created in onCreate.
                    Dialog alert = feedbackDialogHelper.createFeedbackDialog();
                    alert.show();
                } else if (item.getItemId() == R.id.Aboutus) {
                    // The About dialog is not cancelable, so only its two buttons can close it.
                    LayoutInflater inflater = LayoutInflater.from(SubscriptionDrawerActivity.this);
                    final View dialogView = inflater.inflate(R.layout.myinfo_popup_dialog, null);
                    final Dialog infodialog = new Dialog(SubscriptionDrawerActivity.this, R.style.DialogCustomTheme);
                    infodialog.setContentView(dialogView);
                    infodialog.setCancelable(false);
                    Button hello = infodialog.findViewById(R.id.hello);
                    Button close = infodialog.findViewById(R.id.close);
                    hello.setEnabled(true);
                    close.setEnabled(true);
                    hello.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Tries the store app's market scheme first; if no app handles it,
                                // ActivityNotFoundException falls back to the web details page for
                                // the same package name.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

                            }

                            // hide() keeps the dialog object alive, while the close button cancels
                            // it.
                            infodialog.hide();

                        }
                    });
                    close.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infodialog.cancel();
                        }
                    });

                    infodialog.show();
                } else if (item.getItemId() == R.id.offline) {

                    Intent intentOffline = new Intent(getApplicationContext(), OfflineActivity.class);
                    intentOffline.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intentOffline, ActivityOptions.makeSceneTransitionAnimation(SubscriptionDrawerActivity.this).toBundle());
                    } else {
                        startActivity(intentOffline);
                    }

                    return true;
                } else if (item.getItemId() == R.id.Rating) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

                    }
                    return true;
                } else if (item.getItemId() == R.id.Privacy) {
                    // The OK button's empty handler still closes the dialog, because AlertDialog
                    // buttons dismiss it after the handler runs.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionDrawerActivity.this, R.style.AlertDialogTheme);
                    builder.setTitle("Privacy Policy");
                    builder.setMessage(getString(R.string.privacy));

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return true;
                }else if (item.getItemId() == R.id.Subscription) {
                    // showSubscriptionDialog checks the stored service status first, so this may
                    // show only a toast.
                    showSubscriptionDialog();
                    return true;
                }

                // Ids not matched above, and the feedback and About branches that do not return
                // early, end here with false.
                return false;
            }

        });

        // The subclass layout is attached inside the shell's content container, and only then is
        // the whole shell set as the real content view.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(fullView);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs again after state restoration so the icon reflects a drawer that was restored
        // open.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the toggle can refresh its icon for the new
        // configuration.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Editor and reader are taken from the same preferences file before anything else, because
        // the billing callbacks and dialogs later use both.
        prefsEditor = this.getSharedPreferences("LanguageSetting", MODE_PRIVATE).edit();
        prefs = this.getSharedPreferences("LanguageSetting", MODE_PRIVATE);
        feedbackDialogHelper = new AppHelper(this);
        sessionManager = new ScanLimitActivity(this);
        try {

            // setListener(this) routes purchase results to onPurchasesUpdated;
            // enablePendingPurchases lets purchases in the pending state (2) be delivered instead
            // of refused.
            BillingClient.Builder builder =  BillingClient.newBuilder(this);
            builder.setListener(this);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();

            // The connection is asynchronous: this callback runs after onCreate returns, so the
            // price and title fields start empty.
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The BillingClient is ready.

                    if (billingResult.getResponseCode() == 0) {
                        try {

                            // Response code 0 is BillingResponseCode.OK; on any other code no SKUs
                            // are queried and the prices stay null.
                            subscriptionSkus = new ArrayList<>();
                            subscriptionSkus.add("one_month_sub_imgtotext");
                            subscriptionSkus.add("three_months_sub_imgtotext");

                            queryParamsBuilder = SkuDetailsParams.newBuilder();

                            queryParamsBuilder.setSkusList(subscriptionSkus);
                            queryParamsBuilder.setType("subs");
                            billingClient.querySkuDetailsAsync(queryParamsBuilder.build(), new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    if (billingResult.getResponseCode() == 0) {
                                        if (skuDetailsList != null) {
                                            // Only the two known ids are copied into fields; any
                                            // other SKU in the result is ignored.
                                            for (SkuDetails details : skuDetailsList) {


                                                String idproduct = details.getSku();
                                                String price = details.getPrice();
                                                details.getPriceCurrencyCode();
                                                String title = details.getTitle();
                                                details.getIntroductoryPrice();
                                                details.getSubscriptionPeriod();
                                                details.getFreeTrialPeriod();
                                                String description =  details.getDescription();
                                                details.getIconUrl();
                                                details.getPriceAmountMicros();
                                                details.getType();

                                                // Calling equals on the literal means a null SKU id
                                                // simply matches neither branch.
                                                if ("one_month_sub_imgtotext".equals(idproduct)) {
                                                    oneMonthPrice = price;
                                                    oneMonthTitle = title;
                                                    oneMonthDescription = description;
                                                } else if ("three_months_sub_imgtotext".equals(idproduct)) {
                                                    threeMonthPrice = price;
                                                    threeMonthTitle = title;
                                                    threeMonthDescription = description;
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A null or non-OK acknowledgement result leaves preferences untouched; on OK the
        // IsSubscribe flag is saved and FileShowActivity is opened.
        purchaseFinishedListener = (BillingResult purchaseResult) -> {
            try {
                if (purchaseResult == null || purchaseResult.getResponseCode() != 0) {
                    return;
                }
                prefsEditor.putBoolean("IsSubscribe", true).apply();
                Intent intent = new Intent(SubscriptionDrawerActivity.this, FileShowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes home-icon taps to open or close the drawer; every other item goes to
        // the superclass.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The connection is ended only when the client reports ready, and only then is the
            // field cleared.
            if (billingClient != null) {
                if (billingClient.isReady()) {
                    billingClient.endConnection();
                    billingClient = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; otherwise it launches StartActivity from the
        // application context and then lets the superclass finish this activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent start = new Intent(getApplicationContext(), StartActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getApplicationContext().startActivity(start);
            super.onBackPressed();
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        try {
            if (billingResult.getResponseCode() == 0 && list != null) {
                for (Purchase purchase : list) {
                    // The first purchase whose signature fails verification returns from the whole
                    // method, so later purchases in the same list are not handled.
                    if (!verifyPurchase(purchase.getOriginalJson(),purchase.getSignature())) {
                        Log.i("purchase bad", "Got a purchase: " + purchase.getSkus() + "; but signature is bad. Skipping...");
                        return;
                    }
                    handlePurchase(purchase);
                    Log.i("pursucccess", "Got a purchase: " + purchase.getSkus().toString() + "; but signature is bad. Skipping...");

                }
            } else if (billingResult.getResponseCode() == 1) {
                // A cancel clears IsSubscribe even if an earlier purchase had set it.
                prefsEditor.putBoolean("IsSubscribe", false).apply();
                Toast.makeText(getApplicationContext(), R.string.purcancel, Toast.LENGTH_SHORT).show();
                // Handle an error caused by a user cancelling the purchase flow.
            } else if (billingResult.getResponseCode() == 7) {
                // An already-owned result sets the flag directly, without verifying or
                // acknowledging anything.
                Toast.makeText(getApplicationContext(), R.string.puralreadyown, Toast.LENGTH_SHORT).show();
                prefsEditor.putBoolean("IsSubscribe", true).apply();
            } else {
                // Every other response code, including errors, clears the flag.
                prefsEditor.putBoolean("IsSubscribe", false).apply();
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An IOException from the verifier is logged and returned as false, so onPurchasesUpdated
     * treats it like a bad signature.
     */
    public boolean verifyPurchase(String signedData, String signature) {
        try {
            return SignatureVerifier.verifyWithKey(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e("security", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Already-acknowledged purchases are left alone; new purchases are acknowledged and the flag
     * is set only later in purchaseFinishedListener, while pending purchases get a toast and no
     * flag.
     */
    void handlePurchase(Purchase purchase) {

        try {
            // 1 = purchased, 2 = pending
            if (purchase.getPurchaseState() == 1) {
                if (purchase.isAcknowledged()) {
                    return;
                } else {

                    // Acknowledge the purchase if it hasn't already been acknowledged.

                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams aknowledgePurchase = builder.build();
                    billingClient.acknowledgePurchase(aknowledgePurchase, purchaseFinishedListener);
                    // The success toast appears as soon as the acknowledgement is requested,
                    // before its result arrives.
                    Toast.makeText(getApplicationContext(), R.string.pursucccess, Toast.LENGTH_SHORT).show();

                }


            } else if (purchase.getPurchaseState() == 2) {


                Toast.makeText(getApplicationContext(), R.string.purpendng, Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void showSubscriptionDialog() {
        // A missing key reads as -1, so the dialog opens only when another part of the app has
        // stored exactly 0 here.
        googleServiceStatus = prefs.getInt("GoogleServiceAvailability", -1);
        if (googleServiceStatus != 0) {

            Toast.makeText(this, R.string.gServicno, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is created outside the try and shown after the catch, so it still
            // appears, perhaps partly filled, if a lookup or binding throws.
            final Dialog dialogSubscription = new Dialog(this, R.style.DialogCustomTheme);
            try {
                LayoutInflater inflater = LayoutInflater.from(this);
                final View dialogView = inflater.inflate(R.layout.subscription_layout, null);
                dialogSubscription.setContentView(dialogView);

                RelativeLayout mainPopup = dialogView.findViewById(R.id.Subscriptionrelativepop);
                TextView txtTitle = dialogView.findViewById(R.id.txtPopTitleSubscription);

                TextView txtOneSubTitle = dialogView.findViewById(R.id.txtOneSubTitle);
                TextView txtOneSubdesc = dialogView.findViewById(R.id.txtOneSubDescription);
                TextView txtOneSubPlay = dialogView.findViewById(R.id.txtPopOnesub);

                TextView txtThreeSubTitle = dialogView.findViewById(R.id.txtThreeSubTitle);
                TextView txtThreeSubDesc = dialogView.findViewById(R.id.txtThreeSubDescription);
                TextView txtThreeSubPlay = dialogView.findViewById(R.id.txtPopThreesub);

                TextView txtProSubPlay = dialogView.findViewById(R.id.txtPopSubPro);
                TextView txtProDesc = dialogView.findViewById(R.id.txtProDescription);
                TextView txtProTitle = dialogView.findViewById(R.id.txtProTitle);

                FloatingActionButton cancelButton = dialogView.findViewById(R.id.btnCancelOtherAppSub);


                // Builds the plan line from the cached SKU data, e.g. title "Monthly" and price
                // "$1.99" give "Monthly($1.99)"; the char is appended as text because the left
                // operand is a String.
                String oneMnthTitle = oneMonthTitle + '(' + oneMonthPrice + ')';
                String threeMnthTitle = threeMonthTitle + '(' + threeMonthPrice + ')';
                // Whenever you need to update the string preference
                prefsEditor.putString("one_month_msg", oneMnthTitle);
                prefsEditor.putString("three_month_msg", threeMnthTitle);


                // Falls back to the loading string when nothing is stored under the key.
                String msgOneMonth = prefs.getString("one_month_msg", getString(R.string.loading));
                String msgThreeMonth = prefs.getString("three_month_msg", getString(R.string.loading));


                txtTitle.setText(R.string.Subscriptions);
                cancelButton.setVisibility(View.VISIBLE);
                txtOneSubTitle.setText(R.string.OneMonthSubscription);
                txtOneSubdesc.setText(msgOneMonth);
                txtThreeSubTitle.setText(R.string.ThreemonthSubscription);
                txtThreeSubDesc.setText(msgThreeMonth);

                txtProTitle.setText(R.string.Protitle);
                txtProDesc.setText(R.string.Prodesc);


                // Plans flagged as subscribed in preferences are only grayed out; their click
                // listeners below are still attached.
                if (prefs.getBoolean("IsSubscribeThreeMonth", false)) {

                    txtThreeSubPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
                }

                if (prefs.getBoolean("IsSubscribeOneMonth", false)) {


                    txtOneSubPlay.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
                }


                // Flow for the monthly plan: close the chooser, confirm with the cached price, and
                // on Continue reconnect, re-query both SKUs and launch billing for the monthly one
                // only; the result returns to onPurchasesUpdated.
                txtOneSubPlay.setOnClickListener(new TextView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSubscription.cancel();
                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(SubscriptionDrawerActivity.this);
                        try {
                            confirmBuilder.setTitle(getString(R.string.subWarn));
                            confirmBuilder.setMessage(oneMonthPrice + ' ' + getString(R.string.subOnemntWrnMsg));
                            confirmBuilder.setNegativeButton(getString(R.string.No), (dialog, which) -> {

                            });
                            confirmBuilder.setPositiveButton(getString(R.string.continu), (dialog, which) -> {
                                try {
                                    // Reuses the single client from onCreate and starts its
                                    // connection again, so the query and launch run inside this
                                    // new setup callback.
                                    billingClient.startConnection(new BillingClientStateListener() {
                                        @Override
                                        public void onBillingSetupFinished(BillingResult billingResult) {
                                            if (billingResult.getResponseCode() == 0) {

                                                // The BillingClient is ready.

                                                billingClient.querySkuDetailsAsync(queryParamsBuilder.build(), new SkuDetailsResponseListener() {
                                                    @Override
                                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                                        if (billingResult.getResponseCode() == 0) {
                                                            if (skuDetailsList != null) {
                                                                for (SkuDetails details : skuDetailsList) {


                                                                    String idproduct = details.getSku();
                                                                    details.getPrice();



                                                                    // The query returns both SKUs, so this check makes
                                                                    // sure only the monthly plan's flow is launched.
                                                                    if ("one_month_sub_imgtotext".equals(idproduct)) {

                                                                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                                                        builder.setSkuDetails(details);

                                                                        BillingFlowParams flowParams = builder.build();
                                                                        billingClient.launchBillingFlow(SubscriptionDrawerActivity.this, flowParams);
                                                                    }


                                                                }
                                                            }
                                                        }
                                                    }
                                                });

                                            } else {
                                                // On a failed setup the library's debug message is
                                                // shown as a short toast.
                                                Toast.makeText(SubscriptionDrawerActivity.this, billingResult.getDebugMessage().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onBillingServiceDisconnected() {

                                        }


                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Error : " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                }


                            });

                            AlertDialog dialog = confirmBuilder.create();
                            dialog.show();
                        } catch (Exception ex) {
                            Toast.makeText(SubscriptionDrawerActivity.this, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // Same confirm, reconnect, query and launch sequence as the monthly button, but it
                // launches the three-month SKU.
                txtThreeSubPlay.setOnClickListener(new TextView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSubscription.cancel();
                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(SubscriptionDrawerActivity.this);
                        try {
                            confirmBuilder.setTitle(getString(R.string.subWarn));
                            confirmBuilder.setMessage(threeMonthPrice + ' ' + getString(R.string.subThreeemnthWrnMsg));
                            confirmBuilder.setNegativeButton(getString(R.string.No), (dialog, which) -> {

                            });
                            confirmBuilder.setPositiveButton(getString(R.string.continu), (dialog, which) -> {
                                try {
                                    billingClient.startConnection(new BillingClientStateListener() {
                                        @Override
                                        public void onBillingSetupFinished(BillingResult billingResult) {
                                            if (billingResult.getResponseCode() == 0) {

                                                // The BillingClient is ready.

                                                billingClient.querySkuDetailsAsync(queryParamsBuilder.build(), new SkuDetailsResponseListener() {
                                                    @Override
                                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                                        if (billingResult.getResponseCode() == 0) {
                                                            if (skuDetailsList != null) {
                                                                for (SkuDetails details : skuDetailsList) {


                                                                    String idproduct = details.getSku();
                                                                    details.getPrice();

                                                                    // Only the three-month SKU from the combined query
                                                                    // starts a billing flow.
                                                                    if ("three_months_sub_imgtotext".equals(idproduct)) {

                                                                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                                                        builder.setSkuDetails(details);

                                                                        BillingFlowParams flowParams = builder.build();
                                                                        billingClient.launchBillingFlow(SubscriptionDrawerActivity.this, flowParams);

                                                                    }
                                                                }

                                                            }
                                                        }
                                                    }
                                                });

                                            } else {
                                                Toast.makeText(SubscriptionDrawerActivity.this, billingResult.getDebugMessage().toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onBillingServiceDisconnected() {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Error : " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                }


                            });

                            AlertDialog dialog = confirmBuilder.create();
                            dialog.show();
                        } catch (Exception ex) {
                            Toast.makeText(SubscriptionDrawerActivity.this, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Opens another app's store listing in a new task from the application context,
                // then closes the chooser.
                txtProSubPlay.setOnClickListener(new TextView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.imagetotextpro"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                        dialogSubscription.cancel();
                    }
                });
                // The floating button only cancels the chooser; no billing state changes.
                cancelButton.setOnClickListener(new FloatingActionButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSubscription.cancel();
                    }
                });

            } catch (Exception ex) {


                Toast.makeText(getApplicationContext(), "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
            // Reached whether or not the setup above threw, because the show call is outside the
            // try.
            dialogSubscription.show();
        }
    }
}
