/*
 * Measures RangeSeekBar at 200 px wide with a free height, draws it with native graphics, and
 * checks its height and the pixels where the thumbs and bar should be.
 */
package org.garletra.top.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RangeSeekBarTest {

    @Test
    public void measuresAndDrawsItsBarAndTwoThumbs() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "200px").addAttribute(android.R.attr.layout_height, "wrap_content").build());
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height is the thumb height alone, since there is no padding and the spec is
        // UNSPECIFIED.
        assertEquals(40, bar.getMeasuredHeight());
        bar.layout(0, 0, 200, 40);
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Thumbs of 40 px at both ends, an 8 px bar between them.
        assertEquals(Color.WHITE, bitmap.getPixel(20, 20));
        // The thumb centres sit at 0 + 40/2 = 20 and 200 - 40/2 = 180, both at the vertical
        // centre, 20.
        assertEquals(Color.WHITE, bitmap.getPixel(180, 20));
        // The 8 px bar centred on 20 spans rows 16 to 23, so row 17 is painted while rows 15 and
        // 24 stay transparent.
        assertNotEquals(0, bitmap.getPixel(100, 17));
        assertEquals(0, bitmap.getPixel(100, 15));
        assertEquals(0, bitmap.getPixel(100, 24));
    }
}
