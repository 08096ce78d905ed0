// Stand-in for the PickerView wheel library (com.sjjy.pickerview): only the members this app calls.
// A vertical wheel, without wrap-around or taps as every caller asks, that draws its adapter's
// items in visibleItemCount rows (itemSize dp each) with the selected one in row centerPosition;
// dragging turns it, and a release on a new item (or setSelectedPosition) calls the
// OnSelectedListener. No fling.
package com.sjjy.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.sjjy.pickerview.adapter.WheelAdapter;
import com.sjjy.pickerview.dataset.OptionDataSet;

public class PickerView extends BasePickerView<Object> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private Formatter formatter;
    private OnSelectedListener onSelectedListener;
    private DefaultCenterDecoration centerDecoration;
    private boolean disallowInterceptTouch;
    private int visibleItemCount = 5;
    private int itemSize = 50;
    private int centerPosition = 2;
    private int selectedPosition;
    private float outTextSize = 14, centerTextSize = 16;
    private int centerColor = Color.BLACK, outColor = Color.GRAY;
    // drag state: offset of the wheel along its axis, in pixels
    private float offset, lastTouch;
    private int positionAtDown;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    /** Keeps the selected position, moved into the new range if needed. */
    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        selectedPosition = Math.max(0, Math.min(selectedPosition, count() - 1));
        offset = 0;
        invalidate();
    }

    public boolean isHorizontal() {
        return false;
    }

    /**
     * The argument is ignored and isHorizontal always answers false, so this wheel is vertical
     * only, whereas the library lays the wheel out horizontally when asked to.
     */
    public void setHorizontal(boolean horizontal) {
    }

    /** Text sizes in sp of the other rows and of the selected row. */
    public void setTextSize(int outTextSize, int centerTextSize) {
        this.outTextSize = outTextSize;
        this.centerTextSize = centerTextSize;
        invalidate();
    }

    /** Text colours of the selected row and of the other rows. */
    public void setColor(int centerColor, int outColor) {
        this.centerColor = centerColor;
        this.outColor = outColor;
        invalidate();
    }

    public void setIsCirculation(boolean circulation) {
    }

    public boolean getCanTap() {
        return false;
    }

    public void setCanTap(boolean canTap) {
    }

    public boolean getDisallowInterceptTouch() {
        return disallowInterceptTouch;
    }

    /** Whether a touch on the wheel keeps the parents from taking the gesture. */
    public void setDisallowInterceptTouch(boolean disallowInterceptTouch) {
        this.disallowInterceptTouch = disallowInterceptTouch;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        requestLayout();
    }

    public int getItemSize() {
        return itemSize;
    }

    /** Row size in dp along the wheel. */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        requestLayout();
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setCenterDecoration(DefaultCenterDecoration centerDecoration) {
        this.centerDecoration = centerDecoration;
        invalidate();
    }

    public int getCenterPosition() {
        return centerPosition;
    }

    /** The visible row (from 0) that shows the selected item. */
    public void setCenterPosition(int centerPosition) {
        this.centerPosition = centerPosition;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects position (kept within the items) and tells the OnSelectedListener. */
    public void setSelectedPosition(int position) {
        selectedPosition = wrap(position);
        offset = 0;
        invalidate();
        if (onSelectedListener != null) onSelectedListener.onSelected(this, selectedPosition);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int wrap(int position) {
        return Math.max(0, Math.min(position, count() - 1));
    }

    private float itemPixels() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSize, getResources().getDisplayMetrics());
    }

    private CharSequence textAt(int position) {
        Object item = adapter.getItem(position);
        CharSequence text = item instanceof OptionDataSet ? ((OptionDataSet) item).getCharSequence() : String.valueOf(item);
        if (formatter != null) text = formatter.format(this, position, text);
        return text == null ? "" : text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = (int) (itemPixels() * visibleItemCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(length, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = itemPixels();
        int width = getWidth();
        if (centerDecoration != null) {
            int start = (int) (centerPosition * size), end = (int) ((centerPosition + 1) * size);
            centerDecoration.draw(canvas, 0, start, width, end);
        }
        int count = count();
        if (count == 0) return;
        int extra = (int) (Math.abs(offset) / size) + 1;
        for (int k = -centerPosition - extra; k < visibleItemCount - centerPosition + extra; k++) {
            int position = selectedPosition + k;
            if (position < 0 || position >= count) continue;
            float center = (centerPosition + k + 0.5f) * size + offset;
            boolean inCenter = Math.abs(center - (centerPosition + 0.5f) * size) < size / 2;
            paint.setColor(inCenter ? centerColor : outColor);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, inCenter ? centerTextSize : outTextSize, getResources().getDisplayMetrics()));
            float y = center - (paint.ascent() + paint.descent()) / 2;
            CharSequence text = textAt(position);
            canvas.drawText(text, 0, text.length(), width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touch = event.getY();
        float size = itemPixels();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallowInterceptTouch);
                lastTouch = touch;
                positionAtDown = selectedPosition;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += touch - lastTouch;
                lastTouch = touch;
                // moving the content down brings earlier items into the centre row
                while (offset >= size / 2 && selectedPosition > 0) {
                    selectedPosition--;
                    offset -= size;
                }
                while (offset <= -size / 2 && selectedPosition < count() - 1) {
                    selectedPosition++;
                    offset += size;
                }
                if (selectedPosition == 0 && offset > 0 || selectedPosition >= count() - 1 && offset < 0) offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                if (selectedPosition != positionAtDown) {
                    setSelectedPosition(selectedPosition);
                } else {
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
