/*
 * Groups the image files the scan found under one top-level folder, named by that folder.
 */
package com.ixneno.unseen.images.Model;

import java.util.ArrayList;

/**
 * A top-level folder of the scan and the image files found under it.
 */
public class BaseModel {

    private String rootFolderName;
    private String rootFolderPath;
    /**
     * Starts empty, so a folder has a list to add to before setModelList; setModelList stores the
     * given list itself rather than a copy.
     */
    private ArrayList<FileModel> modelList = new ArrayList<>();

    public BaseModel(String rootFolderName, String rootFolderPath) {
        this.rootFolderName = rootFolderName;
        this.rootFolderPath = rootFolderPath;
    }

    public String getRootFolderName() {
        return rootFolderName;
    }

    public ArrayList<FileModel> getModelList() {
        return modelList;
    }

    public void setModelList(ArrayList<FileModel> modelList) {
        this.modelList = modelList;
    }
}
