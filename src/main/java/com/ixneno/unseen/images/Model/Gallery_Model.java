package com.ixneno.unseen.images.Model;

import java.io.Serializable;

/**
 * An image in the app's own gallery folder; Serializable, since My_Gallery passes the list to
 * Full_screen in an Intent.
 */
public class Gallery_Model implements Serializable {

    private String fileName;
    private String filePath;
    private long lastModify;

    public Gallery_Model(String fileName, String filePath, long lastModify) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.lastModify = lastModify;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLastModify() {
        return lastModify;
    }
}
