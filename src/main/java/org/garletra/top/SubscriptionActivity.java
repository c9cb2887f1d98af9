/*
 * Shows the subscription expiry stored in PreferenceHelper, or a no-subscription message when none
 * is stored.
 */
package org.garletra.top;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.garletra.top.utils.PreferenceHelper;

/**
 * The subscription screen: the user's subscription as the app has it stored. Buying one is the
 * store's billing service, which this app does not hold.
 */
public class SubscriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        String expiry = new PreferenceHelper(this).getString("SUBS_COLUMN_EXPIRE_DATE");
        TextView state = findViewById(R.id.subscription_state);
        // An empty expiry means no subscription; a non-empty one fills the format argument of
        // subscription_until unchanged.
        state.setText(expiry.isEmpty() ? getString(R.string.no_subscription) : getString(R.string.subscription_until, expiry));
    }
}
