/*
 * Handles a tap on a server row. It notifies the adapter's listener, starts playback for non-embed
 * servers and moves the highlight from the previous row to this one. In "server" mode it also
 * starts a five-minute timer that adds the server id to Hawk's "movie_watch" list and shows the
 * seen icon. Nothing happens when the adapter has no listener.
 */
package app.adapters;

import android.os.CountDownTimer;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.garletra.top.DetailsActivity;
import org.garletra.top.R;
import org.garletra.top.models.CommonModels;

class ServerClickListener implements View.OnClickListener {


    final ServerAdapter adapter;
    final int position;
    final ServerAdapter.ServerViewHolder holder;
    final CommonModels model;

    ServerClickListener(ServerAdapter adapter, int position, ServerAdapter.ServerViewHolder holder, CommonModels model) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onClick(View v) {

        if (adapter.listener != null) {

            adapter.listener.onServerClick(
                    v,
                    (CommonModels) adapter.servers.get(position),
                    position,
                    holder
            );

            if (!model.getServerType().equals("embed"))
                ((DetailsActivity) adapter.context).startPlayback();

            // Cancels the old row's timer before this row becomes selectedHolder.
            adapter.resetServerHolder(adapter.selectedHolder, position);

            adapter.selectedHolder = holder;
            holder.titleText.setTextColor(adapter.context.getResources().getColor(R.color.colorPrimary));

            ((DetailsActivity) adapter.context).setEpisodeInfo(model.getTitle(), "");

            if (!adapter.mode.equals("server"))
                return;

            // Only a server not yet seen starts the timer that marks it seen.
            if (holder.seenIcon.getVisibility() != View.VISIBLE) {
                if (holder.timer != null) {
                    holder.timer.cancel();
                }

                // 300000 ms is five minutes; the one-second ticks do nothing.
                holder.timer = new CountDownTimer(300000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Falls back to an empty list when nothing is stored; a repeated finish
                        // adds the id again.
                        List watched = Hawk.get("movie_watch", new ArrayList<>());
                        watched.add(model.getId());
                        Hawk.put("movie_watch", watched);
                        holder.seenIcon.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        }

    }
}
