package a.a.a.a.a.k;

import com.alibaba.sdk.android.oss.model.ObjectMetadata;

/** The OSS SDK's ObjectMetadata under the obfuscated name that Utils uses: m is setContentType. */
public class d extends ObjectMetadata {

    public void m(String contentType) {
        setContentType(contentType);
    }
}
