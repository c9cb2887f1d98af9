/*
 * Re-exports the generated view ID R.id.range_Track as a static constant.
 */
package app.resource.ids;

import org.garletra.top.R;

public abstract class TrackIds {

    public static final int trackId = R.id.range_Track;
}
