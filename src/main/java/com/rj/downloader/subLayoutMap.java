package com.rj.downloader;

import android.graphics.drawable.Drawable;

/**
 * One entry of the main list: the screen id that MainActivity.loadMedia gives it, its icon, label
 * and row colour.
 */
public class subLayoutMap {
    private int id;
    private Drawable icon;
    private String title;
    private int color;

    public subLayoutMap(int id, Drawable icon, String title, int color) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }
}
