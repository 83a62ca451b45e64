package a.a.a.a.a;

import com.alibaba.sdk.android.oss.ClientException;

/** The OSS SDK's ClientException under the obfuscated name that Utils uses: a copy of the SDK's. */
public class b_2 extends ClientException {

    private final String message;

    public b_2(ClientException source) {
        super(null, source.getCause(), source.isCanceledException());
        // The SDK's constructors prefix the message: keep the source's as it is.
        message = source.getMessage();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
