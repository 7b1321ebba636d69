/*
 * Plug-in contract that reports readiness and may rewrite an OkHttp response in the chain.
 */
package app.plugin;

import okhttp3.Interceptor;
import okhttp3.Response;

public interface HttpInterceptor {

    String getName();

    boolean isReady();

    Response intercept(Interceptor.Chain chain, Response originalResponse);

    void setStatus(int status, ProviderCallback callback);
}
