package app.core;

import d.b.b.g_2;

import f.c0;
import f.u;
import f.x;

import j.s;
import j.x.a.h_2;

import app.plugin.ModuleConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton with one static service instance per interface class; init must run before getService,
 * which returns null for any class not yet created.
 */
public class ApiManager {
    private static Map<Class<?>, Object> serviceCache = new HashMap<>();
    private s retrofit;
    private ModuleConfig config;

    private ApiManager() {
    }

    private x buildClient() {
        u interceptor = getConfigInterceptor();
        x.b_2 builder = new x().t();
        // The RequestManager interceptor is always added first; the one from config is optional
        // and skipped when absent.
        builder.a(buildInterceptor());
        if (interceptor != null) {
            builder.a(interceptor);
        }
        return builder.a();
    }

    public static ApiManager getInstance() {
        return ApiManagerHolder.instance;
    }

    private static class ApiManagerHolder {
        private static final ApiManager instance = new ApiManager();
    }

    private u buildInterceptor () {
        u interceptor = new u() {
            @Override
            public c0 a(u.a_2 chain) {
                // The request proceeds first; RequestManager may replace the response, and a null
                // result keeps the original.
                c0 response = chain.a(chain.m());
                c0 newResponse = RequestManager.getInstance().intercept(chain, response);
                if (newResponse == null) {
                    return response;
                } else {
                    return newResponse;
                }
            }
        };
        return interceptor;
    }

    private u getConfigInterceptor() {
        if (config != null && config.getHttpClient() != null) {
            return config.getHttpClient();
        }
        return null;
    }

    public <T> T getService(Class<T> clazz) {
        return (T) serviceCache.get(clazz);
    }

    public void init(String baseUrl, ModuleConfig config) {
        this.config = config;
        g_2 builder = new g_2();
        builder.b();
        d.b.b.f_2 gson = builder.a();
        s.b_2 retrofitBuilder = new s.b_2();
        retrofitBuilder.a(baseUrl);
        retrofitBuilder.a(h_2.a());
        retrofitBuilder.a(j.y.a.a_2.a(gson));
        retrofitBuilder.a(buildClient());
        retrofit = retrofitBuilder.a();
        // Each component class is created once here; a second init replaces entries for the same
        // classes and keeps entries from earlier configs.
        for (Class clazz : config.getComponentClasses()) {
            serviceCache.put(clazz, retrofit.a(clazz));
        }
    }
}
