/*
 * A favourites entry from the favorite endpoint's array, adding quality, update text and date to
 * Video's schedule fields; it has only getters.
 */
package org.garletra.top.models;

import org.garletra.top.models.home_content.Video;

/**
 * One favourite title as the favourites list answers it: a title as the schedule has it, with its
 * quality and update notes.
 */
public class Movie extends Video {

    private String videoQuality;
    private String update_text;
    private String date_time;

    public String getVideoQuality() {
        return videoQuality;
    }

    public String getupdate_text() {
        return update_text;
    }

    public String getdate_time() {
        return date_time;
    }
}
