// Stand-in for Pager2Banner (com.to.aboomy.pager2banner): only the members this app calls.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A row of bars, one per page, the current one in its own colour and size. A bar is
 * 2 × radius dp high and ratio times as wide (ratio 1 gives a dot); style 3 (dash) is the form drawn.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int count, current;
    private int color = Color.GRAY, selectedColor = Color.WHITE;
    private float ratio = 1, radius = 3, selectedRatio = 1, selectedRadius = 3;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorRadius(float radius) {
        this.radius = radius;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float selectedRatio) {
        this.selectedRatio = selectedRatio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float selectedRadius) {
        this.selectedRadius = selectedRadius;
        requestLayout();
        return this;
    }

    /** Bars are the one form drawn (style 3, dash); other styles are not offered. */
    public IndicatorView setIndicatorStyle(int style) {
        return this;
    }

    /** Called by Banner when the number of pages or the current page changes. */
    void update(int count, int current) {
        this.count = count;
        this.current = current;
        requestLayout();
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float barWidth(boolean selected) {
        return selected ? dp(selectedRadius) * 2 * selectedRatio : dp(radius) * 2 * ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = count > 0 ? barWidth(true) + (count - 1) * barWidth(false) + (count - 1) * dp(radius) * 2 : 0;
        float height = Math.max(dp(radius), dp(selectedRadius)) * 2;
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil(height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0, height = getHeight();
        for (int i = 0; i < count; i++) {
            boolean selected = i == current;
            float r = dp(selected ? selectedRadius : radius), w = barWidth(selected);
            rect.set(x, height / 2 - r, x + w, height / 2 + r);
            paint.setColor(selected ? selectedColor : color);
            canvas.drawRoundRect(rect, r, r, paint);
            x += w + dp(radius) * 2;
        }
    }
}
