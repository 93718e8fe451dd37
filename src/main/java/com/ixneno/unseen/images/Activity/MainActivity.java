/*
 * Scans external storage on a background task for hidden, cached or .nomedia-folder JPEG images
 * (PNG too when the preference allows), groups the hits by top-level folder, and publishes them
 * through App before opening the gallery screen, sometimes behind an interstitial ad. The scan
 * button and spinner reach scanWithPermission, which checks storage permissions before
 * startScanning launches AsyncScanning. Its onPreExecute resets the shared lists and reads the
 * filter preferences, doInBackground walks the tree with getList, and onPostExecute publishes the
 * result and resets the UI. The worker thread and the UI thread share the model lists, the flags
 * and the counter. The toolbar menu, rating dialog, sharing, links and ad loading hang off the
 * same activity.
 */
package com.ixneno.unseen.images.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.unseen.images.AdConstants;
import com.ixneno.unseen.images.App;
import com.ixneno.unseen.images.AppPref;
import com.ixneno.unseen.images.Model.BaseModel;
import com.ixneno.unseen.images.Model.FileModel;
import com.ixneno.unseen.images.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    Context maincontext;
    boolean pngInclude;
    /**
     * True only until getList meets the first top-level folder; onPostExecute sets it back so the
     * next scan collects top-level folders again.
     */
    boolean flagRoot = true;
    ImageView progressDrawable;
    CircleProgressView progressView;
    ImageView startScanning;
    TextView scannedFileName;
    /**
     * Written from the UI thread and polled by the worker between directory entries, so it is read
     * and written only through the synchronized accessors below.
     */
    boolean cancelScanning = false;
    /**
     * True from onPreExecute until onPostExecute, including after a cancel, so back presses and
     * new scans are refused while the worker may still be running.
     */
    boolean processRunning = false;
    /**
     * Counts accepted images and is shown next to each scanned path; nothing in this class resets
     * it between scans.
     */
    int counter = 0;
    /**
     * Index into baseModelsList of the top-level folder whose images are currently going into
     * fileModelsList.
     */
    int storedPos = 0;
    String TAG = "MAinActivity";
    /**
     * One entry per top-level folder of external storage, kept in the same order as
     * baseModelsListMain so indexOf on the path list gives the model's index.
     */
    ArrayList<BaseModel> baseModelsList = new ArrayList<>();
    ArrayList<String> baseModelsListMain = new ArrayList<>();
    /**
     * The image bucket for the top-level folder at storedPos; it is replaced with a new list each
     * time a new top-level folder begins.
     */
    ArrayList<FileModel> fileModelsList = new ArrayList<>();
    String title = "", playStoreUrl = "";
    boolean check = false;
    /**
     * Date-range preference; zero turns the date filter off, otherwise oldestDate holds the cutoff
     * derived from it.
     */
    private int fileDate = 0;
    /**
     * Size limit in kilobytes; zero or less turns the size filter off.
     */
    private long fileSize = 0;
    long oldestDate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        maincontext = this;
        // Package-specific store page, passed to the rating dialog.
        playStoreUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();

        title = "If you enjoy using Unseen images - find thumbnails and cached images app, would you mind taking a moment to rate it?\n" + "\n Rate Our App.";
        setToolbar();
        LoadAd();
        progressView = findViewById(R.id.circle_progress);
        progressDrawable = findViewById(R.id.spinning_wheel_image);
        scannedFileName = findViewById(R.id.scannedFileName);
        startScanning = findViewById(R.id.startScanning);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.gallery:
                openGalleryWithPermission();
                break;
            case R.id.settings:
                startActivity(new Intent(this, PreferenceActivity.class));
                break;
            case R.id.proVersion:
                startActivity(new Intent(this, UnseenProVersionActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.rateUs:
                showDialog();
                break;
            case R.id.shareApp:
                try {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    String shareBody =
                            "Unseen images - find thumbnails and cached images\n" +
                                    "- You can delete all the unwanted images that are hidden in your phone\n" +
                                    "- App supports JPG/JPEG and PNG images for now\n" +
                                    "- Images like thumbnails, cache, browsing cache images etc.\n" +
                                    "- File date range from creation date of images\n\n" +
                                    "https://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(share, "Share via"));
                } catch (Exception e) {
                    Log.d("", e.toString());
                }

                break;

            case R.id.nav_termsofservice:
                openUrl(UnseenDisclosure.strTermsUri);
                break;

            case R.id.privacyPolicy:
                openUrl(UnseenDisclosure.strPrivacyUri);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {

        // The "shownever" flag lives in a preferences file named after the package, separate from
        // whatever AppPref stores.
        final SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // Threshold 4 is handed to the rating library, which decides between the store link and
        // the feedback form; only a submitted feedback form records "shownever".
        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(1)
                .title("")
                .threshold(4)
                .title(title)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.colorAccent)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.colorPrimaryDark)
                .negativeButtonTextColor(R.color.colorPrimaryDark)
                .formTitle("Submit your Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.ratingBarColor)
                .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                .playstoreUrl(playStoreUrl)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        EmailUs(feedback);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("shownever", true);
                        editor.commit();
                    }
                }).build();
        // Once feedback has been submitted, this method only shows a toast, so the back-button
        // prompt in onBackPressed can never show the dialog again.
        if (sharedpreferences.getBoolean("shownever", false)) {
            Toast.makeText(this, "Already Submitted", Toast.LENGTH_SHORT).show();
        } else {
            ratingDialog.show();
        }
    }

    public void EmailUs(String feedback) {

        try {
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            Intent Email = new Intent(Intent.ACTION_VIEW);
            Email.setData(Uri.parse("mailto:" + getString(R.string.email_us)));
            Email.putExtra(Intent.EXTRA_SUBJECT, "Your Suggestion - " + getString(R.string.app_name));
            // Appends the device maker, model and Android release so the feedback arrives with
            // basic device details.
            Email.putExtra(Intent.EXTRA_TEXT, feedback + "\n\n" + "Device Manufacturer : " + manufacturer + "\n" + "Device Model : " + model + "\n" + "Android Version : " + Build.VERSION.RELEASE);
            startActivityForResult(Email, 9);
        } catch (Exception e) {
            Log.d("", e.toString());
        }

    }

    public void openUrl(String url) {
        try {

            Uri uri = Uri.parse(url);

            Intent privacy = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the link as a separate document without keeping it in the back stack.
            privacy.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(privacy);
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.spinning_wheel_image:
            // Both the spinner image and the button act as one start/cancel toggle.
            case R.id.startScanning:
                scanWithPermission();
                break;

        }
    }

    /**
     * Synchronized so that a cancel set on the UI thread is seen by the worker thread running
     * getList.
     */
    public synchronized boolean isCancelScanning() {
        return cancelScanning;
    }

    public synchronized void setCancelScanning(boolean cancelScanning) {
        this.cancelScanning = cancelScanning;
    }

    /**
     * Walks the directory tree depth-first on the worker thread and adds matching images to
     * fileModelsList. Each list is moved into its top-level folder's BaseModel when the next
     * top-level folder starts; doInBackground moves the last one. Cancellation is checked before
     * and during each directory.
     */
    private void getList(String directoryName) {


        File f[] = new File(directoryName).listFiles();

        // Unreadable paths and empty folders return at once; listFiles gives null for a path that
        // is not a readable directory.
        if (f == null || f.length <= 0)
            return;

        if (isCancelScanning())
            return;

        // This runs only on the root call, so every top-level folder gets its model before any of
        // them is descended into.
        if (flagRoot) {
            for (File file : f) {
                if (isCancelScanning())
                    break;

                if (file.isDirectory()) {
                    baseModelsList.add(new BaseModel(file.getName(), file.getPath()));
                    baseModelsListMain.add(file.getPath());
                }
            }
        }

        for (final File file : f) {
            if (isCancelScanning())
                return;

            if (file.isDirectory()) {
                // Only top-level paths are in baseModelsListMain, so deeper folders keep adding to
                // the current bucket. Reaching a new top-level folder stores the previous bucket,
                // except on the first one, when nothing has been assigned yet.
                if (baseModelsListMain.contains(file.getPath())) {
                    if (!flagRoot) {
                        BaseModel baseModel = baseModelsList.get(storedPos);
                        baseModel.setModelList(fileModelsList);
                        baseModelsList.set(storedPos, baseModel);
                    }
                    storedPos = baseModelsListMain.indexOf(file.getPath());
                    fileModelsList = new ArrayList<>();
                    flagRoot = false;
                }
                getList(file.getAbsolutePath());
                // Directories never go through the file filters below.
                continue;
            }

            // A .nomedia marker in the parent folder exempts the file from both visibility filters
            // that follow.
            boolean isDotNoMediaExist = new File(file.getParent(), ".nomedia").exists();
            String exists = App.getExt(file.getAbsolutePath());

            /*Filter With Size*/
            if (fileSize > 0L) {
                // Integer division rounds down: a 3000-byte file counts as 2 KB and passes a limit
                // of 2.
                long sizeKb = file.length() / 1024;
                if (sizeKb > fileSize) {
                    continue;
                }
            }

            /*Filter with date*/
            if (fileDate > 0 && file.lastModified() < oldestDate) {
                Log.i(TAG, "getList: oldestDate" + oldestDate);
                continue;
            }

            // Outside .nomedia and /cache/ folders, files with the listed media and archive
            // extensions are skipped without reading their content.
            if (!isDotNoMediaExist && !file.getAbsolutePath().contains("/cache/") && (exists.equals(".apk")
                    || exists.equals(".mp4") || exists.equals(".pdf") || exists.equals(".xml") ||
                    exists.equals(".amr") || exists.equals(".zip") || exists.equals("opus") ||
                    exists.equals(".exo") || exists.equals(".mp3"))) continue;

            // Without a .nomedia marker, a file is kept only if it is hidden, has a dot-prefixed
            // path segment, has no extension, or lies under /cache/. For example, a visible photo
            // in a DCIM folder is skipped, while a file under a .thumbnails folder goes on to the
            // content check.
            if (!isDotNoMediaExist && !(file.isHidden() || file.getAbsolutePath().contains("/.")
                    || exists.isEmpty() || file.getAbsolutePath().contains("/cache/")))
                continue;

            String mimeType = getMimeType(file.getAbsolutePath());
            // The type comes from the file's leading bytes, not its name, so extensionless cache
            // files are still detected. Because of operator precedence, pngInclude gates only PNG,
            // and JPEG is always accepted.
            if (mimeType != null && (pngInclude && mimeType.equalsIgnoreCase("image/png")
                    || mimeType.equalsIgnoreCase("image/jpeg") || mimeType.equalsIgnoreCase("image/jpg"))) {
                counter = counter + 1;
                FileModel fileModel = new FileModel(file.getName(), file.getPath());
                fileModelsList.add(fileModel);
            }

            // Posted for every file that reaches the content check, whether or not it was
            // accepted, so the label tracks progress.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scannedFileName.setText(counter + " " + file.getAbsolutePath());
                }
            });
        }

    }

    /**
     * Returns the type sniffed from the stream header, null when the header is not recognised, or
     * the empty string when opening or reading fails; none of these matches the image types above.
     */
    public static String getMimeType(String file_path) {
        File file = new File(file_path);
        String mimeType = "";
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            mimeType = URLConnection.guessContentTypeFromStream(is);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mimeType;
    }

    private class AsyncScanning extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the worker starts, so a cancel-then-restart is caught by
            // startScanning.
            processRunning = true;

            scannedFileName.setVisibility(View.VISIBLE);
            progressView.spin();
            baseModelsList.clear();
            baseModelsListMain.clear();
            fileModelsList.clear();
            // The filter preferences are read once here, so changes made during a scan apply only
            // to the next one.
            fileDate = AppPref.getFileDate(getApplicationContext());
            fileSize = AppPref.getFileSizeLong(AppPref.getFileSize(getApplicationContext()));
            pngInclude = AppPref.isIncludePng(getApplicationContext());
            oldestDate = AppPref.getDate(fileDate);
        }


        @Override
        protected Void doInBackground(Void... params) {

            Log.i(TAG, "doInBackground: " + baseModelsList.size());
            // On the root call flagRoot is true, so this call fills the top-level folder models
            // first.
            getList(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (baseModelsList.size() > 0) {
                // Stores the last top-level folder's bucket, which getList itself never stores
                // because no later folder follows it.
                BaseModel baseModel = baseModelsList.get(storedPos);
                baseModel.setModelList(fileModelsList);
                baseModelsList.set(storedPos, baseModel);
                // Iterates backwards so that removing an empty folder does not shift the indices
                // still to be visited.
                for (int i = baseModelsList.size() - 1; i >= 0; i--) {
                    if (baseModelsList.get(i).getModelList().size() == 0)
                        baseModelsList.remove(i);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Reset before the next scan so getList again treats its first call as the root.
            flagRoot = true;
            processRunning = false;
            // A cancelled scan's partial results are dropped; the gallery opens only after a
            // completed scan that found at least one folder with images.
            if (!isCancelScanning()) {
                App.setBaseModelsList(baseModelsList);
                if (baseModelsList.size() > 0) {
                    BackPressedAd();
                } else {
                    Toast.makeText(MainActivity.this, "Not exists!", Toast.LENGTH_SHORT).show();
                }
            }

            // Cleared only after the worker has finished, so it stays set while a cancelled walk
            // is still unwinding.
            setCancelScanning(false);

            // Restores the toggle to its start state in case the scan ended on its own while the
            // button still said cancel.
            startScanning.setTag("Start");
            scannedFileName.setVisibility(View.INVISIBLE);
            progressDrawable.setVisibility(View.INVISIBLE);
            progressView.stopSpinning();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused during a scan; the first later press shows the rating prompt and records
        // it in AppPref, and only after that does back leave the activity.
        if (processRunning) {

            Toast.makeText(this, R.string.wait_till_finish, Toast.LENGTH_SHORT).show();
        } else
            if (!AppPref.IsRateUS(this)) {
            AppPref.setRateUS(this, true);
            showDialog();
        } else
            super.onBackPressed();

    }


    private static final int STORAGE_PERMISSION_CODE = 108;

    /**
     * EasyPermissions calls this method again once every permission requested under this code is
     * granted, so the scan starts without a second tap.
     */
    @AfterPermissionGranted(STORAGE_PERMISSION_CODE)
    private void scanWithPermission() {

        if (EasyPermissions.hasPermissions(this, storagePerms)) {
            startScanning();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_and_location_rationale),
                    STORAGE_PERMISSION_CODE,
                    storagePerms);
        }
    }

    private static final int GALLERY_PERMISSION_CODE = 109;

    /**
     * Uses its own request code so that granting the permission reopens the gallery rather than
     * starting a scan.
     */
    @AfterPermissionGranted(GALLERY_PERMISSION_CODE)
    private void openGalleryWithPermission() {

        if (EasyPermissions.hasPermissions(this, storagePerms)) {
            startActivity(new Intent(this, My_Gallery.class));
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_and_location_rationale),
                    GALLERY_PERMISSION_CODE,
                    storagePerms);
        }
    }

    private void startScanning() {

        // The tag is the toggle's state: matching the start string begins a scan, anything else
        // cancels the running one.
        if (startScanning.getTag().toString().equals(getString(R.string.start))) {
            // A cancelled scan's worker may still be writing the shared lists.
            if (processRunning) {
                Toast.makeText(this, R.string.wait_till_finish, Toast.LENGTH_SHORT).show();
                return;
            }
            progressDrawable.setVisibility(View.VISIBLE);
            startScanning.setTag("Cancel");
            new AsyncScanning().execute();
        } else {
            // Cancelling only sets the flag; the worker notices it at its next check, and
            // onPostExecute then resets the spinner and label.
            startScanning.setTag("Start");
            progressDrawable.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Scanning Canceled!", Toast.LENGTH_SHORT).show();
            setCancelScanning(true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so EasyPermissions can call the denial callback or the
        // @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Checked and requested together by both the scan and gallery paths.
     */
    String[] storagePerms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Directs the user to system settings to grant storage access, either after a permanent
        // denial or whenever any storage permission is still missing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms) || EasyPermissions.somePermissionDenied(this, storagePerms))
            new AppSettingsDialog.Builder(this).build().show();

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Loads one interstitial unless the user is ad-free, in which case interstitialAd_admob stays
     * null and BackPressedAd navigates directly.
     */
    public void LoadAd() {

        try {
            if (AppPref.getIsAdfree(maincontext)) return;
            Log.d("LoadAd", "AdMob");
            AdRequest adRequest;
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            if (AdConstants.npaflag) {
                Log.d("NPA", "" + AdConstants.npaflag);

                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {
                Log.d("NPA", "" + AdConstants.npaflag);
                adRequest = new AdRequest.Builder().build();
            }

            interstitialAd_admob = new InterstitialAd(maincontext);
            interstitialAd_admob.setAdUnitId(AdConstants.AD_Full);
            interstitialAd_admob.loadAd(adRequest);
            // Closing the ad leads on to the gallery, so the ad only delays the navigation and
            // never replaces it.
            interstitialAd_admob.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public InterstitialAd interstitialAd_admob;

    /**
     * Loads a fresh ad when none has been shown yet and the current one is missing or not ready,
     * then opens the gallery.
     */
    public void BackScreen() {
        if (!AdConstants.isAdShown) {
            if (interstitialAd_admob == null || !interstitialAd_admob.isLoaded())
                LoadAd();
        }

        Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
        startActivity(intent);
    }

    /**
     * The interstitial is shown at most once while AdConstants.isAdShown stays false; in every
     * other case, including a failure in show, the gallery opens directly.
     */
    public void BackPressedAd() {

        if (interstitialAd_admob == null) {
            BackScreen();
        } else {
            if (interstitialAd_admob.isLoaded() && !AdConstants.isAdShown) {
                try {
                    interstitialAd_admob.show();
                } catch (Exception e) {
                    BackScreen();
                }
                // Set even when show threw, so no later call tries to show an ad again.
                AdConstants.isAdShown = true;
            } else
                BackScreen();
        }

    }


}
