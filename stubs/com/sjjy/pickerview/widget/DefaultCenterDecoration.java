// Stand-in for the PickerView wheel library (com.sjjy.pickerview): only the members this app calls.
package com.sjjy.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Lines above and below the selected row of a PickerView. */
public class DefaultCenterDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int marginLeft, marginTop, marginRight, marginBottom;

    public DefaultCenterDecoration(Context context) {
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
    }

    public DefaultCenterDecoration setLineColor(int color) {
        paint.setColor(color);
        return this;
    }

    /** Margins in pixels: left/right shorten the lines, top/bottom move them into the row. */
    public DefaultCenterDecoration setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    /** Line width in pixels. */
    public DefaultCenterDecoration setLineWidth(float width) {
        paint.setStrokeWidth(width);
        return this;
    }

    void draw(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawLine(left + marginLeft, top + marginTop, right - marginRight, top + marginTop, paint);
        canvas.drawLine(left + marginLeft, bottom - marginBottom, right - marginRight, bottom - marginBottom, paint);
    }
}
