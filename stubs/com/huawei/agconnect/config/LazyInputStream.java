// Stand-in for Huawei AppGallery Connect LazyInputStream: a config stream opened when first needed.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {

    final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);
}
