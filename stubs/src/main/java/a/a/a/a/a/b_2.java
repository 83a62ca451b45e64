package a.a.a.a.a;

import com.alibaba.sdk.android.oss.ClientException;

/** The OSS SDK's ClientException under the obfuscated name that Utils uses: a copy of the SDK's. */
public class b_2 extends ClientException {

    public b_2(ClientException source) {
        super(source.getMessage(), source.getCause(), source.isCanceledException());
    }
}
