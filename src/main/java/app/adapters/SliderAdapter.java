/*
 * Turns slides into CommonModels so that MovieAdapter can show them on card_slide cards. A slide's
 * action id and action type become the item's id and type, so tapping a card opens DetailsActivity
 * for the advertised title.
 */
package app.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.garletra.top.R;
import org.garletra.top.models.CommonModels;
import org.garletra.top.models.home_content.Slide;

/**
 * The slides of a slider ("music" on the Live TV screen), one card each; a slide opens the title
 * of its action.
 */
public class SliderAdapter extends MovieAdapter {

    /**
     * type is not used. The conversion runs once here, so later changes to the slides list do not
     * reach the adapter.
     */
    public SliderAdapter(List<Slide> slides, String type, Context context) {
        super(context, toItems(slides), R.layout.card_slide);
    }

    /**
     * Only title, image, id and video type are copied; description and release date stay null, so
     * those lines are hidden.
     */
    private static List<CommonModels> toItems(List<Slide> slides) {
        List<CommonModels> items = new ArrayList<>();
        for (Slide slide : slides) {
            CommonModels item = new CommonModels();
            item.setTitle(slide.getTitle());
            item.setImageUrl(slide.getImageLink());
            item.setId(slide.getActionId());
            item.setVideoType(slide.getActionType());
            items.add(item);
        }
        return items;
    }
}
