/*
 * Plain mutable holder of five strings, all null until set, with no checks. Equality, ordering and
 * filtering are therefore left to the lists that hold it. In the tests, hot apps are filtered by
 * comparing getCaption() with the package name, and search results are read back through
 * getCaption().
 */
package com.welreren.bestbios.model;

/**
 * One entry of a list: a bio (caption), a hot app (title, url, package as caption) or an ad-id
 * set (title, url and insertId hold the application, banner and interstitial ids).
 */
public class BiosItem {
    private String id;
    private String title;
    private String url;
    private String caption;
    private String insertId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getInsertId() {
        return insertId;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }
}
