/*
 * Starts the app as the launcher would and checks the scan screen's first state: the App
 * application, an action bar, the progress view, a visible start button with the wheel hidden, and
 * a settings menu item. The decor view is then drawn into a bitmap and saved as a PNG.
 */
package com.ixneno.unseen.images.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import at.grabner.circleprogress.CircleProgressView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the launcher intent opens the scan screen, drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheScanScreen() throws Exception {
        MainActivity activity = Launch.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.circle_progress) instanceof CircleProgressView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startScanning).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.spinning_wheel_image).getVisibility());
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.settings));

        View decor = activity.getWindow().getDecorView();
        // Under NATIVE graphics mode the decor view draws real pixels; its width and height come
        // from the activity's last layout.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screenshot.dir property overrides the default folder, target; the folder must
        // already exist, as FileOutputStream does not create it.
        File picture = new File(System.getProperty("screenshot.dir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(picture.length() > 0);
    }
}
