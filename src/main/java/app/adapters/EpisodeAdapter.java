/*
 * Shows a list of EpiModel episodes in RecyclerView rows and sends row taps into playback,
 * download, subtitle and QR-code hand-off flows on the hosting DetailsActivity. bindEpisode fills
 * each row from watch positions stored in Hawk, the activity's playing-episode id and the playMode
 * and contentType strings, then attaches the click handlers. Card and play-icon taps open
 * showPlayDialog, whose in-app choice passes free-flag and subscription checks before calling
 * playEpisode. bindEpisode, playEpisode and resetSelection share selectedHolder, so the previously
 * highlighted row is cleared before a new one is marked. onCreateViewHolder must run before any
 * click handler, because it is where activity is assigned from context.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;
import org.garletra.top.DetailsActivity;
import org.garletra.top.R;
import org.garletra.top.SubscriptionActivity;
import org.garletra.top.models.EpiModel;
import org.garletra.top.models.SubtitleModel;
import org.garletra.top.utils.CustomCaptureActivity;
import org.garletra.top.utils.MyAppClass;
import org.garletra.top.utils.PreferenceHelper;
import org.garletra.top.utils.MessageDialog;
import org.garletra.top.utils.SubscriptionUtils;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Raw RecyclerView.Adapter: holders arrive as RecyclerView.ViewHolder, and onBindViewHolder casts
 * them to EpisodeViewHolder.
 */
