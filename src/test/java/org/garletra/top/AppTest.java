/*
 * Base class for the Robolectric tests. Before each test it starts a MockWebServer whose
 * dispatcher looks up canned answers by path plus page or id and records every request, and it
 * points API_SERVER_URL in Hawk at that server. After each test the server is shut down. Helpers
 * set the signed-in user in user_prefs, pump the main looper until a condition holds or for a
 * fixed time, launch MainActivity, and drive lists and the refresh layout as a user would.
 */
package org.garletra.top;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.garletra.top.utils.PreferenceHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a local API server that gives the answers a test sets, by path and page,
 * the user's stored state, and waiting for answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final MockWebServer server = new MockWebServer();
    /**
     * Keys are built as the dispatcher builds them, for example /favorite?page=2. A key with no
     * entry gets a 404 with the body {}.
     */
    protected final Map<String, MockResponse> answers = new HashMap<>();
    /** The path and page (or id) of every request, in order. */
    protected final List<String> requested = new CopyOnWriteArrayList<>();
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The dispatcher runs on the server's own threads, which is why requested is a
        // CopyOnWriteArrayList that the test thread can read while requests arrive.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String page = request.getRequestUrl().queryParameter("page");
                String id = request.getRequestUrl().queryParameter("id");
                // page takes precedence over id. /favorite?page=2 stays as it is, /single_details
                // with id 1 becomes /single_details?id=1, and a path with neither, such as
                // /send_to_tv, is the bare path. Any other query parameters are dropped from the
                // key.
                String key = request.getRequestUrl().encodedPath() + (page != null ? "?page=" + page : id != null ? "?id=" + id : "");
                requested.add(key);
                MockResponse answer = answers.get(key);
                // An unanswered path gets a 404, which tests use to make a call fail, as the first
                // send to the TV does.
                return answer != null ? answer : new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        server.start();
        // This replaces any stored base URL, so the app's requests reach this server.
        Hawk.put("API_SERVER_URL", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(String key, String json) {
        // Replaces any earlier answer for the key, so a test can turn a failing path into a
        // working one partway through. Tests that need a dropped connection put their own
        // MockResponse into answers instead.
        answers.put(key, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /** A signed-in user "1", with the subscription expiry date given, or none for null. */
    protected void login(String expiry) {
        // commit writes synchronously, so PreferenceHelper sees the user at once. A null expiry
        // stores an empty one, which isSubscribed counts as no subscription.
        app.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("LOGGED", true).putString("USER_COLUMN_USER_ID", "1")
                .putString("SUBS_COLUMN_EXPIRE_DATE", expiry == null ? "" : expiry).commit();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // Runs up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before failing.
        // The sleep lets server and Retrofit threads deliver results that the next idle then runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Lets requests in flight arrive, then runs what they post. */
    protected static void settle() {
        // Runs a fixed 30 rounds, about 300 ms, with no condition. Tests use it when they check
        // that something did not happen.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected MainActivity launch() {
        // setup takes the activity through create, start and resume, so its fragments have views
        // by the time this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected Intent nextStarted() {
        // Each call takes the next started activity from the application's queue, so successive
        // calls see the starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The home page's fragment of the given type. */
    protected static Fragment fragment(MainActivity activity, Class<? extends Fragment> type) {
        // Fails with an AssertionError naming the type when no attached fragment is of that type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type);
    }

    /** The view of the home page that shows the given fragment. */
    protected static View page(MainActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).requireView();
    }

    /** Scrolls a list to its last row and reports the stop to its scroll listeners, as a fling does. */
    @SuppressWarnings("unchecked")
    protected static void scrollToBottom(RecyclerView list) throws Exception {
        // Assumes the adapter is not empty. Idling lets the layout pass bind the last rows before
        // the listeners run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener list is read by reflection from RecyclerView's private field and copied
        // first. This way, a listener that adds or removes listeners does not disturb the loop.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (RecyclerView.OnScrollListener listener : new ArrayList<>((List<RecyclerView.OnScrollListener>) listeners.get(list))) {
            listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /** The row at a position of a list, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll and idle lay the row out first; without them the holder can be null for a row
        // that is off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A pull to refresh, as the layout reports it to its listener. */
    protected static void pullToRefresh(View swipe) throws Exception {
        // Calling the listener directly skips the swipe gesture and its animation, and it leaves
        // the layout's refreshing state untouched.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
