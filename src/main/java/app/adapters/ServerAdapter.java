/*
 * Shows CommonModels servers in a mode chosen by a string. "tv" starts the first row's stream in
 * DetailsActivity, "server" shows watched marks and attaches a ServerClickListener, and "download"
 * turns a tap into a download through a built EpiModel. Watched ids live in Hawk under
 * "movie_watch"; bindServer reads them and ServerClickListener appends to them when its timer
 * ends. selectedHolder and resetServerHolder let the click listener move the highlight and stop
 * the previous row's timer. activity is assigned in onCreateViewHolder, so context must be a
 * DetailsActivity.
 */
package app.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.garletra.top.DetailsActivity;
import org.garletra.top.R;
import org.garletra.top.models.CommonModels;
import org.garletra.top.models.EpiModel;
import org.garletra.top.utils.MyAppClass;
import org.garletra.top.utils.MessageDialog;

public class ServerAdapter extends RecyclerView.Adapter {

    public interface ServerListener {
        void onServerClick(View view, CommonModels model, int position, ServerViewHolder holder);
        void onStreamSelected(String url);
    }

    /**
     * Package-private so ServerClickListener can call it; download taps do nothing while it is
     * null.
     */
    ServerListener listener;

    List servers = new ArrayList<>();
    Context context;
    /**
     * Set on the first "tv" bind of row 0; once set, later binds never re-initialise the player.
     */
    private ServerViewHolder tvHolder;

    DetailsActivity activity;

    /**
     * The row currently highlighted by ServerClickListener, or null before the first tap.
     */
    ServerViewHolder selectedHolder;

    String mode;

    List selectedIds = new ArrayList<>();

    /**
     * One flag for the whole adapter, rewritten on every "server" bind: it holds the result for
     * the row bound last only. ServerClickListener decides from the clicked row's seen icon.
     */
    Boolean isWatched;

    /**
     * Seeded with "0" and written to Hawk only when no "movie_watch" list is stored yet.
     */
    List watchedIds = new ArrayList<>();

    public ServerAdapter(Context context, List items, String mode) {
        this.servers = items;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        activity = (DetailsActivity) context;

        View view;

        // "download" uses card_server_down, and every other mode uses card_server_two.
        if (mode.equals("download")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_server_down, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_server_two, parent, false);
        }

        return new ServerViewHolder(view);
    }

    public void setListener(ServerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindServer((ServerViewHolder) holder, position);
    }

    // ================= Reset Holder =================
    public void resetServerHolder(ServerViewHolder holder, int pos) {
        if (holder != null) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.grey_60));

            if (holder.timer != null)
                holder.timer.cancel();
        }
    }

    // ================= Bind =================
    public void bindServer(ServerViewHolder holder, int position) {
        // The list is raw, so each element is cast to CommonModels.
        CommonModels item = (CommonModels) servers.get(position);

        // Title
        holder.titleText.setText(item.getTitle());

        // Runs for the first bind of row 0 in "tv" mode only, so a rebind leaves the playback as
        // it is.
        if (position == 0 && mode.equals("tv") && tvHolder == null) {
            tvHolder = holder;
            ((DetailsActivity) context).initPlayer(
                    item.getStremURL(),
                    item.getServerType(),
                    context,
                    item.getId()
            );

            // Highlights the auto-started row and tells the activity and the listener which server
            // type and stream are in use.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            ((DetailsActivity) context).setServerType(item.getServerType());

            if (listener != null)
                listener.onStreamSelected(item.getStremURL());
        }

        if (mode.equals("server")) {
            // Scans every stored id with no early exit; e.g. stored ["0","17"] and item id "17"
            // sets isWatched true.
            List watched = Hawk.get("movie_watch");

            isWatched = false;

            if (watched != null) {
                for (int i = 0; i < watched.size(); i++) {
                    if (((String) watched.get(i)).equals(item.getId())) {
                        isWatched = true;
                    }
                }
            } else {
                // With nothing stored yet, a list holding "0" is saved so the key exists for later
                // reads and appends.
                watchedIds.add("0");
                Hawk.put("movie_watch", watchedIds);
            }

            if (isWatched) {
                holder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seenIcon.setVisibility(View.GONE);
            }
        }

        if (mode.equals("server")) {
            // The click listener keeps this position, holder and item, which are refreshed on
            // every bind.
            holder.cardView.setOnClickListener(new ServerClickListener(this, position, holder, item));
        } else if (mode.equals("download")) {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Embed servers are refused with a message, and nothing happens when
                        // getdownload_url() is null.
                        if (item.getServerType().equals("embed")) {
                            new MessageDialog(MyAppClass.getAppContext()).show("این فایل قابل دانلود نیست.");
                        } else if (item.getdownload_url() != null) {
                            // Wraps the server as an EpiModel: the season is empty, the episode is
                            // "_" plus the title, and the type is forced to "mp4". E.g. tvName
                            // "Show" and title "720p" give the key "Show_720p" and the episode
                            // "_720p".
                            EpiModel model = new EpiModel();
                            model.setSeson("");
                            model.setEpi("_" + item.getTitle());
                            model.setid(item.getId());
                            model.setserial(item.getTvName());
                            model.setdown("1");
                            model.setStreamURL(item.getStremURL());
                            model.setServerType("mp4");
                            model.setImageUrl(item.getImageUrl());
                            model.setSubtitleList(item.getListSub());
                            model.settumbnail(item.getImageUrl());
                            model.setghofl(item.getIsPaid());
                            model.setdescription(item.getdescription());
                            activity.startDownload(
                                    item.getTvName() + "_" + item.getTitle(),
                                    item.getdownload_url(),
                                    model
                            );
                        }
                    }
                }
            });
        }
    }

    // ================= ViewHolder =================
    public class ServerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public CardView cardView;
        public ImageView seenIcon;

        /**
         * The row's pending watch timer, cancelled on reselect or by resetServerHolder.
         */
        CountDownTimer timer;

        public ServerViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.name);
            cardView = itemView.findViewById(R.id.card_view_home);
            seenIcon = itemView.findViewById(R.id.seen);
        }
    }
}
