/*
 * A home content answer holding its slider; the id has only a setter and the slider only a getter.
 */
package org.garletra.top.models.home_content;

/**
 * A home content answer: its slider.
 */
public class HomeContent {

    private int homeContentId;
    private Slider slider;

    public void setHomeContentId(int homeContentId) {
        this.homeContentId = homeContentId;
    }

    public Slider getSlider() {
        return slider;
    }
}
