/*
 * Tests the navigation drawer and the dialogs that the files screen inherits from its drawer base,
 * all on one FileShowActivity built in setUp. Drawer items are fired through the navigation menu,
 * and started intents are read back as a short class name or, for store links, a data string. The
 * tests cover about, privacy, feedback and back handling. They also check subscription and billing
 * responses and the stored IsSubscribe flag, the scan-limit dialogs and counter, a check of the
 * subscription state, and delivery of push messages.
 */
package com.BrivaTro.asiftamal.imagetotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private Application app;
    private FileShowActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With firstRun false, the notice dialog does not open on the files screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstRun", false).commit();
        FileShowActivityTest.hostSetUp(app);
        activity = Robolectric.buildActivity(FileShowActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("LanguageSetting", Context.MODE_PRIVATE);
    }

    private void select(int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navviewall);
        // Fires the drawer item as a tap would, then drains the main looper so posted work
        // finishes.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextScreen() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Store and web links have no component, so their data string is compared instead.
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        NavigationView navigation = activity.findViewById(R.id.navviewall);
        TextView version = navigation.getHeaderView(0).findViewById(R.id.txt_app_vrsn);
        assertEquals("Version 1.0", version.getText().toString());
        // Screen items start their activities; Other apps and Rating start store links.
        select(R.id.Home);
        assertEquals(".StartActivity", nextScreen());
        select(R.id.File);
        assertEquals(".FileShowActivity", nextScreen());
        select(R.id.barcode);
        assertEquals(".ScannedBarcodeActivity", nextScreen());
        select(R.id.offline);
        assertEquals(".OfflineActivity", nextScreen());
        select(R.id.OtherApp);
        assertTrue(nextScreen().contains("developer?id="));
        select(R.id.Rating);
        assertEquals("market://details?id=" + app.getPackageName(), nextScreen());
    }

    @Test
    public void aboutPrivacyAndBack() {
        select(R.id.Aboutus);
        Dialog about = ShadowDialog.getLatestDialog();
        // The hello button opens this app's store page.
        about.findViewById(R.id.hello).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextScreen());
        // Shown again so the isShowing check below tests the close button alone.
        about.show();
        about.findViewById(R.id.close).performClick();
        assertFalse(about.isShowing());

        select(R.id.Privacy);
        // Privacy shows the privacy string as a plain dialog message.
        assertEquals(app.getString(R.string.privacy), text(ShadowDialog.getLatestDialog(), android.R.id.message));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back starts nothing and no popup with btnexit appears.
        activity.onBackPressed();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnexit));

        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer closed and no fragments stacked, back opens the apps popup.
        activity.onBackPressed();
        Dialog apps = ShadowDialog.getLatestDialog();
        RecyclerView grid = apps.findViewById(R.id.recylrBtnLayoutpopup);
        // RecyclerView makes view holders only after measure and layout, so
        // findViewHolderForAdapterPosition would give null without these.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Two apps: this one at position 0 and the pro app at position 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(nextScreen().endsWith("id=com.example.imagetotextpro"));
        // The exit button finishes the activity.
        apps.findViewById(R.id.btnexit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFromAScanScreenReturnsToStart() {
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        // Back on a scan screen starts the start screen and finishes the scan screen.
        offline.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void feedbackSendsOrRejects() {
        select(R.id.feedback);
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edttxtfeedbackUserNameid)).setText("Ann");
        ((EditText) feedback.findViewById(R.id.edttxtfeedbackUserEmailid)).setText("ann@mail.example");
        ((EditText) feedback.findViewById(R.id.edttxtfeedbackUserOpinionid)).setText("Nice app");
        // With a valid name, email and opinion: a success toast, a chooser whose wrapped email
        // carries all three, and a closed dialog.
        feedback.findViewById(R.id.btnfeedbackSubmit).performClick();
        assertEquals(app.getString(R.string.feedbacksucces), ShadowToast.getTextOfLatestToast());
        // The started intent is a chooser, and the email is its EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Ann") && body.contains("ann@mail.example") && body.contains("Nice app"));
        assertFalse(feedback.isShowing());

        select(R.id.feedback);
        Dialog invalid = ShadowDialog.getLatestDialog();
        ((EditText) invalid.findViewById(R.id.edttxtfeedbackUserEmailid)).setText("not-an-email");
        // A malformed email fails validation with the feedbackFail toast; all-empty fields fail
        // too.
        invalid.findViewById(R.id.btnfeedbackSubmit).performClick();
        assertEquals(app.getString(R.string.feedbackFail), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHelper.isFeedbackValid("", "", ""));

        select(R.id.feedback);
        // Closing the feedback dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnfeedbackclose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscriptionNeedsPlayServices() {
        // With no stored Play services availability, the subscription item only shows gServicno.
        select(R.id.Subscription);
        assertEquals(app.getString(R.string.gServicno), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscriptionPlansAskAndConnectToBilling() {
        // An availability value of 0 lets the plans dialog open, and prices read loading until
        // billing answers.
        prefs().edit().putInt("GoogleServiceAvailability", 0).commit();
        select(R.id.Subscription);
        Dialog plans = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.OneMonthSubscription), text(plans, R.id.txtOneSubTitle));
        assertEquals(app.getString(R.string.ThreemonthSubscription), text(plans, R.id.txtThreeSubTitle));
        assertEquals(app.getString(R.string.loading), text(plans, R.id.txtOneSubDescription));

        plans.findViewById(R.id.txtPopOnesub).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, android.R.id.message).endsWith(app.getString(R.string.subOnemntWrnMsg)));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric has no billing service, so the connection attempt reports this message.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());

        select(R.id.Subscription);
        // The pro option opens the pro app's store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPopSubPro).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("id=com.example.imagetotextpro"));
    }

    @Test
    public void purchasesUpdateTheSubscriptionFlag() throws Exception {
        Purchase forged = new Purchase("{\"orderId\":\"1\",\"purchaseState\":0}", "AAAA");
        // Response code 0, which is OK, with a purchase built in the test leaves IsSubscribe
        // unset.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(forged));
        assertFalse(prefs().contains("IsSubscribe"));

        // Code 7, item already owned, sets the flag and toasts puralreadyown.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(7).build(), null);
        assertTrue(prefs().getBoolean("IsSubscribe", false));
        assertEquals(app.getString(R.string.puralreadyown), ShadowToast.getTextOfLatestToast());

        // Code 1, user canceled, clears the flag and toasts purcancel.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        assertFalse(prefs().getBoolean("IsSubscribe", true));
        assertEquals(app.getString(R.string.purcancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanLimitDialogs() throws Exception {
        activity.sessionManager.buildSubscribeDialog(activity).show();
        // The subscribe dialog's OK runs the same Play services check as the drawer item.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkCommon).performClick();
        assertEquals(app.getString(R.string.gServicno), ShadowToast.getTextOfLatestToast());

        Dialog cancel = activity.sessionManager.buildCancelDialog(activity);
        assertEquals(app.getString(R.string.cancelSubdesc), text(cancel, R.id.txtPopMsg));
        // The cancel dialog shows its description with no OK button.
        assertEquals(View.GONE, cancel.findViewById(R.id.btnOk).getVisibility());

        prefs().edit().putInt("ScanLeftToexpire", 3).commit();
        Dialog noPoint = activity.sessionManager.buildNoPointDialog(activity);
        // The no-point dialog shows the stored scan count, 3, as its title.
        assertEquals("3", text(noPoint, R.id.txtPopTitlec));
        File folder = new File(app.getExternalCacheDir(), "image_to_text");
        FileShowActivityTest.write(new File(folder, "new.pdf"), "%PDF");
        // Its OK reloads the files list, which now holds the new PDF.
        noPoint.findViewById(R.id.btnOk).performClick();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvFiles)).getAdapter().getItemCount());

        ScanLimitActivity counter = new ScanLimitActivity(activity);
        // The count survives a write and a read through the directory that createSdkDirectory
        // makes.
        counter.createSdkDirectory();
        counter.writeCachedCount(42);
        assertEquals(42, counter.readCachedCount());
    }

    @Test
    public void checkSubscriptionKeepsFlagsWhenBillingIsUnavailable() {
        prefs().edit().putInt("count", 1).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        prefs().edit().putInt("GoogleServiceAvailability", 0).putBoolean("IsSubscribe", true).commit();
        // With availability 0 but no billing service, checkSubscription keeps IsSubscribe true and
        // writes no one-month flag.
        start.checkSubscription();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("IsSubscribe", false));
        assertFalse(prefs().contains("IsSubscribeOneMonth"));
    }

    @Test
    public void pushMessagesReachTheService() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The manifest registers the messaging service for Firebase message events.
        assertEquals(ImagetoTxtFirebaseMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        ImagetoTxtFirebaseMessagingService service =
                Robolectric.setupService(ImagetoTxtFirebaseMessagingService.class);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.example")
                .addData("key", "value").addData("gcm.n.e", "1").addData("gcm.n.title", "Hello").build();
        assertNotNull(message.getNotification());
        service.onMessageReceived(message);
    }
}
