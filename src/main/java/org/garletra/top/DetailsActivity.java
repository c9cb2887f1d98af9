/*
 * Fetches one title's details by the intent's "id" and "type", then fills three lists (episodes,
 * streaming servers and download links) with this activity as the listener for all of them.
 * Choosing a server, or a live channel through initPlayer, saves the position of whatever was
 * playing, records a new Hawk key, stops the VideoView and loads the new URL; "embed" entries open
 * WebViewActivity instead. playingKey is shared by storePosition, onPause and every switch, so
 * each saved position belongs to the item that was playing before the switch. Other players,
 * downloads and sending to a TV are separate routes that the adapters call into.
 */
package org.garletra.top;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import app.adapters.EpisodeAdapter;
import app.adapters.ServerAdapter;
import org.garletra.top.models.CommonModels;
import org.garletra.top.models.EpiModel;
import org.garletra.top.models.SingleDetails;
import org.garletra.top.network.RetrofitClient;
import org.garletra.top.network.apis.DetailsApi;
import org.garletra.top.network.apis.SendToTvApi;
import org.garletra.top.utils.MessageDialog;
import org.garletra.top.utils.MyAppClass;
import org.garletra.top.utils.SubscriptionUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One title, opened with its "id" and "type" ("movie", "tvseries" or "tv"): its episodes,
 * servers and download links, and the player that plays them.
 */
