/*
 * Supplies an OkHttp interceptor and component classes, passed to the API manager at startup.
 */
package app.plugin;

import okhttp3.Interceptor;

import java.util.List;

public interface ModuleConfig {

    Interceptor getInterceptor();

    List<Class<?>> getComponentClasses();
}
