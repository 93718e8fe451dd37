package com.ixneno.unseen.images.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixneno.unseen.images.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from the package's launch intent, follows the screens it opens,
 * and writes real image files under external storage for it to find.
 */
public class Launch {

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start() throws ReflectiveOperationException {
        // FileProvider keeps the storage roots it resolved in a static cache, while Robolectric
        // gives every test a new external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Opens the screen that the activity started last, which must be of the given class.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Android hands the new screen a parcelled copy of the intent, not the caller's objects.
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(expected, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Presses the start button with storage granted; the scan runs at once on this thread.
     */
    public static void scan(MainActivity activity) {
        grantStorage();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.startScanning).performClick();
        idle();
    }

    /**
     * Presses the start button with storage granted and holds the scan back: running the
     * returned task does the scan.
     */
    public static Runnable heldScan(MainActivity activity) {
        grantStorage();
        ArrayList<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        activity.findViewById(R.id.startScanning).performClick();
        return scans.get(0);
    }

    /**
     * The laid-out cell at the position of the screen's galleryRecyclerview.
     */
    public static View cell(Activity activity, int position) {
        idle();
        return ((RecyclerView) activity.findViewById(R.id.galleryRecyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    public static File jpeg(String path) throws IOException {
        return image(path, "jpg", 0);
    }

    public static File png(String path) throws IOException {
        return image(path, "png", 0);
    }

    /**
     * A JPEG padded with zeros to the given length in bytes.
     */
    public static File jpeg(String path, long length) throws IOException {
        return image(path, "jpg", length);
    }

    private static File image(String path, String format, long length) throws IOException {
        File file = new File(storage(), path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), format, file);
        if (length > 0) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(length);
            }
        }
        return file;
    }

    /**
     * The app's action mode, started by a long press or a modal list's selection.
     */
    public static ActionMode actionMode(AppCompatActivity activity) throws ReflectiveOperationException {
        Field field = activity.getDelegate().getClass().getDeclaredField("mActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity.getDelegate());
    }
}
