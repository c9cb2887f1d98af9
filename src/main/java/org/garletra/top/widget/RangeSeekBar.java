/*
 * Extends the CrystalRangeSeekbar widget and overrides its size getters to return fixed values.
 */
package org.garletra.top.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

public class RangeSeekBar extends CrystalRangeSeekbar {

    /**
     * Returned by both thumb getters, so the thumb stays square.
     */
    private final int defaultThumbSize = 40;

    /**
     * The context-and-attributes constructor lets the view be inflated from XML layouts.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected float getBarHeight() {

        return 8.00f;
    }

    @Override
    protected float getThumbHeight() {

        return defaultThumbSize;
    }

    @Override
    protected float getThumbWidth() {

        return defaultThumbSize;
    }
}
