// Stand-in for RxImagePicker (com.qingmei2.rximagepicker): only the members this app calls.
package com.qingmei2.rximagepicker.entity.sources;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a picker method, taking a Context first, that opens componentClazz: an Activity started
 * for a result, which answers RESULT_OK with the picked image's Uri as the result Intent's data.
 * Only openAsFragment = false is supported.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Gallery {
    Class<?> componentClazz();

    boolean openAsFragment();
}
