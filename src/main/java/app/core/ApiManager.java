/*
 * Builds one Retrofit instance per init call and creates a service proxy for every component class
 * the config lists, caching each by its class for getService. Every OkHttp response passes through
 * RequestManager's provider, which may replace it, and through the config's own interceptor when
 * one is given. init must run before getService, since until then lookups find nothing. The
 * singleton is created lazily by a holder class on the first getInstance call.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.plugin.ModuleConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiManager {
    /**
     * Static, so proxies survive across init calls; a later init overwrites the entries for
     * classes it lists again and keeps the rest.
     */
    private static Map<Class<?>, Object> serviceCache = new HashMap<>();
    private Retrofit retrofit;
    private ModuleConfig config;

    private ApiManager() {
    }

    private OkHttpClient buildClient() {
        Interceptor interceptor = getConfigInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // The built-in interceptor is added first and so is outermost: the config interceptor,
        // added after it, runs closer to the network, and the built-in one sees the response that
        // the config interceptor returns.
        builder.addInterceptor(buildInterceptor());
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    public static ApiManager getInstance() {
        return ApiManagerHolder.instance;
    }

    private static class ApiManagerHolder {
        private static final ApiManager instance = new ApiManager();
    }

    private Interceptor buildInterceptor () {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The request is always sent before the provider is asked; the provider may return
                // a replacement response, and a null reply keeps the original.
                Response response = chain.proceed(chain.request());
                Response newResponse = RequestManager.getInstance().intercept(chain, response);
                if (newResponse == null) {
                    return response;
                } else {
                    return newResponse;
                }
            }
        };
    }

    private Interceptor getConfigInterceptor() {
        if (config != null && config.getInterceptor() != null) {
            return config.getInterceptor();
        }
        return null;
    }

    /**
     * Unchecked cast of the cached proxy; returns null for a class the config did not list or
     * before init has run.
     */
    public <T> T getService(Class<T> clazz) {
        return (T) serviceCache.get(clazz);
    }

    /**
     * config must be non-null: getConfigInterceptor tolerates null, but the loop over component
     * classes dereferences it.
     */
    public void init(String baseUrl, ModuleConfig config) {
        this.config = config;
        GsonBuilder builder = new GsonBuilder();
        // Lenient mode lets Gson accept JSON that strict parsing would reject.
        builder.setLenient();
        Gson gson = builder.create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        // Lets service methods return RxJava 2 types instead of plain Call objects.
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(buildClient());
        retrofit = retrofitBuilder.build();
        // A raw Class is used so that retrofit.create can be called for each listed interface
        // without a type parameter.
        for (Class clazz : config.getComponentClasses()) {
            serviceCache.put(clazz, retrofit.create(clazz));
        }
    }
}
