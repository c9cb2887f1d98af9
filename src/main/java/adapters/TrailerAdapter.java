/*
 * Lists trailers with MovieAdapter's rows and tap handling, changing only the id a tapped row
 * sends to DetailsActivity: the advertised title's id, which the item keeps in fileSize.
 */
package adapters;

import android.content.Context;

import java.util.List;

import app.adapters.MovieAdapter;
import org.garletra.top.models.CommonModels;

/**
 * Trailer rows: a trailer opens the title it advertises, whose id the list keeps in fileSize.
 * The list style ("list") is the only one there is.
 */
public class TrailerAdapter extends MovieAdapter {

    /**
     * style is accepted but not used; every row gets MovieAdapter's default card layout.
     */
    public TrailerAdapter(Context context, List items, String style) {
        super(context, items);
    }

    @Override
    protected String detailsId(CommonModels item) {
        return item.getFileSize();
    }
}
