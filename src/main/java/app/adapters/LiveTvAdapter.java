/*
 * Shows live TV categories as vertical rows, each a title over a horizontal list bound to a fresh
 * MovieAdapter over that category's channels. Before that adapter is made, every channel is given
 * video type "tv", so tapping one opens DetailsActivity with type "tv" and the channel's own id.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.garletra.top.R;
import org.garletra.top.models.CommonModels;
import org.garletra.top.models.LiveTvCategory;

/**
 * Live TV categories, each a title over a horizontal row of its channels; a channel opens as a
 * "tv" title.
 */
public class LiveTvAdapter extends RecyclerView.Adapter<LiveTvAdapter.CategoryHolder> {

    private final Context context;
    private final List categories;

    public LiveTvAdapter(Context context, List categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_live_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        LiveTvCategory category = (LiveTvCategory) categories.get(position);
        holder.name.setText(category.getTitle());
        // Writes the type onto the channel objects themselves, so the "tv" value travels in the
        // intent that MovieAdapter builds on tap; repeating it on every rebind sets the same value
        // again.
        for (CommonModels channel : category.getChannels()) {
            channel.setVideoType("tv");
        }
        // A new adapter on every bind means a recycled holder always shows the current category's
        // channels, each drawn with the card_channel layout.
        holder.channels.setAdapter(new MovieAdapter(context, category.getChannels(), R.layout.card_channel));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final RecyclerView channels;

        CategoryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            channels = itemView.findViewById(R.id.recyclerView);
            // The layout manager is set once per holder when it is created; rebinding only swaps
            // the adapter.
            channels.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
