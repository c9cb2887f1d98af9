/*
 * Re-exports the generated view ID R.id.range_Thumb as a static constant.
 */
package app.resource.ids;

import org.garletra.top.R;

public abstract class SeekBarIds {

    public static final int thumbId = R.id.range_Thumb;
}
