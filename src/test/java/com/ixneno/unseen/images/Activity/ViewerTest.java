/*
 * Robolectric tests of the full-screen viewer, reached in setUp the way a user would: three hidden
 * JPEGs are scanned, the first gallery cell opens the folder and the second cell opens the viewer.
 * Tests read the file on screen through shownPath(), which indexes the viewer's static file list
 * by the pager's current page. They then check the title bar, the save, info and share menu items,
 * and the size text of the info dialog.
 */
package com.ixneno.unseen.images.Activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixneno.unseen.images.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import static com.ixneno.unseen.images.Activity.Launch.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private FullImageActivity viewer;

    @Before
    public void setUp() throws Exception {
        jpeg("DCIM/.thumbnails/a.jpg");
        jpeg("DCIM/.thumbnails/b.jpg");
        jpeg("DCIM/.thumbnails/c.jpg");
        MainActivity main = Launch.start();
        Launch.scan(main);
        GalleryActivity gallery = Launch.follow(main, GalleryActivity.class);
        Launch.cell(gallery, 0).performClick();
        SubGalleryActivity sub = Launch.follow(gallery, SubGalleryActivity.class);
        // Cell 1 is the second image, so the viewer opens on page index 1 and shows "2/3".
        Launch.cell(sub, 1).performClick();
        viewer = Launch.follow(sub, FullImageActivity.class);
    }

    private String shownPath() {
        return FullImageActivity.fileModelArrayList.get(((ViewPager) viewer.findViewById(R.id.viewImagePager)).getCurrentItem()).getPath();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void viewerShowsThePositionAndFollowsSwipes() {
        assertEquals("DCIM", viewer.getSupportActionBar().getTitle());
        assertEquals("2/3", viewer.getSupportActionBar().getSubtitle());

        ((ViewPager) viewer.findViewById(R.id.viewImagePager)).setCurrentItem(2);

        // Moving the pager to index 2 updates the subtitle to the third of the three files.
        assertEquals("3/3", viewer.getSupportActionBar().getSubtitle());
    }

    @Test
    public void saveCopiesTheShownImageToTheAppGallery() {
        String name = new File(shownPath()).getName();

        shadowOf(viewer).clickMenuItem(R.id.copyToGallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();

        assertTrue(new File(Launch.storage(), "UnseenPhotosGallery/" + name).exists());
        assertEquals("Complete", dialogText(R.id.title));
    }

    @Test
    public void infoShowsTheShownFile() {
        File file = new File(shownPath());

        shadowOf(viewer).clickMenuItem(R.id.info);

        assertEquals(file.getName(), dialogText(R.id.f_name));
        assertEquals(file.getPath(), dialogText(R.id.f_path));
        assertEquals("1KB", dialogText(R.id.f_size));
    }

    @Test
    public void infoSizesAreKbUpToOneMbAndMbWithTwoDecimalsAbove() throws Exception {
        // Sizes are set with setLength, so no content is written: 512000 / 1024 = 500 gives
        // "500KB", exactly 1048576 still shows "1024KB", and 1572864 / 1048576 = 1.5 gives
        // "1.50MB".
        long[] lengths = {512000, 1048576, 1572864};
        String[] shown = {"500KB", "1024KB", "1.50MB"};
        for (int i = 0; i < lengths.length; i++) {
            File file = new File(Launch.storage(), "size" + i);
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(lengths[i]);
            }
            // fileInfoDialog is called directly with any file's name and path, without that file
            // being in the pager.
            viewer.fileInfoDialog(file.getName(), file.getPath());
            assertEquals(shown[i], dialogText(R.id.f_size));
        }
    }

    @Test
    public void shareSendsTheShownImageThroughTheFileProvider() {
        String name = new File(shownPath()).getName();

        shadowOf(viewer).clickMenuItem(R.id.shareimage);

        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does; its stream
        // URI carries the provider authority and ends with the file's path under storage.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.ixneno.unseen.images.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/DCIM/.thumbnails/" + name));
    }
}
