/*
 * Plain data holder for one listed app: a name, a link and an icon link, each read and written
 * through its own getter and setter with no checks.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.model;

public class AppInfo {
    private String name;
    private String link;
    private String iconLink;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
