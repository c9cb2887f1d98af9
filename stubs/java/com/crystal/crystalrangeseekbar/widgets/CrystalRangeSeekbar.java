/*
 * Stand-in for the range seek bar library's base view, which no registry here serves: a bar
 * with two thumbs, the selected range between them, measured and drawn from the sizes that a
 * subclass gives through getBarHeight, getThumbHeight and getThumbWidth.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CrystalRangeSeekbar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The selected range, as fractions of the bar from 0 to 1: the whole bar until one is chosen. */
    private final float minValue = 0f;
    private final float maxValue = 1f;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are fixed here and attrs reaches only View; the library's view takes its bar and
        // thumb colours from layout attributes.
        barPaint.setColor(Color.GRAY);
        rangePaint.setColor(Color.rgb(255, 193, 7));
        thumbPaint.setColor(Color.WHITE);
    }

    protected float getBarHeight() {
        return 4f;
    }

    protected float getThumbHeight() {
        return 24f;
    }

    protected float getThumbWidth() {
        return 24f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(getThumbWidth() * 4) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = Math.round(Math.max(getThumbHeight(), getBarHeight())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /** The bar and the thumbs' centres run between these two x positions. */
    private float barLeft() {
        return getPaddingLeft() + getThumbWidth() / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - getThumbWidth() / 2;
    }

    /** Bar bounds, centred vertically in the content area. */
    private RectF getBarRect() {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        return new RectF(barLeft(), centerY - getBarHeight() / 2, barRight(), centerY + getBarHeight() / 2);
    }

    /** Bounds of the minimum (first) or maximum (second) thumb. */
    private RectF getThumbRect(boolean minimum) {
        RectF bar = getBarRect();
        // The range is fixed at 0 to 1, so the thumbs always sit at the bar's ends; in the library
        // the user drags them.
        float x = bar.left + (minimum ? minValue : maxValue) * bar.width();
        float y = bar.centerY();
        return new RectF(x - getThumbWidth() / 2, y - getThumbHeight() / 2, x + getThumbWidth() / 2, y + getThumbHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bar = getBarRect();
        canvas.drawRect(bar, barPaint);
        RectF min = getThumbRect(true);
        RectF max = getThumbRect(false);
        canvas.drawRect(min.centerX(), bar.top, max.centerX(), bar.bottom, rangePaint);
        canvas.drawOval(min, thumbPaint);
        canvas.drawOval(max, thumbPaint);
    }
}
