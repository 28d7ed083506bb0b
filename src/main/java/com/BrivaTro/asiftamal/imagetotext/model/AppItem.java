/*
 * Holder with no setters, so its values are fixed when it is built. The files screen makes one per
 * app for the grid of its back popup.
 */
package com.BrivaTro.asiftamal.imagetotext.model;

/**
 * One app shown in the exit popup: its name, icon resource and store package name.
 */
public class AppItem {

    private String name;
    private int icon;
    private String packageName;

    public AppItem(String name, int icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