public class EpisodeAdapter
        extends RecyclerView.Adapter {

    // ================= Listener =================
    public interface EpisodeListener {
        /**
         * playEpisode fires this with action "embed" or "normal", the tapped row's holder and the
         * adapter's whole episode list.
         */
        void onEpisodeAction(String action, EpiModel data, int pos, EpisodeViewHolder holder, List episodes);
    }

    /**
     * Stays null until setListener is called; playEpisode skips the callback while it is null.
     */
    private EpisodeListener listener;

    /**
     * categoryId is stored as subscribed. contentType "movie" and playMode "4" change behaviour
     * throughout, and both must be non-null.
     */
    public EpisodeAdapter(
            Context context,
            List items,
            String contentType,
            String playMode,
            String categoryId
    ) {
        this.context = context;
        this.episodes = items;
        this.contentType = contentType;
        // categoryId lands in subscribed, and the download and in-app play checks treat the exact
        // string "true" as a pass.
        this.subscribed = categoryId;
        this.playMode = playMode;

    }

    // ================= Fields =================
    Context context;
    /**
     * Null until onCreateViewHolder runs; the download, subtitle and subscription paths
     * dereference it.
     */
    DetailsActivity activity;
    /**
     * The row currently marked as playing, or null; resetSelection clears its look before another
     * row is marked.
     */
    EpisodeViewHolder selectedHolder;

    List episodes;

    String contentType;

    /**
     * Set on every playEpisode call and handed to the listener as the row that was acted on.
     */
    EpisodeViewHolder currentHolder;
    String subscribed;

    /**
     * Set to 1 on each bind and raised by one when a getghofl() "2" item passes the login, session
     * and access checks.
     */
    int displayCount = 0;
    /**
     * Scratch value shared across binds, filled from Hawk during bindEpisode and zeroed once a
     * positive value has been used.
     */
    long lastPosition = 0;
    private int pendingIndex = -1;

    String playMode;
    /**
     * streamUrl and episodeKey are filled by onDownloadClick just before startDownload and keep
     * the last tapped episode's values.
     */
    String streamUrl;
    String episodeKey;
    // ================= ViewHolder =================
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView playStatusText;
        public RelativeLayout downloadLayout;
        public TextView downloadText;
        public ImageView subtitleButton;
        public ImageView image;
        public ImageView thumbnailImage;
        public RelativeLayout parentLayout;
        ImageView playButton;
        public TextView qrCodeButton;
        public ProgressBar progressBar;
        public TextView newBadge;
        public ImageView seenIcon;

        /**
         * Looks up every child view once from card_episode_item, so binds only set content and
         * visibility.
         */
        public EpisodeViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.name);
            // A TextView marquee, if the layout sets one, scrolls only while the view is selected.
            titleText.setSelected(true);
            playStatusText = itemView.findViewById(R.id.play_status_tv);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
            image = itemView.findViewById(R.id.image);
            thumbnailImage = itemView.findViewById(R.id.image2);
            playButton = itemView.findViewById(R.id.play_episode);
            qrCodeButton = itemView.findViewById(R.id.qr_code_send);
            seenIcon = itemView.findViewById(R.id.seen);
            downloadLayout = itemView.findViewById(R.id.episode_download);
            progressBar = itemView.findViewById(R.id.progress);
            newBadge = itemView.findViewById(R.id.is_new);
            downloadText = itemView.findViewById(R.id.episode_download_text);
            subtitleButton = itemView.findViewById(R.id.episode_download_subtitle);

        }
    }

    // ================= Create =================
    @Override
    public EpisodeViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        // The cast throws ClassCastException if the adapter was built with a context other than a
        // DetailsActivity.
        activity = (DetailsActivity) context;
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_episode_item, parent, false);
        return new EpisodeViewHolder(view);
    }

    // ================= Bind =================
    public void bindEpisode(
            EpisodeViewHolder holder,
            int position
    ) {

        // The list is raw, so each element is cast to EpiModel here.
        EpiModel item = (EpiModel) episodes.get(position);

        // Title
        holder.titleText.setText(item.getEpi());

        // Images
        Glide.with(MyAppClass.getAppContext())
                .load(item.getImageUrl())
                .into(holder.image);

        // The thumbnail shows poster_placeholder until it loads; both Glide loads use the
        // application context, so they follow the app's lifecycle rather than the activity's.
        Glide.with(MyAppClass.getAppContext())
                .load(item.gettumbnail())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.thumbnailImage);

        // Subscription check
        displayCount = 1;

        // Only an item whose getghofl() is "2" reaches the login, session and access checks;
        // getghofl() must not return null.
        if (!item.getghofl().equals("2")) {
        } else if (
                new PreferenceHelper(context).getBoolean("LOGGED") &&
                        SubscriptionUtils.isSessionValid((Activity) context) &&
                        SubscriptionUtils.hasAccess(context)
        ) {
            displayCount++;
        }

        // Last position
        if (contentType.equals("movie") &&
                Hawk.get("m_" + item.getid()) != null) {
            // Movies read their saved position under "m_" plus the id; the (long) cast expects a
            // Long stored under that key.
            lastPosition = (long) Hawk.get("m_" + item.getid());
        }

        // Amounts to "not a movie and an s_ entry exists", in which case the position comes from
        // "s_" plus the id.
        if (!(
                !contentType.equals("movie") &&
                        Hawk.get("s_" + item.getid()) != null
        )) {
        } else {
            lastPosition = (long) Hawk.get("s_" + item.getid());
        }

        // Any positive saved position shows the seen icon; zeroing the field stops this row's
        // value from marking the next bound row as seen.
        if (lastPosition > 0) {
            holder.seenIcon.setVisibility(View.VISIBLE);
            lastPosition = 0;
        } else {
            holder.seenIcon.setVisibility(View.GONE);
        }

        // Click listeners
        holder.parentLayout.setOnClickListener(v -> onEpisodeCardClick(holder, item, position, v));
        // The card and the play icon both lead to showPlayDialog; the listeners are reset on each
        // bind, so they capture this row's item and position.
        holder.playButton.setOnClickListener(v -> onPlayIconClick(holder, item, position, v));

        // Download visibility
        if (item.getdown().equals("0")) {
            // A getdown() value of "0" hides the download row and any other value shows it;
            // playMode "4" below makes it visible again regardless.
            holder.downloadLayout.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

        // In playMode "4" the same row becomes a purchase link, handled inside onDownloadClick.
        holder.downloadLayout.setOnClickListener(v -> onDownloadClick(item, v));

        // Selected episode indicator
        int selectedId = ((DetailsActivity) context).getPlayingEpisodeId();

        // A playing id of 0 is treated as nothing playing; ids are compared as strings ignoring
        // case, so id 42 matches item id "42".
        if (selectedId != 0 && item.getid().equalsIgnoreCase(String.valueOf(selectedId))) {

            // Clears the previous highlighted row; resetSelection also calls
            // activity.resetPlayingState() even when that row is null.
            resetSelection(selectedHolder);

            // A bind marks the playing row with colorPrimary, while playEpisode uses paypalColor.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.playStatusText.setText("درحال پخش");
            holder.playStatusText.setVisibility(View.VISIBLE);

            selectedHolder = holder;
        } else {
            // A recycled holder may still carry the playing mark of the episode it showed before.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.playStatusText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }

        // Mode handling
        if (playMode.equals("4")) {

            // In playMode "4" the play icon is hidden and the download row turns into a purchase
            // entry with a cart icon; showPlayDialog does nothing in this mode.
            holder.playButton.setVisibility(View.GONE);

            holder.downloadText.setText("خرید قانونی");
            holder.downloadLayout.setVisibility(View.VISIBLE);

            Drawable icon = ContextCompat.getDrawable(context, R.drawable.cart_plus_shop);
            // Puts the cart icon in the right-hand compound slot at its intrinsic size.
            holder.downloadText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }

        // QR button
        if (!item.getStreamURL().equals("")) {
            // The QR button shows whenever the stream URL is non-empty; getStreamURL() must not
            // return null.
            holder.qrCodeButton.setVisibility(View.VISIBLE);
        } else {
            holder.qrCodeButton.setVisibility(View.GONE);
        }

        // playMode "4" overrides the stream-URL rule and always hides the QR button.
        if (playMode.equals("4")) {
            holder.qrCodeButton.setVisibility(View.GONE);
        }

        // Subtitle
        if (!item.getSubtitleList().isEmpty()) {
            holder.subtitleButton.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleButton.setVisibility(View.GONE);
        }

        holder.subtitleButton.setOnClickListener(v -> onSubtitleClick(item, v));

        // Stores the stream URL and a display name in Hawk under the send_ keys, then starts a
        // ZXing scan; IntentIntegrator returns the result through the activity's onActivityResult.
        holder.qrCodeButton.setOnClickListener(v -> {
            Hawk.put("send_url_to_player", item.getStreamURL());

            String key;
            if (contentType.equals("movie")) {
                key = item.getserial();
            } else {
                // Series names join serial, season and episode, e.g. serial "S1", season "2",
                // episode "5" gives "S1_2_5"; a movie gives "S1_5".
                key = item.getserial() + "_" + item.getSeson();
            }

            Hawk.put("send_name_to_player", key + "_" + item.getEpi());

            IntentIntegrator scanLauncher = new IntentIntegrator((Activity) context);
            scanLauncher.setPrompt("آدرس سایت: media.example\n لطفاً QR را اسکن کنید تا تصویر به تلویزیون شما منتقل شود.");
            scanLauncher.setOrientationLocked(true);
            // The scan runs in CustomCaptureActivity with orientation locked rather than in the
            // library's default scanner screen.
            scanLauncher.setCaptureActivity(CustomCaptureActivity.class);
            scanLauncher.initiateScan();
        });

        if (contentType.equals("series")) {

            String addDate = item.getadd_date();
            Date finalDate = null;

            try {
                // add_date must match dd-MM-yyyy; a parse failure leaves finalDate null, which
                // hides the badge.
                finalDate = new SimpleDateFormat("dd-MM-yyyy")
                        .parse(addDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (finalDate == null) {
                holder.newBadge.setVisibility(View.GONE);
                // This return skips only the badge logic, since it is the last step of the bind.
                return;
            }

            Date currentDate = Calendar.getInstance().getTime();

            // The absolute value means dates in the future count the same as dates in the past.
            long diff = Math.abs(
                    finalDate.getTime() - currentDate.getTime()
            );

            // Whole days are truncated and then 1 is added: a 36-hour gap gives 1 + 1 = 2, so the
            // badge shows; a 48-hour gap gives 3, so it hides.
            long days = 1 + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            if (days < 3) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

        } else {
            holder.newBadge.setVisibility(View.GONE);
        }


    }

    private void onEpisodeCardClick(
            EpisodeViewHolder holder,
            EpiModel item,
            int position,
            View view
    ) {
        showPlayDialog(holder, item, position, view);
    }

    /**
     * The parameter named listener is the tapped view. In playMode "4" the stream URL opens
     * externally as a purchase link. Otherwise the method builds a download key, refuses embed
     * servers, checks free flags and subscription, and then calls startDownload.
     */
    private void onDownloadClick(EpiModel item, View listener) {

        if (playMode.equals("4")) {
            Intent browserIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(item.getStreamURL())
            );

            // NEW_TASK lets startActivity work from a non-activity context, and CLEAR_TOP drops
            // activities above a matching one.
            browserIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
            );

            // Builds an options bundle so the external view opens with the slide animations.
            Bundle b = ActivityOptions.makeCustomAnimation(
                    MyAppClass.getAppContext(),
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
            ).toBundle();

            context.startActivity(browserIntent, b);
        } else {

            streamUrl = item.getStreamURL();

            // Movie keys are serial_episode and series keys are serial_episode_season, e.g.
            // "S1_5_2"; this differs from the QR name, which puts the season before the episode.
            episodeKey = contentType.equals("movie")
                    ? item.getserial() + "_" + item.getEpi()
                    : item.getserial() + "_" + item.getEpi() + "_" + item.getSeson();

            if (item.getServerType().equals("embed")) {
                // An embed-type server is never downloaded; the user only sees a message.
                new MessageDialog(MyAppClass.getAppContext()).show("این فایل قابل دانلود نیست.");
            } else {

                PreferenceHelper p = new PreferenceHelper(listener.getContext());

                // A global IS_DOWNLOAD_FREE of "1" or an item getghofl() of "0" skips both
                // subscription checks and goes straight to the download.
                if (p.getString("IS_DOWNLOAD_FREE").equals("1")) {

                } else if (item.getghofl().equals("0")) {

                } else {

                    // With no subscription and subscribed not "true", the user gets a message and
                    // the SubscriptionActivity screen, and no download starts.
                    if (!DetailsActivity.hasSubscription() && !subscribed.equals("true")) {

                        MessageDialog m = new MessageDialog(MyAppClass.getAppContext());
                        m.show("برای دانلود محتوا باید اشتراک خریداری کنید.");

                        activity.startActivity(
                                new Intent(activity, SubscriptionActivity.class)
                        );

                        activity.overridePendingTransition(
                                R.anim.slide_in_left,
                                R.anim.slide_out_right
                        );

                        return;

                    } else if (
                            !SubscriptionUtils.hasAccess(context) &&
                                    !subscribed.equals("true")
                    ) {

                        // With a subscription but no access, access is requested and the download
                        // is left for a later tap.
                        SubscriptionUtils.requestAccess(activity);
                        return;
                    }
                }

                // getStreamURL() was already dereferenced above, so this check only guards the
                // startDownload call.
                if (streamUrl != null) {
                    activity.startDownload(episodeKey, streamUrl, item);
                }
            }
        }
    }

    /**
     * Opens only the first subtitle URL with ACTION_VIEW.
     */
    private void onSubtitleClick(EpiModel item, View view) {
        Intent browserIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                        ((SubtitleModel) item.getSubtitleList().get(0)).getUrl()
                )
        );

        activity.startActivity(browserIntent);
        activity.overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
        );
    }

    private void onPlayIconClick(
            EpisodeViewHolder holder,
            EpiModel item,
            int position,
            View view
    ) {
        showPlayDialog(holder, item, position, view);
    }

    /**
     * Restores the white title and play icon of the given row, and always tells the activity to
     * reset its playing state first.
     */
    private void resetSelection(EpisodeViewHolder holder) {
        activity.resetPlayingState();

        if (holder != null) {
            holder.titleText.setTextColor(
                    context.getResources().getColor(R.color.white)
            );
            holder.playStatusText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing in playMode "4". Otherwise it opens a cancelable bottom sheet-style dialog
     * offering the in-app player, VLC or MX Player for this item.
     */
    public void showPlayDialog(EpisodeViewHolder holder, EpiModel item, int position, View view) {
        if (!playMode.equals("4")) {

            final Dialog dialog = new Dialog(context, R.style.PauseDialogdark);
            // requestWindowFeature has to be called before setContentView, which comes further
            // down.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets dialog_play_movie's own shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
            dialog.setContentView(R.layout.dialog_play_movie);

            ImageView closeDialog = dialog.findViewById(R.id.closedialog);
            RelativeLayout closeall = dialog.findViewById(R.id.closeall);
            Button appPlayer = dialog.findViewById(R.id.appplayer);
            Button vlc = dialog.findViewById(R.id.vlc);
            Button mx = dialog.findViewById(R.id.mx);

            closeDialog.setOnClickListener(v -> dialog.dismiss());
            // The close icon and the outer closeall layout both dismiss the dialog.
            closeall.setOnClickListener(v -> dialog.dismiss());

            // اپلیکیشن پلیر
            appPlayer.setOnClickListener(v -> {
                dialog.dismiss();

                PreferenceHelper p = new PreferenceHelper(v.getContext());
                // Playback is free when IS_APP_FREE is "1" or the item's getghofl() is "0";
                // otherwise the same two subscription checks as for downloads apply.
                boolean shouldPlay =
                        p.getString("IS_APP_FREE").equals("1") ||
                                item.getghofl().equals("0");

                if (!shouldPlay) {
                    if (
                            !DetailsActivity.hasSubscription() &&
                                    !subscribed.equals("true")
                    ) {
                        MessageDialog m = new MessageDialog(MyAppClass.getAppContext());
                        m.show("برای پخش محتوا باید اشتراک خریداری کنید.");

                        activity.startActivity(
                                new Intent(activity, SubscriptionActivity.class)
                        );
                        activity.overridePendingTransition(
                                R.anim.slide_in_left,
                                R.anim.slide_out_right
                        );
                        // Returning here keeps playEpisode from running without a subscription.
                        return;
                    } else if (
                            !SubscriptionUtils.hasAccess(context) &&
                                    !subscribed.equals("true")
                    ) {
                        // With a subscription but no access, access is requested and nothing plays
                        // on this tap.
                        SubscriptionUtils.requestAccess(activity);
                        return;
                    }
                }
                playEpisode(holder, item, position, v);
            });

            // VLC
            vlc.setOnClickListener(v -> {
                // The external players get the raw stream URL through the activity; neither path
                // passes through the free-flag or subscription checks.
                dialog.dismiss();
                ((DetailsActivity) context).openInVlc(item.getStreamURL());
            });

            // MXPlayer
            mx.setOnClickListener(v -> {
                dialog.dismiss();
                ((DetailsActivity) context).openInMxPlayer(item.getStreamURL());
            });

            dialog.show();
        }
    }

    /**
     * A null listener is allowed; playEpisode then skips the callback.
     */
    public void setListener(EpisodeListener listener) {
        this.listener = listener;
    }

    /**
     * Embed servers only notify the listener and leave playback and highlighting to it. Other
     * servers notify the listener, then drive the activity through preparePlayer, setEpisodeInfo,
     * loadStream and startPlayback in that order, and then move the highlight to this row.
     */
    public void playEpisode(EpisodeViewHolder holder, EpiModel item, int pos, View v) {
        currentHolder = holder;

        if (item.getServerType().equalsIgnoreCase("embed")) {

            if (listener != null)
                listener.onEpisodeAction(
                        "embed",
                        item,
                        pos,
                        currentHolder,
                        episodes
                );

        } else {

            if (listener != null)
                listener.onEpisodeAction(
                        "normal",
                        item,
                        pos,
                        currentHolder,
                        episodes
                );
            ((DetailsActivity) context).preparePlayer();

            ((DetailsActivity) context).setEpisodeInfo(item.getEpi(), item.getSeson());

            ((DetailsActivity) context).loadStream(item.getStreamURL());

            ((DetailsActivity) context).startPlayback();

            // Clears the earlier playing row before this one gets paypalColor and the playing
            // label.
            resetSelection(selectedHolder);

            holder.titleText.setTextColor(
                    context.getResources().getColor(R.color.paypalColor)
            );
            holder.playStatusText.setText("درحال پخش");

            holder.playStatusText.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);

            selectedHolder = holder;
        }
    }


    // ================= Count =================
    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the adapter keeps that list rather than a
        // copy.
        return episodes.size();
    }

    // ================= Bind Entry =================
    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        // Every holder comes from onCreateViewHolder, so the cast to EpisodeViewHolder holds.
        bindEpisode((EpisodeViewHolder) holder, position);
    }
}
