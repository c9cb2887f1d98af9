/*
 * A read-only schedule entry filled from JSON, extended by Movie for favourites. Flags such as
 * isPersian and isTvseries stay strings, as the server sends them.
 */
package org.garletra.top.models.home_content;

/**
 * One title of the week's schedule.
 */
public class Video {

    /**
     * The title id, read from the videosId key.
     */
    private String videosId;
    private String title;
    private String thumbnailUrl;
    private String imdbrating;
    private String release;
    private String isPersian;
    private String isTvseries;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getimdbrating() {
        return imdbrating;
    }

    public String getRelease() {
        return release;
    }

    public String getisPersian() {
        return isPersian;
    }

    public String getIsTvseries() {
        return isTvseries;
    }
}
