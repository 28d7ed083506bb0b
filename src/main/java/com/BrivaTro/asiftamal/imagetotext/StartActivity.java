package com.BrivaTro.asiftamal.imagetotext;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Identifier given to the NotificationChannel created in createNotificationChannel.
	 */
	private static final String CHANNEL_ID = "CpmmonID";
	private ViewPager sliderPager;
	private LinearLayout dotLayout;
	Button enterButton;
	private TextView[] dotViews;
	/**
	 * Index of the selected slider page, updated in onPageSelected; the next and back buttons move
	 * one page from it.
	 */
	private int currentPage;
	TextView titleText, subtitleText, copyrightText;
	RelativeLayout backgroundLayout;
	AnimationDrawable backgroundAnimation;
	/**
	 * Stored launch count read in onCreate: 0 chooses the intro slider and anything else the
	 * delayed forward, and recordLaunchInfo stores it plus one.
	 */
	int launchCount = 0;
	/**
	 * Static, so it lives as long as the process: recordLaunchInfo counts a launch only while this
	 * is true, and onDestroy sets it back to true.
	 */
	public static boolean countIncremented = true;
	/**
	 * Epoch milliseconds of the first launch, loaded from or saved to date_firstlaunch by
	 * recordLaunchInfo.
	 */
	public static long firstLaunchMillis;
	public static long startTimeMillis;
	public static String launchDate;
	public static String sessionTag;
	public static int pageCount = 2;
	/**
	 * Both refer to the LanguageSetting file: prefs is assigned in restoreLanguage and the editor
	 * in applyLanguage, so every value this class stores is written there.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private IntroSliderAdapter sliderAdapter;
	private ImageView logoImage;
	/**
	 * Main-thread handler that runs the delayed forward for returning users; onDestroy removes its
	 * pending callback.
	 */
	private final Handler forwardHandler = new Handler();
	private com.android.billingclient.api.BillingClient billingClient;
	/**
	 * Sets the background gradient and the Enter button state from the slider position.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			try {
				// Called repeatedly while dragging, with position as the index of the first page
				// shown, so the gradient switches as soon as page 1 is that page and any position
				// above 1 gets the third gradient.
				if (position == 0) {
					backgroundLayout.setBackgroundResource(R.drawable.gradient_background2);
				} else if (position == 1) {
					backgroundLayout.setBackgroundResource(R.drawable.gradient_background);
				} else {
					backgroundLayout.setBackgroundResource(R.drawable.gradient_background3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onPageSelected(int position) {
			try {
				updateDots(position);
				currentPage = position;

				// updateDots always builds two dots, so dotViews.length - 1 is 1: page 1 enables
				// and shows Enter with its label, while page 0 only disables it.
				if (position == 0) {
					enterButton.setEnabled(false);
				} else if (position == dotViews.length - 1) {

					enterButton.setEnabled(true);
					enterButton.setVisibility(View.VISIBLE);
					enterButton.setText(getString(R.string.enter));

				} else {
					enterButton.setEnabled(false);
					enterButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Counts this launch once per process, records the session start time and the first-launch
	 * time, and formats today's date as day-month-year into launchDate.
	 */
	private void recordLaunchInfo() {
		try {

			//increment and store the launch count once per process
			if (countIncremented) {
				// The pre-increment stores the count plus one, so a first run (count 0) stores 1
				// and the next onCreate skips the intro slider.
				prefsEditor.putInt("count", ++launchCount).apply();
				countIncremented = false;
			}


			//set time of this session

			if (startTimeMillis == 0.0) {

				// Formatting and then parsing with a time-only pattern drops the date, so
				// startTimeMillis is the time of day counted from the epoch day in the default
				// time zone; for example, 02:15:30 PM under UTC gives 51330000.
				SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss aa");
				String timeStr = dateFormat.format(Calendar.getInstance().getTime());

				try {
					startTimeMillis = dateFormat.parse(timeStr).getTime();

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			//restore install date from shared preferences
			//if unavailable we are here for the first time -> record current time

			firstLaunchMillis = prefs.getLong("date_firstlaunch", 0);

			// 0 is the getLong default and means no first-launch time was ever saved; the current
			// time is saved once, and later launches read it back.
			if (firstLaunchMillis == 0.0) {
				firstLaunchMillis = System.currentTimeMillis();
				prefsEditor.putLong("date_firstlaunch", firstLaunchMillis).apply();
			}


			launchDate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * On API 26 and above, registers the channel with its name and description both taken from the
	 * same string resource; running this on every onCreate does not add a second channel, because
	 * creating a channel whose ID already exists does not duplicate it.
	 */
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.default_notification_channel_id);
			String description = getString(R.string.default_notification_channel_id);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
	/**
	 * Sets the locale on both the activity and the application resources on API 17 and above, or
	 * as the JVM default on older versions, then saves the language code under Currentlang. The
	 * editor created here becomes prefsEditor, which later writes launch and subscription data.
	 */
	private void applyLanguage(String lang) {
		try {
			Resources res;
			Configuration conf;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

				res = getResources();
				conf = res.getConfiguration();

				Locale locale = new Locale(lang);
				conf.setLocale(locale);
				res.updateConfiguration(conf, res.getDisplayMetrics());

				res = getApplicationContext().getResources();
				conf = res.getConfiguration();
				conf.setLocale(locale);

				res.updateConfiguration(conf, res.getDisplayMetrics());

			} else {
				Locale locale = new Locale(lang); // whatever language you want to set
				Locale.setDefault(locale);
				conf = new Configuration();
				conf.locale = locale;
				res = getBaseContext().getResources();
				res.updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
			}


			prefsEditor = getSharedPreferences("LanguageSetting", MODE_PRIVATE).edit();
			prefsEditor.putString("Currentlang", lang);
			prefsEditor.apply();

		} catch (Exception e) {

			Toast.makeText(this, "Error : " + e.getMessage().toString(), Toast.LENGTH_LONG).show();

		}
	}
	/**
	 * This must run before any other use of prefs, since it assigns that field; an empty saved
	 * value falls back to the device language, so a device set to French passes fr.
	 */
	void restoreLanguage() {
		try {
			prefs = getSharedPreferences("LanguageSetting", MODE_PRIVATE);
			String lang = prefs.getString("Currentlang", "");

			// if found language preference else set app language by default locale
			applyLanguage((lang.equals("")) ? Locale.getDefault().getLanguage() : lang);
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override

	public void onBackPressed() {
		try {
			// Sends the task to the background, then finishes this activity and those below it
			// with the same affinity, so Back leaves the app instead of returning to an earlier
			// screen.
			moveTaskToBack(true);

			finishAffinity();
		} catch (Exception e) {

			Toast.makeText(this, "Error : " + e.getMessage().toString(), Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onClick(View view) {
		// Next moves one page forward and back moves one page back, both from currentPage;
		// ViewPager clamps an index below 0 or past the last page.
		if (view.getId() == R.id.btnGuest) {
			try {
				sliderPager.setCurrentItem(currentPage + 1);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		else if (view.getId() == R.id.btnback){
			try {
				sliderPager.setCurrentItem(currentPage - 1);
				if (currentPage == 0) {
					enterButton.setEnabled(false);
					enterButton.setVisibility(View.GONE);
				}
				else {
					enterButton.setEnabled(false);
					enterButton.setVisibility(View.GONE);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		else if (view.getId() == R.id.btnEnter){
			// Enter opens FileShowActivity with NEW_TASK only and does not clear the task, unlike
			// the timed forward for returning users.
			Intent intent = new Intent(StartActivity.this, FileShowActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreLanguage();
		// Stores the Play services check result; 0 is ConnectionResult.SUCCESS, which onResume
		// requires before it queries billing.
		prefs.edit().putInt("GoogleServiceAvailability",
				GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)).apply();

		try {
			// The title and fullscreen settings come before setContentView, because
			// requestWindowFeature must be called before content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_start);
		try {
			getSupportActionBar().hide();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e){
			e.printStackTrace();
		}
        titleText = findViewById(R.id.textView);
		backgroundLayout = findViewById(R.id.Relativelt);
		new ScanLimitActivity(null,null,null);

		logoImage = findViewById(R.id.imgDef);

		subtitleText = findViewById(R.id.txt_sub_hdr);

		copyrightText = findViewById(R.id.txtcopyright);

		// The count is read before recordLaunchInfo increments it at the end of onCreate, so this
		// branch reflects only the launches before this one.
		launchCount = prefs.getInt("count", 0);

		if (launchCount == 0) {

			try {
				enterButton = findViewById(R.id.btnEnter);

				dotLayout = findViewById(R.id.dotlayoutidforslide);

				sliderPager = findViewById(R.id.sliderViewpager);

				sliderAdapter = new IntroSliderAdapter(this);

				logoImage.setVisibility(View.GONE);

				subtitleText.setVisibility(View.GONE);

				copyrightText.setVisibility(View.GONE);

				sliderPager.setAdapter(sliderAdapter);

				enterButton.setOnClickListener(this);
				findViewById(R.id.btnGuest).setOnClickListener(this);
				findViewById(R.id.btnback).setOnClickListener(this);

				updateDots(0);

				sliderPager.addOnPageChangeListener(pageChangeListener);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			copyrightText.setText(R.string.cpyright);
			// Returning users go to FileShowActivity after 3000 ms; CLEAR_TASK together with
			// NEW_TASK removes this activity from the task, so Back from the next screen does not
			// come here.
			forwardHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					Intent intent = new Intent(StartActivity.this,
							FileShowActivity.class);

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(intent);

				}
			}, 3000);
		}

		// Runs after both branches, so the count, the times and the notification channel are
		// recorded whether or not the intro shows.
		recordLaunchInfo();
		createNotificationChannel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A returning user who leaves within the 3000 ms is not forwarded.
		forwardHandler.removeCallbacksAndMessages(null);
		// Resetting the statics lets a new StartActivity in the same process count its launch and
		// record fresh times.
		countIncremented = true;
		launchDate = "";
		firstLaunchMillis = 0;
		startTimeMillis = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (backgroundAnimation != null && backgroundAnimation.isRunning()) {
				backgroundAnimation.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			if (backgroundAnimation != null && !backgroundAnimation.isRunning()) {
				backgroundAnimation.start();
			}

			// -1 is the default when no status was stored; only a stored success (0) starts the
			// subscription check, which then runs again on every resume.
			int gmsAvailabilityStatus = prefs.getInt("GoogleServiceAvailability", -1);
			if (gmsAvailabilityStatus == 0) {
				checkSubscription();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the two dot TextViews on each call and colors the one at pos with the accent color;
	 * pos must be 0 or 1 to index the array.
	 */
	public void updateDots(int pos) {
		try {
			dotViews = new TextView[2];
			dotLayout.removeAllViews();
			for (int i = 0; i < dotViews.length; i++) {

				dotViews[i] = new TextView(this);
				dotViews[i].setText(Html.fromHtml("&#8226"));
				dotViews[i].setTextSize(35);
				dotViews[i].setTextColor(getResources().getColor(R.color.white));
				dotLayout.addView(dotViews[i]);
			}
			if (dotViews.length > 0) {
				dotViews[pos].setTextColor(getResources().getColor(R.color.colorAccent));
			}

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds a billing client with pending purchases enabled and connects; on response code 0 (OK)
	 * it reads the cached subscription purchases into the IsSubscribe flags.
	 */
	public void checkSubscription() {
		try {
			com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api.BillingClient.newBuilder(this);
			builder.enablePendingPurchases();
			builder.setListener(new PurchasesUpdatedListener() {
				@Override
				public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> list) {

				}
			});

			billingClient = builder.build();
			billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
					if (billingResult.getResponseCode() == 0) {
						// The billing client is ready. You can query purchases here.
						try {

							Purchase.PurchasesResult purchasesResult
									= billingClient.queryPurchases("subs");
							// Each SKU of each purchase rewrites the flags in turn, with purchase
							// state 1 meaning purchased. A purchased three_months_sub_imgtotext
							// sets IsSubscribe and IsSubscribeThreeMonth, a purchased
							// one_month_sub_imgtotext sets IsSubscribe and IsSubscribeOneMonth,
							// and any other SKU or state clears all three, so the last SKU checked
							// decides IsSubscribe. An empty list clears all three.
							if(purchasesResult.getPurchasesList().size() > 0) {
								for (Purchase purchase : purchasesResult.getPurchasesList()) {

									if (purchase != null) {
										for (String sku : purchase.getSkus()) {
											if (sku.equals("three_months_sub_imgtotext") && purchase.getPurchaseState() == 1) {
												prefsEditor.putBoolean("IsSubscribe", true).apply();
												prefsEditor.putBoolean("IsSubscribeThreeMonth", true).apply();
											} else if (purchase.getPurchaseState() == 1 && sku.equals("one_month_sub_imgtotext")) {
												prefsEditor.putBoolean("IsSubscribeOneMonth", true).apply();
												prefsEditor.putBoolean("IsSubscribe", true).apply();
											} else {
												prefsEditor.putBoolean("IsSubscribe", false).apply();
												prefsEditor.putBoolean("IsSubscribeThreeMonth", false).apply();
												prefsEditor.putBoolean("IsSubscribeOneMonth", false).apply();
											}
										}
									}
								}
							}else {
								prefsEditor.putBoolean("IsSubscribeThreeMonth", false).apply();
								prefsEditor.putBoolean("IsSubscribeOneMonth", false).apply();
								prefsEditor.putBoolean("IsSubscribe", false).apply();
							}
							billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
								@Override
								public void onPurchaseHistoryResponse(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.PurchaseHistoryRecord> list) {

									if (billingResult.getResponseCode() == 0) {
										if (list != null) {
											for (com.android.billingclient.api.PurchaseHistoryRecord productDetails : list) {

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
					// Only a message is shown on disconnect; a new client is built and connected
					// on the next resume when the stored status is 0.
					Toast.makeText(StartActivity.this, R.string.purfailConnect, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
