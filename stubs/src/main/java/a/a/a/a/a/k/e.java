package a.a.a.a.a.k;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import a.a.a.a.a.g.b_2;

/**
 * The OSS SDK's PutObjectRequest under the obfuscated name that Utils uses: o is setMetadata,
 * q is setProgressCallback.
 */
public class e extends PutObjectRequest {

    public e(String bucketName, String objectKey, String uploadFilePath) {
        super(bucketName, objectKey, uploadFilePath);
    }

    public void o(d metadata) {
        setMetadata(metadata);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void q(b_2<e> progressCallback) {
        // The SDK hands this very request to the callback, so it is an e.
        setProgressCallback((OSSProgressCallback) progressCallback);
    }
}
