/*
 * Implements HttpInterceptor with no behaviour: intercept and getName return null, setStatus does
 * nothing, and isReady reports false.
 */
package app.printer.paper;

import app.plugin.HttpInterceptor;
import app.plugin.ProviderCallback;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NullHandler implements HttpInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain, Response response) {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setStatus(int status, ProviderCallback callback) {

    }

    @Override
    public boolean isReady() {
        return false;
    }
}
