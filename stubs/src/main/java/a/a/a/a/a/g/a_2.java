package a.a.a.a.a.g;

import a.a.a.a.a.b_2;
import a.a.a.a.a.f;

/** The OSS SDK's OSSCompletedCallback under the obfuscated name that Utils uses: a is onSuccess, b is onFailure. */
public interface a_2<T1, T2> {

    void a(T1 request, T2 result);

    void b(T1 request, b_2 clientException, f serviceException);
}
