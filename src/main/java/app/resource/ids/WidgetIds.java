/*
 * Re-exports three generated view IDs as static constants in an abstract holder.
 */
package app.resource.ids;

import org.garletra.top.R;

public abstract class WidgetIds {

    public static final int rangeIdOne = R.id.range_Opn;
    public static final int rangeIdTwo = R.id.range_Hgh;
    public static final int rangeIdThree = R.id.range_Low;

}
