/*
 * Wraps the list of slides; it is null when the JSON lacks the key.
 */
package org.garletra.top.models.home_content;

import java.util.List;

/**
 * The slides of a slider.
 */
public class Slider {

    private List<Slide> slideArrayList;

    public List<Slide> getSlideArrayList() {
        return slideArrayList;
    }
}
