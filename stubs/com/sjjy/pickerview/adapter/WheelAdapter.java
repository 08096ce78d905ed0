// Stand-in for the PickerView wheel library (com.sjjy.pickerview): only the members this app calls.
package com.sjjy.pickerview.adapter;

/** The items of a PickerView. */
public interface WheelAdapter<T> {
    int getItemCount();

    T getItem(int index);
}
