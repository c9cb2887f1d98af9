/*
 * Robolectric tests of LiveTvFragment as it sits in MainActivity. Each test queues canned
 * responses keyed by request path, opens the fragment's page, then polls until the asynchronous
 * load has reached the views. It then checks visibility, text, toasts and the intent that a click
 * started. open() always serves the music slider, so each test only varies the categories answer.
 * assertDetails is static because the schedule and trailer tests reuse it to check every click
 * that opens a title.
 */
package org.garletra.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import app.fragments.LiveTvFragment;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LiveTvFragmentTest extends AppTest {

    /**
     * One category holding one channel with id 101, which the click test expects back as the id
     * extra, with type "tv".
     */
    private static final String CATEGORIES = "[{\"title\":\"اخبار\",\"channels\":[{\"id\":\"101\",\"title\":\"شبکه خبر\",\"imageUrl\":\"\"}]}]";
    /**
     * The one slide's actionType and actionId come back unchanged as the type and id extras when
     * it is clicked.
     */
    private static final String MUSIC = "{\"slider\":{\"slideArrayList\":[{\"id\":\"1\",\"title\":\"آهنگ\",\"imageLink\":\"\",\"actionType\":\"movie\",\"actionId\":\"7\"}]}}";

    /**
     * The music answer is queued before launch so the slider request finds it; a test that needs
     * categories must queue them before calling open().
     */
    private View open() {
        answer("/music_content", MUSIC);
        return page(launch(), LiveTvFragment.class);
    }

    @Test
    public void showsCategoriesAndSliderWhoseItemsOpenTheirTitles() {
        answer("/live_tv_categories", CATEGORIES);
        View page = open();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // A one-off assert could run before the response is handled, so this polls; one row stands
        // for the single category.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.shimmer_view_container).getVisibility());
        View category = row(list, 0);
        assertEquals("اخبار", ((TextView) category.findViewById(R.id.name)).getText().toString());
        // Each category row holds its own nested list, and its first row is channel 101.
        row(category.findViewById(R.id.recyclerView), 0).performClick();
        assertDetails(nextStarted(), "101", "tv");

        RecyclerView slider = page.findViewById(R.id.c_viewPager);
        waitUntil(() -> slider.getAdapter() != null);
        row(slider, 0).performClick();
        assertDetails(nextStarted(), "7", "movie");
    }

    /**
     * Compares the target class by name, so any intent addressed to DetailsActivity passes
     * whatever flags it carries.
     */
    static void assertDetails(Intent intent, String id, String type) {
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(type, intent.getStringExtra("type"));
    }

    @Test
    public void aFailedAnswerShowsTheErrorText() {
        // A 500 status with no body exercises the failure path rather than a parse error.
        answers.put("/live_tv_categories", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        View page = open();
        TextView empty = page.findViewById(R.id.tv_noitem);
        waitUntil(() -> empty.getText().toString().equals(app.getString(R.string.something_went_text)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.coordinator_lyt).getVisibility());
        // The toast text is compared as a literal, not as a string resource.
        assertEquals("مشکلی پیش آمد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailureAfterLeavingTheScreenStillShowsTheErrorText() {
        // The body is held back 300 ms and the socket then drops mid-body, so the failure arrives
        // after the destroy below and must still reach the view.
        answers.put("/live_tv_categories", new MockResponse().setBody(CATEGORIES).setBodyDelay(300, TimeUnit.MILLISECONDS)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // Built directly rather than through launch() because the test needs the controller to
        // drive pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView empty = page(controller.get(), LiveTvFragment.class).findViewById(R.id.tv_noitem);
        controller.pause().stop().destroy();
        waitUntil(() -> empty.getText().toString().equals(app.getString(R.string.something_went_text)));
    }

    @Test
    public void subscriptionLabelFollowsLoginAndSubscription() {
        TextView label = open().findViewById(R.id.subscribe_date);
        // With no login the label keeps the app name and a click starts nothing.
        assertEquals(app.getString(R.string.app_name), label.getText().toString());
        label.performClick();
        assertNull(nextStarted());

        // Signed in but with no expiry date, the label switches to the no-subscription text.
        login(null);
        label = open().findViewById(R.id.subscribe_date);
        assertEquals("بدون اشتراک", label.getText().toString());

        // An expiry 10 days ahead, in the dd-MM-yyyy form, shows up in the label as 10; a click
        // then opens SubscriptionActivity.
        login(new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 10 * 86400_000L)));
        label = open().findViewById(R.id.subscribe_date);
        assertEquals("اشتراک : 10 روز", label.getText().toString());
        label.performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void supportOpensTheLinkInAppOrOutside() {
        View support = open().findViewById(R.id.support_btn);
        support.performClick();
        Intent inApp = nextStarted();
        // With SUPPORT_TYPE as the setup leaves it, the link opens inside the app in
        // WebViewActivity under the url extra.
        assertEquals(WebViewActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(Hawk.get("SUPPORT_LINK"), inApp.getStringExtra("url"));

        // Setting the type to "link" makes the same click send an ACTION_VIEW intent that carries
        // the link as its data.
        Hawk.put("SUPPORT_TYPE", "link");
        support.performClick();
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Hawk.get("SUPPORT_LINK"), outside.getDataString());
    }
}
