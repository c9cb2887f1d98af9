/*
 * Tests for TrailerListFragment's paging. The helper builds JSON pages of numbered trailers, and
 * each test queues them by page URL. It then drives the list by scrolling to the bottom and
 * pulling to refresh, and checks both the row count and the list of requested paths. These show
 * when a further page is requested, when paging stops, and that a refresh or a rebuilt view starts
 * again from page one.
 */
package org.garletra.top;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.TrailerListFragment;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TrailerListFragmentTest extends AppTest {

    /**
     * Builds a JSON array of count trailers numbered from `from`: trailers(1, 2) gives ids t1 and
     * t2 with actionIds 101 and 102, and a count of 0 gives "[]".
     */
    static String trailers(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            // Every entry but the first gets a leading comma.
            json.append(i > from ? "," : "").append("{\"id\":\"t").append(i).append("\",\"title\":\"تریلر ").append(i)
                    .append("\",\"description\":\"درباره\",\"actionType\":\"tvseries\",\"actionBtnText\":\"تماشا\",\"actionId\":\"")
                    .append(100 + i).append("\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void pagesUntilAShortPageAndOpensTheAdvertisedTitle() throws Exception {
        // Page 1 is full at 15 and page 2 is short at 3, so reaching the bottom again must not ask
        // for page 3.
        answer("/trailers?page=1", trailers(1, 15));
        answer("/trailers?page=2", trailers(16, 3));
        View page = page(launch(), TrailerListFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        View first = row(list, 0);
        assertEquals("تماشا", ((TextView) first.findViewById(R.id.action_text)).getText().toString());
        first.performClick();
        // The first row is trailer 1, whose actionId is 100 + 1.
        LiveTvFragmentTest.assertDetails(nextStarted(), "101", "tvseries");

        scrollToBottom(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 18);
        scrollToBottom(list);
        settle();
        // Only page 1 and page 2 were requested, because the short page ended the paging.
        assertEquals(2, requested.stream().filter(r -> r.startsWith("/trailers")).count());

        pullToRefresh(page.findViewById(R.id.swipe_layout));
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        // A refresh asks for page 1 again and replaces the 18 rows with 15.
        assertEquals("/trailers?page=1", requested.get(requested.size() - 1));
    }

    @Test
    public void aRefreshOvertakingAPageAndARecreatedViewStartFromPageOne() throws Exception {
        answer("/trailers?page=1", trailers(1, 15));
        answer("/trailers?page=2", trailers(16, 15));
        // Page 2 is held back 300 ms so that the refresh's page 1 lands first; the sleep and
        // settle below let the stale page 2 arrive, and the count staying at 15 shows it was
        // dropped.
        answers.get("/trailers?page=2").setBodyDelay(300, TimeUnit.MILLISECONDS);
        MainActivity activity = launch();
        View page = page(activity, TrailerListFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        scrollToBottom(list);
        pullToRefresh(page.findViewById(R.id.swipe_layout));
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        Thread.sleep(500);
        settle();
        assertEquals(15, list.getAdapter().getItemCount());

        scrollToBottom(list);
        // Page 2 is full here, so a fresh scroll brings the list to 30.
        waitUntil(() -> list.getAdapter().getItemCount() == 30);
        // The view is destroyed and made again, as when the screen comes back from the back stack.
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment trailers = fragment(activity, TrailerListFragment.class);
        // Detaching and reattaching destroys and rebuilds the view, which must show only 15 rows
        // rather than the 30 it had.
        fragments.beginTransaction().detach(trailers).commitNow();
        fragments.beginTransaction().attach(trailers).commitNow();
        RecyclerView recreated = trailers.requireView().findViewById(R.id.recyclerView);
        waitUntil(() -> recreated.getVisibility() == View.VISIBLE);
        assertEquals(15, recreated.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsNoInternet() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View page = page(launch(), TrailerListFragment.class);
        // Checked straight after opening, with no wait, so the offline text must be set
        // synchronously.
        assertEquals(app.getString(R.string.no_internet), ((TextView) page.findViewById(R.id.tv_noitem)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.coordinator_lyt).getVisibility());
    }
}
