package com.ixneno.unseen.images;

import android.app.Application;
import android.content.Context;

import com.ixneno.unseen.images.Activity.My_Gallery;
import com.ixneno.unseen.images.Model.BaseModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The Application: holds the last scan's folders for the gallery screens and the file helpers
 * they share.
 */
public class App extends Application {

    private static ArrayList<BaseModel> baseModelsList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The consent kept on the device decides the ads requested from the start.
        AdConstants.setnpa(this);
    }

    public static ArrayList<BaseModel> getBaseModelsList() {
        return baseModelsList;
    }

    public static void setBaseModelsList(ArrayList<BaseModel> baseModelsList) {
        App.baseModelsList = baseModelsList;
    }

    /**
     * The file name's extension with its dot, for example ".jpg"; "" when the name has no dot.
     */
    public static String getExt(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf(".");
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * The app's gallery folder, the one My_Gallery shows, created when missing.
     */
    public static String createSavedDir() {
        return My_Gallery.getRootPath(null);
    }

    /**
     * Copies the file into the app's gallery folder and tells the media scanner; true when the
     * copy is there.
     */
    public static boolean copyFile(File file, Context context) throws IOException {
        File target = new File(createSavedDir(), file.getName());
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        My_Gallery.refreshGallery(context, target);
        return target.exists();
    }
}
