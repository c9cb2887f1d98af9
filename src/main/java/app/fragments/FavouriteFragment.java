/*
 * Shows the signed-in user's favourite videos in a grid that is filled one page at a time from the
 * favourites API. Pull-to-refresh starts again at page one, and reaching the bottom of the list
 * asks for the next page. setupViews wires the views and both listeners, then makes the first
 * request; loadFavorites enqueues a request whose callbacks convert each result and append it to
 * the shared movies list. The page counter and the loadingMore flag are shared between the
 * listeners and the callbacks: the scroll listener raises both before a request, and the callbacks
 * clear the flag and step the page back when a request fails. When LOGGED is false or there is no
 * network, no request is sent and the empty layout shows a message instead.
 */
package app.fragments;

import app.adapters.MovieAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.garletra.top.MainActivity;
import org.garletra.top.R;
import org.garletra.top.models.CommonModels;
import org.garletra.top.models.Movie;
import org.garletra.top.network.RetrofitClient;
import org.garletra.top.network.apis.FavouriteApi;
import org.garletra.top.utils.NetworkChecker;
import org.garletra.top.utils.PreferenceHelper;
import org.garletra.top.utils.GridSpacingDecoration;
import org.garletra.top.utils.DimenUtils;
import org.garletra.top.utils.MessageDialog;

public class FavouriteFragment extends Fragment {

    // Views
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;
    private TextView emptyText;

    // Data
    private List movies = new ArrayList<>();
    private MovieAdapter adapter;

    // State
    private int page = 1;
    /**
     * Keeps the scroll listener from starting a second request while one is in flight; both
     * callbacks and the logged-out branch clear it.
     */
    private boolean loadingMore = false;
    private int itemsLoaded = 0;
    private int scrollDy = 0;
    private boolean hasMore = true;
    /**
     * Overwritten from preferences in setupViews before any request is made, then reused for every
     * page.
     */
    private String userId = "";

    // Context
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a MainActivity or this cast throws; the stored reference serves as the
        // Context for the listeners and callbacks.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_fav, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        emptyLayout = view.findViewById(R.id.coordinator_lyt);
        progressBar = view.findViewById(R.id.item_progress_bar);
        emptyText = view.findViewById(R.id.tv_noitem);

        // This helper is captured by the refresh listener and the initial load below, while the
        // scroll listener builds its own each time.
        PreferenceHelper prefs = new PreferenceHelper(activity);
        userId = prefs.getString("USER_COLUMN_USER_ID");

        // Setup RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView);
        // The column count follows the orientation when the view is built: 2 in landscape, 1 in
        // portrait; the spacing decoration gets the same count with zero dp of spacing.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, DimenUtils.toPx(activity, 0), true));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            recyclerView.addItemDecoration(new GridSpacingDecoration(1, DimenUtils.toPx(activity, 0), true));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MovieAdapter(activity, movies);
        recyclerView.setAdapter(adapter);

        // Scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down. Example:
                // page 1 is shown and the user reaches the end, so page becomes 2 and
                // loadFavorites(userId, 2) is sent. A list too short to scroll counts as being at
                // the bottom on any scroll-state change.
                if (!recyclerView.canScrollVertically(1) && !loadingMore) {
                    page++;
                    loadingMore = true;
                    progressBar.setVisibility(View.VISIBLE);
                    PreferenceHelper prefs = new PreferenceHelper(activity);
                    if (prefs.getBoolean("LOGGED")) {
                        loadFavorites(userId, page);
                    } else {
                        // No callback will follow here, so the flag and the spinner are undone at
                        // once and paging starts over.
                        loadingMore = false;
                        progressBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        page = 1;
                    }
                }
            }
        });

        // Pull to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old items are cleared and the adapter notified before the request, so stale
                // entries vanish at once; with page back at 1, the callback can show the empty
                // message for an empty first page.
                recyclerView.removeAllViews();
                page = 1;
                movies.clear();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(activity).isConnected()) {
                    if (prefs.getBoolean("LOGGED")) {
                        loadFavorites(userId, page);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        page = 1;
                    }
                } else {
                    emptyText.setText(getString(R.string.no_internet));
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initial load
        if (new NetworkChecker(activity).isConnected()) {
            // A null user id shows the log-in prompt, while a stored id with LOGGED false shows
            // the empty-list message.
            if (userId == null) {
                emptyText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                if (prefs.getBoolean("LOGGED")) {
                    loadFavorites(userId, page);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(" چیزی پیدا نشد");
                    page = 1;
                }
            }
        } else {
            emptyText.setText(getString(R.string.no_internet));
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page parameter hides the field. The callbacks read FavouriteFragment.this.page for the
     * current counter and page for the number that was requested.
     */
    private void loadFavorites(String userId, int page) {
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        api.getFavoriteList("YOUR_API_KEY", userId, page, "list").enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                // Every answer clears the in-flight flag and the spinners; only a 200 response
                // changes the list, and any other asks for the same page next time.
                loadingMore = false;
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (response.code() == 200) {

                    // The empty message appears only when the first page comes back empty; an
                    // empty later page just hides the empty layout and adds nothing.
                    if (response.body().size() == 0 && FavouriteFragment.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        FavouriteFragment.this.page = 1;
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // Each Movie is copied field by field into a CommonModels; an IsTvseries value
                    // of "0" marks a movie, and any other value marks a tvseries.
                    for (int i = 0; i < response.body().size(); i++) {
                        CommonModels commonModels = new CommonModels();
                        commonModels.setImageUrl(response.body().get(i).getThumbnailUrl());
                        commonModels.setTitle(response.body().get(i).getTitle());
                        commonModels.setQuality(response.body().get(i).getVideoQuality());
                        commonModels.setimdb(response.body().get(i).getimdbrating());
                        commonModels.setReleaseDate(response.body().get(i).getRelease());
                        commonModels.setupdate_text(response.body().get(i).getupdate_text());
                        commonModels.setdate_time(response.body().get(i).getdate_time());
                        if (response.body().get(i).getIsTvseries().equals("0")) {
                            commonModels.setVideoType("movie");
                        } else {
                            commonModels.setVideoType("tvseries");
                        }
                        commonModels.setId(response.body().get(i).getVideosId());
                        commonModels.setisPersian(response.body().get(i).getisPersian());
                        movies.add(commonModels);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: a request for page 3 answered with a non-200 code sets the counter
                    // to 2, so the next bottom hit asks for page 3 again; a failed page 1 leaves
                    // 0, which the next increment brings back to 1.
                    FavouriteFragment.this.page = page - 1;
                }
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {
                loadingMore = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // A null user id gets the log-in prompt; any other failure gets the general
                // fetch-error message.
                if (FavouriteFragment.this.userId == null) {
                    new MessageDialog(activity).show(getString(R.string.please_login_first_to_see_favorite_list));
                } else {
                    new MessageDialog(activity).show(getString(R.string.fetch_error));
                }
                // The empty layout is shown only while the counter still reads 1, when no later
                // page has been loaded.
                if (FavouriteFragment.this.page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // The failed page is asked for again on the next bottom hit.
                FavouriteFragment.this.page = page - 1;
            }
        });
    }
}
