package a.a.a.a.a.k;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

/** The OSS SDK's PutObjectResult under the obfuscated name that Utils uses: a copy of the SDK's. */
public class f extends PutObjectResult {

    public f(PutObjectResult source) {
        setStatusCode(source.getStatusCode());
        setResponseHeader(source.getResponseHeader());
        setRequestId(source.getRequestId());
        setClientCRC(source.getClientCRC());
        setServerCRC(source.getServerCRC());
        setETag(source.getETag());
        setServerCallbackReturnBody(source.getServerCallbackReturnBody());
    }
}
