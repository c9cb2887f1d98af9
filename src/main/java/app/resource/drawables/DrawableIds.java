/*
 * Re-exports two generated drawable resource IDs as static constants in an abstract holder.
 */
package app.resource.drawables;

import org.garletra.top.R;

public abstract class DrawableIds {

    public static final int iconIdStart = R.drawable.ic_navigate_before_black_24dp;
    public static final int iconIdEnd = R.drawable.ic_navigate_next_black_24dp;
}
