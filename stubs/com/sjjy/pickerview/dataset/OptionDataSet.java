// Stand-in for the PickerView wheel library (com.sjjy.pickerview): only the members this app calls.
package com.sjjy.pickerview.dataset;

import java.util.List;

/** An item that supplies its own text to a PickerView. */
public interface OptionDataSet {
    CharSequence getCharSequence();

    String getValue();

    List<? extends OptionDataSet> getSubs();
}
