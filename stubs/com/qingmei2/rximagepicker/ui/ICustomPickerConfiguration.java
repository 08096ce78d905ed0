// Stand-in for RxImagePicker (com.qingmei2.rximagepicker): only the members this app calls.
package com.qingmei2.rximagepicker.ui;

/** Settings handed to a custom picker screen; it declares none of its own. */
public interface ICustomPickerConfiguration {
}
