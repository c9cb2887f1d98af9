/*
 * Shows live TV categories in a vertical list below a card slider, with a header that holds a
 * subscription-status label and a support button. The slider is filled from the music home-content
 * endpoint. setupViews finds the views, builds the status text from stored preferences, wires the
 * listeners and starts both requests when the network check passes; pull-to-refresh clears the
 * category list and sends both requests again. loadLiveTvCategories appends the response to the
 * list shared with the adapter and switches the shimmer, progress, list and empty views.
 * loadMusicContent keeps the HomeContent response and passes it to setupSlider, which puts its
 * slides in a new slider adapter. The two requests are independent and may finish in either order.
 */
package app.fragments;

import app.adapters.SliderAdapter;
import app.adapters.LiveTvAdapter;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.islamkhsh.CardSliderViewPager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Retrofit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.garletra.top.MainActivity;
import org.garletra.top.R;
import org.garletra.top.SubscriptionActivity;
import org.garletra.top.WebViewActivity;
import org.garletra.top.models.home_content.HomeContent;
import org.garletra.top.models.home_content.Slider;
import org.garletra.top.network.RetrofitClient;
import org.garletra.top.network.apis.HomeContentApi;
import org.garletra.top.network.apis.LiveTvApi;
import org.garletra.top.utils.MessageDialog;
import org.garletra.top.utils.NetworkChecker;
import org.garletra.top.utils.PreferenceHelper;
import org.garletra.top.utils.SubscriptionUtils;

import com.orhanobut.hawk.Hawk;

public class LiveTvFragment extends Fragment {

    private RecyclerView recyclerView;
    private LiveTvAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private MainActivity activity;
    /**
     * The same list object is given to the adapter; it is only cleared on refresh and appended to
     * on a 200 response, so notifyDataSetChanged keeps the adapter in step.
     */
    private List liveTvCategories = new ArrayList<>();
    private int scrollOffset = 0;
    private boolean scrollingDown = true;
    private boolean wasVisibleToUser = false;

    LinearLayout shimmerContainer;
    ProgressBar loadingProgress;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Set to true by the first visible hint, and later hints, visible or not, leave it true.
        if (isVisibleToUser && !wasVisibleToUser) {
            wasVisibleToUser = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a MainActivity or this cast throws; the reference is reused as the
        // Context for adapters, preferences and dialogs.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_livetv, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        // Shimmer
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);

        progressBar = view.findViewById(R.id.item_progress_bar);
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        emptyLayout = view.findViewById(R.id.coordinator_lyt);
        emptyText = view.findViewById(R.id.tv_noitem);
        loadingProgress = view.findViewById(R.id.loading_progress);
        // This field is declared further down, next to the slider code that uses it.
        sliderPager = view.findViewById(R.id.c_viewPager);

        // Setup RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LiveTvAdapter(activity, liveTvCategories);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset adds up dy only in the current direction, and the direction flips
                // once it goes past 20 px. Trace: with scrollingDown true, dy values 15 and 10
                // bring the offset to 25; on the next event 25 > 20, so scrollingDown becomes
                // false and the offset goes to 0. From then on only negative dy values add up.
                if (scrollOffset > 20 && scrollingDown) {
                    scrollingDown = false;
                    scrollOffset = 0;
                } else if (scrollOffset < -20 && !scrollingDown) {
                    scrollingDown = true;
                    scrollOffset = 0;
                }

