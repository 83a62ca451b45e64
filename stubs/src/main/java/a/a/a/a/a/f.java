package a.a.a.a.a;

import com.alibaba.sdk.android.oss.ServiceException;

/** The OSS SDK's ServiceException under the obfuscated name that Utils uses: a copy of the SDK's. */
public class f extends ServiceException {

    public f(ServiceException source) {
        super(source.getStatusCode(), source.getMessage(), source.getErrorCode(), source.getRequestId(),
                source.getHostId(), source.getRawMessage());
    }
}
