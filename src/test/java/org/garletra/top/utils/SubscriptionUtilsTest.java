/*
 * Checks SubscriptionUtils' session, subscription and access rules, along with
 * DetailsActivity.hasSubscription. It writes the login flag, user id and expiry date straight into
 * the preferences file named by PreferenceHelper.PREFS_NAME before each check.
 */
package org.garletra.top.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.garletra.top.DetailsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void store(boolean logged, String userId, String expiry) {
        // commit() writes synchronously, so the check on the next line already sees the new
        // values.
        app.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("LOGGED", logged)
                .putString("USER_COLUMN_USER_ID", userId).putString("SUBS_COLUMN_EXPIRE_DATE", expiry).commit();
    }

    private static String daysFromNow(int days) {
        // A negative days gives a past date; the long literal keeps days times a day's
        // milliseconds from overflowing int.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + days * 86400_000L));
    }

    @Test
    public void subscriptionNeedsASignedInUserWithAnExpiryDate() {
        store(false, "1", daysFromNow(5));
        assertFalse(SubscriptionUtils.isSessionValid(app));
        assertFalse(DetailsActivity.hasSubscription());
        store(true, "", daysFromNow(5));
        assertFalse(SubscriptionUtils.isSessionValid(app));
        // A signed-in user with an id but an empty expiry has a valid session but no subscription.
        store(true, "1", "");
        assertTrue(SubscriptionUtils.isSessionValid(app));
        assertFalse(SubscriptionUtils.isSubscribed(app));
        store(true, "1", daysFromNow(5));
        assertTrue(DetailsActivity.hasSubscription());
    }

    @Test
    public void accessHoldsUntilTheExpiryDayHasPassed() {
        // An expiry of today still grants access; yesterday's date still counts as subscribed but
        // not as access; an unparseable date gives no access.
        store(true, "1", daysFromNow(0));
        assertTrue(SubscriptionUtils.hasAccess(app));
        store(true, "1", daysFromNow(-1));
        assertTrue(SubscriptionUtils.isSubscribed(app));
        assertFalse(SubscriptionUtils.hasAccess(app));
        store(true, "1", "not a date");
        assertFalse(SubscriptionUtils.hasAccess(app));
    }
}
