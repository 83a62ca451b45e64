package a.a.a.a.a.g;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/** The OSS SDK's OSSProgressCallback under the obfuscated name that Utils uses: a is onProgress. */
public interface b_2<T> extends OSSProgressCallback<T> {

    void a(T request, long currentSize, long totalSize);

    @Override
    default void onProgress(T request, long currentSize, long totalSize) {
        a(request, currentSize, totalSize);
    }
}
