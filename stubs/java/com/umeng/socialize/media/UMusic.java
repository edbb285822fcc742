// Stand-in for Umeng share's UMusic: a music card (address, thumbnail, title, description) attached to a share.
package com.umeng.socialize.media;

public class UMusic {

    private String url;
    private UMImage thumb;
    private String title;
    private String description;

    public UMusic(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