public class DetailsActivity extends FragmentActivity
        implements EpisodeAdapter.EpisodeListener, ServerAdapter.ServerListener {

    /**
     * The intent's "type". showDetails and the listeners compare it with equals, so the extra must
     * be present or those calls throw NullPointerException.
     */
    private String type;
    private VideoView videoView;
    private TextView episodeTitle;
    private ServerAdapter serverAdapter;
    /** The server row shown as playing, cleared when an episode starts instead. */
    private ServerAdapter.ServerViewHolder playingServer;
    /**
     * The parsed id of the last episode chosen, or 0 before any; adapters read it through
     * getPlayingEpisodeId.
     */
    private int playingEpisodeId = 0;
    /** Hawk key of what plays, m_<id> for a movie and s_<id> otherwise; it keeps the position. */
    private String playingKey;
    private String serverType;

    /**
     * Asks SubscriptionUtils with the application context, so it can be called statically without
     * an activity instance.
     */
    public static boolean hasSubscription() {
        return SubscriptionUtils.isSubscribed(MyAppClass.getAppContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        type = getIntent().getStringExtra("type");
        videoView = findViewById(R.id.video_view);
        episodeTitle = findViewById(R.id.episode_title);
        DetailsApi api = RetrofitClient.getRetrofitInstance().create(DetailsApi.class);
        // The request is asynchronous; RetrofitClient delivers callbacks on the main thread, so
        // showDetails can touch views directly. Any code other than 200, even another 2xx code,
        // shows the generic error dialog.
        api.getSingleDetails("YOUR_API_KEY", type, getIntent().getStringExtra("id")).enqueue(new Callback<SingleDetails>() {
            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                if (response.code() == 200) {
                    showDetails(response.body());
                } else {
                    new MessageDialog(DetailsActivity.this).show(getString(R.string.something_went_text));
                }
            }

            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
                new MessageDialog(DetailsActivity.this).show(getString(R.string.fetch_error));
            }
        });
    }

    private void showDetails(SingleDetails details) {
        ((TextView) findViewById(R.id.name)).setText(details.getTitle());
        // The episode adapter receives "movie" or "series" depending on type, the play mode from
        // the answer, and access as the string "true" or "false".
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(this, details.getEpisodes(),
                type.equals("movie") ? "movie" : "series", details.getPlayMode(),
                String.valueOf(SubscriptionUtils.hasAccess(this)));
        episodeAdapter.setListener(this);
        // Servers are labelled "tv" for live channels and "server" otherwise; download links get
        // their own ServerAdapter with the same listener.
        serverAdapter = new ServerAdapter(this, details.getServers(), type.equals("tv") ? "tv" : "server");
        serverAdapter.setListener(this);
        ServerAdapter downloadAdapter = new ServerAdapter(this, details.getDownloadLinks(), "download");
        downloadAdapter.setListener(this);
        showList(R.id.episodes, episodeAdapter);
        showList(R.id.servers, serverAdapter);
        showList(R.id.downloads, downloadAdapter);
    }

    private void showList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, each list does not scroll on its own and moves with its
        // parent.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    // ================= Listeners =================
    @Override
    public void onEpisodeAction(String action, EpiModel data, int pos, EpisodeAdapter.EpisodeViewHolder holder, List episodes) {
        // Any action other than "embed" only saves the old position and records this episode as
        // playing; it does not start playback here.
        if (action.equals("embed")) {
            openWebPage(data.getStreamURL());
        } else {
            // This must run before playingKey changes, or the old item's position would be saved
            // under the new episode's key.
            storePosition();
            // Integer.parseInt throws NumberFormatException if the episode id is not numeric.
            playingEpisodeId = Integer.parseInt(data.getid());
            playingKey = (type.equals("movie") ? "m_" : "s_") + data.getid();
        }
    }

    @Override
    public void onServerClick(View view, CommonModels model, int position, ServerAdapter.ServerViewHolder holder) {
        if (model.getServerType().equals("embed")) {
            openWebPage(model.getStremURL());
            return;
        }
        storePosition();
        // For example, a movie server with id 12 gives the key "m_12", the same key an episode
        // action with id 12 produces.
        playingKey = (type.equals("movie") ? "m_" : "s_") + model.getId();
        playingServer = holder;
        setServerType(model.getServerType());
        // Stop first, then load: setVideoURI prepares the new stream, and playback starts only
        // when startPlayback runs.
        preparePlayer();
        loadStream(model.getStremURL());
    }

    /** A live channel's first server, set up by initPlayer, plays as soon as it is chosen. */
    @Override
    public void onStreamSelected(String url) {
        startPlayback();
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /** The code scanned from the TV's page, sent with the stream that an episode's QR button stored. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that are not a scan, so those end here; a
        // cancelled scan has null contents.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            return;
        }
        SendToTvApi api = RetrofitClient.getRetrofitInstance().create(SendToTvApi.class);
        // The stream URL and name come from the Hawk keys "send_url_to_player" and
        // "send_name_to_player", which the episode's QR button must store before the scan starts;
        // otherwise they are null.
        api.sendToTv("YOUR_API_KEY", result.getContents(), Hawk.get("send_url_to_player"), Hawk.get("send_name_to_player"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only code 200 counts as sent; every other code shows the fetch error.
                        new MessageDialog(DetailsActivity.this).show(response.code() == 200
                                ? "به تلویزیون فرستاده شد." : getString(R.string.fetch_error));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        new MessageDialog(DetailsActivity.this).show(getString(R.string.fetch_error));
                    }
                });
    }

    // ================= Player =================
    public void initPlayer(String url, String serverType, Context context, String id) {
        // Follows the same order as onServerClick (save, rekey, stop, load). The prefix is always
        // "s_", so a channel and a series item with the same id share one key.
        storePosition();
        playingKey = "s_" + id;
        setServerType(serverType);
        preparePlayer();
        loadStream(url);
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void preparePlayer() {
        videoView.stopPlayback();
    }

    public void loadStream(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    public void startPlayback() {
        videoView.start();
    }

    public void setEpisodeInfo(String title, String season) {
        // A title with season "2" gets a season label appended after " - "; an empty season leaves
        // the title alone, and a null season throws.
        episodeTitle.setText(season.isEmpty() ? title : title + " - فصل " + season);
    }

    public int getPlayingEpisodeId() {
        return playingEpisodeId;
    }

    /** Clears the server list's playing row; the running playback and the playing id stay. */
    public void resetPlayingState() {
        if (serverAdapter != null) {
            // Resets the row at position 0, whichever row was actually playing.
            serverAdapter.resetServerHolder(playingServer, 0);
        }
        playingServer = null;
    }

    /** Keeps the position of what stops playing, which marks its row seen. */
    private void storePosition() {
        if (playingKey != null) {
            // getCurrentPosition is in milliseconds; the cast makes Hawk store a Long under the
            // key that is current at call time.
            Hawk.put(playingKey, (long) videoView.getCurrentPosition());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved before the pause, so it survives even if the activity is killed
        // afterwards.
        storePosition();
        videoView.pause();
    }

    // ================= Other players and downloads =================
    public void openInVlc(String url) {
        openInPlayer(url, "org.videolan.vlc");
    }

    public void openInMxPlayer(String url) {
        openInPlayer(url, "com.mxtech.videoplayer.ad");
    }

    /**
     * setPackage limits the intent to one app; if that app is not installed, startActivity throws
     * ActivityNotFoundException, which is answered with a dialog.
     */
    private void openInPlayer(String url, String playerPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setPackage(playerPackage);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new MessageDialog(this).show("این پخش‌کننده روی دستگاه نصب نیست.");
        }
    }

    public void startDownload(String key, String url, EpiModel model) {
        // key serves as both the notification title and the file name in the public Downloads
        // folder; the notification stays after completion, with the episode's epi as its
        // description.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(key)
                .setDescription(model.getEpi())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, key);
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The dialog appears once the request is queued, not when the download finishes.
        new MessageDialog(this).show("دانلود شروع شد: " + key);
    }
}
