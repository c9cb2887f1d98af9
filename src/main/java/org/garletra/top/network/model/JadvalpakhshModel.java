/*
 * Holds seven lists of Video, one for each weekday from Saturday to Friday, and each list is read
 * through its own getter.
 */
package org.garletra.top.network.model;

import org.garletra.top.models.home_content.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The week's schedule, one list per day; empty until a schedule arrives.
 */
public class JadvalpakhshModel {

    /**
     * Every list starts empty rather than null. The getters return these lists themselves, so a
     * caller that adds to one changes the model.
     */
    private List<Video> saturday = new ArrayList<>();
    private List<Video> sunday = new ArrayList<>();
    private List<Video> monday = new ArrayList<>();
    private List<Video> tuesday = new ArrayList<>();
    private List<Video> wednesday = new ArrayList<>();
    private List<Video> thursday = new ArrayList<>();
    private List<Video> friday = new ArrayList<>();

    public List<Video> getSaturday() {
        return saturday;
    }

    public List<Video> getSunday() {
        return sunday;
    }

    public List<Video> getMonday() {
        return monday;
    }

    public List<Video> getTuesday() {
        return tuesday;
    }

    public List<Video> getWednesday() {
        return wednesday;
    }

    public List<Video> getThursday() {
        return thursday;
    }

    public List<Video> getFriday() {
        return friday;
    }
}
