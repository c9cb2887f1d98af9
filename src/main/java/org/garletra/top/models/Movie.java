package org.garletra.top.models;

/**
 * One favourite title as the favourites list answers it.
 */
public class Movie {

    private String videosId;
    private String title;
    private String thumbnailUrl;
    private String videoQuality;
    private String imdbrating;
    private String release;
    private String update_text;
    private String date_time;
    private String isTvseries;
    private String isPersian;

    public String getVideosId() {
        return videosId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public String getimdbrating() {
        return imdbrating;
    }

    public String getRelease() {
        return release;
    }

    public String getupdate_text() {
        return update_text;
    }

    public String getdate_time() {
        return date_time;
    }

    public String getIsTvseries() {
        return isTvseries;
    }

    public String getisPersian() {
        return isPersian;
    }
}
