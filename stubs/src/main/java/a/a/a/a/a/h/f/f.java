package a.a.a.a.a.h.f;

import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

/** The OSS SDK's OSSPlainTextAKSKCredentialProvider under the obfuscated name that Utils uses. */
public class f extends OSSPlainTextAKSKCredentialProvider {

    public f(String accessKeyId, String accessKeySecret) {
        super(accessKeyId, accessKeySecret);
    }
}
