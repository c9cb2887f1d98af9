/*
 * Binds CommonModels items into rows of a chosen layout: title text, an image loaded by Glide with
 * a placeholder, and optional description and release-date lines that hide when empty. Each row's
 * tap starts DetailsActivity with the extras "id", taken from detailsId so subclasses can redirect
 * it, and "type", the item's video type. Layouts that lack some views still work, because showText
 * skips optional views that are null.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.garletra.top.DetailsActivity;
import org.garletra.top.R;
import org.garletra.top.models.CommonModels;

/**
 * Rows of titles (CommonModels): image, title and, where the row has them, description and a
 * line of text. Tapping a row opens DetailsActivity for the title it stands for.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ItemHolder> {

    private final Context context;
    /**
     * A raw List, whose elements are cast to CommonModels in onBindViewHolder; any other element
     * type fails there with ClassCastException.
     */
    private final List items;
    private final int layout;

    public MovieAdapter(Context context, List items) {
        // card_movie is the default row layout, used whenever no layout is passed.
        this(context, items, R.layout.card_movie);
    }

    public MovieAdapter(Context context, List items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    /** The id of the title that a row opens: its own. */
    protected String detailsId(CommonModels item) {
        return item.getId();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CommonModels item = (CommonModels) items.get(position);
        holder.name.setText(item.getTitle());
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.image);
        showText(holder.description, item.getdescription());
        showText(holder.actionText, item.getReleaseDate());
        // The listener captures this bind's item, so a recycled holder gets a fresh listener on
        // each bind and never opens the title it showed before.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, DetailsActivity.class);
            intent.putExtra("id", detailsId(item));
            intent.putExtra("type", item.getVideoType());
            context.startActivity(intent);
        });
    }

    private void showText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            // Null or "" hides the view with GONE, so it takes no space; for example, an item with
            // no release date collapses the action_text line.
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView description;
        final TextView actionText;

        ItemHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids absent from the layout; showText tolerates that
            // for description and action_text, but image and name are used without a check and
            // must exist.
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            actionText = itemView.findViewById(R.id.action_text);
        }
    }
}
