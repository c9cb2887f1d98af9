/*
 * Shows schedule titles with MovieAdapter's default card layout and behaviour, unchanged.
 */
package app.adapters;

import android.content.Context;

import java.util.List;

/**
 * The schedule's rows: titles, shown as every list of titles is.
 */
public class ScheduleAdapter extends MovieAdapter {

    public ScheduleAdapter(Context context, List items) {
        super(context, items);
    }
}
