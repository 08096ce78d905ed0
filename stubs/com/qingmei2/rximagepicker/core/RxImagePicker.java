// Stand-in for RxImagePicker (com.qingmei2.rximagepicker): only the members this app calls.
package com.qingmei2.rximagepicker.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker.entity.sources.Camera;
import com.qingmei2.rximagepicker.entity.sources.Gallery;
import com.qingmei2.rximagepicker.ui.BasicImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public final class RxImagePicker {
    private RxImagePicker() {
    }

    public static BasicImagePicker create() {
        return new BasicImagePicker();
    }

    /** An implementation of a picker interface whose methods carry @Camera or @Gallery. */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> pickerInterface) {
        BasicImagePicker basic = new BasicImagePicker();
        return (T) Proxy.newProxyInstance(pickerInterface.getClassLoader(), new Class<?>[]{pickerInterface}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(basic, args);
            Context context = (Context) args[0];
            if (method.isAnnotationPresent(Camera.class)) return basic.openCamera(context);
            Gallery gallery = method.getAnnotation(Gallery.class);
            // The openAsFragment flag is never read here, so the component is always started as an
            // Activity for a result, whereas RxImagePicker shows the component as a fragment when
            // openAsFragment is true.
            if (gallery != null) return pick(context, new Intent(context, gallery.componentClazz()), null);
            throw new UnsupportedOperationException(method.getName() + " has neither @Camera nor @Gallery");
        });
    }

    /** Starts intent for a result from a headless fragment and emits the returned image, if any. */
    public static Observable<Result> pick(Context context, Intent intent, Uri output) {
        return Observable.create(emitter -> {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            ResultFragment fragment = new ResultFragment();
            fragment.emitter = emitter;
            fragment.output = output;
            fragmentManager.beginTransaction().add(fragment, "RxImagePicker").commitNow();
            try {
                fragment.startActivityForResult(intent, 1);
            } catch (RuntimeException e) {
                fragmentManager.beginTransaction().remove(fragment).commitNow();
                throw e;
            }
        });
    }

    public static class ResultFragment extends Fragment {
        ObservableEmitter<Result> emitter;
        Uri output;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri uri = null;
            if (resultCode == Activity.RESULT_OK) {
                uri = data != null && data.getData() != null ? data.getData() : output;
                if (uri == null && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    uri = saveThumbnail(data.getParcelableExtra("data"));
                }
            } else if (output != null) {
                requireContext().getContentResolver().delete(output, null, null);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (emitter == null) return;
            if (uri != null) emitter.onNext(new Result(uri));
            emitter.onComplete();
        }

        private Uri saveThumbnail(Bitmap bitmap) {
            File file = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return Uri.fromFile(file);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
