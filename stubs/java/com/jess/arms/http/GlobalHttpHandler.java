// Stand-in for the MVPArms library (me.jessyan:arms, not served): sees every request of the app's
// OkHttp client before it is sent and every response before it is returned (installed as an
// application interceptor; httpResult is the body text of a text/json/xml/html response, else null).
package com.jess.arms.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface GlobalHttpHandler {
    @NonNull
    Request onHttpRequestBefore(@NonNull Interceptor.Chain chain, @NonNull Request request);

    @NonNull
    Response onHttpResultResponse(@Nullable String httpResult, @NonNull Interceptor.Chain chain, @NonNull Response response);
}
