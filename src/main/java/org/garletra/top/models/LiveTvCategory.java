/*
 * One live TV category: its title and the channels that LiveTvAdapter shows in a horizontal row,
 * both filled from JSON.
 */
package org.garletra.top.models;

import java.util.List;

/**
 * A live TV category and its channels.
 */
public class LiveTvCategory {

    private String title;
    private List<CommonModels> channels;

    public String getTitle() {
        return title;
    }

    /**
     * Returns the held list itself; LiveTvAdapter changes the video type of its items.
     */
    public List<CommonModels> getChannels() {
        return channels;
    }
}
