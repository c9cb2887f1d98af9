/*
 * Tests for ScheduleFragment, which must wait for its pager page to become current before it
 * requests "/schedule". The fixture fills two days and leaves the rest empty, and the tabs pick
 * which day's entries the list shows. showSchedulePage settles the activity and checks that no
 * request was made before it switches to that page. Further tests cover a page made visible before
 * it has a view, and a failed load.
 */
package org.garletra.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;

import app.fragments.ScheduleFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScheduleFragmentTest extends AppTest {

    /**
     * Saturday's first entry has isTvseries "1", which a click turns into type "tvseries"; days
     * missing here give empty lists.
     */
    private static final String WEEK = "{\"saturday\":[{\"videosId\":\"1\",\"title\":\"شنبه ۱\",\"isTvseries\":\"1\"},"
            + "{\"videosId\":\"2\",\"title\":\"شنبه ۲\",\"isTvseries\":\"0\"}],"
            + "\"monday\":[{\"videosId\":\"3\",\"title\":\"دوشنبه\",\"isTvseries\":\"0\"}]}";

    private MainActivity activity;

    private View showSchedulePage() {
        activity = launch();
        View page = page(activity, ScheduleFragment.class);
        // Settling first lets any eager request land, so the check below proves the fragment
        // waited.
        settle();
        assertFalse(requested.contains("/schedule"));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        return page;
    }

    @Test
    public void loadsWhenItsPageBecomesCurrentAndShowsEachDay() throws Exception {
        answer("/schedule", WEEK);
        View page = showSchedulePage();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The first day shown is saturday, with its two entries.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        LiveTvFragmentTest.assertDetails(nextStarted(), "1", "tvseries");

        // This tab shows monday's single entry, while tab2_t selects a day absent from WEEK and so
        // gives zero rows.
        page.findViewById(R.id.tab3_t).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("دوشنبه", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        page.findViewById(R.id.tab2_t).performClick();
        assertEquals(0, list.getAdapter().getItemCount());

        // Refreshing makes a second request and shows the two-entry day again; the test expects
        // tab2 to be drawn white and the activity title to equal Hawk's "genre" value.
        pullToRefresh(page.findViewById(R.id.swipe_layout));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, requested.stream().filter("/schedule"::equals).count());
        assertEquals(app.getColor(R.color.white), ((TextView) page.findViewById(R.id.tab2)).getCurrentTextColor());
        assertEquals(Hawk.get("genre"), activity.getTitle().toString());
    }

    @Test
    public void aPageMadeVisibleBeforeItsViewLoadsOnceTheViewExists() {
        // With no active network the load must take the no-internet path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ScheduleFragment schedule = new ScheduleFragment();
        // The order of a pager's first page: added, made visible, then committed.
        FragmentTransaction add = launch().getSupportFragmentManager().beginTransaction().add(android.R.id.content, schedule);
        // The fragment is made visible before its view exists, so the text check shows the load
        // waited for the view.
        schedule.setUserVisibleHint(true);
        add.commitNow();
        assertEquals(Hawk.get("no_internet"), ((TextView) schedule.requireView().findViewById(R.id.tv_noitem)).getText().toString());
    }

    @Test
    public void failureShowsTheFetchErrorMessage() {
        // No answer is queued for "/schedule", and the test expects the failure path: the error
        // toast plus the no-item text.
        View page = showSchedulePage();
        waitUntil(() -> page.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
        assertEquals(Hawk.get("fetch_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(Hawk.get("no_item_found"), ((TextView) page.findViewById(R.id.tv_noitem)).getText().toString());
    }
}
