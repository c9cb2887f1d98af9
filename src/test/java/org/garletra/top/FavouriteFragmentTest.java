/*
 * Robolectric tests of FavouriteFragment inside MainActivity, with pages of favourites answered at
 * /favorite?page=n. The tests check the rows shown, the details screen a tap opens, and the
 * loading of further pages when the list reaches its bottom. They also cover pull to refresh and
 * the empty, signed-out and offline states.
 */
package org.garletra.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.FavouriteFragment;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.Test;

public class FavouriteFragmentTest extends AppTest {

    /**
     * Builds count movies with ids from "from" to from+count-1. isTvseries is id % 2, so odd ids
     * are series and even ids are movies, which decides the type a tap passes on.
     */
    static String movies(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            json.append(i > from ? "," : "").append("{\"videosId\":\"").append(i).append("\",\"title\":\"فیلم ").append(i)
                    .append("\",\"thumbnailUrl\":\"\",\"release\":\"2024\",\"isTvseries\":\"").append(i % 2).append("\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void loggedInUserSeesFavouritesPageByPageAndRefreshes() throws Exception {
        // Being signed in without a subscription is enough to load favourites.
        login(null);
        answer("/favorite?page=1", movies(1, 10));
        View page = page(launch(), FavouriteFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("فیلم 1", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        row(list, 1).performClick();
        // Row 1 holds id 2, which is even, so it opens as a movie.
        LiveTvFragmentTest.assertDetails(nextStarted(), "2", "movie");
        // The first favourites request asks for page 1.
        assertEquals("/favorite?page=1", requested.stream().filter(r -> r.startsWith("/favorite")).findFirst().get());

        // A refused page and a dropped one are both asked for again on the next bottom hit.
        View spinner = page.findViewById(R.id.item_progress_bar);
        // Page 2 has no answer yet, so its 404 must end the loading and hide the spinner without
        // adding rows.
        scrollToBottom(list);
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        // A connection dropped partway through the body is the second failure, and the page must
        // still be requested again afterwards.
        answers.put("/favorite?page=2", new MockResponse().setBody(movies(11, 2)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        scrollToBottom(list);
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        answer("/favorite?page=2", movies(11, 2));
        scrollToBottom(list);
        // Once page 2 is answered, ids 11 and 12 are appended after the first ten rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        row(list, 10).performClick();
        // Row 10 holds id 11, which is odd, so it opens as a series.
        LiveTvFragmentTest.assertDetails(nextStarted(), "11", "tvseries");

        // A refresh reloads from page 1, so the list falls back to the first ten rows and the
        // empty view stays hidden.
        pullToRefresh(page.findViewById(R.id.swipe_layout));
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, page.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    @Test
    public void emptyFirstPageShowsNothingFound() {
        login(null);
        // An empty first page shows the no-item text, leading space included.
        answer("/favorite?page=1", "[]");
        View page = page(launch(), FavouriteFragment.class);
        View empty = page.findViewById(R.id.coordinator_lyt);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(" چیزی پیدا نشد", ((TextView) page.findViewById(R.id.tv_noitem)).getText().toString());
    }

    @Test
    public void loggedOutUserGetsNothingFoundWithoutARequest() {
        // Without a login nothing is requested; settle gives any request time to show up in
        // requested before the check.
        View page = page(launch(), FavouriteFragment.class);
        settle();
        assertEquals(" چیزی پیدا نشد", ((TextView) page.findViewById(R.id.tv_noitem)).getText().toString());
        assertFalse(requested.stream().anyMatch(r -> r.startsWith("/favorite")));
    }

    @Test
    public void offlineShowsNoInternet() {
        login(null);
        // With no active network info, NetworkChecker reports offline, and the no_internet text is
        // expected right after launch with no waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View page = page(launch(), FavouriteFragment.class);
        assertEquals(app.getString(R.string.no_internet), ((TextView) page.findViewById(R.id.tv_noitem)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.coordinator_lyt).getVisibility());
    }
}
