/*
 * One listed file as the files screen builds it on each reload, with no setters.
 */
package com.BrivaTro.asiftamal.imagetotext.model;

/**
 * One file of the app folder as the files screen lists it. The thumbnail path is null when the
 * file has no picture beside it.
 */
public class FileItem {

    private String name;
    private String path;
    private String thumbnailPath;
    /**
     * The files screen always passes the no_img drawable here.
     */
    private int icon;

    public FileItem(String name, String path, String thumbnailPath, int icon) {
        this.name = name;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getIcon() {
        return icon;
    }
}
