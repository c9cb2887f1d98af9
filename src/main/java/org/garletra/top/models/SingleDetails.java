/*
 * The single_details answer, parsed by Gson. DetailsActivity passes each list straight to an
 * adapter, so a null list reaches that adapter unchanged.
 */
package org.garletra.top.models;

import java.util.List;

/**
 * The details of one title: what DetailsActivity shows and plays.
 */
public class SingleDetails {

    private String title;
    /**
     * Passed as-is to EpisodeAdapter as its play mode.
     */
    private String playMode;
    private List<CommonModels> servers;
    private List<EpiModel> episodes;
    private List<CommonModels> downloadLinks;

    public String getTitle() {
        return title;
    }

    public String getPlayMode() {
        return playMode;
    }

    public List<CommonModels> getServers() {
        return servers;
    }

    public List<EpiModel> getEpisodes() {
        return episodes;
    }

    public List<CommonModels> getDownloadLinks() {
        return downloadLinks;
    }
}
