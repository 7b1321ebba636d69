/*
 * Wraps one HttpInterceptor provider: ApiManager's interceptor passes each response to intercept,
 * and request forwards a status change to the provider with NETWORK_REQUEST and a callback. It
 * also keeps a static list of RequestObserver instances, which activities and fragments join and
 * leave with their lifecycle. init must run before any other instance call, since each one
 * dereferences the provider. init also registers with AppReceiver and sends one request with a
 * null callback.
 */
package app.core;

import android.content.Context;

import app.broadcast.AppReceiver;
import app.plugin.HttpInterceptor;
import app.plugin.ProviderCallback;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.util.ArrayList;

public class RequestManager implements AppReceiver.BroadcastObserver {

    public interface RequestObserver {

    }

    private static ArrayList<RequestObserver> observers = new ArrayList<>();
    private boolean disabled = false;

    private RequestManager() {

    }

    /**
     * Adds only RequestObserver instances not already listed by equals; returns true only when one
     * is added.
     */
    public static boolean registerObserver(Object observer) {
        try {
            if (observer instanceof RequestObserver) {
                if (!observers.contains(observer)) {
                    return observers.add((RequestObserver) observer);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when a listed observer is removed; other objects and ones not listed give
     * false.
     */
    public static boolean unregisterObserver(Object observer) {
        try {
            if (observer instanceof RequestObserver) {
                if (observers.contains(observer)) {
                    return observers.remove(observer);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static RequestManager getInstance() {
        return RequestManagerHolder.instance;
    }

    private static class RequestManagerHolder {
        private static final RequestManager instance = new RequestManager();
    }

    public Response intercept(Interceptor.Chain chain, Response response) {
        // A null result makes ApiManager keep the original response.
        return provider.intercept(chain, response);
    }

    public String getProviderName() {
        return provider.getName();
    }

    private void dispatch(final int type, final ProviderCallback callback) {
        boolean readyState = isAvailable();
        // While disabled, the status change is dropped and the callback is never handed to the
        // provider.
        if (disabled) return;
        provider.setStatus(type, callback);
    }

    private HttpInterceptor provider;
    public void init(Context context, HttpInterceptor interceptor) {
        provider = interceptor;
        AppReceiver.registerObserver(this);
        request(null);
    }

    public void request(ProviderCallback callback) {
        dispatch(NETWORK_REQUEST, callback);
    }

    public boolean isAvailable() {
        return provider.isReady();
    }

    public static final int NETWORK_REQUEST = 1;
}
