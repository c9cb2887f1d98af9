/*
 * Robolectric tests of DetailsActivity against the local server. Each test answers /single_details
 * with JSON for a series, a movie or a live channel and opens the screen with an id and type
 * extra. The tests then tap rows and play-dialog buttons and check the video view, started
 * intents, toasts, Hawk entries, the download manager and the requests sent. They cover in-app
 * playback and its marks, subscription gating, hand-off to outside players and the web view,
 * subtitles, sending to a TV by QR code, downloads, and purchase mode.
 */
package org.garletra.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.orhanobut.hawk.Hawk;

import java.net.URLDecoder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.garletra.top.utils.CustomCaptureActivity;
import org.garletra.top.utils.PreferenceHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class DetailsActivityTest extends AppTest {

    /**
     * Uses the same dd-MM-yyyy format that SubscriptionUtils parses. It serves both as an expiry
     * that still grants access and as the add date that marks an episode as new.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    /**
     * The toast expected when a gated episode is tapped while nobody is signed in.
     */
    private static final String PLAY_HINT = "برای پخش محتوا باید اشتراک خریداری کنید.";

    /**
     * Kept from open so that a test can drive the lifecycle, as with the pause that saves the
     * playback position.
     */
    private ActivityController<DetailsActivity> controller;

    static String episode(String id, String ghofl, String type, String added, String subtitles) {
        return "{\"id\":\"" + id + "\",\"epi\":\"قسمت " + id + "\",\"seson\":\"1\",\"serial\":\"سریال\",\"streamURL\":\"http://localhost/" + id
                + ".mp4\",\"serverType\":\"" + type + "\",\"ghofl\":\"" + ghofl + "\",\"down\":\"1\",\"add_date\":\"" + added
                + "\",\"subtitleList\":[" + subtitles + "]}";
    }

    /**
     * Builds three episodes. 201 is free, mp4, added today and has one subtitle; 202 has ghofl "1"
     * and an old date; 203 is an embed. playMode "1" lets rows play, while "4" is the purchase
     * mode tested below.
     */
    private static String series(String playMode) {
        return "{\"title\":\"سریال\",\"playMode\":\"" + playMode + "\",\"servers\":[],\"downloadLinks\":[],\"episodes\":["
                + episode("201", "0", "mp4", TODAY, "{\"url\":\"http://localhost/201.srt\"}") + ","
                + episode("202", "1", "mp4", "01-01-2020", "") + "," + episode("203", "0", "embed", "01-01-2020", "") + "]}";
    }

    private static String server(String id, String type) {
        return "{\"id\":\"" + id + "\",\"title\":\"سرور " + id + "\",\"stremURL\":\"http://localhost/" + id + "\",\"download_url\":\"http://localhost/dl/"
                + id + "\",\"serverType\":\"" + type + "\",\"tvName\":\"فیلم\"}";
    }

    /** Opens the title as a list row does, and waits for its lists. */
    private DetailsActivity open(String type, String id, String json, int list, int rows) {
        // The id extra decides which /single_details?id= answer the screen receives.
        answer("/single_details?id=" + id, json);
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("id", id).putExtra("type", type);
        controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        DetailsActivity activity = controller.get();
        RecyclerView view = activity.findViewById(list);
        // Waiting for the expected row count, not just for an adapter, ensures the fetched data is
        // bound before rows are looked up.
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        return activity;
    }

    private static View episodeRow(DetailsActivity activity, int position) {
        return row(activity.findViewById(R.id.episodes), position);
    }

    /** Taps an episode row and a button of the play dialog that opens. */
    private static void play(DetailsActivity activity, int position, int button) {
        // The row's lyt_parent opens the play dialog. The dialog is taken from the shadow's latest
        // one, so this step assumes a dialog opened.
        episodeRow(activity, position).findViewById(R.id.lyt_parent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Idling runs the work the button posts, such as starting playback or the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowVideoView player(DetailsActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view));
    }

    @Test
    public void seriesEpisodePlaysInTheAppAndIsMarkedSeenAfterwards() {
        DetailsActivity activity = open("tvseries", "2", series("1"), R.id.episodes, 3);
        View first = episodeRow(activity, 0);
        // Row 0 was added today, so it carries the new mark, while row 1's old date does not.
        assertEquals(View.VISIBLE, first.findViewById(R.id.is_new).getVisibility());
        assertEquals(View.GONE, episodeRow(activity, 1).findViewById(R.id.is_new).getVisibility());
        // Nothing is stored for 201 yet, so the row is not marked seen.
        assertEquals(View.GONE, first.findViewById(R.id.seen).getVisibility());

        play(activity, 0, R.id.appplayer);
        assertEquals("http://localhost/201.mp4", player(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, player(activity).getCurrentVideoState());
        // getPlayingEpisodeId reports the id as a number and is 0 while nothing plays.
        assertEquals(201, activity.getPlayingEpisodeId());
        assertEquals("قسمت 201 - فصل 1", ((TextView) activity.findViewById(R.id.episode_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.play_status_tv).getVisibility());
        // The playing row's holder, recycled for another episode, loses the mark.
        RecyclerView episodes = activity.findViewById(R.id.episodes);
        // Binding position 1's data into position 0's holder checks that the adapter clears the
        // playing mark rather than keeping it from the earlier bind.
        episodes.getAdapter().onBindViewHolder(episodes.findViewHolderForAdapterPosition(0), 1);
        assertEquals(View.GONE, first.findViewById(R.id.play_status_tv).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.play_episode).getVisibility());

        ((VideoView) activity.findViewById(R.id.video_view)).seekTo(5000);
        // Pausing the activity stores the playback position in Hawk under s_ plus the episode id,
        // here 5000 ms for 201.
        controller.pause();
        assertEquals(5000L, (long) Hawk.get("s_201"));
        ((RecyclerView) activity.findViewById(R.id.episodes)).getAdapter().notifyDataSetChanged();
        // Once the position is saved, a rebind shows row 0 as seen.
        assertEquals(View.VISIBLE, episodeRow(activity, 0).findViewById(R.id.seen).getVisibility());
    }

    @Test
    public void paidEpisodeIsGatedBySubscription() {
        // With nobody signed in, tapping episode 202 shows PLAY_HINT, opens SubscriptionActivity
        // and plays nothing.
        DetailsActivity activity = open("tvseries", "2", series("1"), R.id.episodes, 3);
        play(activity, 1, R.id.appplayer);
        assertEquals(PLAY_HINT, ShadowToast.getTextOfLatestToast());
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, activity.getPlayingEpisodeId());

        // A user whose expiry has long passed gets the message from
        // SubscriptionUtils.requestAccess and the subscription screen again.
        login("01-01-2020");
        // A new activity is opened after each login change, and open replaces controller.
        activity = open("tvseries", "2", series("1"), R.id.episodes, 3);
        play(activity, 1, R.id.appplayer);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("اشتراک شما به پایان رسیده است"));
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());

        // An expiry of today still grants access because hasAccess counts the whole expiry day.
        login(TODAY);
        activity = open("tvseries", "2", series("1"), R.id.episodes, 3);
        play(activity, 1, R.id.appplayer);
        assertEquals(202, activity.getPlayingEpisodeId());
    }

    @Test
    public void freeAppFlagPlaysAPaidEpisode() {
        // IS_APP_FREE is stored as the string "1", not as a boolean, and it lets the gated episode
        // play with nobody signed in.
        app.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("IS_APP_FREE", "1").commit();
        DetailsActivity activity = open("tvseries", "2", series("1"), R.id.episodes, 3);
        play(activity, 1, R.id.appplayer);
        assertEquals(202, activity.getPlayingEpisodeId());
    }

    @Test
    public void episodeButtonsHandTheStreamOn() throws Exception {
        DetailsActivity activity = open("tvseries", "2", series("1"), R.id.episodes, 3);
        // Each of the two outside-player buttons starts a view intent for the stream, aimed at
        // that player's package.
        play(activity, 0, R.id.vlc);
        Intent vlc = nextStarted();
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals("http://localhost/201.mp4", vlc.getDataString());
        play(activity, 0, R.id.mx);
        assertEquals("com.mxtech.videoplayer.ad", nextStarted().getPackage());

        // The subtitle button opens the URL of the episode's first subtitle.
        episodeRow(activity, 0).findViewById(R.id.episode_download_subtitle).performClick();
        assertEquals("http://localhost/201.srt", nextStarted().getDataString());

        // The QR button starts the capture screen, and its result is fed back the way the scanner
        // returns it.
        episodeRow(activity, 0).findViewById(R.id.qr_code_send).performClick();
        Intent scan = nextStarted();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan must send nothing; settle gives any request time to show up in
        // requested before the check.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, new Intent());
        settle();
        assertFalse(requested.contains("/send_to_tv"));
        // With no answer yet for /send_to_tv, the server replies 404 and the screen shows the
        // fetch_error text.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "TV7"));
        waitUntil(() -> app.getString(R.string.fetch_error).equals(ShadowToast.getTextOfLatestToast()));
        answer("/send_to_tv", "{}");
        // Once the path is answered, the same scan succeeds and the success toast shows.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "TV7"));
        waitUntil(() -> "به تلویزیون فرستاده شد.".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest sent;
        // takeRequest returns recorded requests in order. The loop skips the others and stops at
        // the first send, which is the refused one, and that send carries the same form as the
        // later one.
        do {
            sent = server.takeRequest();
        } while (!sent.getPath().equals("/send_to_tv"));
        // The name sent is serial_seson_epi, whereas the download title checked below is
        // serial_epi_seson.
        assertEquals("code=TV7&url=http://localhost/201.mp4&name=سریال_1_قسمت 201", URLDecoder.decode(sent.getBody().readUtf8(), "UTF-8"));

        episodeRow(activity, 0).findViewById(R.id.episode_download).performClick();
        // getRequest(0) is the first request enqueued in the shadow DownloadManager.
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("سریال_قسمت 201_1", shadowOf(request).getTitle().toString());

        // An embed episode is not played in place; instead, WebViewActivity receives the stream in
        // its url extra.
        play(activity, 2, R.id.appplayer);
        Intent embed = nextStarted();
        assertEquals(WebViewActivity.class.getName(), embed.getComponent().getClassName());
        assertEquals("http://localhost/203.mp4", embed.getStringExtra("url"));
    }

    @Test
    public void purchaseModeTurnsDownloadIntoThePurchaseLink() {
        // With playMode "4", tapping a row opens no play dialog, and the download button opens the
        // stream URL with ACTION_VIEW.
        DetailsActivity activity = open("tvseries", "2", series("4"), R.id.episodes, 3);
        episodeRow(activity, 0).findViewById(R.id.lyt_parent).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        episodeRow(activity, 0).findViewById(R.id.episode_download).performClick();
        Intent purchase = nextStarted();
        assertEquals(Intent.ACTION_VIEW, purchase.getAction());
        assertEquals("http://localhost/201.mp4", purchase.getDataString());
    }

    @Test
    public void movieServerPlaysIsHighlightedAndIsMarkedSeenAfterFiveMinutes() {
        // The seen server is bound after the unseen one, so the click must decide for its own row.
        Hawk.put("movie_watch", new ArrayList<>(Arrays.asList("0", "102")));
        // movie_watch already lists 102, plus an id "0" that matches no server, so only the second
        // row starts as seen.
        DetailsActivity activity = open("movie", "1", "{\"title\":\"فیلم\",\"playMode\":\"1\",\"episodes\":[],\"servers\":["
                + server("101", "mp4") + "," + server("102", "mp4") + "," + server("103", "embed") + "],\"downloadLinks\":["
                + server("111", "mp4") + "," + server("112", "embed") + "]}", R.id.servers, 3);
        RecyclerView servers = activity.findViewById(R.id.servers);
        View first = row(servers, 0);
        assertEquals(View.VISIBLE, row(servers, 1).findViewById(R.id.seen).getVisibility());
        // Tapping an mp4 server plays it in place and colours its name with colorPrimary.
        first.findViewById(R.id.card_view_home).performClick();
        assertEquals("http://localhost/101", player(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, player(activity).getCurrentVideoState());
        assertEquals(app.getColor(R.color.colorPrimary), ((TextView) first.findViewById(R.id.name)).getCurrentTextColor());

        // Advancing the main looper's clock by five minutes runs the delayed work that adds 101 to
        // movie_watch and marks the row seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(((List) Hawk.get("movie_watch")).contains("101"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.seen).getVisibility());

        // The embed server goes to a started activity, with the URL in its url extra.
        row(servers, 2).findViewById(R.id.card_view_home).performClick();
        assertEquals("http://localhost/103", nextStarted().getStringExtra("url"));

        RecyclerView downloads = activity.findViewById(R.id.downloads);
        // A download row enqueues its download_url under the title title_servertitle. The embed
        // link is refused with a toast instead.
        row(downloads, 0).findViewById(R.id.card_view_home).performClick();
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("فیلم_سرور 111", shadowOf(request).getTitle().toString());
        assertEquals("http://localhost/dl/111", shadowOf(request).getUri().toString());
        row(downloads, 1).findViewById(R.id.card_view_home).performClick();
        assertEquals("این فایل قابل دانلود نیست.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveChannelPlaysItsFirstServerAtOnce() {
        // A live channel of type tv starts its first server as soon as the row is bound, with no
        // tap needed.
        DetailsActivity activity = open("tv", "101", "{\"title\":\"شبکه\",\"playMode\":\"1\",\"episodes\":[],\"downloadLinks\":[],\"servers\":["
                + server("1", "hls") + "]}", R.id.servers, 1);
        RecyclerView servers = activity.findViewById(R.id.servers);
        row(servers, 0);
        assertEquals("http://localhost/1", player(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, player(activity).getCurrentVideoState());
        // A refreshed list leaves the user's pause alone.
        ((VideoView) activity.findViewById(R.id.video_view)).pause();
        // Rebinding the row must not restart a video the user has paused.
        servers.getAdapter().notifyDataSetChanged();
        row(servers, 0);
        assertEquals(ShadowVideoView.PAUSE, player(activity).getCurrentVideoState());
    }
}
