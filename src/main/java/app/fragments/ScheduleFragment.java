/*
 * Shows a week of scheduled videos as a grid, one day at a time, picked through seven day tabs.
 * The first load waits until the fragment is both visible and has a view, then asks the server for
 * the whole week through Retrofit. A successful answer is kept in a static model, and Saturday's
 * entries are put into the grid. Each tab click, and each fetch, turns that day's videos into list
 * items, empties and refills the shared list, and tells the adapter. Swipe-to-refresh clears the
 * grid and the tab marking, then fetches again.
 */
package app.fragments;

import app.adapters.ScheduleAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.garletra.top.MainActivity;
import org.garletra.top.R;
import org.garletra.top.models.CommonModels;
import org.garletra.top.models.home_content.Video;
import org.garletra.top.network.RetrofitClient;
import org.garletra.top.network.apis.GenreApi;
import org.garletra.top.network.model.JadvalpakhshModel;
import org.garletra.top.utils.NetworkChecker;
import org.garletra.top.utils.GridSpacingDecoration;
import org.garletra.top.utils.DimenUtils;
import org.garletra.top.utils.MessageDialog;

/**
 * Lifecycle order matters here: onCreateView stores the activity, onViewCreated binds views and
 * builds the adapter, and only after that may setUserVisibleHint start a request, because the
 * callbacks touch the adapter and views.
 */
public class ScheduleFragment extends Fragment {

