/*
 * Robolectric tests that run the scan screen through the Launch helpers and check what a scan
 * leaves behind: App's static result list, the next started activity, toasts and the start
 * button's tag. Each test writes files under Launch.storage(), scans, and compares found(), a
 * sorted map of the list, as one string. Because the list is static and shared by every test,
 * setUp empties it before the activity starts. Other tests click the start button mid-scan,
 * deliver permission results by hand and press dialog buttons.
 */
package com.ixneno.unseen.images.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.AppPref;
import com.ixneno.unseen.images.Model.BaseModel;
import com.ixneno.unseen.images.Model.FileModel;
import com.ixneno.unseen.images.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static com.ixneno.unseen.images.Activity.Launch.jpeg;
import static com.ixneno.unseen.images.Activity.Launch.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        App.setBaseModelsList(new ArrayList<BaseModel>());
        activity = Launch.start();
    }

    /**
     * The scan's result as folder name to the names of the files found in it.
     */
    private static Map<String, TreeSet<String>> found() {
        // The sorted map and sets make toString() stable, e.g. "{DCIM=[.hidden.jpg, thumb1.jpg]}";
        // a second model with the same root folder name replaces the first one's entry rather than
        // merging with it.
        Map<String, TreeSet<String>> found = new TreeMap<>();
        for (BaseModel baseModel : App.getBaseModelsList()) {
            TreeSet<String> names = new TreeSet<>();
            for (FileModel fileModel : baseModel.getModelList()) {
                names.add(fileModel.getName());
            }
            found.put(baseModel.getRootFolderName(), names);
        }
        return found;
    }

    @Test
    public void scanFindsHiddenImagesAndOpensTheFolderGallery() throws Exception {
        jpeg("DCIM/.thumbnails/thumb1.jpg");

        Launch.scan(activity);

        // The file under DCIM/.thumbnails is keyed by its top folder, DCIM; after the scan the tag
        // is back to "Start".
        assertEquals("{DCIM=[thumb1.jpg]}", found().toString());
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Start", activity.findViewById(R.id.startScanning).getTag());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scannedFileName).getVisibility());
    }

    @Test
    public void scanFindingNothingSaysSo() throws Exception {
        // A JPEG in a plain, non-hidden folder is not reported, so the scan ends with a toast and
        // starts no activity.
        jpeg("DCIM/camera.jpg");

        Launch.scan(activity);

        assertEquals("Not exists!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scanChoosesHiddenCachedAndNomediaImagesByTheirBytes() throws Exception {
        jpeg("DCIM/.thumbnails/thumb1.jpg");
        jpeg("DCIM/Camera/visible.jpg");
        jpeg("DCIM/Camera/.hidden.jpg");
        jpeg("Android/data/app/cache/cached.jpg");
        jpeg("Pictures/noext");
        png("Pictures/.png/shot.png");
        jpeg("WhatsApp/Media/shown.jpg");
        new File(Launch.storage(), "WhatsApp/Media/.nomedia").createNewFile();
        jpeg("Music/.clips/clip.mp4");
        jpeg("Music/.clips/clip.pdf");
        new File(Launch.storage(), "Empty").mkdirs();
        try (FileWriter writer = new FileWriter(new File(Launch.storage(), "Pictures/notes"))) {
            writer.write("not an image");
        }

        Launch.scan(activity);

        // Keys are the top folder under storage: cached.jpg from Android/data/app/cache lands
        // under Android, and DCIM joins thumb1.jpg with Camera/.hidden.jpg while visible.jpg
        // beside it is left out. shown.jpg, in a plain folder that holds a .nomedia file, is
        // listed. The jpeg() files named .mp4 and .pdf, the text file notes and the Empty folder
        // give nothing.
        assertEquals("{Android=[cached.jpg], DCIM=[.hidden.jpg, thumb1.jpg], Pictures=[noext], WhatsApp=[shown.jpg]}",
                found().toString());
    }

    @Test
    public void sizeAndDateFiltersKeepFilesAtTheirLimits() throws Exception {
        // 30 KB is entry 3 of the size list; a past week is entry 2 of the date list.
        AppPref.setFileSize(activity, 3);
        AppPref.setFileDate(activity, 2);
        // 31743 bytes is 30 KB in whole kilobytes (31743 / 1024 = 30) and is kept, while 31744 is
        // 31 KB and is dropped, so the two files pin the limit one byte apart.
        jpeg("Size/.s/at_limit.jpg", 30 * 1024 + 1023);
        jpeg("Size/.s/over_limit.jpg", 31 * 1024);
        long day = 24 * 60 * 60 * 1000L;
        // Six days old falls inside the past week and is kept; eight days old falls outside it and
        // is dropped.
        jpeg("Date/.d/six_days.jpg").setLastModified(System.currentTimeMillis() - 6 * day);
        jpeg("Date/.d/eight_days.jpg").setLastModified(System.currentTimeMillis() - 8 * day);

        Launch.scan(activity);

        assertEquals("{Date=[six_days.jpg], Size=[at_limit.jpg]}", found().toString());
    }

    @Test
    public void startPressedAgainCancelsTheScan() throws Exception {
        jpeg("DCIM/.thumbnails/thumb1.jpg");
        View start = activity.findViewById(R.id.startScanning);

        // When heldScan returns, the activity is already scanning (tag "Cancel", wheel shown) and
        // the Runnable has not yet run, so the click below lands mid-scan.
        Runnable scan = Launch.heldScan(activity);
        assertEquals("Cancel", start.getTag());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinning_wheel_image).getVisibility());
        start.performClick();
        scan.run();
        Launch.idle();

        assertEquals("Scanning Canceled!", ShadowToast.getTextOfLatestToast());
        assertTrue(App.getBaseModelsList().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Start", start.getTag());
    }

    @Test
    public void startPressedBeforeTheCancelledScanEndsWaitsForIt() throws Exception {
        jpeg("DCIM/.thumbnails/thumb1.jpg");
        View start = activity.findViewById(R.id.startScanning);
        Runnable scan = Launch.heldScan(activity);
        start.performClick();

        // This second click comes while the cancelled scan has not yet ended, and it only earns a
        // wait message; once the held work runs and idles, a fresh scan still finds the file.
        start.performClick();
        assertEquals(activity.getString(R.string.wait_till_finish), ShadowToast.getTextOfLatestToast());
        scan.run();
        Launch.idle();
        Launch.scan(activity);

        assertEquals("{DCIM=[thumb1.jpg]}", found().toString());
    }

    @Test
    public void storageIsAskedForAndTheScanRunsOnceGranted() throws Exception {
        jpeg("DCIM/.thumbnails/thumb1.jpg");
        // Robolectric then runs AsyncTask work at once on the calling thread instead of on a
        // background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        activity.findViewById(R.id.startScanning).performClick();
        // The start button asks for storage with request code 108; the result is then delivered by
        // hand, since Robolectric does not answer permission requests by itself.
        assertEquals(108, shadowOf(activity).getLastRequestedPermission().requestCode);
        Launch.grantStorage();
        activity.onRequestPermissionsResult(108, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Launch.idle();

        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStorageOffersTheAppSettings() throws Exception {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(activity).clickMenuItem(R.id.gallery);
        // The gallery menu item asks with code 109; started activities are cleared so
        // getNextStartedActivity() below returns only what the dialog's positive button starts.
        assertEquals(109, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        activity.onRequestPermissionsResult(109, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());
    }

    @Test
    public void noInterstitialStandsBetweenTheScanAndTheGallery() throws Exception {
        jpeg("DCIM/.thumbnails/thumb1.jpg");
        // The interstitial object exists, yet the gallery is still the next activity started after
        // the scan.
        assertNotNull(activity.interstitialAd_admob);

        Launch.scan(activity);

        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
