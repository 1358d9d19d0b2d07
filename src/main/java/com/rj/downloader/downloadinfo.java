/*
 * Holds one download entry's id, URL, title and original page URL, set once by a constructor and
 * read back through getters.
 */
package com.rj.downloader;

public class downloadinfo {
    private int id;
    private String title, url, original_url;

    public downloadinfo(String url, String title, String ourl) {
        this.url = url;
        this.title = title;
        this.original_url = ourl;
    }

    /**
     * This constructor leaves original_url null, while the other leaves id at 0.
     */
    public downloadinfo(int id, String url, String title) {
        this.id = id;

        this.url = url;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_url() {
        return original_url;
    }


}
