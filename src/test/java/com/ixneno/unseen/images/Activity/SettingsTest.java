/*
 * Robolectric tests of the settings screen, which setUp reaches from the main activity's settings
 * menu item. Choices are made in the picker dialogs through pick(), then checked twice: on a newly
 * built PreferenceActivity, which can only show them if they were stored, and by a scan, which
 * applies them. A second test drives the ad consent dialog and reads back both the app's flag and
 * the stored consent status.
 */
package com.ixneno.unseen.images.Activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixneno.unseen.images.AdConstants;
import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.ixneno.unseen.images.Activity.Launch.jpeg;
import static com.ixneno.unseen.images.Activity.Launch.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    private PreferenceActivity settings;

    @Before
    public void setUp() throws Exception {
        main = Launch.start();
        shadowOf(main).clickMenuItem(R.id.settings);
        settings = Launch.follow(main, PreferenceActivity.class);
    }

    /**
     * Picks an entry of the open picker and gives back the picker's title.
     */
    private static String pick(int position) {
        // Reads the title before the click, so the title returned belongs to the picker whose
        // entry is chosen; position is the entry's index in the list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
        dialog.getListView().performItemClick(null, position, position);
        Launch.idle();
        return title;
    }

    private static String text(PreferenceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreKeptAndUsedByTheNextScan() throws Exception {
        // old.jpg is two days old, so the 24-hour filter chosen below drops it and only the fresh
        // new.png is left.
        jpeg("Pictures/.p/old.jpg").setLastModified(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        png("Pictures/.p/new.png");

        settings.findViewById(R.id.advancedCheckBox).performClick();
        settings.findViewById(R.id.datePickerRoot).performClick();
        // Entry 1 of the date picker is shown below as "Past 24 Hours" and entry 12 of the size
        // picker as "10 MB".
        assertEquals("Creation date", pick(1));
        settings.findViewById(R.id.fileSizeRange).performClick();
        assertEquals("File size", pick(12));

        // A new instance can show the choices only if they were saved, not just held by the first
        // activity.
        PreferenceActivity reopened = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.advancedCheckBox)).isChecked());
        assertEquals("Past 24 Hours", text(reopened, R.id.datePickerPref));
        assertEquals("10 MB", text(reopened, R.id.fileSizeRangePref));
        Launch.scan(main);
        assertEquals(1, App.getBaseModelsList().size());
        assertEquals("new.png", App.getBaseModelsList().get(0).getModelList().get(0).getName());
        assertEquals(1, App.getBaseModelsList().get(0).getModelList().size());
    }

    @Test
    public void adConsentChoiceSetsTheNonPersonalisedAdsFlag() {
        View adsSetting = settings.findViewById(R.id.adsSetting);
        assertEquals(View.VISIBLE, adsSetting.getVisibility());

        adsSetting.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertTrue(AdConstants.npaflag);
        // The stub ConsentInformation keeps the status in shared preferences, so a fresh instance
        // reads what the dialog's negative button stored.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());

        adsSetting.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertFalse(AdConstants.npaflag);
    }
}
