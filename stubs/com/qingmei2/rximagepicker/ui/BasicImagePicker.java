// Stand-in for RxImagePicker (com.qingmei2.rximagepicker): only the members this app calls.
package com.qingmei2.rximagepicker.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;

import io.reactivex.rxjava3.core.Observable;

/**
 * The system camera and gallery. Each call, on subscription, starts the screen and emits the
 * picked image's Uri once, or nothing if the user backs out. The context must be a FragmentActivity.
 */
public class BasicImagePicker {

    public Observable<Result> openCamera(Context context) {
        return Observable.defer(() -> {
            Uri output;
            try {
                // The photo goes into a new MediaStore entry; without one the camera's thumbnail is kept.
                output = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                output = null;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (output != null) intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            return RxImagePicker.pick(context, intent, output);
        });
    }

    public Observable<Result> openGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return RxImagePicker.pick(context, intent, null);
    }
}
