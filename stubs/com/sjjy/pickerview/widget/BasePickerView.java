// Stand-in for the PickerView wheel library (com.sjjy.pickerview): only the members this app calls.
package com.sjjy.pickerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Base type of the wheel views; PickerView does the work. */
public abstract class BasePickerView<T> extends View {

    /** Text of the item at position; data is the item's own text. */
    public interface Formatter {
        CharSequence format(BasePickerView<Object> pickerView, int position, CharSequence data);
    }

    public interface OnSelectedListener {
        void onSelected(BasePickerView<Object> pickerView, int position);
    }

    public BasePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
