/*
 * Episode data parsed by Gson inside SingleDetails; field names are the JSON keys as spelled, and
 * accessors keep their casing. DetailsActivity reads id, streamURL and epi from it: id must be
 * numeric, and streamURL opens in a web page when the action is "embed".
 */
package org.garletra.top.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a series, or the film of a movie, as the details answer lists it.
 */
public class EpiModel {

    /**
     * Integer.parseInt reads this when an episode is chosen, so a non-numeric id throws
     * NumberFormatException.
     */
    private String id;
    /**
     * Becomes the download notification's description in startDownload.
     */
    private String epi;
    private String seson;
    private String serial;
    private String streamURL;
    private String serverType;
    private String imageUrl;
    private String tumbnail;
    private String ghofl;
    private String down;
    private String add_date;
    private String description;
    /**
     * The class has a default constructor that Gson can call, so this initializer runs and a
     * missing key leaves an empty list rather than null; setSubtitleList(null) still sets it to
     * null.
     */
    private List<SubtitleModel> subtitleList = new ArrayList<>();

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getEpi() {
        return epi;
    }

    public void setEpi(String epi) {
        this.epi = epi;
    }

    public String getSeson() {
        return seson;
    }

    public void setSeson(String seson) {
        this.seson = seson;
    }

    public String getserial() {
        return serial;
    }

    public void setserial(String serial) {
        this.serial = serial;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String gettumbnail() {
        return tumbnail;
    }

    public void settumbnail(String tumbnail) {
        this.tumbnail = tumbnail;
    }

    public String getghofl() {
        return ghofl;
    }

    public void setghofl(String ghofl) {
        this.ghofl = ghofl;
    }

    public String getdown() {
        return down;
    }

    public void setdown(String down) {
        this.down = down;
    }

    public String getadd_date() {
        return add_date;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public List<SubtitleModel> getSubtitleList() {
        return subtitleList;
    }

    public void setSubtitleList(List<SubtitleModel> subtitleList) {
        this.subtitleList = subtitleList;
    }
}
