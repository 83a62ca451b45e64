package a.a.a.a.a;

import android.content.Context;

import com.alibaba.sdk.android.oss.*;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.*;

import a.a.a.a.a.g.a_2;
import a.a.a.a.a.h.f.f;
import a.a.a.a.a.k.e;

/** The OSS SDK's OSSClient under the name that Utils uses. a is asyncPutObject, with the SDK's result and exceptions copied. */
public class d extends OSSClient {

    public d(Context context, String endpoint, f credentialProvider) {
        super(context, endpoint, credentialProvider);
    }

    public void a(e request, final a_2<e, a.a.a.a.a.k.f> callback) {
        asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.a((e) request, new a.a.a.a.a.k.f(result));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.b((e) request, clientException == null ? null : new b_2(clientException),
                        serviceException == null ? null : new a.a.a.a.a.f(serviceException));
            }
        });
    }
}