    RecyclerView contentList;
    RelativeLayout shimmerContainer;
    RelativeLayout coordinatorLayout;
    TextView noItemText;
    SwipeRefreshLayout swipeRefresh;
    MainActivity activity;
    /**
     * This is the list handed to ScheduleAdapter. Every handler changes it in place and then calls
     * notifyDataSetChanged, so it must never be replaced with a new list.
     */
    List items = new ArrayList();
    ScheduleAdapter adapter;
    /**
     * Pixels scrolled so far in the current direction. It is reset to 0 each time scrollingDown
     * flips.
     */
    int scrollDistance = 0;
    boolean scrollingDown = true;
    /**
     * Static, so all instances of this fragment share it. Until a fetch answers with 200 it holds
     * a freshly built model, and the tab handlers read whatever it holds at click time.
     */
    static JadvalpakhshModel schedule = new JadvalpakhshModel();
    /**
     * Set once a first load has been started. After that, visibility changes never fetch again,
     * and only swipe-to-refresh asks the server anew.
     */
    boolean dataRequested = false;
    TextView saturdayTab;
    TextView sundayTab;
    TextView mondayTab;
    TextView tuesdayTab;
    TextView wednesdayTab;
    TextView thursdayTab;
    TextView fridayTab;
    /**
     * Clicks are set on these containers, while the highlight colour and background go on the
     * matching TextViews.
     */
    LinearLayout saturdayTabContainer;
    LinearLayout sundayTabContainer;
    LinearLayout mondayTabContainer;
    LinearLayout tuesdayTabContainer;
    LinearLayout wednesdayTabContainer;
    LinearLayout thursdayTabContainer;
    LinearLayout fridayTabContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here. The stored activity is later passed to the adapter and the error dialog.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.jadval_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen text comes from Hawk storage under fixed keys, here "genre". The same pattern is
        // used for "no_item_found", "no_internet" and "fetch_error" below.
        requireActivity().setTitle(Hawk.get("genre"));
        coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        contentList = view.findViewById(R.id.recyclerView);
        noItemText = view.findViewById(R.id.tv_noitem);
        // The ids tab1 to tab7 are bound in week order from Saturday to Friday, each with its "_t"
        // container.
        saturdayTab = view.findViewById(R.id.tab1);
        saturdayTabContainer = view.findViewById(R.id.tab1_t);
        sundayTab = view.findViewById(R.id.tab2);
        sundayTabContainer = view.findViewById(R.id.tab2_t);
        mondayTab = view.findViewById(R.id.tab3);
        mondayTabContainer = view.findViewById(R.id.tab3_t);
        tuesdayTab = view.findViewById(R.id.tab4);
        tuesdayTabContainer = view.findViewById(R.id.tab4_t);
        wednesdayTab = view.findViewById(R.id.tab5);
        wednesdayTabContainer = view.findViewById(R.id.tab5_t);
        thursdayTab = view.findViewById(R.id.tab6);
        thursdayTabContainer = view.findViewById(R.id.tab6_t);
        fridayTab = view.findViewById(R.id.tab7);
        fridayTabContainer = view.findViewById(R.id.tab7_t);
        // Every day handler does the same five steps: unmark all tabs, mark its own, hide the
        // grid, rebuild items from that day's list, then show the grid and replay its layout
        // animation.
        saturdayTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting first leaves exactly one tab marked, because only the clicked one is
                // then coloured with colorAccent and the rounded background.
                resetTabColors();
                saturdayTab.setTextColor(getResources().getColor(R.color.colorAccent));
                saturdayTab.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
                // The grid is hidden and its animation cleared before the rebuild, so that
                // startLayoutAnimation below plays the entry animation again for the new day.
                contentList.setVisibility(View.GONE);
                contentList.clearAnimation();
                items.clear();
                // The day's list is fetched again from the static model on each pass. An empty day
                // leaves items empty, and the grid then shows no entries.
                for (int i = 0; i < schedule.getSaturday().size(); i++) {
                    Video video = schedule.getSaturday().get(i);
                    CommonModels contentItem = new CommonModels();
                    contentItem.setImageUrl(video.getThumbnailUrl());
                    contentItem.setTitle(video.getTitle());
                    contentItem.setimdb(video.getimdbrating());
                    contentItem.setQuality(video.getimdbrating());
                    contentItem.setReleaseDate(video.getRelease());
                    contentItem.setisPersian(video.getisPersian());
                    // getIsTvseries must not be null, since equalsIgnoreCase is called on it. "1"
                    // in any case gives "tvseries", and any other value, such as "0", gives
                    // "movie".
                    contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                    contentItem.setId(video.getVideosId());
                    items.add(contentItem);
                }
                adapter.notifyDataSetChanged();
                contentList.setVisibility(View.VISIBLE);
                contentList.startLayoutAnimation();
            }
        });
        // Same steps as the Saturday handler, reading getSunday.
        sundayTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTabColors();
                sundayTab.setTextColor(getResources().getColor(R.color.colorAccent));
                sundayTab.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
                contentList.setVisibility(View.GONE);
                contentList.clearAnimation();
                items.clear();
                for (int i = 0; i < schedule.getSunday().size(); i++) {
                    Video video = schedule.getSunday().get(i);
                    CommonModels contentItem = new CommonModels();
                    contentItem.setImageUrl(video.getThumbnailUrl());
                    contentItem.setTitle(video.getTitle());
                    contentItem.setimdb(video.getimdbrating());
                    contentItem.setQuality(video.getimdbrating());
                    contentItem.setReleaseDate(video.getRelease());
                    contentItem.setisPersian(video.getisPersian());
                    contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                    contentItem.setId(video.getVideosId());
                    items.add(contentItem);
                }
                adapter.notifyDataSetChanged();
                contentList.setVisibility(View.VISIBLE);
                contentList.startLayoutAnimation();
            }
        });

        // Same steps as the Saturday handler, reading getMonday.
        mondayTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTabColors();
                mondayTab.setTextColor(getResources().getColor(R.color.colorAccent));
                mondayTab.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
                contentList.setVisibility(View.GONE);
                contentList.clearAnimation();
                items.clear();
                for (int i = 0; i < schedule.getMonday().size(); i++) {
                    Video video = schedule.getMonday().get(i);
                    CommonModels contentItem = new CommonModels();
                    contentItem.setImageUrl(video.getThumbnailUrl());
                    contentItem.setTitle(video.getTitle());
                    contentItem.setimdb(video.getimdbrating());
                    contentItem.setQuality(video.getimdbrating());
                    contentItem.setReleaseDate(video.getRelease());
                    contentItem.setisPersian(video.getisPersian());
                    contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                    contentItem.setId(video.getVideosId());
                    items.add(contentItem);
                }
                adapter.notifyDataSetChanged();
                contentList.setVisibility(View.VISIBLE);
                contentList.startLayoutAnimation();
            }
        });

        // Same steps as the Saturday handler, reading getTuesday.
        tuesdayTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTabColors();
                tuesdayTab.setTextColor(getResources().getColor(R.color.colorAccent));
                tuesdayTab.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
                contentList.setVisibility(View.GONE);
                contentList.clearAnimation();
                items.clear();
                for (int i = 0; i < schedule.getTuesday().size(); i++) {
                    Video video = schedule.getTuesday().get(i);
                    CommonModels contentItem = new CommonModels();
                    contentItem.setImageUrl(video.getThumbnailUrl());
                    contentItem.setTitle(video.getTitle());
                    contentItem.setimdb(video.getimdbrating());
                    contentItem.setQuality(video.getimdbrating());
                    contentItem.setReleaseDate(video.getRelease());
                    contentItem.setisPersian(video.getisPersian());
                    contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                    contentItem.setId(video.getVideosId());
                    items.add(contentItem);
                }
                adapter.notifyDataSetChanged();
                contentList.setVisibility(View.VISIBLE);
                contentList.startLayoutAnimation();
            }
        });

        // Same steps as the Saturday handler, reading getWednesday.
        wednesdayTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTabColors();
                wednesdayTab.setTextColor(getResources().getColor(R.color.colorAccent));
                wednesdayTab.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
                contentList.setVisibility(View.GONE);
                contentList.clearAnimation();
                items.clear();
                for (int i = 0; i < schedule.getWednesday().size(); i++) {
                    Video video = schedule.getWednesday().get(i);
                    CommonModels contentItem = new CommonModels();
                    contentItem.setImageUrl(video.getThumbnailUrl());
                    contentItem.setTitle(video.getTitle());
                    contentItem.setimdb(video.getimdbrating());
                    contentItem.setQuality(video.getimdbrating());
                    contentItem.setReleaseDate(video.getRelease());
                    contentItem.setisPersian(video.getisPersian());
                    contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                    contentItem.setId(video.getVideosId());
                    items.add(contentItem);
                }
                adapter.notifyDataSetChanged();
                contentList.setVisibility(View.VISIBLE);
                contentList.startLayoutAnimation();
            }
        });

        // Same steps as the Saturday handler, reading getThursday.
        thursdayTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTabColors();
                thursdayTab.setTextColor(getResources().getColor(R.color.colorAccent));
                thursdayTab.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
                contentList.setVisibility(View.GONE);
                contentList.clearAnimation();
                items.clear();
                for (int i = 0; i < schedule.getThursday().size(); i++) {
                    Video video = schedule.getThursday().get(i);
                    CommonModels contentItem = new CommonModels();
                    contentItem.setImageUrl(video.getThumbnailUrl());
                    contentItem.setTitle(video.getTitle());
                    contentItem.setimdb(video.getimdbrating());
                    contentItem.setQuality(video.getimdbrating());
                    contentItem.setReleaseDate(video.getRelease());
                    contentItem.setisPersian(video.getisPersian());
                    contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                    contentItem.setId(video.getVideosId());
                    items.add(contentItem);
                }
                adapter.notifyDataSetChanged();
                contentList.setVisibility(View.VISIBLE);
                contentList.startLayoutAnimation();
            }
        });

        // Same steps as the Saturday handler, reading getFriday.
        fridayTabContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTabColors();
                fridayTab.setTextColor(getResources().getColor(R.color.colorAccent));
                fridayTab.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
                contentList.setVisibility(View.GONE);
                contentList.clearAnimation();
                items.clear();
                for (int i = 0; i < schedule.getFriday().size(); i++) {
                    Video video = schedule.getFriday().get(i);
                    CommonModels contentItem = new CommonModels();
                    contentItem.setImageUrl(video.getThumbnailUrl());
                    contentItem.setTitle(video.getTitle());
                    contentItem.setimdb(video.getimdbrating());
                    contentItem.setQuality(video.getimdbrating());
                    contentItem.setReleaseDate(video.getRelease());
                    contentItem.setisPersian(video.getisPersian());
                    contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                    contentItem.setId(video.getVideosId());
                    items.add(contentItem);
                }
                adapter.notifyDataSetChanged();
                contentList.setVisibility(View.VISIBLE);
                contentList.startLayoutAnimation();
            }
        });
        noItemText.setText(Hawk.get("no_item_found"));
        // The column count is chosen once, when the view is created: 3 columns with 10dp spacing
        // in landscape, and 2 columns with 8dp spacing otherwise. For example, a phone held
        // upright gets two columns spaced 8dp apart.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentList.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
            contentList.addItemDecoration(new GridSpacingDecoration(3, DimenUtils.dpToPx(this.getContext(), 10), true));
        } else {
            contentList.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
            contentList.addItemDecoration(new GridSpacingDecoration(2, DimenUtils.dpToPx(this.getContext(), 8), true));
        }
        // Both calls configure the grid before the adapter is attached. Nested scrolling is turned
        // off so the list does not pass its scroll on to a parent.
        contentList.setHasFixedSize(true);
        contentList.setNestedScrollingEnabled(false);
        // The adapter must exist before any tab click or fetch callback runs, because all of them
        // call notifyDataSetChanged on it.
        adapter = new ScheduleAdapter(activity, items);
        contentList.setAdapter(adapter);
        // Example, starting with scrollingDown true and scrollDistance 0. After dy of 15 and then
        // 10, the distance is 25. The next callback sees 25 > 20 and flips to false, resetting to
        // 0. From then on only negative dy counts: -12 and then -10 give -22, and the callback
        // after that flips back.
        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Flip the direction flag once more than 20px have been scrolled the other way
                if (scrollDistance > 20 && scrollingDown) {
                    scrollingDown = false;
                    scrollDistance = 0;
                } else if (scrollDistance < -20 && !scrollingDown) {
                    scrollingDown = true;
                    scrollDistance = 0;
                }

                // Movement against the current direction is ignored here; it does not subtract. So
                // small back-and-forth jitter never cancels out the distance already built up.
                if ((scrollingDown && dy > 0) || (!scrollingDown && dy < 0))
                    scrollDistance += dy;
            }
        });
        // A pull always goes through refreshSchedule, which clears the grid before deciding
        // whether to fetch.
        swipeRefresh.setOnRefreshListener(() -> refreshSchedule());
        // A page made visible before its view existed loads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    /**
     * Runs asynchronously. The callbacks clear the shimmer and the refresh spinner, and then
     * either fill the grid or show an error. Callers set up the views first, and no result is
     * returned.
     */
    private void fetchSchedule() {
        GenreApi restAPI = RetrofitClient.getRetrofitInstance().create(GenreApi.class);
        Call<JadvalpakhshModel> call = restAPI.getjadvalpakhsh("YOUR_API_KEY");
        call.enqueue(new Callback<JadvalpakhshModel>() {

            @Override
            public void onResponse(Call<JadvalpakhshModel> call, Response<JadvalpakhshModel> response) {
                // Only code 200 counts as success. Any other status, including other 2xx codes,
                // takes the error branch, and the static schedule then keeps its previous value.
                if (response.code() == 200) {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // Store the body before filling the list so the tab listeners can switch days
                    // later. The list is emptied first, because a refresh sent while the first
                    // load runs gets two answers.
                    schedule = response.body();
                    items.clear();
                    // Saturday's programmes are shown first
                    for (int i = 0; i < response.body().getSaturday().size(); i++) {
                        Video video = response.body().getSaturday().get(i);
                        CommonModels contentItem = new CommonModels();
                        contentItem.setImageUrl(video.getThumbnailUrl());
                        contentItem.setTitle(video.getTitle());
                        contentItem.setimdb(video.getimdbrating());
                        contentItem.setQuality(video.getimdbrating());
                        contentItem.setReleaseDate(video.getRelease());
                        contentItem.setisPersian(video.getisPersian());
                        contentItem.setVideoType(video.getIsTvseries().equalsIgnoreCase("1") ? "tvseries" : "movie");
                        contentItem.setId(video.getVideosId());
                        items.add(contentItem);
                    }
                    adapter.notifyDataSetChanged();
                    contentList.setVisibility(View.VISIBLE);
                    contentList.startLayoutAnimation();
                } else {
                    swipeRefresh.setRefreshing(false);
                    shimmerContainer.setVisibility(View.GONE);
                    // The error dialog is tied to the stored activity. coordinatorLayout is shown
                    // again because refreshSchedule hid it before the request.
                    new MessageDialog(activity).showMessage(Hawk.get("fetch_error"));
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JadvalpakhshModel> call, Throwable throwable) {
                swipeRefresh.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                new MessageDialog(activity).showMessage(Hawk.get("fetch_error"));
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets the screen to empty before any request: it hides the error/empty layout, empties the
     * grid and the shared list, and clears the tab marking.
     */
    private void refreshSchedule() {
        coordinatorLayout.setVisibility(View.GONE);
        // The adapter is told about the emptied list right away, so that no stale cards stay
        // visible while the request runs.
        contentList.removeAllViews();
        contentList.setVisibility(View.GONE);
        contentList.clearAnimation();
        items.clear();
        adapter.notifyDataSetChanged();
        // The answer shows Saturday's programmes, as the first load does, so no day stays marked.
        resetTabColors();
        // Offline, no request is made: the empty text switches to the no-internet message and the
        // spinner is stopped here, since no callback will do it.
        if (new NetworkChecker(getContext()).isConnected()) {
            fetchSchedule();
        } else {
            noItemText.setText(Hawk.get("no_internet"));
            shimmerContainer.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first load is tied to visibility rather than to view creation, so an off-screen fragment
     * in a pager makes no request until the user reaches it. A hint that comes before the view
     * waits for onViewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three conditions must hold: visible, not yet requested, and a view present. A hint
        // that comes before onViewCreated does nothing, and the call near the end of onViewCreated
        // repeats it.
        if (isVisibleToUser && !dataRequested && getView() != null) {
            // The flag is set before the result is known, so a failed or offline first load is not
            // retried when the page becomes visible again.
            dataRequested = true;
            if (new NetworkChecker(getContext()).isConnected()) {
                fetchSchedule();
            } else {
                // Unlike refreshSchedule, this branch leaves the swipe spinner alone, because no
                // pull started it.
                noItemText.setText(Hawk.get("no_internet"));
                shimmerContainer.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts all seven tabs back to white text on the transparent background. It must be called only
     * after onViewCreated has bound the tab views, or the fields are still null.
     */
    public void resetTabColors() {
        saturdayTab.setTextColor(getResources().getColor(R.color.white));
        sundayTab.setTextColor(getResources().getColor(R.color.white));
        mondayTab.setTextColor(getResources().getColor(R.color.white));
        tuesdayTab.setTextColor(getResources().getColor(R.color.white));
        wednesdayTab.setTextColor(getResources().getColor(R.color.white));
        thursdayTab.setTextColor(getResources().getColor(R.color.white));
        fridayTab.setTextColor(getResources().getColor(R.color.white));
        saturdayTab.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        sundayTab.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        mondayTab.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        tuesdayTab.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        wednesdayTab.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        thursdayTab.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        fridayTab.setBackground(getResources().getDrawable(R.drawable.transparent_back));
    }
}
