/*
 * Holds a list of image strings, a list of video strings and a text value for one media item. The
 * constructor and setters store the given list references without copying, so the caller and this
 * object share the same lists.
 */
package com.rj.downloader;

import java.util.ArrayList;

public class MediaObjects {

    /**
     * The constructor replaces these empty lists, so passing null leaves the field null.
     */
    private ArrayList<String> imagelist = new ArrayList<>();
    private ArrayList<String> videolist = new ArrayList<>();
    private String text;

    public MediaObjects(ArrayList<String> imagelist, ArrayList<String> videolist, String text) {
        this.imagelist = imagelist;
        this.videolist = videolist;
        this.text = text;
    }

    public ArrayList<String> getImagelist() {
        return imagelist;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getVideolist() {
        return videolist;
    }

    public void setImagelist(ArrayList<String> imagelist) {
        this.imagelist = imagelist;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVideolist(ArrayList<String> videolist) {
        this.videolist = videolist;
    }

}
