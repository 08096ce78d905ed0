// Stand-in for ImageSelector (com.yuyh.library.imgsel): only the members this app calls.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/** Shows the image at path in imageView; the app hands one to ISNav.init. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
