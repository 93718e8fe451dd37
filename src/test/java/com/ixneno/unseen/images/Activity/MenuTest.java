/*
 * Exercises MainActivity's menu and back button: the pro version screen with and without a
 * purchase, the rating dialog's feedback mail, sharing, the terms and privacy pages, and back
 * while a scan is held. Each test starts the app fresh from its launch intent; the purchase test
 * starts it a second time to see the stored ad-free flag take effect.
 */
package com.ixneno.unseen.images.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.unseen.images.AppPref;
import com.ixneno.unseen.images.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.ixneno.unseen.images.Activity.Launch.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Launch.start();
    }

    /**
     * Clicks the menu item and returns the intent it started, or null when none was.
     */
    private Intent menu(int id) {
        shadowOf(main).clickMenuItem(id);
        return shadowOf(main).getNextStartedActivity();
    }

    private UnseenProVersionActivity openProVersion() {
        shadowOf(main).clickMenuItem(R.id.proVersion);
        return Launch.follow(main, UnseenProVersionActivity.class);
    }

    @Test
    public void proVersionConnectsButTheStoreSellsNothing() {
        UnseenProVersionActivity pro = openProVersion();
        // No product details arrive, so the price text still reads Price.
        assertEquals("Price", ((TextView) pro.findViewById(R.id.textPrice)).getText().toString());

        // With nothing to sell, the buy card shows an error toast and the ad-free flag stays off.
        pro.findViewById(R.id.cardBuyPlan).performClick();

        assertEquals("Server Error try once again..", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPref.getIsAdfree(pro));
    }

    @Test
    public void purchaseShowsPurchasedAndEndsAds() throws Exception {
        UnseenProVersionActivity pro = openProVersion();

        // Delivers a successful purchase straight to the billing callback, as the store would
        // after a buy.
        pro.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(new Purchase()));

        assertEquals("The item is purchased. (Ads Free)", ((TextView) pro.findViewById(R.id.textDesc)).getText().toString());
        assertEquals(View.GONE, pro.findViewById(R.id.cardBuyPlan).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A fresh MainActivity reads the stored ad-free flag: it loads no interstitial, and the
        // settings screen hides its ads section.
        MainActivity restarted = Launch.start();
        assertNull(restarted.interstitialAd_admob);
        shadowOf(restarted).clickMenuItem(R.id.settings);
        assertEquals(View.GONE, Launch.follow(restarted, PreferenceActivity.class).findViewById(R.id.adsSetting).getVisibility());
    }

    @Test
    public void rateUsFeedbackOpensAMailAndIsThenAlreadySubmitted() {
        shadowOf(main).clickMenuItem(R.id.rateUs);
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // A rating of 2 with feedback takes the feedback path, which opens a mail to the app's
        // address carrying the text.
        dialog.getRatingBarView().setRating(2);
        ((EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("More filters");
        dialog.getFormSumbitTextView().performClick();

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.email_us), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("More filters"));
        // The submission is kept, so the rate item now only toasts.
        shadowOf(main).clickMenuItem(R.id.rateUs);
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppOffersTheAppsText() {
        // The share intent comes wrapped in a chooser, under EXTRA_INTENT.
        Intent share = menu(R.id.shareApp).getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + main.getPackageName()));
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        // Each menu item opens the matching UnseenDisclosure address.
        assertEquals(UnseenDisclosure.strTermsUri, menu(R.id.nav_termsofservice).getDataString());
        assertEquals(UnseenDisclosure.strPrivacyUri, menu(R.id.privacyPolicy).getDataString());
    }

    @Test
    public void backWaitsForTheScanThenOffersTheRatingOnceThenLeaves() throws Exception {
        jpeg("DCIM/.thumbnails/thumb1.jpg");
        // The scan is held back, so it is still pending when back is pressed.
        Runnable scan = Launch.heldScan(main);

        // Back during a scan only toasts and leaves the screen open.
        main.onBackPressed();
        assertEquals(main.getString(R.string.wait_till_finish), ShadowToast.getTextOfLatestToast());
        // Running the held task and then the main looper completes the scan and its posted
        // results.
        scan.run();
        Launch.idle();
        // The first back after the scan offers the rating and stays; the second, after the dialog
        // is dismissed, finishes.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        main.onBackPressed();

        assertTrue(main.isFinishing());
    }
}
