/*
 * One subtitle file's url, filled from JSON and read-only.
 */
package org.garletra.top.models;

/**
 * A subtitle file of an episode or server.
 */
public class SubtitleModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
