package com.selsadex.chromino.entities;

/**
 * The user's picture: url is the local path of the picture and urlDownload the address of the
 * stored copy.
 */
public class Photo {

    private String url;
    private String urlDownload;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
    }
}
