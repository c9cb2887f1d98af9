/*
 * Shows a paged list of trailers, fetched over Retrofit, in a grid with one column in portrait and
 * two in landscape. onCreateView inflates the layout. onViewCreated resets paging, calls initViews
 * to wire the views and the scroll and refresh listeners, then asks for page 1 if a network is
 * available. Each reply is turned from Slide into CommonModels and appended to the static trailers
 * list that the adapter reads, then the adapter redraws. The loading, lastPage and page fields are
 * shared by the scroll listener, the refresh listener and the callbacks, and decide when another
 * page may be asked for.
 */
package app.fragments;

import adapters.TrailerAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.garletra.top.models.home_content.Slide;
import org.garletra.top.network.RetrofitClient;
import org.garletra.top.network.apis.TvSeriesApi;
import org.garletra.top.utils.NetworkChecker;
import org.garletra.top.utils.GridSpacingDecoration;
import org.garletra.top.utils.DimenUtils;

/**
 * The host activity must be a MainActivity, because onCreateView casts to it.
 */
public class TrailerListFragment extends Fragment {

    private MainActivity activity;

    private RecyclerView recyclerView;
    private ProgressBar itemProgress;
    private TrailerAdapter adapter;

    private TextView emptyText;
    private RelativeLayout coordinatorLayout;

    /**
     * Set by the scroll listener before a next-page request and cleared on every callback path, so
     * reaching the bottom again does not send a second page request while one is pending.
     */
    private boolean loading = false;
    /**
     * Once set, further scroll loads stop until a refresh or a recreated view clears it.
     */
    private boolean lastPage = false;
    /**
     * The page counter starts at 1, and page 1 means the list is being rebuilt; the callbacks read
     * this field, not their argument, to choose empty-state and animation handling.
     */
    private int page = 1;
    /** The request sent last; an answer to an older one, overtaken by a refresh, is dropped. */
    private Call<List<Slide>> trailerCall;

    private SwipeRefreshLayout swipeLayout;

    /**
     * The list is static, so it outlives any one fragment and getTrailers can read it. The adapter
     * is built on this same list, so adding to or clearing it is what the grid shows after
     * notifyDataSetChanged.
     */
    private static List trailers = new ArrayList<>();

    private void loadTrailers(int page) {

        // Page 1 starts the list over, so after a refresh the first reply becomes the whole list
        // instead of being appended to old items.
        if (page == 1){
            trailers.clear();
        }

        TvSeriesApi api = RetrofitClient.getRetrofitInstance().create(TvSeriesApi.class);
        Call<List<Slide>> call = api.getTrailer("YOUR_API_KEY",page);
        // The call is stored before enqueue so the identity check in each callback compares
        // against the newest request.
        trailerCall = call;
        call.enqueue(new Callback<List<Slide>>() {
            @Override
            public void onResponse(Call<List<Slide>> call, Response<List<Slide>> response) {
                if (call != trailerCall) return;

                if (response.code() == 200) {

                    loading = false;
                    itemProgress.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);

                    // A page with fewer than 15 items is the last one
                    if (response.body().size() < 15) {
                        lastPage = true;
                    }

                    // The empty-state layout appears only when the very first page is empty; an
                    // empty later page just ends paging through lastPage.
                    if (response.body().size() == 0 && TrailerListFragment.this.page == 1){
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                    }
                    // Slide's action fields fill the release date, file size and poster URL slots
                    // of CommonModels, and its date fills brief; the adapter reads the values from
                    // those slots.
                    for (int i = 0; i < response.body().size(); i++) {

                        Slide slide = response.body().get(i);

                        CommonModels model = new CommonModels();

                        model.setId(slide.getId());
                        model.setTitle(slide.getTitle());
                        model.setImageUrl(slide.getImageLink());
                        model.setdescription(slide.getDescription());
                        model.setVideoType(slide.getActionType());
                        model.setReleaseDate(slide.getActionBtnText());
                        model.setFileSize(slide.getActionId());
                        model.setPosterUrl(slide.getActionUrl());
                        model.setBrief(slide.getdate());

                        trailers.add(model);

                    }
                    adapter.notifyDataSetChanged();
                    
                    // The recycler is hidden in initViews and on refresh, so only the first page
                    // reveals it and runs its layout animation; later pages just append.
                    if (TrailerListFragment.this.page == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }

                } else {
                    // A non-200 reply adds nothing but clears the same loading indicators as a
                    // success, and shows the empty layout only for page 1.
                    loading = false;
                    itemProgress.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);

                    if (TrailerListFragment.this.page == 1){
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Slide>> call, Throwable t) {
                if (call != trailerCall) return;

                loading = false;
                itemProgress.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                if (TrailerListFragment.this.page == 1){
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hands out the live static list itself, the one the adapter draws from.
     */
    public static List getTrailers() {
        return trailers;
    }

    /**
     * The full-screen spinner, shown from initViews until the first callback for the current
     * request hides it.
     */
    ProgressBar loadingProgress;

    private void initViews(View view) {
        loadingProgress = view.findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);

        itemProgress = view.findViewById(R.id.item_progress_bar);

        swipeLayout = view.findViewById(R.id.swipe_layout);
        coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
        emptyText = view.findViewById(R.id.tv_noitem);
        
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        
        // Landscape gets two columns and portrait one; both use a zero spacing in dp.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.addItemDecoration(new GridSpacingDecoration(2, DimenUtils.dpToPx(getActivity(), 0), true));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            recyclerView.addItemDecoration(new GridSpacingDecoration(1, DimenUtils.dpToPx(getActivity(), 0), true));
        }
        
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new TrailerAdapter(getContext(), trailers, "list");
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                // canScrollVertically(1) is false once the list is at its bottom. This runs on
                // every scroll state change, so the loading and lastPage checks keep it from
                // sending repeat requests.
                if (!view.canScrollVertically(1)) {

                    if (!loading) {
                        if (!lastPage) {
                            coordinatorLayout.setVisibility(View.GONE);
                            // The counter moves before the request, so after page 1 the next
                            // bottom reach asks for page 2.
                            page += 1;
                            loading = true;
                            itemProgress.setVisibility(View.VISIBLE);
                            loadTrailers(page);
                        }
                    }
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                coordinatorLayout.setVisibility(View.GONE);
                // The old items are cleared and the adapter is told before the new request, so
                // stale rows are not shown while page 1 loads.
                trailers.clear();
                recyclerView.removeAllViews();
                recyclerView.clearAnimation();
                recyclerView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                if (new NetworkChecker(getContext()).isNetworkAvailable()) {
                    // lastPage is cleared only when a request actually goes out, so paging can
                    // resume after an earlier short page.
                    lastPage = false;
                    loadTrailers(page);
                } else {
                    // When offline, the refresh spinner is stopped here because no callback will
                    // arrive to stop it.
                    emptyText.setText(getResources().getString(R.string.no_internet));
                    swipeLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view starts again from page 1, which refills the shared list and shows it.
        page = 1;
        lastPage = false;
        initViews(view);

        if (new NetworkChecker(getContext()).isNetworkAvailable()){
            loadTrailers(page);
        } else {
            emptyText.setText(getResources().getString(R.string.no_internet));
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // Inflating with a null parent means the container's layout parameters are not applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_list_dark, null);
    }

}
