/*
 * A plain data holder, filled by Gson from server JSON or by hand in the adapters. Fields map to
 * JSON keys by name, so renaming one breaks parsing of that key. Accessors keep the fields' casing
 * as it stands, and several fields have only a setter or only a getter.
 */
package org.garletra.top.models;

import java.util.List;

/**
 * One item of any list: a title, a channel, a server or a download link. Field names are the server's JSON keys.
 */
public class CommonModels {

    /**
     * A row's title id; for server rows, DetailsActivity builds the playing key from it.
     */
    private String id;
    private String title;
    private String imageUrl;
    private String description;
    /**
     * "movie", "tvseries" or "tv"; it is sent as DetailsActivity's "type" extra.
     */
    private String videoType;
    private String releaseDate;
    /**
     * For trailers, holds the advertised title's id, which TrailerAdapter opens instead of id.
     */
    private String fileSize;
    private String quality;
    private String imdb;
    private String update_text;
    private String date_time;
    private String isPersian;
    private String posterUrl;
    private String brief;
    /**
     * The stream URL of a server row, stored under the JSON key stremURL as spelled.
     */
    private String stremURL;
    /**
     * "embed" sends the row to WebViewActivity; any other value plays in the VideoView.
     */
    private String serverType;
    private String download_url;
    private String tvName;
    private String isPaid;
    /**
     * Has no initializer, so it stays null when the JSON lacks this key.
     */
    private List<SubtitleModel> listSub;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setimdb(String imdb) {
        this.imdb = imdb;
    }

    public void setupdate_text(String update_text) {
        this.update_text = update_text;
    }

    public void setdate_time(String date_time) {
        this.date_time = date_time;
    }

    public void setisPersian(String isPersian) {
        this.isPersian = isPersian;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getStremURL() {
        return stremURL;
    }

    public String getServerType() {
        return serverType;
    }

    public String getdownload_url() {
        return download_url;
    }

    public String getTvName() {
        return tvName;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public List<SubtitleModel> getListSub() {
        return listSub;
    }
}
