/*
 * Read-only slide data filled from JSON. SliderAdapter copies title, imageLink, actionId and
 * actionType into a CommonModels, so actionId and actionType decide which title and type a tapped
 * slide opens in DetailsActivity.
 */
package org.garletra.top.models.home_content;

/**
 * One slide or trailer: what it shows and the title it advertises (its action).
 */
public class Slide {

    private String id;
    private String title;
    private String imageLink;
    private String description;
    private String actionType;
    private String actionBtnText;
    /**
     * The advertised title's id, which DetailsActivity receives as "id".
     */
    private String actionId;
    private String actionUrl;
    private String date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getDescription() {
        return description;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionBtnText() {
        return actionBtnText;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getdate() {
        return date;
    }
}
