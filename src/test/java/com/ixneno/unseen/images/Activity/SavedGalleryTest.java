/*
 * Exercises the app's own gallery folder through My_Gallery and the Full_screen viewer: an empty
 * folder, sharing and select all in the grid's action mode, deleting from the grid, and deleting
 * in the viewer with the result it hands back. Each test writes its JPEGs into the folder before
 * launch, opens the gallery from MainActivity's menu, and passes the viewer's result to the
 * gallery by hand.
 */
package com.ixneno.unseen.images.Activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ActionMode;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixneno.unseen.images.Model.Gallery_Model;
import com.ixneno.unseen.images.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.ixneno.unseen.images.Activity.Launch.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedGalleryTest {

    /**
     * Writes each name as a JPEG in the app's gallery folder before launch, then opens the gallery
     * from the menu with storage granted.
     */
    private My_Gallery openSavedGallery(String... names) throws Exception {
        for (String name : names) {
            jpeg("UnseenPhotosGallery/" + name);
        }
        MainActivity main = Launch.start();
        Launch.grantStorage();
        shadowOf(main).clickMenuItem(R.id.gallery);
        return Launch.follow(main, My_Gallery.class);
    }

    private static GridView grid(My_Gallery gallery) {
        return gallery.findViewById(R.id.grid_view);
    }

    /**
     * The file path of the grid's item, read from the adapter so tests need not know the listing
     * order.
     */
    private static String path(My_Gallery gallery, int position) {
        return ((Gallery_Model) grid(gallery).getAdapter().getItem(position)).getFilePath();
    }

    /**
     * Sorted so the result does not depend on the grid's order, for example [a.jpg].
     */
    private static String names(My_Gallery gallery) {
        ListAdapter adapter = grid(gallery).getAdapter();
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Gallery_Model) adapter.getItem(i)).getFileName();
        }
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    private static void deleteInDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Launch.idle();
    }

    /**
     * Taps the image at the position and opens the saved image viewer it starts.
     */
    private static Full_screen openViewer(My_Gallery gallery, int position) {
        // The item id equals the position, as in My_Gallery_Adapter.getItemId.
        grid(gallery).performItemClick(null, position, position);
        return Launch.follow(gallery, Full_screen.class);
    }

    @Test
    public void emptySavedGalleryCloses() throws Exception {
        // With no saved images the screen toasts and finishes at once.
        My_Gallery gallery = openSavedGallery();

        assertEquals("Gallery is Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void selectedImagesAreSharedAndSelectAllCountsAll() throws Exception {
        My_Gallery gallery = openSavedGallery("a.jpg", "b.jpg", "c.jpg");
        assertEquals(3, grid(gallery).getCount());

        // Checking an item starts the grid's action mode, titled with the selected count.
        grid(gallery).setItemChecked(1, true);
        ActionMode mode = Launch.actionMode(gallery);
        assertEquals("1 Selected", mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.share, 0);

        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, streams.size());
        // The stream is a content Uri, so only its last segment is compared with the selected
        // file's path.
        assertTrue(path(gallery, 1).endsWith(streams.get(0).getLastPathSegment()));

        grid(gallery).setItemChecked(0, true);
        mode = Launch.actionMode(gallery);
        // Select all checks every item, so with 2 already checked the title reads 3 Selected.
        mode.getMenu().performIdentifierAction(R.id.action_selectall, 0);
        assertEquals("3 Selected", mode.getTitle());
    }

    @Test
    public void selectedImagesAreDeletedFromStorage() throws Exception {
        My_Gallery gallery = openSavedGallery("a.jpg", "b.jpg", "c.jpg");
        // Paths are read before the delete, since the remaining items move down afterwards.
        String first = path(gallery, 0);
        String last = path(gallery, 2);

        grid(gallery).setItemChecked(0, true);
        grid(gallery).setItemChecked(2, true);
        Launch.actionMode(gallery).getMenu().performIdentifierAction(R.id.action_delete, 0);
        deleteInDialog();

        assertFalse(new File(first).exists());
        assertFalse(new File(last).exists());
        // Deleting positions 0 and 2 of three leaves one image.
        assertEquals(1, grid(gallery).getCount());
        assertEquals("Images Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedViewerShowsNameAndCountAndDeletesTheImage() throws Exception {
        My_Gallery gallery = openSavedGallery("a.jpg", "b.jpg", "c.jpg");
        String second = path(gallery, 1);

        Full_screen viewer = openViewer(gallery, 1);
        assertEquals(new File(second).getName(), viewer.getSupportActionBar().getTitle());
        // The subtitle is the position plus one over the count: position 1 of 3 gives 2/3.
        assertEquals("2/3", viewer.getSupportActionBar().getSubtitle());
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        deleteInDialog();

        assertFalse(new File(second).exists());
        // The pager drops the deleted page, going from 3 pages to 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void severalViewerDeletionsReachTheSavedGallery() throws Exception {
        My_Gallery gallery = openSavedGallery("a.jpg", "b.jpg", "c.jpg");
        // The viewer starts at 1 and its two deletions never reach position 0, so that name is the
        // one expected to remain.
        String kept = new File(path(gallery, 0)).getName();

        Full_screen viewer = openViewer(gallery, 1);
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        deleteInDialog();
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        deleteInDialog();
        viewer.onBackPressed();

        Intent result = shadowOf(viewer).getResultIntent();
        // After deletions that leave images the viewer returns 2 in Flag; passing the result with
        // request code 2 makes the gallery reload its list.
        assertEquals(2, result.getIntExtra("Flag", 0));
        gallery.onActivityResult(2, shadowOf(viewer).getResultCode(), result);
        assertEquals("[" + kept + "]", names(gallery));
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void deletingTheLastSavedImageClosesBothScreens() throws Exception {
        My_Gallery gallery = openSavedGallery("only.jpg");

        Full_screen viewer = openViewer(gallery, 0);
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        deleteInDialog();

        // Deleting the only image closes the viewer, which returns 1 in Flag.
        assertTrue(viewer.isFinishing());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(1, result.getIntExtra("Flag", 0));
        gallery.onActivityResult(2, shadowOf(viewer).getResultCode(), result);
        // On that result the gallery finishes too, and the emptied folder is gone from storage.
        assertTrue(gallery.isFinishing());
        assertFalse(new File(Launch.storage(), "UnseenPhotosGallery").exists());
    }
}