                if ((scrollingDown && dy > 0) || (!scrollingDown && dy < 0))
                    scrollOffset += dy;

            }
        });

        // Pull to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The empty layout is hidden and the list cleared before the new requests, so
                // neither an old message nor old categories remain while loading; the slider is
                // not cleared but is replaced once the music response arrives.
                emptyLayout.setVisibility(View.GONE);
                liveTvCategories.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(activity).isConnected()) {
                    loadLiveTvCategories();
                    loadMusicContent();
                } else {
                    emptyText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Subscription button
        PreferenceHelper prefHelper = new PreferenceHelper(getContext());
        TextView subDate = view.findViewById(R.id.subscribe_date);
        // openSubscription returns at once for a user who is not logged in, so the label opens the
        // subscription screen only after log-in.
        subDate.setOnClickListener(v -> {
            openSubscription(prefHelper, v);
        });
        ImageView supportBtn = view.findViewById(R.id.support_btn);

        // Logged out, the label shows the app name. Logged in without a subscription, it shows a
        // fixed no-subscription text. With a subscription, it shows a day count from the stored
        // expiry date, parsed as dd-MM-yyyy.
        boolean isSub = SubscriptionUtils.isSubscribed(activity);
        CharSequence regDate = "";
        if (prefHelper.getBoolean("LOGGED")) {
            if (isSub) {
                String expDate = prefHelper.getString("SUBS_COLUMN_EXPIRE_DATE");
                Date exp = null;
                try {
                    exp = new SimpleDateFormat("dd-MM-yyyy").parse(expDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date now = Calendar.getInstance().getTime();
                // The difference is taken as an absolute value, so an expiry date that has passed
                // also gives a positive count. Example: an expiry 2.5 days away converts to 2
                // whole days, plus 1, giving 3. A count above 1200 is shown as the unlimited
                // label.
                long diff = Math.abs(exp.getTime() - now.getTime());
                long leftDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
                if (leftDays == 0) regDate = "روز پایان اشتراک";
                else if (leftDays > 1200) regDate = "اشتراک نامحدود";
                else regDate = "اشتراک : " + String.valueOf(leftDays) + " روز";
            } else regDate = "بدون اشتراک";
        } else {
            regDate = getResources().getText(R.string.app_name);
        }
        subDate.setText(regDate);
        supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // A SUPPORT_TYPE of "inapp" opens SUPPORT_LINK inside WebViewActivity through the
                // "url" extra; any other value sends the link as an ACTION_VIEW intent to whatever
                // app handles it.
                if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
                    i = new Intent(activity, WebViewActivity.class);
                    i.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
                } else {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Hawk.get("SUPPORT_LINK")));
                }
                // Both the support and the subscription launches use these flags and the same
                // slide-in-from-left animation.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right);
                Bundle bundle = activityOptions.toBundle();

                startActivity(i, bundle);
            }
        });

        // Initial load
        if (new NetworkChecker(activity).isConnected()) {
            loadLiveTvCategories();
            loadMusicContent();
        } else {
            emptyText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openSubscription(PreferenceHelper prefHelper, View view) {
        if (!prefHelper.getBoolean("LOGGED")) {
            return;
        }
        Intent intent = new Intent(getContext(), SubscriptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right);
        Bundle bundle = options.toBundle();
        getContext().startActivity(intent, bundle);
    }


    CardSliderViewPager sliderPager;
    ArrayList sliders = new ArrayList();

    /**
     * Stays null until the first 200 music response, and setupSlider reads it, so setupSlider is
     * only called from that response handler.
     */
    private HomeContent homeContent = null;

    private void loadMusicContent() {
        Retrofit retrofit = RetrofitClient.getRetrofitInstance();
        HomeContentApi api = retrofit.create(HomeContentApi.class);
        api.getmusicContent("YOUR_API_KEY").enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                if (response.code() == 200) {
                    homeContent = response.body();
                    homeContent.setHomeContentId(1);
                    setupSlider();
                }
            }

            // When the request fails, the slider keeps whatever adapter it had before, or stays
            // empty on the first load.
            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
            }
        });
    }

    private void setupSlider() {
        sliders.clear();
        Slider slider = homeContent.getSlider();
        // A new adapter with the "music" type is built from the response's slides on every call
        // and replaces the previous one on the pager.
        SliderAdapter sliderAdapter = new SliderAdapter(slider.getSlideArrayList(), "music", getContext());
        sliderPager.setAdapter(sliderAdapter);
        sliderAdapter.notifyDataSetChanged();
    }

    private void loadLiveTvCategories() {
        loadingProgress.setVisibility(View.VISIBLE);
        Retrofit retrofit = RetrofitClient.getRetrofitInstance();
        LiveTvApi api = retrofit.create(LiveTvApi.class);
        PreferenceHelper preferenceHelper = new PreferenceHelper(activity);
        String userId = "";
        if (preferenceHelper.getBoolean("LOGGED"))
            userId = preferenceHelper.getString("USER_COLUMN_USER_ID");

        // The callback is raw, so the body is cast to a Collection below and its elements are
        // taken to be the category items the adapter shows.
        api.getLiveTvCategories("YOUR_API_KEY").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                // The refresh indicator and the progress views are reset whatever the response
                // code, and the list is shown; the error branch hides it again.
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);

                if (response.code() == 200) {
                    // Categories are appended, and the list was empty beforehand on both the first
                    // load and a refresh, so a size of 0 here means the server returned no
                    // categories.
                    liveTvCategories.addAll((Collection) response.body());
                    if (liveTvCategories.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(emptyText.getResources().getString(R.string.something_went_text));
                    new MessageDialog(activity).show("مشکلی پیش آمد");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // The view's resources, because the fragment may be detached by the time the
                // request fails.
                emptyText.setText(emptyText.getResources().getString(R.string.something_went_text));
                t.printStackTrace();
            }
        });

    }
}
