/*
 * Drives the scan's folder screens end to end in Robolectric: setup writes real JPEGs, runs the
 * scan and opens the folder gallery, and the tests go on to a folder's images, the viewer, copy
 * into the app's gallery, select all and delete. The last test clears the static scan results to
 * check screens opened without a scan.
 */
package com.ixneno.unseen.images.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.Model.BaseModel;
import com.ixneno.unseen.images.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static com.ixneno.unseen.images.Activity.Launch.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private GalleryActivity gallery;

    @Before
    public void setUp() throws Exception {
        // Two files under DCIM and one under Pictures, each in a hidden subfolder, so the scan
        // should give two folders, with DCIM holding 2 images.
        jpeg("DCIM/.thumbnails/a.jpg");
        jpeg("DCIM/.thumbnails/b.jpg");
        jpeg("Pictures/.cache/c.jpg");
        MainActivity main = Launch.start();
        Launch.scan(main);
        // The scan ran on this thread inside Launch.scan, so the folder screen it started can be
        // opened at once.
        gallery = Launch.follow(main, GalleryActivity.class);
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.galleryRecyclerview);
    }

    /**
     * Looks a folder up by name because the test does not fix the scan's folder order; -1 when it
     * is missing makes the later cell lookup fail.
     */
    private static int folder(String name) {
        for (int i = 0; i < App.getBaseModelsList().size(); i++) {
            if (App.getBaseModelsList().get(i).getRootFolderName().equals(name))
                return i;
        }
        return -1;
    }

    private SubGalleryActivity openDcim() {
        Launch.cell(gallery, folder("DCIM")).performClick();
        return Launch.follow(gallery, SubGalleryActivity.class);
    }

    private static void clickDialogButton(int id) {
        // Clicks the view with that id in the newest dialog, then runs posted main-thread work so
        // its effects land before any assertion.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Launch.idle();
    }

    @Test
    public void folderGalleryShowsEachFolderWithCoverCountAndName() {
        View cell = Launch.cell(gallery, folder("DCIM"));

        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        assertEquals("2 Images", ((TextView) cell.findViewById(R.id.totalImage)).getText().toString());
        assertEquals("DCIM", ((TextView) cell.findViewById(R.id.rootName)).getText().toString());
    }

    @Test
    public void folderOpensItsImagesAndAnImageOpensTheViewer() {
        SubGalleryActivity sub = openDcim();
        assertEquals("DCIM", sub.getSupportActionBar().getTitle());
        assertEquals(2, grid(sub).getAdapter().getItemCount());

        // Tapping position 1 must hand that position to the viewer in its intent.
        Launch.cell(sub, 1).performClick();

        Intent viewer = shadowOf(sub).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
    }

    @Test
    public void longPressedImageIsCopiedToTheAppGallery() throws Exception {
        SubGalleryActivity sub = openDcim();
        // The name is read before the copy so the expected path in the app's gallery can be built.
        String name = App.getBaseModelsList().get(folder("DCIM")).getModelList().get(0).getName();

        Launch.cell(sub, 0).performLongClick();
        ActionMode mode = Launch.actionMode(sub);
        // The action mode title is the count of selected images.
        assertEquals("1", mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.copyFile, 0);
        // The dialog's gallery button confirms the copy; the dialog then shows Complete.
        clickDialogButton(R.id.gallery);

        assertTrue(new File(Launch.storage(), "UnseenPhotosGallery/" + name).exists());
        assertEquals("Complete", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void selectAllTogglesAndDeleteRemovesTheFilesAndTheEmptiedFolder() throws Exception {
        SubGalleryActivity sub = openDcim();
        Launch.cell(sub, 0).performLongClick();
        ActionMode mode = Launch.actionMode(sub);
        Menu menu = mode.getMenu();

        // Select all toggles: the first press selects both with title 2 and the full icon, the
        // second clears to 0 with the empty icon, and the third selects both again for the delete.
        menu.performIdentifierAction(R.id.selectAll, 0);
        assertEquals("2", mode.getTitle());
        assertEquals(R.drawable.ic_selectall, shadowOf(menu.findItem(R.id.selectAll).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.selectAll, 0);
        assertEquals("0", mode.getTitle());
        assertEquals(R.drawable.select_all_empty, shadowOf(menu.findItem(R.id.selectAll).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.selectAll, 0);
        menu.performIdentifierAction(R.id.delete, 0);
        clickDialogButton(R.id.gallery);

        // Only DCIM's files are deleted; the Pictures file stays.
        assertFalse(new File(Launch.storage(), "DCIM/.thumbnails/a.jpg").exists());
        assertFalse(new File(Launch.storage(), "DCIM/.thumbnails/b.jpg").exists());
        assertTrue(new File(Launch.storage(), "Pictures/.cache/c.jpg").exists());
        assertEquals(0, grid(sub).getAdapter().getItemCount());
        sub.onBackPressed();
        // The two screens were built separately, so the sub screen's result is handed to the
        // folder screen by hand with request code 106.
        gallery.onActivityResult(106, shadowOf(sub).getResultCode(), null);
        // The emptied DCIM folder is dropped, which leaves Pictures at position 0.
        assertEquals(1, grid(gallery).getAdapter().getItemCount());
        assertEquals("Pictures", ((TextView) Launch.cell(gallery, 0).findViewById(R.id.rootName)).getText().toString());
    }

    @Test
    public void screensReopenedWithoutTheScanShowNoImages() {
        // Empties the static lists these screens read, as after a restart that lost the scan.
        App.setBaseModelsList(new ArrayList<BaseModel>());
        FullImageActivity.fileModelArrayList = new ArrayList<>();

        // Built without an intent, as Android would recreate it.
        SubGalleryActivity sub = Robolectric.buildActivity(SubGalleryActivity.class).setup().get();
        assertEquals(0, grid(sub).getAdapter().getItemCount());
        FullImageActivity viewer = Robolectric.buildActivity(FullImageActivity.class).setup().get();
        // The info item over an empty list opens no dialog.
        shadowOf(viewer).clickMenuItem(R.id.info);

        assertNull(ShadowDialog.getLatestDialog());
    }
}
