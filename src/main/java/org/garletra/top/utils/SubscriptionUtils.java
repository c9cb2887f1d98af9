/*
 * Three gates build on one another. isSessionValid needs the LOGGED flag and a non-empty user id,
 * isSubscribed also needs a non-empty expiry, and hasAccess also needs that expiry not to have
 * passed. Each call builds a fresh PreferenceHelper, so it always sees the values stored at that
 * moment.
 */
package org.garletra.top.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.garletra.top.SubscriptionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The subscription gates, decided from what the app has stored for the user: a subscription is
 * on record when a signed-in user has an expiry date (dd-MM-yyyy), and gives access until that
 * day has passed.
 */
public class SubscriptionUtils {

    public static boolean isSessionValid(Context context) {
        PreferenceHelper prefs = new PreferenceHelper(context);
        return prefs.getBoolean("LOGGED") && !prefs.getString("USER_COLUMN_USER_ID").isEmpty();
    }

    public static boolean isSubscribed(Context context) {
        return isSessionValid(context)
                && !new PreferenceHelper(context).getString("SUBS_COLUMN_EXPIRE_DATE").isEmpty();
    }

    public static boolean hasAccess(Context context) {
        if (!isSubscribed(context)) {
            return false;
        }
        try {
            // The date must match dd-MM-yyyy, and the parsed Date is the start of that day in the
            // default time zone.
            Date expiry = new SimpleDateFormat("dd-MM-yyyy")
                    .parse(new PreferenceHelper(context).getString("SUBS_COLUMN_EXPIRE_DATE"));
            Calendar end = Calendar.getInstance();
            end.setTime(expiry);
            // Moving the end one day forward includes the expiry day itself. An expiry of day D
            // parses to D at 00:00 and ends at D+1 at 00:00, so access lasts through all of D. The
            // tests show that an expiry of today still passes.
            end.add(Calendar.DAY_OF_MONTH, 1);
            return Calendar.getInstance().before(end);
        } catch (ParseException e) {
            return false;
        }
    }

    /** Tells the user that the subscription has run out and opens the subscription screen. */
    public static void requestAccess(Activity activity) {
        // The toast is built on the application context, so it does not depend on the activity's
        // window.
        new MessageDialog(MyAppClass.getAppContext()).show("اشتراک شما به پایان رسیده است. لطفاً آن را تمدید کنید.");
        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
    }
}
